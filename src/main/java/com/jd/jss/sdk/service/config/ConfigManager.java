package com.jd.jss.sdk.service.config;

/**
 * Process-wide settings of the storage service: its host (host or host:port) and timeouts in ms.
 * Read at each request, so a later init takes effect.
 */
public class ConfigManager {
	private static final int DEFAULT_TIME_OUT = 60000;
	private static final int DEFAULT_CONNECT_TIME_OUT = 30000;

	private static final ConfigManager instance = new ConfigManager();

	/**
	 * Null until init is called. It is read at each request to build the URL.
	 */
	private volatile String hostName;
	private volatile int timeOut = DEFAULT_TIME_OUT;

	public static ConfigManager getInstance() {
		return instance;
	}

	/**
	 * A null or non-numeric timeOut falls back to 60000 ms. hostName is stored as given.
	 */
	public void init(String hostName, String timeOut) {
		this.hostName = hostName;
		try {
			this.timeOut = Integer.parseInt(timeOut);
		} catch (NumberFormatException e) {
			this.timeOut = DEFAULT_TIME_OUT;
		}
	}

	public String getHostName() {
		return hostName;
	}

	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * Always 30000 ms; init does not change it.
	 */
	public int getConnectTimeOut() {
		return DEFAULT_CONNECT_TIME_OUT;
	}
}
