/*
 * Reports the device's connectivity and builds HTTP clients that go through the system default
 * proxy when not on Wi-Fi. getNetType reads the ConnectivityManager to pick a summary type and
 * builds a NetType, whose constructor also reads SIM and operator data from TelephonyManager.
 * getConncetion and getDefaultClient both ask that NetType for the proxy host and then the port,
 * in that order, because only getProxyHost sets the port. They share the static isUseProxy flag:
 * once either finds no usable proxy it sets the flag to false, and nothing in this class sets it
 * back, so later calls skip the proxy lookup.
 */
package com.jd.platform.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class JHttpConnectUtils {

	private static final String TAG = JHttpConnectUtils.class.getSimpleName();

	// 使用代理
	public static boolean isUseProxy = true;

	// connection timeout
	private static int connectionTimeout = 10000;

	// get request timeout
	private static int readTimeout = 100000;

	/**
	 * Returns a NetType with SUMMARY_TYPE_OTHER and no telephony data when the service lookup
	 * throws or no network is CONNECTED; only a connected device gets the constructor that queries
	 * TelephonyManager.
	 */
	public static NetType getNetType() {
		NetType netType = new NetType();
		ConnectivityManager conMan = null;
		try {
			conMan = (ConnectivityManager) AppContextSetting.getInst().getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		}
		if (conMan != null && isNetworkAvailable(conMan)) {
			int nSummayType = getSummaryType(conMan);
			NetworkInfo info = null;
			try {
				info = conMan.getActiveNetworkInfo();
			} catch (Throwable e) {
				// ignore
			}
			String extraInfo = getExtraInfo(info);
			netType = new NetType(nSummayType, extraInfo);
		}
		return netType;
	}

	/**
	 * Mobile is checked before Wi-Fi, so with both CONNECTED or CONNECTING the result is
	 * SUMMARY_TYPE_MOBILE; if both lookups fail or neither network is up it stays
	 * SUMMARY_TYPE_OTHER.
	 */
	public static int getSummaryType(ConnectivityManager conMan) {
		int netType = NetType.SUMMARY_TYPE_OTHER;
		NetworkInfo.State mobile = null;
		try {
			mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		} catch (Throwable e) {
			// ignore
		}

		NetworkInfo.State wifi = null;
		try {
			wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		} catch (Throwable e) {
			// ignore
		}

		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			// 2G/3G
			netType = NetType.SUMMARY_TYPE_MOBILE;
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			// wifi
			netType = NetType.SUMMARY_TYPE_WIFI;
		}
		return netType;
	}

	/**
	 * A null info throws inside the try, and the method returns the initial empty string;
	 * otherwise it returns whatever getExtraInfo gives, which may be null.
	 */
	public static String getExtraInfo(NetworkInfo info) {
		String extraInfo = "";
		try {
			extraInfo = info.getExtraInfo();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return extraInfo;
	}

	/**
	 * Counts a network as up when isConnected is true; unlike the private overload it catches
	 * nothing, so a failing context or service lookup reaches the caller.
	 */
	public final static boolean isNetworkAvailable() {
		ConnectivityManager conMan = (ConnectivityManager) AppContextSetting.getInst().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
			NetworkInfo[] infos = conMan.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Used by getNetType; it needs state exactly CONNECTED, so a network that is only CONNECTING
	 * does not count, and any failure reading the list or a state counts as not connected.
	 */
	private static boolean isNetworkAvailable(ConnectivityManager conMan) {
		NetworkInfo[] infos = null;
		try {
			infos = conMan.getAllNetworkInfo();
		} catch (Throwable th) { // ignore
		}
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				boolean isConnected = false;
				try {
					isConnected = infos[i].getState() == NetworkInfo.State.CONNECTED;
				} catch (Throwable e) {
					// ignore
				}
				if (isConnected) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Anything not summarized as Wi-Fi, including the offline SUMMARY_TYPE_OTHER case, reaches the
	 * telephony check; only the CDMA, GPRS and EDGE codes count, so HSPA or 1xRTT gives false.
	 */
	public static boolean is2GNetwork(Context context) {
		boolean is2GNetwork = false;
		NetType netType = getNetType();
		if (netType.summaryType != NetType.SUMMARY_TYPE_WIFI) {
			TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = teleManager.getNetworkType();
			android.util.Log.d(TAG, "Net work type:" + networkType);
			if (TelephonyManager.NETWORK_TYPE_CDMA == networkType
					|| TelephonyManager.NETWORK_TYPE_GPRS == networkType
					|| TelephonyManager.NETWORK_TYPE_EDGE == networkType) {
				is2GNetwork = true;
			}
		}
		return is2GNetwork;
	}

	public static boolean isWifi() {
		NetType netType = getNetType();
		if (netType.summaryType == NetType.SUMMARY_TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a null or empty address, a malformed URL or an IOException while opening;
	 * otherwise the connection carries the class timeouts and has not yet connected.
	 */
	public static HttpURLConnection getConncetion(String address) {
		if (TextUtils.isEmpty(address)) {
			return null;
		}
		String proxy = null;
		Integer port = null;
		HttpURLConnection conn = null;

		try {
			if (isUseProxy) {
				// On Wi-Fi getProxyHost returns null, so the request goes direct and the else
				// branch turns proxying off for later calls.
				NetType netType = getNetType();
				proxy = netType.getProxyHost();
				port = netType.getProxyPort();
			}

			if (isUseProxy && proxy != null && port != null) {
				android.util.Log.d(TAG, "use proxy  url:" + address + "- proxy -->> " + proxy + "," + port);
				conn = (HttpURLConnection) new URL(address).openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(proxy, port)));
			} else {
				isUseProxy = false;
				android.util.Log.d(TAG, "no proxy url:" + address);
				conn = (HttpURLConnection) new URL(address).openConnection();
			}

			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			conn = null;
		} catch (IOException e) {
			e.printStackTrace();
			conn = null;
		}
		return conn;
	}

	/**
	 * Builds a new pooled client on each call: 1 s to get a pooled connection, 2 s to connect, 4 s
	 * socket timeout, HTTP/1.1 with UTF-8 and Expect: 100-continue, plain sockets on port 80 and
	 * SSL sockets on 443.
	 */
	public static HttpClient getDefaultClient() {
		HttpParams params = new BasicHttpParams();
		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 超时设置
		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, 1000);
		/* 连接超时 */
		HttpConnectionParams.setConnectionTimeout(params, 2000);
		/* 请求超时 */
		HttpConnectionParams.setSoTimeout(params, 4000);
		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		HttpClient customerHttpClient = new DefaultHttpClient(conMgr, params);
		String proxy = null;
		Integer port = null;

		if (isUseProxy) {
			NetType netType = getNetType();
			proxy = netType.getProxyHost();
			port = netType.getProxyPort();
		}
		// The proxy becomes the client's default route; with no host or port the shared flag is
		// cleared just as in getConncetion.
		if (isUseProxy && proxy != null && port != null) {
			HttpHost proxyHost = new HttpHost(proxy, port);
			customerHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
		} else {
			isUseProxy = false;
		}
		return customerHttpClient;
	}

	/**
	 * Picks the header key equal to Set-Cookie with exact case and joins its values with
	 * semicolons, so values a=1 and b=2 give a=1;b=2; returns null when no such key exists.
	 */
	public static String getHttpCookie(HttpURLConnection con) {
		Map<String, List<String>> map = con.getHeaderFields();
		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if ("Set-Cookie".equals(key)) {
				android.util.Log.i(TAG, "key=" + key + ",开始获取cookie");
				List<String> valuelist = map.get(key);
				StringBuilder builder = new StringBuilder();
				for (String value : valuelist) {
					if (builder.length() > 0) {
						builder.append(";");
					}
					builder.append(value);
				}
				return builder.toString();
			}
		}
		return null;
	}

	/**
	 * Connectivity snapshot taken at construction; the no-argument constructor leaves every
	 * telephony field null and summaryType at SUMMARY_TYPE_OTHER.
	 */
	public static class NetType {
		public static final int SUMMARY_TYPE_OTHER = 0;
		public static final int SUMMARY_TYPE_WIFI = 1;
		public static final int SUMMARY_TYPE_MOBILE = 2;

		private String extraInfo;
		private int summaryType = 0;
		private String detailType;

		public static final int NSP_NO = -1;
		public static final int NSP_OTHER = 0;
		public static final int NSP_CHINA_MOBILE = 1;
		public static final int NSP_CHINA_UNICOM = 2;
		public static final int NSP_CHINA_TELECOM = 3;

		Integer simState;
		String networkOperatorName;
		String networkOperator;
		String networkType;
		String networkTypeName;
		String proxy;
		Integer port;

		public NetType() {

		}

		public NetType(int summaryType, String extraInfo) {
			this.summaryType = summaryType;
			this.extraInfo = extraInfo;
			getSimAndOperatorInfo();
		}

		/**
		 * Each query has its own guard, so a failing call leaves only its field null; if the
		 * TelephonyManager itself is null, every query fails and all stay null.
		 */
		private void getSimAndOperatorInfo() {

			TelephonyManager tm = (TelephonyManager) AppContextSetting.getInst().getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				simState = tm.getSimState();
			} catch (Throwable e) {
				// ignore
			}
			try {
				networkOperatorName = tm.getNetworkOperatorName();
			} catch (Throwable e) {
				// ignore
			}
			try {
				networkOperator = tm.getNetworkOperator();
			} catch (Throwable e) {
				// ignore
			}
			try {
				int t = tm.getNetworkType();
				networkType = t + "";
				networkTypeName = getNetworkTypeName(t);
			} catch (Throwable e) {
				// ignore
			}
		}

		/**
		 * An absent or unknown SIM state gives NSP_NO before names are read; otherwise, with a
		 * non-empty name or code, the checks for NSP_CHINA_MOBILE, NSP_CHINA_TELECOM and
		 * NSP_CHINA_UNICOM run in that order and the first match wins. For example, code 46001
		 * with an empty name gives NSP_CHINA_UNICOM, unmatched values give NSP_OTHER, and both
		 * values empty give NSP_NO.
		 */
		public int getNSP() {

			// is sim ready
			if (simState == null || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
				return NSP_NO;
			}
			// is network operator name exist
			if (!TextUtils.isEmpty(networkOperatorName) || !TextUtils.isEmpty(networkOperator)) {
				// china mobile
				if ("中国移动".equalsIgnoreCase(networkOperatorName)
						|| "CMCC".equalsIgnoreCase(networkOperatorName) || "46000".equalsIgnoreCase(networkOperator)
						|| "China Mobile".equalsIgnoreCase(networkOperatorName)) {
					return NSP_CHINA_MOBILE;
				} else if ("中国电信".equalsIgnoreCase(networkOperatorName)
						|| "China Telecom".equalsIgnoreCase(networkOperatorName) || "46003".equalsIgnoreCase(networkOperator)) {
					return NSP_CHINA_TELECOM;
				} else if ("中国联通".equalsIgnoreCase(networkOperatorName)
						|| "China Unicom".equalsIgnoreCase(networkOperatorName) || "46001".equalsIgnoreCase(networkOperator)
						|| "CU-GSM".equalsIgnoreCase(networkOperatorName)) {
					return NSP_CHINA_UNICOM;
				}
				return NSP_OTHER;
			}

			return NSP_NO;
		}

		/**
		 * Codes without a case here, such as LTE, return UNKNOWN.
		 */
		public String getNetworkTypeName(int type) {
			String typeName = "UNKNOWN";
			switch (type) {

			case (TelephonyManager.NETWORK_TYPE_CDMA): {
				typeName = "CDMA";
				break;
			}
			case (TelephonyManager.NETWORK_TYPE_1xRTT): {
				typeName = "CDMA - 1xRTT";
				break;
			}
			case (TelephonyManager.NETWORK_TYPE_EDGE): {
				typeName = "EDGE";
				break;
			}
			case (TelephonyManager.NETWORK_TYPE_EVDO_0): {
				typeName = "CDMA - EvDo rev. 0";
				break;
			}
			case (TelephonyManager.NETWORK_TYPE_EVDO_A): {
				typeName = "CDMA - EvDo rev. A";
				break;
			}

			case (TelephonyManager.NETWORK_TYPE_GPRS): {
				typeName = "GPRS";
				break;
			}

			case (TelephonyManager.NETWORK_TYPE_UMTS): {
				typeName = "UMTS";
				break;
			}

			case (TelephonyManager.NETWORK_TYPE_HSDPA): {
				typeName = "HSDPA";
				break;
			}

			case (TelephonyManager.NETWORK_TYPE_HSUPA): {
				typeName = "HSUPA";
				break;
			}

			case (TelephonyManager.NETWORK_TYPE_HSPA): {
				typeName = "HSPA";
				break;
			}
			}
			return typeName;
		}

		public String getDetailType() {
			return "";
		}

		/**
		 * Returns the raw network type code as text, or null when the no-argument constructor was
		 * used or the query failed.
		 */
		public String getUploadType() {
			return networkType;
		}

		/**
		 * This call has a side effect that the port depends on. On Wi-Fi it returns null and
		 * leaves port unset; otherwise it stores the system default host and port on this object
		 * and returns the host, which is null when no proxy is configured.
		 */
		public String getProxyHost() {
			String proxy = android.net.Proxy.getDefaultHost();
			android.util.Log.d(TAG, "getProxyHost() proxyHost -->> " + proxy);
			if (SUMMARY_TYPE_WIFI == summaryType) {
				android.util.Log.d(TAG, "getProxyHost() WIFI -->> ");
				return null;
			} else {
				android.util.Log.d(TAG, "getProxyHost() else -->> ");
				this.proxy = proxy;
				port = android.net.Proxy.getDefaultPort();
				android.util.Log.d(TAG, "getProxyHost() proxyHost -->> " + proxy);
			}
			return proxy;
		}

		/**
		 * Null until getProxyHost has run on a non-Wi-Fi NetType, so callers must read the host
		 * first.
		 */
		public Integer getProxyPort() {
			return port;
		}
	}
}
