/*
 * The shared contract for objects that handle a Cordova action with its arguments and callback.
 */
package com.cat.mnd.mobile.catoperator.plugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public interface PluginSupport {

	boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException;
}
