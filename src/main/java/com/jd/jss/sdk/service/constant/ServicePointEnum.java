package com.jd.jss.sdk.service.constant;

/**
 * Service point of the storage service: the first segment of a request path.
 */
public enum ServicePointEnum {
	/**
	 * PLATFORM's empty path adds no segment, so its requests go to the host root.
	 */
	PLATFORM(""), OUTLINKSERVICEPOINT("outLinkServicePoint"), MULTIBLOCKTRANSFER("multiBlockTransfer");

	private final String path;

	private ServicePointEnum(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
