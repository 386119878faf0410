package com.jd.mutao.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
	private static Network sInstance;

	private ConnectivityManager mConnectivityManager;

	public static Network create(Context context) {
		if (sInstance == null) {
			sInstance = new Network(context);
		}
		return sInstance;
	}

	private Network(Context context) {
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	public static Network getInstance() {
		return sInstance;
	}

	/**
	 * @return 是否有网络连接
	 */
	public boolean isConnected() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * @return 是否网络漫游
	 */
	public boolean isRoaming() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isRoaming()
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}

		return false;
	}

	public boolean isConnected(int networkType) {
		NetworkInfo.State state = mConnectivityManager.getNetworkInfo(networkType)
				.getState();
		if (NetworkInfo.State.CONNECTED == state) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否WIFI链接
	 * 
	 * @return WIFI是否连接
	 */
	public boolean isWIFI() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		}

		return false;
	}

	public int getActiveNetworkType() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return NetworkType.NONE;
		}

		return networkInfo.getType();
	}

	public String getActiveNetworkName() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return null;
		}

		return networkInfo.getTypeName();
	}

	public interface NetworkType {
		int MOBILE = ConnectivityManager.TYPE_MOBILE;
		int WIFI = ConnectivityManager.TYPE_WIFI;
		int WIMAX = ConnectivityManager.TYPE_WIMAX;
		int NONE = -1;
	}
}
