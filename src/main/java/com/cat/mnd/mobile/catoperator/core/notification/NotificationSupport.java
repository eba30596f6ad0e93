/*
 * Pushes named events from native code to the page in a Cordova web view by building a JavaScript
 * call to broadcaster.broadcast and running it there. A single shared instance holds the plugin
 * whose web view receives the script, so setNotifyPlugin must be called before any
 * sendNotification. The parameters are turned into JSON with Gson, and the script is posted to the
 * web view's own message queue.
 */
package com.cat.mnd.mobile.catoperator.core.notification;

import android.os.Build;

import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.google.gson.Gson;

import org.apache.cordova.CordovaPlugin;

public class NotificationSupport {
	private static NotificationSupport instance;
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(NotificationSupport.class);


	private Gson gson = new Gson();

	private NotificationSupport() {
	}

	public static NotificationSupport getInstance() {
		if (null == instance) {
			instance = new NotificationSupport();
		}

		return instance;
	}

	/**
	 * Stays null until setNotifyPlugin is called, and sendJavascript dereferences it.
	 */
	private CordovaPlugin plugin;

	public void sendNotification(String eventName, Object params) {

		// With null params the call becomes broadcaster.broadcast('sync',[{}]) for the event
		// "sync"; the event name goes between single quotes without escaping.
		String jsonParam = params == null ? "[{}]" : gson.toJson(params);
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("broadcaster.broadcast('").append(eventName)
				.append("',").append(jsonParam).append(")");

		LOGGER.debug(
				"Inside sendNotification of NotificationSupport : {0}",
				strBuilder);

		sendJavascript(strBuilder.toString());
	}

	private void sendJavascript(final String javascript) {
		// Posting to the view's queue runs the script on the thread that owns the web view,
		// whichever thread called sendNotification.
		plugin.webView.getView().post(new Runnable() {

			@Override
			public void run() {
				// KitKat and later hand the script to sendJavascript; older versions run it by
				// loading a javascript: URL.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					plugin.webView.sendJavascript(javascript);
				} else {
					plugin.webView.loadUrl("javascript:" + javascript);
				}
			}
		});
	}

	public void setNotifyPlugin(CordovaPlugin plugin) {
		this.plugin = plugin;
	}
}
