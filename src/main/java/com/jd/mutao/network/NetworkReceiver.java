package com.jd.mutao.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager info = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = info
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = info
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobileState = mobileInfo == null ? null
				: mobileInfo.getState();
		NetworkInfo.State wifiState = wifiInfo.getState();
		if (NetworkInfo.State.CONNECTED == mobileState) {
		} else if (NetworkInfo.State.CONNECTED == wifiState) {

		} else if (NetworkInfo.State.CONNECTED != mobileState
				&& NetworkInfo.State.CONNECTED != wifiState) {
		}
	}

}
