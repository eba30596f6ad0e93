/*
 * Each public method names one web view event and passes its values as alternating key and value
 * strings to send. Send then builds the single map that NotificationSupport delivers.
 */
package com.cat.mnd.mobile.catoperator.control.common;

import com.cat.mnd.mobile.catoperator.core.notification.NotificationSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's events to the web view through NotificationSupport. Each event carries its
 * values as one object in the params array, e.g. broadcaster.broadcast('videoDownload',
 * [{"status":"COMPLETED","videoId":"V1"}]).
 */
public final class NotificationManager {

	private NotificationManager() {
	}

	public static void sendDownloadProgressNotification(String status) {
		send("downloadProgress", "status", status);
	}

	public static void sendDownloadItemChangeNotification(String text) {
		send("downloadItemChange", "text", text);
	}

	public static void sendJobsiteMetaDataDownloadNotification(String status) {
		send("jobsiteMetaDataDownload", "status", status);
	}

	public static void sendRetryJobsiteMetaDataDownloadNotification(String status) {
		send("retryJobsiteMetaDataDownload", "status", status);
	}

	public static void sendVideoDownloadNotification(String status, String videoId) {
		send("videoDownload", "status", status, "videoId", videoId);
	}

	/**
	 * keysAndValues must come in pairs: an odd count makes keysAndValues[i + 1] run past the end
	 * and throw ArrayIndexOutOfBoundsException. A repeated key keeps its last value.
	 */
	private static void send(String event, String... keysAndValues) {
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			values.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// singletonList makes the params exactly one object, and that list cannot be changed
		// afterwards.
		NotificationSupport.getInstance().sendNotification(event, Collections.singletonList(values));
	}
}
