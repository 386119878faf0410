package com.jd.jss.sdk.service.multiBlock.model;

import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.service.utils.Mimetypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One slice of a file for block upload. Block n begins at byte blockSize * blockSeqNum of the
 * file, so blockSize must be the common block size for all but the last block.
 */
public class TransferBlock {
	
	// Common metadata headers
	public final String METADATA_HEADER_CONTENT_TYPE = "Content-Type";
	public final String METADATA_HEADER_CONTENT_ENCODING = "Content-Encoding";
	public final String METADATA_HEADER_CONTENT_LENGTH = "Content-Length";

	protected transient InputStream dataInputStream = null;
	protected File dataInputFile  = null;
	private final Map<String, Object> metadata;
	private long blockSize;
	private int blockSeqNum;
	private boolean isLastBlock;
	
	public TransferBlock() {
		super();
		this.metadata = new HashMap<String, Object>();
	}
	
	public TransferBlock(File file,long blockSize,int blockSeqNum,boolean isLastBlock) throws IOException{
		super();
		this.metadata = new HashMap<String, Object>();
		this.blockSize = blockSize;
		this.blockSeqNum = blockSeqNum;
		this.isLastBlock = isLastBlock;
		//Get content type
		String contentType = Mimetypes.getInstance().getMimetype(file);
		//Set initial content type
		setContentType(contentType);
			
		// A missing file fails here at construction, not later when the stream is opened.
		if (!file.exists()) {
			throw new FileNotFoundException("不能读文件: " + file.getAbsolutePath());
		}
		
		// Blocks are always sent as plain text
		contentType = "text/plain; charset=utf-8";
		setContentType(contentType);
		setDataInputFile(file);
	}
	public boolean isLastBlock() {
		return isLastBlock;
	}
	public File getDataInputFile() {
		return dataInputFile;
	}

	/**
	 * Sets the file containing the data for this block and drops any
	 * previously opened input stream.
	 * 
	 * @param dataInputFile
	 *            the file containing the object's data.
	 */
	private void setDataInputFile(File dataInputFile) {
		// Clearing the stream makes the next getDataInputStream open the newly set file.
		this.dataInputStream = null;
		this.dataInputFile = dataInputFile;
	}

	/**
	 * Sets the length of this block's content data, in bytes.
	 * 
	 * @param contentLength
	 *            content data length in bytes
	 */
	public void setContentLength(long contentLength) {
		this.addMetadata(METADATA_HEADER_CONTENT_LENGTH, String
				.valueOf(contentLength));
	}
	
	/**
	 * @return the object content type.
	 */
	public String getContentType() {
		return (String) getMetadata(METADATA_HEADER_CONTENT_TYPE);
	}
	
	/**
	 * Set the block content type.
     *
	 * @param contentType
	 */
	public void setContentType(String contentType) {
		addMetadata(METADATA_HEADER_CONTENT_TYPE, contentType);
	}
	
	/**
	 * @return the object's data length in bytes
	 */
	public long getContentLength() {
		Object contentLength = getMetadata(METADATA_HEADER_CONTENT_LENGTH);
		// A missing length reads as 0. A stored value that is not a number throws
		// NumberFormatException.
		return contentLength == null ? 0 : Long.parseLong(contentLength.toString());
	}
	
	
	/**
	 * Add a metadata item to this block to be stored along with the object's data in the
	 * storage service.
	 * 
	 * @param name name of the metadata item
	 * @param value value of the metadata item
	 */
	public void addMetadata(String name, String value) {
		metadata.put(name, value);
	}
	/**
	 * Get a metadata item from this object.
	 * 
	 * @param name name of the metadata item
	 * @return value of the metadata item, null if the item isn't found
	 */
	public Object getMetadata(String name) {
		return metadata.get(name);
	}
	
	/**
	 * Returns an input stream containing the block's data.
	 * 
	 * @return an input stream containing the object's data.
	 */
	public InputStream getDataInputStream() {
		// The stream is opened once and moved to this block's offset. Later calls return the same
		// stream at wherever it was left.
		if (this.dataInputStream == null && this.dataInputFile != null) {
			try {
				this.dataInputStream = new FileInputStream(dataInputFile);
				this.dataInputStream.skip(this.blockSize*this.blockSeqNum);
			} catch (FileNotFoundException e) {
				throw new ServiceException("Cannot open file input stream", e);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The last block takes every remaining byte. With a 12 MB file, 5 MB blocks and seq 2,
		// that is 12 - 10 = 2 MB. The blockSize field is overwritten with that value.
		if(this.isLastBlock){
			this.blockSize = this.dataInputFile.length() - (this.blockSeqNum*this.blockSize);
			setContentLength(this.blockSize);
		}else{
			setContentLength(this.blockSize);
		}
		return this.dataInputStream;
	}
	
	/**
	 * @return
	 * an unmodifiable metadata map for this object.
	 */
	public Map<String, Object> getMetadataMap() {
		// This is a read-only view, so later addMetadata calls show through it.
		return Collections.unmodifiableMap(this.metadata);
	}
	public int getBlockSeqNum() {
		return blockSeqNum;
	}
	public void setBlockSeqNum(int blockSeqNum) {
		this.blockSeqNum = blockSeqNum;
	}
	public long getBlockSize() {
		return blockSize;
	}
	public void setBlockSize(long blockSize) {
		this.blockSize = blockSize;
	}

}
