/*
 * Sends a Cordova action to the public method of the concrete subclass that has the same name as
 * the action. Reflection finds the method, which must take (JSONArray, CallbackContext) and return
 * a Boolean. The owning CordovaPlugin is stored so that subclass methods can reach it.
 */
package com.cat.mnd.mobile.catoperator.plugin;

import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractPluginSupport implements PluginSupport {

  private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
      .createLogFacade(AbstractPluginSupport.class);

  private CordovaPlugin plugin;

  public CordovaPlugin getPlugin() {
    return plugin;
  }

  public void setPlugin(CordovaPlugin pluginObj) {
    this.plugin = pluginObj;
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
      throws JSONException {

    boolean result = false;
    try {
      // getMethod finds only public methods, inherited ones included. A missing method, an
      // exception thrown inside the method, or a null or non-Boolean return all end in the catch
      // below.
      Method method = this.getClass().getMethod(action, JSONArray.class, CallbackContext.class);

      result = (Boolean) method.invoke(this, args, callbackContext);
    } catch (Exception e) {

      // The error is logged and not rethrown. The caller gets false, and this method sends no
      // reply to the callback context.
      LOGGER.error(e);

    }

    return result;
  }

}
