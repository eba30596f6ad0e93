package com.cat.mnd.mobile.catoperator.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cat.mnd.mobile.catoperator.CATOperatorApplication;

/**
 * Network state of the device.
 */
public final class Connectivity {

	private Connectivity() {
	}

	/**
	 * The active network, or null when there is none.
	 */
	public static NetworkInfo getNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) CATOperatorApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
