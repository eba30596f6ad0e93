/*
 * The single Cordova entry point. It looks up the support object for the action, passes this
 * plugin to it and to the notification helper, then delegates the call.
 */
package com.cat.mnd.mobile.catoperator.plugin;

import com.cat.mnd.mobile.catoperator.core.notification.NotificationSupport;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CATPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// An action with no mapping throws IllegalArgumentException, which propagates out of
		// execute.
		AbstractPluginSupport pluginSupport = PluginSupportFactory.getInstance().getPluginSupport(action);
		pluginSupport.setPlugin(this);
		NotificationSupport.getInstance().setNotifyPlugin(this);
		return pluginSupport.execute(action, args, callbackContext);

	}
}
