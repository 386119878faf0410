/*
 * Provides the caller-facing storage client: public methods check bucket and object input, pick a
 * ServicePointEnum endpoint and hand each remote operation to an abstract *Impl method that a
 * subclass supplies. Listing fetches the objects from the subclass and then filters them locally
 * by prefix, delimiter and a count cap. A multi-block upload runs as initMultiBlockUpload to get
 * an upload id, putBlock for each block with that id, then mergeBlocks with the same id. Move,
 * rename and metadata update are all built on copyObject. The only instance state is the
 * credentials and a shutdown flag.
 */
package com.jd.jss.sdk.service;

import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.service.constant.ServicePointEnum;
import com.jd.jss.sdk.service.constant.StatusEnum;
import com.jd.jss.sdk.service.model.JCSBucket;
import com.jd.jss.sdk.service.model.JCSObject;
import com.jd.jss.sdk.service.model.Status;
import com.jd.jss.sdk.service.model.StorageBucket;
import com.jd.jss.sdk.service.model.StorageObject;
import com.jd.jss.sdk.service.multiBlock.model.TransferBlock;
import com.jd.jss.sdk.service.utils.JsonResponseParser;
import com.jd.jss.sdk.service.utils.RestUtils;
import com.jd.jss.sdk.service.utils.Validator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class StorageServiceBase {
	public static final int BUCKET_STATUS__MY_BUCKET = 0;

	public abstract String getEndpoint();

	/* 文件操作子类实现 */
	protected abstract StorageBucket createBucketImpl(String bucketName, String location, ServicePointEnum servicePoint);

	protected abstract StorageBucket createBucketImplForMigration(String bucketName, String location,
			ServicePointEnum servicePoint, boolean isMigration);

	protected abstract StorageObject getObjectImpl(String bucketName, String objectKey, Long byteRangeStart,
			Long byteRangeEnd, ServicePointEnum servicePoint);

	protected abstract StorageObject headObjectImpl(String bucketName, String objectKey);

	protected abstract StorageBucket[] listAllBucketsImpl(ServicePointEnum servicePoint);

	protected abstract StorageObject[] listAllObjectsImpl(String bucketName, ServicePointEnum servicePoint);

	protected abstract StorageObject[] listAllObjectsImplPageSize(String bucketName, ServicePointEnum servicePoint,
			long startIndex, long lastIndex);

	protected abstract void deleteObjectImpl(String bucketName, String objectKey, ServicePointEnum servicePoint);

	protected abstract StorageObject putObjectImpl(String token, long messageId, String bucketName,
			StorageObject object, OnProgressListener onProgressListener, ServicePointEnum servicePoint,
			boolean useMultiPart, boolean putTailPackage);

	protected abstract StorageObject putObjectImpl(String bucketName, StorageObject object,
			ServicePointEnum servicePoint, boolean useMultiPart, boolean putTailPackage);

	protected abstract StorageObject putObjectImplMigration(String bucketName, StorageObject object,
			ServicePointEnum servicePoint, boolean useMultiPart, boolean putTailPackage, boolean isMigration);

	protected abstract Map<String, Object> copyObjectImpl(String sourceBucketName, String sourceObjectKey,
			String destinationBucketName, String destinationObjectKey, Map<String, Object> objectMetadata,
			String[] ifMatchTags);

	protected abstract void deleteBucketImpl(String bucketName, ServicePointEnum servicePoint);

	protected abstract String createOutLinkImpl(String bucketName, String objectKey, int outTime, boolean secret,
			ServicePointEnum servicePoint);

	protected abstract void cancelSecretOutLinkImpl(String token);

	protected abstract Status fetchContinueUploadStatusImplMigration(String bucketName, String objectName,
			boolean isMigration);

	protected abstract void deleteOutLinkImpl(String bucketName, String objectKey, ServicePointEnum servicePoint);

	public abstract String getRestHeaderPrefix();

	public abstract String getRestMetadataPrefix();

	protected abstract String getSignatureIdentifier();

	protected abstract void shutdownImpl();

	protected abstract String initUploadImpl(String bucketName, String objectName, long fileSize, String md5,
			ServicePointEnum servicePoint);

	protected abstract StatusEnum putBlockImpl(String uploadId, int blockSeqNum, long blockSize, InputStream dataIS,
			ServicePointEnum servicePoint);

	protected abstract StatusEnum putBlockImpl(String uploadId, TransferBlock transferBlock,
			ServicePointEnum servicePoint);

	protected abstract StatusEnum putBlockMappedByteBufferImpl(String uploadId, TransferBlock block,
			ServicePointEnum servicePoint);

	protected abstract void mergeBlocksImpl(String bucketName, String objectName, String uploadId,
			ServicePointEnum servicePoint);

	/**
	 * Set by shutdown() and never reset in this class; the operations here do not read it, so it
	 * is only reported through isShutdown().
	 */
	private boolean isShutdown = false;

	/**
	 * A null value means the connection counts as unauthenticated in isAuthenticatedConnection().
	 */
	protected JCSCredentials credentials = null;

	public StorageServiceBase(JCSCredentials credentials) {
		this.credentials = credentials;
	}

	public void shutdown() {
		// The flag is set before shutdownImpl runs, so isShutdown() reports true even if the
		// subclass cleanup throws.
		isShutdown = true;
		shutdownImpl();
	}

	public boolean isShutdown() {
		return isShutdown;
	}

	public boolean isAuthenticatedConnection() {
		return credentials != null;
	}

	public JCSCredentials getProviderCredentials() {
		return credentials;
	}

	public StorageBucket[] listAllBuckets() {
		StorageBucket[] buckets = listAllBucketsImpl(ServicePointEnum.PLATFORM);
		return buckets;
	}

	public StorageObject[] listObjects(String bucketName) {
		// With no prefix and no delimiter every key passes the filter, so the result is simply the
		// first 1000 objects the subclass returned.
		return listObjects(bucketName, null, null, 1000L);
	}

	public StorageObject[] listObjectsPageSize(String bucketName, long startIndex, long lastIndex) {
		return listObjectsPageSize(bucketName, null, null, 1000L, startIndex, lastIndex);
	}

	public StorageObject[] listObjects(StorageBucket bucket) {
		return listObjects(bucket.getName(), null, null, 1000L);
	}

	public StorageObject[] listObjects(String bucketName, String prefix, String delimiter) {
		return listObjects(bucketName, prefix, delimiter, 1000L);
	}

	public StorageObject[] listObjects(String bucketName, String prefix, String delimiter, long maxListingLength) {
		// The subclass returns the bucket's objects unfiltered; prefix, delimiter and the count
		// cap are all applied on the client side by filterObjects.
		StorageObject[] objects = listAllObjectsImpl(bucketName, ServicePointEnum.PLATFORM);
		return filterObjects(objects, prefix, delimiter, maxListingLength);
	}

	public StorageObject[] listObjectsPageSize(String bucketName, String prefix, String delimiter, long maxListingLength,
			long startIndex, long lastIndex) {
		StorageObject[] objects = listAllObjectsImplPageSize(bucketName, ServicePointEnum.PLATFORM, startIndex,
				lastIndex);
		return filterObjects(objects, prefix, delimiter, maxListingLength);
	}

	/* 只留前缀相符、前缀之后不含分隔符的对象，至多maxListingLength个 */
	private StorageObject[] filterObjects(StorageObject[] objects, String prefix, String delimiter, long maxListingLength) {
		// A null array from the subclass is passed on as null rather than turned into an empty
		// array.
		if (objects == null) {
			return null;
		}
		// A null prefix becomes "", which every key starts with, so the delimiter search then
		// begins at index 0 of the key.
		String start = prefix == null ? "" : prefix;
		List<StorageObject> kept = new ArrayList<StorageObject>();
		for (StorageObject object : objects) {
			String key = object.getKey();
			// The delimiter is searched only after the prefix. With prefix "a/" and delimiter "/",
			// "a/b.txt" is kept, while "a/c/d.txt" and "b/x" are dropped. Only kept objects count
			// toward the cap; once it is reached, later objects are skipped. A cap of 0 or less
			// gives an empty array.
			if (kept.size() < maxListingLength && key.startsWith(start)
					&& (delimiter == null || delimiter.length() == 0 || key.indexOf(delimiter, start.length()) < 0)) {
				kept.add(object);
			}
		}
		// Kept objects stay in the order the subclass returned them.
		return kept.toArray(new StorageObject[kept.size()]);
	}

	public StorageBucket createBucket(String bucketName) {
		// Rejects a bad name with ServiceException code 118, 116 or 117 before any remote call is
		// made.
		validBucket(bucketName);
		StorageBucket model = createBucketImpl(bucketName, null, ServicePointEnum.PLATFORM);
		return model;
	}

	public StorageBucket createBucket(String bucketName, boolean isMigration) {
		validBucket(bucketName);
		StorageBucket model = createBucketImplForMigration(bucketName, null, ServicePointEnum.PLATFORM, isMigration);
		return model;
	}

	public StorageBucket createBucket(StorageBucket bucket) {
		// Unlike the String overloads, this one runs no name check; the bucket's name goes
		// straight to createBucketImpl.
		StorageBucket model = createBucketImpl(bucket.getName(), null, ServicePointEnum.PLATFORM);
		return model;
	}

	public StorageBucket getBucket(String bucketName) {
		StorageBucket bucket;
		StorageBucket[] existingBuckets = listAllBuckets();
		// Linear scan over a fresh bucket listing, using a case-sensitive exact match; null is
		// returned when no name matches.
		for (int i = 0; i < existingBuckets.length; i++)
			if (existingBuckets[i].getName().equals(bucketName)) {
				bucket = existingBuckets[i];
				return bucket;
			}
		StorageBucket missingBucket = null;
		return missingBucket;
	}

	public StorageBucket getOrCreateBucket(String bucketName) {
		StorageBucket bucket = getBucket(bucketName);
		// Only a null from getBucket leads to creation, and createBucket validates the name before
		// calling the subclass.
		if (bucket == null)
			bucket = createBucket(bucketName);
		return bucket;
	}

	public void deleteBucket(StorageBucket bucket) {
		deleteBucketImpl(bucket.getName(), ServicePointEnum.PLATFORM);
	}

	public void deleteBucket(String bucketName) {
		deleteBucketImpl(bucketName, ServicePointEnum.PLATFORM);
	}

	public String createOutLink(String bucketName, String objectKey, int outTime) {
		// Builds a non-secret link on the out-link endpoint; outTime is passed on unchanged.
		String returnStr = createOutLinkImpl(bucketName, objectKey, outTime, false, ServicePointEnum.OUTLINKSERVICEPOINT);
		return returnStr;
	}

	public String createOutLink(StorageBucket bucket, StorageObject object, int outTime) {
		// The object is identified by getName(), not getKey().
		return this.createOutLink(bucket.getName(), object.getName(), outTime);
	}

	public String createSecretOutLink(String bucketName, String objectKey, int outTime) {
		String returnStr = createOutLinkImpl(bucketName, objectKey, outTime, true, ServicePointEnum.OUTLINKSERVICEPOINT);
		return returnStr;
	}

	public boolean isObjectInBucket(String bucketName, String objectKey) {
		StorageObject object = headObject(bucketName, objectKey);

		// Existence depends only on whether the subclass's head call returns a non-null object.
		return object != null;
	}

	public Status fetchContinueUploadStatusMigration(String bucketName, String objectName, boolean isMigration) {
		return fetchContinueUploadStatusImplMigration(bucketName, objectName, isMigration);
	}

	public String initMultiBlockUpload(String bucketName, String objectName, long fileSize, String md5) {
		// The returned upload id is what putBlock and mergeBlocks must be given for the same
		// upload.
		String returnId = initUploadImpl(bucketName, objectName, fileSize, md5, ServicePointEnum.MULTIBLOCKTRANSFER);
		return returnId;
	}

	public StatusEnum putBlock(String uploadId, int blockSeq, long blockSize, InputStream is) {
		StatusEnum status = putBlockImpl(uploadId, blockSeq, blockSize, is, ServicePointEnum.MULTIBLOCKTRANSFER);
		return status;
	}

	public StatusEnum putBlock(String uploadId, TransferBlock transferBlock) {
		StatusEnum status = putBlockImpl(uploadId, transferBlock, ServicePointEnum.MULTIBLOCKTRANSFER);
		return status;
	}

	public StatusEnum putBlockMappedByteBuffer(String uploadId, TransferBlock block) {
		StatusEnum status = putBlockMappedByteBufferImpl(uploadId, block, ServicePointEnum.MULTIBLOCKTRANSFER);
		return status;
	}

	public StorageObject putObject(String bucketName, StorageObject localObject) {
		validBucket(bucketName);
		invalidObject(localObject);

		StorageObject object = putObjectImpl(bucketName, localObject, ServicePointEnum.PLATFORM, false, false);

		return object;
	}

	/**
	 * Same checks as the public putObject, but this overload passes the token, message id and
	 * listener through to the subclass for progress reporting.
	 */
	private StorageObject putObject(String token, long messageId, String bucketName, StorageObject localObject,
			OnProgressListener onProgressListener) {
		validBucket(bucketName);
		invalidObject(localObject);

		StorageObject object = putObjectImpl(token, messageId, bucketName, localObject, onProgressListener,
				ServicePointEnum.PLATFORM, false, false);

		return object;
	}

	public void putObjectForAndroid(String token, long messageId, String bucketName, StorageObject localObject,
			OnProgressListener onProgressListener) {
		// A ServiceException from the upload is not rethrown: it goes to the listener, or is
		// dropped when there is no listener. Other exception types still propagate.
		try {
			putObject(token, messageId, bucketName, localObject, onProgressListener);
		} catch (ServiceException e) {
			if (onProgressListener != null) {
				// A ServiceException with error code "106" is left unreported, and the method then
				// carries on to the link step.
				if (!"106".equals(e.getErrorCode())) {
					onProgressListener.onProgressError(token, messageId, e);
				}
			}
		}
		// This step runs even after a caught upload failure, so a link is still requested and
		// onProgressEnd may follow an onProgressError.
		if (onProgressListener != null) {
			try {
				// The link is created with outTime 0 for the object's name in the same bucket.
				String address = createOutLink(bucketName, localObject.getName(), 0);
				onProgressListener.onProgressEnd(token, messageId, address);
			} catch (Exception e) {
				if (null != onProgressListener) {
					onProgressListener.onProgressError(token, messageId, e);
				}
			}
		}
	}

	public StorageObject putObjectMigration(String bucketName, StorageObject localObject, boolean isMigration) {
		validBucket(bucketName);
		invalidObject(localObject);

		StorageObject object = putObjectImplMigration(bucketName, localObject, ServicePointEnum.PLATFORM, false, false,
				isMigration);

		return object;
	}

	public StorageObject putObject(StorageBucket bucket, StorageObject localObject) {
		validBucket(bucket.getName());
		invalidObject(localObject);

		StorageObject object = putObjectImpl(bucket.getName(), localObject, ServicePointEnum.PLATFORM, false, false);

		return object;
	}

	public StorageObject putObjectContinue(StorageBucket bucket, StorageObject localObject) {
		// Skips both bucket and object checks and asks the subclass for a multipart upload that
		// also sends the tail package.
		StorageObject object = putObjectImpl(bucket.getName(), localObject, ServicePointEnum.PLATFORM, true, true);
		return object;
	}

	public Map<String, Object> copyObject(String sourceBucketName, String sourceObjectKey,
			String destinationBucketName, StorageObject destinationObject, boolean replaceMetadata,
			String[] ifMatchTags) {
		// When metadata is not being replaced, copyObjectImpl receives null metadata.
		Map objectMetadata = null;
		if (replaceMetadata) {
			objectMetadata = destinationObject.getModifiableMetadata();
		}

		// The destination key comes from destinationObject.getKey(); only its metadata is used
		// besides that key.
		Map returnMap = copyObjectImpl(sourceBucketName, sourceObjectKey, destinationBucketName,
				destinationObject.getKey(), objectMetadata, ifMatchTags);

		return returnMap;
	}

	public Map<String, Object> copyObject(String sourceBucketName, String sourceObjectKey,
			String destinationBucketName, StorageObject destinationObject, boolean replaceMetadata) {
		return copyObject(sourceBucketName, sourceObjectKey, destinationBucketName, destinationObject, replaceMetadata,
				null);
	}

	public Map<String, Object> moveObject(String sourceBucketName, String sourceObjectKey,
			String destinationBucketName, StorageObject destinationObject, boolean replaceMetadata) {
		// Copy runs first, so if it throws, the source is never deleted.
		Map returnMap = copyObject(sourceBucketName, sourceObjectKey, destinationBucketName, destinationObject,
				replaceMetadata);
		try {
			// A failed delete does not throw; the exception is stored in the returned map under
			// "DeleteException", so callers must check the map to learn whether the source is
			// still there.
			deleteObject(sourceBucketName, sourceObjectKey);
		} catch (Exception e) {
			returnMap.put("DeleteException", e);
		}

		return returnMap;
	}

	public Map<String, Object> renameObject(String bucketName, String sourceName, StorageObject destinationObject) {
		// Source and destination share the bucket, and existing metadata is kept because
		// replaceMetadata is false.
		return moveObject(bucketName, sourceName, bucketName, destinationObject, false);
	}

	public Map<String, Object> updateObjectMetadata(String bucketName, StorageObject object) {
		// Copies the object onto its own key with replaceMetadata true, so getModifiableMetadata()
		// becomes the new metadata.
		return copyObject(bucketName, object.getKey(), bucketName, object, true);
	}

	public void deleteObject(String bucketName, String objectKey) {
		deleteObjectImpl(bucketName, objectKey, ServicePointEnum.PLATFORM);
	}

	public void deleteObject(StorageBucket bucket, StorageObject object) {
		// The object is identified by getName(), not getKey().
		deleteObjectImpl(bucket.getName(), object.getName(), ServicePointEnum.PLATFORM);
	}

	public void invalidOutLink(String bucketName, String objectKey) {
		deleteOutLinkImpl(bucketName, objectKey, ServicePointEnum.OUTLINKSERVICEPOINT);
	}
	
	public void invalidOutLink(StorageBucket bucket, StorageObject object) {
		invalidOutLink(bucket.getName(), object.getName());
	}

	public StorageObject headObject(String bucketName, String objectKey) {
		StorageObject object = headObjectImpl(bucketName, objectKey);
		return object;
	}

	public StorageObject getObject(String bucketName, String objectKey) {
		return getObject(bucketName, objectKey, null);
	}

	public StorageObject getObject(String bucketName, String objectKey, Long byteRangeStart) {
		// The end of the range is passed as null.
		StorageObject object = getObjectImpl(bucketName, objectKey, byteRangeStart, null, ServicePointEnum.PLATFORM);
		return object;
	}

	public StorageObject getObject(String bucketName, String objectKey, Long byteRangeStart, Long byteRangeEnd) {
		StorageObject object = getObjectImpl(bucketName, objectKey, byteRangeStart, byteRangeEnd,
				ServicePointEnum.PLATFORM);
		return object;
	}

	public void cancelSecretOutLink(String token) {
		cancelSecretOutLinkImpl(token);
	}

	protected StorageBucket newBucket() {
		return new JCSBucket();
	}

	protected StorageObject newObject() {
		return new JCSObject();
	}

	public Map<String, Object> renameMetadataKeys(Map<String, Object> objectStorageMetadata) {
		// A null input map yields an empty map. Keys are cast to String, so each key must be a
		// String.
		Map convertedObjectStorageMetadata = new HashMap();
		if (objectStorageMetadata != null) {
			for (Map.Entry entry : objectStorageMetadata.entrySet()) {
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				// Content-length is dropped whatever its case, for example "Content-Length".
				if (key.toLowerCase().equals("content-length"))
					continue;
				// The header-name check lowercases the key, but the prefix check is case-sensitive
				// on the original key. Any other key, such as "color", is stored as
				// getRestMetadataPrefix() + "color".
				if ((!(RestUtils.HTTP_HEADER_METADATA_NAMES.contains(key.toLowerCase(Locale.getDefault())))) && (!(key.startsWith(getRestHeaderPrefix()))))
					key = getRestMetadataPrefix() + key;
				convertedObjectStorageMetadata.put(key, value);
			}
		}

		return convertedObjectStorageMetadata;
	}

	public Date getCurrentTime() {
		return new Date(System.currentTimeMillis());
	}

	protected JsonResponseParser getJsonResponseParser() {
		return new JsonResponseParser();
	}

	protected abstract int getHttpPort();

	protected abstract int getHttpsPort();

	public void mergeBlocks(String bucketName, String objectName, String uploadId) {
		mergeBlocksImpl(bucketName, objectName, uploadId, ServicePointEnum.MULTIBLOCKTRANSFER);
	}

	private void validBucket(String bucketName) {
		// Trimming means a name made only of whitespace is also rejected with code 118.
		if (bucketName == null || "".equals(bucketName.trim())) {
			throw new ServiceException("Empty Bucket name", "118");
		} else if (!Validator.checkLength(bucketName, 100)) {
			throw new ServiceException("Bucket name：" + bucketName + " length is more than 100<"
					+ Validator.length(bucketName) + ".", "116");
		} else if (!Validator.checkSpecialChar(bucketName)) {
			throw new ServiceException("Bucket name: " + bucketName + ", contain invalidate characator.", "117");
		}
	}

	private void invalidObject(StorageObject object) {
		// Both a non-null stream and the isHasReadSource flag are required; either one missing
		// fails with object119.
		if (object.getDataInputStream() == null || ! object.isHasReadSource()) {
			throw new ServiceException("object's data source is null", "object119");
		}

		// 5 GB
		if (object.getContentLength() >= 5368709120L) {
			throw new ServiceException("object's content length over 5g", "object120");
		}

		// Data and size are checked before the name, so an object that fails several checks
		// reports object119 or object120 first; the name rules match validBucket but use the
		// "object" error codes.
		if (object.getName() == null || "".equals(object.getName().trim())) {
			throw new ServiceException("Empty Object name", "object118");
		} else if (!Validator.checkLength(object.getName(), 100)) {
			throw new ServiceException("Object name：" + object.getName() + " length is more than 100<"
					+ Validator.length(object.getName()) + ".", "object116");
		} else if (!Validator.checkSpecialChar(object.getName())) {
			throw new ServiceException("Object name: " + object.getName() + ", contain invalidate characator.",
					"object117");
		}
	}
}
