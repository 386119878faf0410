/*
 * Uploads blocks of a file in parallel on the shared TransferManager thread pool and reports
 * whether every block succeeded. multiBlockUpload reads blockCount, blockSize and uploadId from
 * the map built by TransferManager, submits one TransferTask per block index starting at zero,
 * then waits for as many results as it submitted. singleBlockUpload runs one putBlock call on the
 * same pool and waits for it. Because the pool uses a caller-runs rejection policy, a submit can
 * run the task on the calling thread when the pool and its queue are full.
 */
package com.jd.jss.sdk.service.multiBlock.transfer;

import com.jd.jss.sdk.service.JCSService;
import com.jd.jss.sdk.service.constant.StatusEnum;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MultiBlockTransferControl {
	private final static Log log = LogFactory.getLog(MultiBlockTransferControl.class);
	/**
	 * multi block upload control,put block to ThreadPoolExecutor
	 * @param uploadParam
	 * @param file
	 * @param jcsService
	 * @return
	 * @throws Exception 
	 */
	public boolean multiBlockUpload(Map<String, Object> uploadParam,File file,JCSService jcsService) throws Exception{
		boolean falg = true;
		// These casts need the map values boxed as Integer and Long, which is how
		// TransferManager.segmentFile stores them.
		int blockCount = (Integer) uploadParam.get("blockCount");
		long blockSize = (Long) uploadParam.get("blockSize");
		String uploadId = (String) uploadParam.get("uploadId");
		CompletionService<TransferState> completionService = new ExecutorCompletionService<TransferState>(TransferManager.threadPool);
		boolean isLastBlock = false;
		for (int i = 0; i < blockCount; i++) {
			isLastBlock = false;
			// Only the final index is flagged as the last block, so that block alone takes its
			// length from the bytes remaining in the file.
			if (i == (blockCount -1)) {
				isLastBlock = true;
			}
			TransferTask task = new TransferTask(uploadId,file, jcsService,blockSize,i,isLastBlock);
			// submit a task
			completionService.submit(task);
		}
		// Results arrive in completion order, not block order. All of them are drained even after
		// a failure, so every failing block gets logged.
		for (int j = 0; j < blockCount; j++) {
			Future<TransferState> f = completionService.take();
			// If a task threw, get raises an ExecutionException that leaves this method through
			// its throws clause.
			TransferState state = f.get();
			
			// A block counts as uploaded only when its status code equals the success code; any
			// other status makes the overall result false.
			if (!state.getStutus().getCode().equals(StatusEnum.JD_BLOCK_UPLOAD_SUCCESS.getCode())) {
				log.error("this status of " + state.getUploadId()
						+ "'s " + state.getBlockSeqNum() + " block is "
						+ state.getStutus().getMessage());
				falg = false;
			}
		}
		return falg;
	}
	
	
	/**
	 * upload a single block through the ThreadPoolExecutor
	 * @param uploadId
	 * @param blockSeqNum
	 * @param blockSize
	 * @param is
	 * @param service
	 * @return true if the block was uploaded successfully
	 */
	public boolean singleBlockUpload(final String uploadId,final int blockSeqNum,final long blockSize,final InputStream is,final JCSService service){
		
		CompletionService<TransferState> completionService = new ExecutorCompletionService<TransferState>(TransferManager.threadPool);
		completionService.submit(new Callable<TransferState>() {
			@Override
			public TransferState call() throws Exception {
				StatusEnum statusEnum=StatusEnum.JD_BLOCK_UPLOAD_SERVICE_FAIL;
				// The status starts as a service failure and is replaced by whatever putBlock
				// returns.
				TransferState transferState=new TransferState(statusEnum,uploadId,blockSeqNum);
				statusEnum = service.putBlock(uploadId, blockSeqNum, blockSize, is);
				transferState.setStutus(statusEnum);
				return transferState;
			}
		});
		
		try {
			// take blocks until the single submitted task finishes, so the caller waits for this
			// method just as it would for a direct call.
			Future<TransferState> future=completionService.take();
			TransferState state = future.get();
			
			if (state.getStutus().getCode().equals(StatusEnum.JD_BLOCK_UPLOAD_SUCCESS.getCode())) {
				log.info("this status of " + state.getUploadId()
						+ "'s" + state.getBlockSeqNum() + " block is "
						+ state.getStutus().getMessage());
				return true;
			}else{
				log.error("this status of " + state.getUploadId()
						+ "'s" + state.getBlockSeqNum() + " block is "
						+ state.getStutus().getMessage());
			}
			
		} catch (Exception e) {
			// Any exception from the task or from the wait is logged, and the method then returns
			// false.
			log.error(e);
		}
		return false;
	}
	
	
}
