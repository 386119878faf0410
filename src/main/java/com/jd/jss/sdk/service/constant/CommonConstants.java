/*
 * Public static fields for a default host name and two timeout values.
 */
package com.jd.jss.sdk.service.constant;

public class CommonConstants {
	public static String CS_DEFAULT_HOSTNAME;
	public static int SOCKET_TIME_OUT_INIT;
	public static int CONNECT_TIME_OUT_INIT;
}
