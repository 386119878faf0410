package com.jd.jss.sdk.service.model;

import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.service.utils.Mimetypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An object of the storage service: its key, bucket, metadata and the source of its data.
 */
public class StorageObject {
	private String key;
	private String bucketName;
	private String contentType;
	private long contentLength;
	private final Map<String, Object> metadata = new HashMap<String, Object>();

	protected transient InputStream dataInputStream = null;
	protected File dataInputFile = null;
	private boolean hasReadSource = false;

	public StorageObject() {
	}

	/**
	 * An object holding the file's data, named after the file.
	 */
	public StorageObject(File file) {
		// Key, length and type are taken once here; later changes to the file are not seen.
		this.key = file.getName();
		this.contentLength = file.length();
		this.contentType = Mimetypes.getInstance().getMimetype(file);
		this.dataInputFile = file;
		this.hasReadSource = true;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return key;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * @return the object's data length in bytes, 0 when unknown
	 */
	public long getContentLength() {
		return contentLength;
	}

	public Map<String, Object> getModifiableMetadata() {
		// Returns a copy: changes to it do not reach this object.
		return new HashMap<String, Object>(metadata);
	}

	public File getDataInputFile() {
		return dataInputFile;
	}

	/**
	 * @return an input stream of the object's data, opened from its file when it has one.
	 */
	public InputStream getDataInputStream() {
		// Opened once and cached. Later calls return the same stream, however far it was read and
		// whether or not it was closed.
		if (dataInputStream == null && dataInputFile != null) {
			try {
				dataInputStream = new FileInputStream(dataInputFile);
			} catch (FileNotFoundException e) {
				// A file that is missing or cannot be opened becomes a ServiceException.
				throw new ServiceException("Cannot open file input stream", e);
			}
		}
		return dataInputStream;
	}

	public void setDataInputStream(InputStream dataInputStream) {
		// A stream replaces any file source. Null leaves the object with no data.
		this.dataInputFile = null;
		this.dataInputStream = dataInputStream;
		this.hasReadSource = dataInputStream != null;
	}

	public boolean isHasReadSource() {
		return hasReadSource;
	}
}
