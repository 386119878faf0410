/*
 * Sends the operations this client supports as signed HTTP requests through one pooled client:
 * putting an object, creating an out-link, and a block upload in three steps. Each operation
 * builds its URL with url(), then passes the request to performRequest. performRequest sets the
 * timeouts from ConfigManager, signs the request through authorizeHttpRequest and turns a status
 * of 300 or more into the parser's exception. A block upload needs its calls in order:
 * initUploadImpl yields the upload id that putBlock and mergeBlocksImpl then take. Every other
 * operation throws a ServiceException with code NotImplemented.
 */
package com.jd.jss.sdk.service.impl.rest.httpclient;

import com.jd.android.http.client.methods.HttpEntityEnclosingRequestBase;
import com.jd.android.http.client.methods.HttpPost;
import com.jd.android.http.client.methods.HttpPut;
import com.jd.android.http.client.methods.HttpRequestBase;
import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.security.JCSRequestToken;
import com.jd.jss.sdk.service.OnProgressListener;
import com.jd.jss.sdk.service.StorageServiceBase;
import com.jd.jss.sdk.service.config.ConfigManager;
import com.jd.jss.sdk.service.constant.ServicePointEnum;
import com.jd.jss.sdk.service.constant.StatusEnum;
import com.jd.jss.sdk.service.model.Status;
import com.jd.jss.sdk.service.model.StorageBucket;
import com.jd.jss.sdk.service.model.StorageObject;
import com.jd.jss.sdk.service.multiBlock.model.TransferBlock;
import com.jd.jss.sdk.service.multiBlock.transfer.BlockFileEntity;
import com.jd.jss.sdk.service.utils.RestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * REST implementation of the storage service over a pool of HTTP connections. Every request is
 * signed with the credentials (see {@link #authorizeHttpRequest}); an answer with an error
 * status becomes a {@link ServiceException}.
 */
public abstract class RestStorageService extends StorageServiceBase implements JCSRequestToken {
	/**
	 * Used as both the total and the per-route limit, so at most ten requests on this instance
	 * hold a connection at once, for example ten parallel block uploads.
	 */
	private static final int MAX_CONNECTIONS = 10;

	/**
	 * Shared by every request and every thread of this instance; the thread-safe connection
	 * manager below lets concurrent calls use it.
	 */
	private final DefaultHttpClient httpClient;

	public RestStorageService(JCSCredentials credentials) {
		super(credentials);
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS);
		// The per-route limit equals the total because all requests go to one endpoint; with the
		// library's lower per-route default, fewer than ten requests could run at once.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS));
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), getHttpPort()));
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}

	/**
	 * Signs the request: Date, and Authorization "identifier accessKey:signature".
	 */
	public void authorizeHttpRequest(HttpRequestBase request, ServicePointEnum servicePoint) {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe;
		// Locale.US keeps day and month names in English whatever the device locale.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Date must be set before the canonical string is built, since that string contains the
		// Date header; setting it afterwards would make the signature not match what is sent.
		request.setHeader("Date", format.format(getCurrentTime()));
		// The signature covers the headers and URI as they stand at this moment, so a header added
		// after this call is not signed.
		String signature = RestUtils.signWithHmacSha1(credentials.getSecretKey(),
				RestUtils.makeServiceCanonicalString(request, getRestHeaderPrefix()));
		// For example, identifier jingdong and access key K give the header value "jingdong K:"
		// followed by the Base64 signature.
		request.setHeader("Authorization", getSignatureIdentifier() + " " + credentials.getAccessKey() + ":" + signature);
	}

	/**
	 * @return the URL of the path made of the service point and the encoded segments
	 */
	private String url(ServicePointEnum servicePoint, String... segments) {
		// Always plain http, with the endpoint as configured, either host or host:port.
		StringBuilder url = new StringBuilder("http://").append(getEndpoint());
		if (servicePoint.getPath().length() > 0) {
			url.append('/').append(servicePoint.getPath());
		}
		for (String segment : segments) {
			// Each segment is encoded whole, so a '/' inside an object key becomes %2F rather than
			// a path separator, and a space becomes %20.
			url.append('/').append(RestUtils.encodeUrlString(segment));
		}
		return url.toString();
	}

	/**
	 * Signs and sends the request.
	 * 
	 * @return the body of the answer
	 */
	private String performRequest(HttpRequestBase request, ServicePointEnum servicePoint) {
		// Timeouts are set on each request rather than on the shared client, so values changed in
		// ConfigManager apply from the next request.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), ConfigManager.getInstance().getConnectTimeOut());
		HttpConnectionParams.setSoTimeout(request.getParams(), ConfigManager.getInstance().getTimeOut());
		// Signing comes after the caller has set Content-Type and the prefixed headers, so they
		// are part of the signature.
		authorizeHttpRequest(request, servicePoint);
		try {
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// The body is read in full before the status is checked, so an error body reaches the
			// parser; reading the entity to its end also returns the connection to the pool.
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status from 300 up, redirects included, is an error. For example, a 404 with
			// body {"code":"X","message":"m"} gives a ServiceException with code X, while a
			// non-JSON body gives code "404". It is thrown outside the IOException handler, so it
			// reaches the caller unchanged.
			if (statusCode >= 300) {
				throw getJsonResponseParser().parseError(statusCode, body);
			}
			return body;
		} catch (IOException e) {
			// Aborting releases the connection held by the failed exchange, so a network error
			// does not use up one of the ten pooled connections.
			request.abort();
			throw new ServiceException("Request to " + request.getURI() + " failed: " + e, e);
		}
	}

	/**
	 * Content-Type is left unset when null. The entity is attached before the request is passed on
	 * to be signed and sent.
	 */
	private String performRequest(HttpEntityEnclosingRequestBase request, String contentType, HttpEntity entity,
			ServicePointEnum servicePoint) {
		if (contentType != null) {
			request.setHeader("Content-Type", contentType);
		}
		request.setEntity(entity);
		return performRequest(request, servicePoint);
	}

	@Override
	protected StorageObject putObjectImpl(String bucketName, StorageObject object, ServicePointEnum servicePoint,
			boolean useMultiPart, boolean putTailPackage) {
		// getDataInputStream may open the object's file here; the finally block closes it whether
		// or not the request succeeds.
		InputStream data = object.getDataInputStream();
		// A length of 0 or less is passed as -1, which InputStreamEntity treats as unknown, so the
		// body is sent without a fixed length. This covers a stream set through
		// setDataInputStream, whose length stays 0.
		long length = object.getContentLength() > 0 ? object.getContentLength() : -1;
		try {
			// The answer's body is ignored; only an error status matters. For example, key "a b"
			// in bucket b1 is sent to /b1/a%20b.
			performRequest(new HttpPut(url(servicePoint, bucketName, object.getKey())), object.getContentType(),
					new InputStreamEntity(data, length), servicePoint);
		} finally {
			closeQuietly(data);
		}
		// The bucket name is set on the caller's own object only after a successful upload, and
		// that same object is returned.
		object.setBucketName(bucketName);
		return object;
	}

	/**
	 * Close failures are only printed, so they never replace an exception already leaving the try
	 * block.
	 */
	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the full URL of a new out-link to the object
	 */
	@Override
	protected String createOutLinkImpl(String bucketName, String objectKey, int outTime, boolean secret,
			ServicePointEnum servicePoint) {
		// outTime and secret go into the query unencoded, and the raw query is part of the signed
		// string; e.g. 3600 and false give ?outTime=3600&secret=false.
		HttpPost post = new HttpPost(url(servicePoint, bucketName, objectKey) + "?outTime=" + outTime + "&secret="
				+ secret);
		// The answer must be a JSON object with an outLink member; otherwise parseString throws a
		// ServiceException.
		return getJsonResponseParser().parseString(performRequest(post, servicePoint), "outLink");
	}

	/**
	 * @param md5 Base64 MD5 of the whole file
	 * @return the upload id the blocks go under
	 */
	@Override
	protected String initUploadImpl(String bucketName, String objectName, long fileSize, String md5,
			ServicePointEnum servicePoint) {
		HttpPost post = new HttpPost(url(servicePoint, bucketName, objectName) + "?init");
		// Size and MD5 are set as prefixed headers, e.g. x-jss-file-size for JCSRestService,
		// before performRequest signs the request, so both are covered by the signature.
		post.setHeader(getRestHeaderPrefix() + "file-size", String.valueOf(fileSize));
		post.setHeader(getRestHeaderPrefix() + "file-md5", md5);
		// The returned uploadId is the value that putBlock and mergeBlocksImpl later take.
		return getJsonResponseParser().parseString(performRequest(post, servicePoint), "uploadId");
	}

	private StatusEnum putBlock(String uploadId, int blockSeqNum, String contentType, HttpEntity entity,
			ServicePointEnum servicePoint) {
		HttpPut put = new HttpPut(url(servicePoint, uploadId, String.valueOf(blockSeqNum)));
		String body = performRequest(put, contentType, entity, servicePoint);
		// A 2xx answer still counts as a failure unless its code member is "0"; a body without a
		// code member throws instead.
		return StatusEnum.fromCode(getJsonResponseParser().parseString(body, "code"));
	}

	@Override
	protected StatusEnum putBlockImpl(String uploadId, int blockSeqNum, long blockSize, InputStream dataIS,
			ServicePointEnum servicePoint) {
		// No Content-Type header is sent for these blocks, and unlike the TransferBlock overload,
		// this method does not close dataIS.
		return putBlock(uploadId, blockSeqNum, null, new InputStreamEntity(dataIS, blockSize), servicePoint);
	}

	@Override
	protected StatusEnum putBlockImpl(String uploadId, TransferBlock block, ServicePointEnum servicePoint) {
		// The block's stream is opened here and closed in finally, whether the upload succeeds or
		// throws.
		InputStream data = block.getDataInputStream();
		try {
			return putBlock(uploadId, block.getBlockSeqNum(), block.getContentType(),
					new InputStreamEntity(data, block.getContentLength()), servicePoint);
		} finally {
			closeQuietly(data);
		}
	}

	@Override
	protected StatusEnum putBlockMappedByteBufferImpl(String uploadId, TransferBlock block,
			ServicePointEnum servicePoint) {
		// The block is sent as a BlockFileEntity built from the TransferBlock rather than as a
		// stream, so nothing is opened or closed in this method.
		return putBlock(uploadId, block.getBlockSeqNum(), block.getContentType(), new BlockFileEntity(block),
				servicePoint);
	}

	@Override
	protected void mergeBlocksImpl(String bucketName, String objectName, String uploadId,
			ServicePointEnum servicePoint) {
		// Only the upload id is encoded here; bucket and object name are encoded as path segments
		// by url(). The answer's body is ignored, so success means only a status below 300.
		HttpPost post = new HttpPost(url(servicePoint, bucketName, objectName) + "?merge&uploadId="
				+ RestUtils.encodeUrlString(uploadId));
		performRequest(post, servicePoint);
	}

	@Override
	protected void shutdownImpl() {
		// Closes the pooled connections; httpClient is final and never rebuilt, so this ends
		// request sending for the instance.
		httpClient.getConnectionManager().shutdown();
	}

	/* Operations this client does not offer. */

	private static ServiceException unsupported(String operation) {
		// Every unsupported operation throws with code NotImplemented, so a caller can tell these
		// apart from service errors through getErrorCode.
		return new ServiceException(operation + " is not supported", "NotImplemented");
	}

	@Override
	protected StorageBucket createBucketImpl(String bucketName, String location, ServicePointEnum servicePoint) {
		throw unsupported("createBucket");
	}

	@Override
	protected StorageBucket createBucketImplForMigration(String bucketName, String location,
			ServicePointEnum servicePoint, boolean isMigration) {
		throw unsupported("createBucket");
	}

	@Override
	protected StorageObject getObjectImpl(String bucketName, String objectKey, Long byteRangeStart,
			Long byteRangeEnd, ServicePointEnum servicePoint) {
		throw unsupported("getObject");
	}

	@Override
	protected StorageObject headObjectImpl(String bucketName, String objectKey) {
		throw unsupported("headObject");
	}

	@Override
	protected StorageBucket[] listAllBucketsImpl(ServicePointEnum servicePoint) {
		throw unsupported("listAllBuckets");
	}

	@Override
	protected StorageObject[] listAllObjectsImpl(String bucketName, ServicePointEnum servicePoint) {
		throw unsupported("listObjects");
	}

	@Override
	protected StorageObject[] listAllObjectsImplPageSize(String bucketName, ServicePointEnum servicePoint,
			long startIndex, long lastIndex) {
		throw unsupported("listObjects");
	}

	@Override
	protected void deleteObjectImpl(String bucketName, String objectKey, ServicePointEnum servicePoint) {
		throw unsupported("deleteObject");
	}

	@Override
	protected StorageObject putObjectImpl(String token, long messageId, String bucketName, StorageObject object,
			OnProgressListener onProgressListener, ServicePointEnum servicePoint, boolean useMultiPart,
			boolean putTailPackage) {
		throw unsupported("putObject with progress");
	}

	@Override
	protected StorageObject putObjectImplMigration(String bucketName, StorageObject object,
			ServicePointEnum servicePoint, boolean useMultiPart, boolean putTailPackage, boolean isMigration) {
		throw unsupported("putObjectMigration");
	}

	@Override
	protected Map<String, Object> copyObjectImpl(String sourceBucketName, String sourceObjectKey,
			String destinationBucketName, String destinationObjectKey, Map<String, Object> objectMetadata,
			String[] ifMatchTags) {
		throw unsupported("copyObject");
	}

	@Override
	protected void deleteBucketImpl(String bucketName, ServicePointEnum servicePoint) {
		throw unsupported("deleteBucket");
	}

	@Override
	protected void cancelSecretOutLinkImpl(String token) {
		throw unsupported("cancelSecretOutLink");
	}

	@Override
	protected Status fetchContinueUploadStatusImplMigration(String bucketName, String objectName,
			boolean isMigration) {
		throw unsupported("fetchContinueUploadStatus");
	}

	@Override
	protected void deleteOutLinkImpl(String bucketName, String objectKey, ServicePointEnum servicePoint) {
		throw unsupported("invalidOutLink");
	}
}
