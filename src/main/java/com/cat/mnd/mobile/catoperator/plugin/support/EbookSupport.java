/*
 * Exposes ebook and technical-document lookups from EBookController to JavaScript. Each method
 * reads its key ("ieNumber" or "modelId") from the first argument object on the calling thread, so
 * a missing key throws JSONException before any work is queued. The controller call then runs on
 * the Cordova thread pool. Results are serialized with the shared Gson instance and re-parsed into
 * org.json types; any exception in the task is logged and its message sent to the error callback.
 * The locale check compares an ebook's locale with the "locale" preference that CommonSupport
 * saves.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import com.cat.mnd.mobile.catoperator.control.ebook.EBookController;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.plugin.AbstractPluginSupport;
import com.cat.mnd.mobile.catoperator.vo.common.TechDocDataVO;
import com.cat.mnd.mobile.catoperator.vo.ebook.EBookSectionModelVO;
import com.google.gson.Gson;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business support, to expose ebook business methods through the Cordova API.
 */
public class EbookSupport extends AbstractPluginSupport {
	/**
	 * The Logger.
	 */
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(EbookSupport.class);
	/**
	 * This Gson instance is captured by every pool task in this class to serialize controller
	 * results.
	 */
	private Gson gson = new Gson();

	
	/**
	 * Calling EbookController to return tech doc data for specific IE number
	 * 
	 * @param JSONArray
	 *            , CallbackContext
	 * @return true
	 */

	public boolean getTechDocData(JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		final JSONObject jsonObj = arguments.getJSONObject(0);
		final String ieNumber = jsonObj.getString("ieNumber");

		this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
					
					// The TechDocDataVO becomes a single JSON object; a null result serializes to
					// "null", which JSONObject rejects, so that case ends in the error callback.
					TechDocDataVO techDocDataVO = new EBookController().getTechDocData(ieNumber);
							
					String techDocDataString = gson.toJson(techDocDataVO);
					final JSONObject techDocDataObject = new JSONObject(techDocDataString);
					
					callbackContext.success(techDocDataObject);

				} catch (final Exception ex) {
					EbookSupport.LOGGER.error(ex);
					callbackContext.error(ex.getMessage());
				}
			}
		});
		return true;
	}

	/**
	 * Calling EbookController API to check tech doc exists for specific IE
	 * number
	 * 
	 * @param JSONArray
	 *            , CallbackContext
	 * @return true
	 */

	public boolean isTechDocExist(JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		final JSONObject jsonObj = arguments.getJSONObject(0);
		final String ieNumber = jsonObj.getString("ieNumber");

		this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
					
					// The existence check returns the same TechDocDataVO shape, so its reply has
					// the same JSON form as getTechDocData.
					TechDocDataVO techDocDataVO = new EBookController().isTechDocExist(ieNumber);
					
					String techDocDataString = gson.toJson(techDocDataVO);
					final JSONObject techDocDataObject = new JSONObject(techDocDataString);
					
					callbackContext.success(techDocDataObject);

				} catch (final Exception ex) {
					EbookSupport.LOGGER.error(ex);
					callbackContext.error(ex.getMessage());
				}
			}
		});
		return true;
	}
	
	/**
	 * 
	 * Calling EBookController API to fetch EbookData
	 * 
	 * @return true
	 */

	public boolean getEBookData(JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		final JSONObject jsonObj = arguments.getJSONObject(0);
		// The "modelId" value is passed to the controller as the serial number range id.
		final String serialNumberRangeId = jsonObj.getString("modelId");

		this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {

					// The section list is sent as a JSON array, one element per
					// EBookSectionModelVO.
					List<EBookSectionModelVO> eBookSectionModelVO = new EBookController()
							.fetchEbookData(serialNumberRangeId);
					String eBookSectionModelString = gson
							.toJson(eBookSectionModelVO);
					final JSONArray eBookSectionModel = new JSONArray(
							eBookSectionModelString);

					callbackContext.success(eBookSectionModel);

				} catch (final Exception ex) {
					EbookSupport.LOGGER.error(ex);
					callbackContext.error(ex.getMessage());
				}
			}
		});
		return true;

	}
	
	public boolean isEbookExistInCurrentLocale(JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		final JSONObject jsonObj = arguments.getJSONObject(0);
		final String serialNumberRangeId = jsonObj.getString("modelId");

		this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {

					
					final String status;
					// Both locales are read inside the task. A null ebook locale or an unset
					// locale preference throws NullPointerException in the check below, which is
					// caught and sent to the error callback.
					String locale = new EBookController().getEbookLocale(serialNumberRangeId);
					String currentLocale = CATPreferences.getInstance().getPreference("locale");
					// The reply is "yes" when the ebook locale matches the current one or is
					// anything other than "en". For example, with current "fr", an ebook in "fr"
					// or "de" gives yes and one in "en" gives no; with current "en", an "en" ebook
					// gives yes.
					if(currentLocale.equals(locale) || !(locale.equals("en"))) {
						status = "yes";
					} else {
						status = "no";
					}
					final JSONObject statusJSON = new JSONObject();
			        statusJSON.put("status", status);
			        callbackContext.success(statusJSON);
		        
				} catch (final Exception ex) {
					EbookSupport.LOGGER.error(ex);
					callbackContext.error(ex.getMessage());
				}
			}
		});
		return true;
	}
}
