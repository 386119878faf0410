/*
 * Holds one block's upload outcome together with the upload id and sequence number it belongs to,
 * so a result can be matched to its block.
 */
package com.jd.jss.sdk.service.multiBlock.transfer;

import com.jd.jss.sdk.service.constant.StatusEnum;

/**
 * Result of the upload of one block.
 */
public class TransferState {
	/**
	 * Only the status can change after construction; the id and sequence number stay fixed.
	 */
	private StatusEnum stutus;
	private final String uploadId;
	private final int blockSeqNum;

	public TransferState(StatusEnum stutus, String uploadId, int blockSeqNum) {
		this.stutus = stutus;
		this.uploadId = uploadId;
		this.blockSeqNum = blockSeqNum;
	}

	public StatusEnum getStutus() {
		return stutus;
	}

	public void setStutus(StatusEnum stutus) {
		this.stutus = stutus;
	}

	public String getUploadId() {
		return uploadId;
	}

	public int getBlockSeqNum() {
		return blockSeqNum;
	}
}
