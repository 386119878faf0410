/*
 * Uploads a local file to a bucket, choosing by file size between one plain put and a multi-block
 * upload. multiBlockUpload runs three timed steps in order. First it initialises: it computes the
 * MD5, splits the file into blocks, and either does the single put or obtains an upload id. Then
 * it uploads every block in parallel through MultiBlockTransferControl, and finally merges the
 * blocks through MultiBlockMergeControl. All instances share one static thread pool, while each
 * instance owns a JCSService built from its credentials.
 */
package com.jd.jss.sdk.service.multiBlock.transfer;

import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.service.JCSService;
import com.jd.jss.sdk.service.impl.rest.httpclient.JCSRestService;
import com.jd.jss.sdk.service.model.StorageObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransferManager {
	private static final Log log = (Log) LogFactory
			.getLog(TransferManager.class);
	private static final int COREPOOLSIZE = 6;
	private static final int MAXIMUMPOOLSIZE = 10;
	private static final long KEEPALIVETIME = 60;
	/**
	 * A bounded queue of 10 tasks. With at most 10 threads and the caller-runs policy, any extra
	 * submissions run on the submitting thread, which slows the producer down.
	 */
	private static BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(
			MAXIMUMPOOLSIZE);
	private static final TimeUnit UNIT = TimeUnit.SECONDS;
	/**
	 * Static and public so MultiBlockTransferControl can submit to it; every TransferManager
	 * shares this one pool.
	 */
	public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			COREPOOLSIZE, MAXIMUMPOOLSIZE, KEEPALIVETIME, UNIT, taskQueue,
			new ThreadPoolExecutor.CallerRunsPolicy());
	private TMConfig configuration = TMConfig.getInstance();
	private JCSService jcsService;
	private MultiBlockTransferControl multiBlockTransferControl;
	private MultiBlockMergeControl mergeControl;

	public TransferManager(JCSCredentials credentials) {
		jcsService = new JCSRestService(credentials);
	}

	/**
	 * segment a large file for multi block upload
	 * 
	 * @param contentLength
	 * @return
	 */
	private Map<String, Object> segmentFile(long contentLength) {
		Map<String, Object> result = new HashMap<String, Object>();
		long fileSize = contentLength;
		long blockSize = configuration.getBlockSize();
		int maxBlockCount = configuration.getMaxBlockCount();
		int blockCount;
		// Example with defaults (16 MB threshold, 5 MB blocks): a 10 MB file gives one block, and
		// a 23 MB file gives four full blocks plus one of 3 MB, so five.
		if (fileSize < configuration.getThresholdSize()) {
			blockCount = 1;
		} else if (fileSize / blockSize < maxBlockCount) {
			if (fileSize % blockSize == 0) {
				blockCount = (int) (fileSize / blockSize);
			} else {
				blockCount = (int) (fileSize / blockSize) + 1;
			}
		} else {
			// At 1000 blocks' worth or more, the count is capped and the block size grows instead.
			// A 6000 MB file gives 1000 blocks of 6 MB, and the last block takes any bytes left
			// over by the integer division.
			blockCount = configuration.getMaxBlockCount();
			blockSize = fileSize / blockCount;
		}
		// blockCount is boxed as Integer and blockSize as Long; MultiBlockTransferControl casts to
		// exactly these types.
		result.put("blockCount", blockCount);
		result.put("blockSize", blockSize);
		return result;
	}

	/**
	 * upload object to jss
	 * 
	 * @param bucketName
	 * @param object
	 * @return
	 */
	public boolean multiBlockUpload(String bucketName, StorageObject object) {
		File file = object.getDataInputFile();
		String objectName = object.getKey();
		return multiBlockUpload(bucketName, objectName, file);
	}

	/**
	 * upload file to jss
	 * 
	 * @param bucketName
	 * @param objectName
	 * @param file
	 * @return
	 */
	public boolean multiBlockUpload(String bucketName, String objectName,
			File file) {
		boolean falg = false;
		long startTime = 0L;
		long endTime = 0l;
		startTime = System.currentTimeMillis();
		Map<String, Object> uploadParam = initMultiBlockUpload(bucketName,
				objectName, file);
		endTime = System.currentTimeMillis();
		double usedTime = (endTime - startTime) * 1.0 / 1000;
		log.info(objectName + " init:" + usedTime);
		// A null map means the file could not be opened during initialisation.
		if (uploadParam == null) {
			throw new ServiceException("multiBlock upload init failed");
		}
		// A single-block file was already stored by the put inside initialisation, so there is
		// nothing left to upload or merge.
		if ((Integer) uploadParam.get("blockCount") == 1) {
			return true;
		}
		startTime = System.currentTimeMillis();
		// Any failed block stops the upload before the merge by throwing ServiceException.
		if (!startMultiBlockUpload(file, uploadParam)) {
			log.error("some block upload failed");
			throw new ServiceException("some block upload failed");
		}
		endTime = System.currentTimeMillis();
		usedTime = (endTime - startTime) * 1.0 / 1000;
		log.info(objectName + " upload:" + usedTime);
		startTime = System.currentTimeMillis();
		falg = mergeMultiBlock(bucketName, objectName,
				(String) uploadParam.get("uploadId"));
		endTime = System.currentTimeMillis();
		usedTime = (endTime - startTime) * 1.0 / 1000;
		log.info(objectName + " merge:" + usedTime);
		return falg;
	}

	/**
	 * initialization multi block upload,if needed
	 * 
	 * @param bucketName
	 * @param objectName
	 * @param file
	 * @return
	 */
	private Map<String, Object> initMultiBlockUpload(String bucketName,
			String objectName, File file) {
		long fileSize = file.length();
		log.info("multiBlock uplaod file size is " + (fileSize) / (1024 * 1024.0)
				+ "M");
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// The MD5 is computed by a separate full read of the file, which happens before any
			// data is sent.
			String MD5 = getMD5(file);
			if (MD5 == null) {
				throw new ServiceException("get file md5 failed");
			}
			// The stream opened above is used only when the file goes up as one object; the
			// finally block closes it after that put returns.
			return initMultiBlockUpload(bucketName, objectName, fileSize, is,
					MD5);
		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException:" + e.getMessage(), e);
			return null;
		} finally {
			closeStream(is);
		}

	}

	/**
	 * get file md5 value
	 * 
	 * @param file
	 * @return
	 */
	private String getMD5(File file) {
		String result = null;
		InputStream in = null;
		// Returns null for anything that is not a regular file or when reading fails, and the
		// caller then throws.
		if (file.isFile()) {
			byte[] buffer = new byte[1024];
			int len;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				byte[] computeMD5Hash = digest.digest();
				// The digest is passed on Base64-encoded, not as hex.
				byte[] encodeBase64 = Base64.encodeBase64(computeMD5Hash);
				result = new String(encodeBase64);
			} catch (NoSuchAlgorithmException e) {
				log.error("NoSuchAlgorithmException:" + e.getMessage(), e);
			} catch (FileNotFoundException e) {
				log.error("NoSuchAlgorithmException:" + e.getMessage(), e);
			} catch (IOException e) {
				log.error("NoSuchAlgorithmException:" + e.getMessage(), e);
			} finally {
				closeStream(in);
			}

		}
		return result;
	}

	/**
	 * @param closeable
	 */
	private void closeStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * init multi block upload or upload only one block ,find by file size
	 * 
	 * @param bucketName
	 * @param objectName
	 * @param fileSize
	 * @param is
	 * @param MD5
	 */
	private Map<String, Object> initMultiBlockUpload(String bucketName,
			String objectName, long fileSize, InputStream is, String MD5) {
		Map<String, Object> result = segmentFile(fileSize);
		// A single block means a plain putObject of the whole stream, with no upload id.
		if ((Integer) result.get("blockCount") == 1) {
			// upload object
			StorageObject object = new StorageObject();
			object.setDataInputStream(is);
			object.setKey(objectName);
			jcsService.putObject(bucketName, object);
		} else {
			// The upload id returned here is what the block uploads and the merge later refer to.
			result.put("uploadId",
					jcsService.initMultiBlockUpload(bucketName, objectName,
							fileSize, MD5));
			result.put("bucketName", bucketName);
			result.put("objectName", objectName);
		}
		return result;
	}

	/**
	 * @param uploadId
	 * @param blockSeqNum (zero-base)
	 * @param blockSize
	 * @param is
	 * @return true if the block was uploaded successfully
	 */
	public boolean startBlockUpload(final String uploadId,
			final int blockSeqNum, final long blockSize, final InputStream is) {
		// A fresh controller is created on each call; it keeps no state between calls.
		multiBlockTransferControl = new MultiBlockTransferControl();
		boolean result = false;
		try {
			result = multiBlockTransferControl.singleBlockUpload(uploadId, blockSeqNum,
					blockSize, is, jcsService);
		} catch (Exception e) {
			// Exceptions are printed and turned into a false result.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * start multi block upload, put all task to ThreadPoolExecutor
	 * 
	 * @param file
	 * @param uploadParam
	 */
	private boolean startMultiBlockUpload(File file,
			Map<String, Object> uploadParam) {
		multiBlockTransferControl = new MultiBlockTransferControl();
		boolean result = false;
		try {
			result = multiBlockTransferControl.multiBlockUpload(uploadParam,
					file, jcsService);
		} catch (Exception e) {
			// A task exception or an interrupted wait ends up here and is reported as a failed
			// upload.
			e.printStackTrace();
		}
		return result;
	}

	public boolean mergeMultiBlock(String bucketName, String objectName,
			String uploadId) {
		mergeControl = new MultiBlockMergeControl();
		mergeControl.mergeBlocks(jcsService, bucketName, objectName, uploadId);
		// The result is always true once mergeBlocks returns, so a failure can only reach the
		// caller as an exception.
		return true;

	}

	/**
	 * close threadPool
	 */
	public void closeThreadPool() {
		// Shuts down the static pool that every TransferManager shares, not only this instance's
		// work.
		threadPool.shutdown();
	}

	public MultiBlockMergeControl getMergeControl() {
		return mergeControl;
	}

	public void setMergeControl(MultiBlockMergeControl mergeControl) {
		this.mergeControl = mergeControl;
	}

}
