package com.jd.jss.sdk.service.model;

/**
 * A bucket of the storage service.
 */
public class StorageBucket {
	/**
	 * Null when built with the no-argument constructor.
	 */
	private String name;

	public StorageBucket() {
	}

	public StorageBucket(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
