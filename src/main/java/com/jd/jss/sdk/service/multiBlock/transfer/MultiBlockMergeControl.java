package com.jd.jss.sdk.service.multiBlock.transfer;

import com.jd.jss.sdk.service.JCSService;

public class MultiBlockMergeControl {
	/**
	 * merge multi block into a object
	 * @param jcsService 
	 * @param bucketName 
	 * @param key
	 * @param uploadId 
	 */
	public void mergeBlocks(JCSService jcsService,String bucketName,String key,String uploadId){
		// Asks the service to join the blocks already uploaded under uploadId into one object.
		jcsService.mergeBlocks(bucketName, key, uploadId);
	}
}
