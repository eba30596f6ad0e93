/*
 * Answers a Cordova call at once with a NO_RESULT whose callback is kept open. It then runs
 * processAsync on an AsyncTask background thread, and the subclass reports later results through
 * sendUpdate or fail. Only one CallbackContext is held at a time. A call that arrives while one is
 * held first sends ERROR to the held context and releases it.
 */
package com.cat.mnd.mobile.catoperator.plugin;

import android.os.AsyncTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AsyncPluginSupport implements PluginSupport {

	/**
	 * Static nested class, so it reaches the support object only through its explicit field.
	 */
	private static final class AsyncTaskImpl extends AsyncTask<Void, Void, Void> {

		private AsyncPluginSupport support;
		private AsyncResponse response;

		public AsyncTaskImpl(AsyncPluginSupport support) {
			this.support = support;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread, and the returned response is stored on the task.
			response = support.processAsync();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

	protected CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		if (this.callbackContext != null) {
			fail();
		}

		this.callbackContext = callbackContext;
		PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
		// Keeping the callback lets later OK or ERROR results reach the same JavaScript callback.
		pluginResult.setKeepCallback(true);
		this.callbackContext.sendPluginResult(pluginResult);

		performAsyncOperation();
		return true;
	}

	protected void performAsyncOperation() {
		AsyncTaskImpl taskImpl = new AsyncTaskImpl(this);
		taskImpl.execute();
	}

	protected abstract AsyncResponse processAsync();

	protected void fail() {
		fail(false);
	}

	/**
	 * When keepCallback is false the context is cleared, and sendUpdate then does nothing until
	 * execute runs again. This method does not check for null, so it needs a context to be held.
	 */
	protected void fail(boolean keepCallback) {
		PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
		pluginResult.setKeepCallback(keepCallback);
		callbackContext.sendPluginResult(pluginResult);

		if (!keepCallback) {
			callbackContext = null;
		}
	}

	/**
	 * Does nothing once the context has been cleared.
	 */
	protected void sendUpdate(JSONObject result, boolean keepCallback) {
		if (callbackContext != null) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);

			pluginResult.setKeepCallback(keepCallback);

			callbackContext.sendPluginResult(pluginResult);

			if (!keepCallback) {
				callbackContext = null;
			}
		}
	}

}
