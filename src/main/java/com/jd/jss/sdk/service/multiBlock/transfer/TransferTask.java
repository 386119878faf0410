/*
 * Uploads one numbered block of a file under an upload id that already exists, as a Callable that
 * can run on an executor thread. The TransferBlock is built inside call rather than in the
 * constructor, so errors from building it are caught along with errors from the upload.
 */
package com.jd.jss.sdk.service.multiBlock.transfer;

import com.jd.jss.sdk.service.JCSService;
import com.jd.jss.sdk.service.constant.StatusEnum;
import com.jd.jss.sdk.service.multiBlock.model.TransferBlock;

import java.io.File;
import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Uploads one block of a file; a failure is reported in the state, not thrown.
 */
public class TransferTask implements Callable<TransferState> {
	private final static Log log = LogFactory.getLog(TransferTask.class);

	private final String uploadId;
	private final File file;
	private final JCSService jcsService;
	private final long blockSize;
	private final int blockSeqNum;
	private final boolean isLastBlock;

	public TransferTask(String uploadId, File file, JCSService jcsService, long blockSize, int blockSeqNum,
			boolean isLastBlock) {
		this.uploadId = uploadId;
		this.file = file;
		this.jcsService = jcsService;
		this.blockSize = blockSize;
		this.blockSeqNum = blockSeqNum;
		this.isLastBlock = isLastBlock;
	}

	@Override
	public TransferState call() {
		StatusEnum status;
		try {
			TransferBlock block = new TransferBlock(file, blockSize, blockSeqNum, isLastBlock);
			status = jcsService.putBlockMappedByteBuffer(uploadId, block);
		} catch (Exception e) {
			log.error("upload of block " + blockSeqNum + " of " + uploadId + " failed", e);
			status = StatusEnum.JD_BLOCK_UPLOAD_SERVICE_FAIL;
		}
		// The state always carries uploadId and blockSeqNum, so the caller can tell which block a
		// failure belongs to.
		return new TransferState(status, uploadId, blockSeqNum);
	}
}
