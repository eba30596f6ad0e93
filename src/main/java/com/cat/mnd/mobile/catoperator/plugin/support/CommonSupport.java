/*
 * Bridges JavaScript plugin calls to CommonController, and to the video, inspection and ebook
 * controllers for download-status resets. Each method reads its inputs from the first object of
 * the Cordova argument array and answers through the given CallbackContext. Long work is queued on
 * the Cordova thread pool. Download and reset calls reply with a fixed status right after queuing,
 * so that reply does not mean the work has finished, while fleet and equipment lookups reply from
 * inside the task with the result or the exception message. Results are serialized with the shared
 * Gson instance and re-parsed into org.json objects or arrays, and the stored "locale" preference
 * links the download and locale-change calls.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.control.ebook.EBookController;
import com.cat.mnd.mobile.catoperator.control.inspection.InspectionController;
import com.cat.mnd.mobile.catoperator.control.video.VideoController;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.network.Connectivity;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.plugin.AbstractPluginSupport;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentModelVO;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentVO;
import com.cat.mnd.mobile.catoperator.vo.common.SaveStatusVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common business support, to expose business methods through the Cordova API.
 */
public class CommonSupport extends AbstractPluginSupport {
    /**
     * The Logger.
     */
    private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(
            CommonSupport.class);
    /**
     * Shared by the calls that run on the calling thread and by the pool tasks that capture it; it
     * turns controller value objects into JSON text, which is then parsed into org.json types for
     * the callback.
     */
    private Gson gson = new Gson();

    public boolean downloadAllData(JSONArray arguments, final CallbackContext callbackContext)
            throws JSONException {
        // A missing first element or a missing "locale" key throws JSONException to the caller
        // before anything is queued, and no callback is sent.
        JSONObject preferences = arguments.getJSONObject(0);
        final String locale = preferences.getString("locale");
        // The locale is stored on the calling thread before the task is queued, so a later
        // onLocaleChange call compares against this value.
        CATPreferences.getInstance().setPreference("locale", locale);

        // The download runs on a pool thread, and its failures are only logged; they never reach
        // the JavaScript side.
        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                      new CommonController().downloadAllData();
                } catch (final Exception ex) {
                   CommonSupport.LOGGER.error(ex);
                }
            }
        });
        // This is sent right after queuing, so "completed" means the download was started, not
        // that it finished.
        final JSONObject statusJSON = new JSONObject();
        statusJSON.put("status", "completed");
        callbackContext.success(statusJSON);
        return true;
    }
    
    public boolean onLocaleChange(JSONArray arguments, final CallbackContext callbackContext)
            throws JSONException {

        JSONObject preferences = arguments.getJSONObject(0);
        final String locale = preferences.getString("locale");
        // The incoming locale is compared with the one saved by downloadAllData or by an earlier
        // change.
        String localePreviousPreference = CATPreferences.getInstance().getPreference("locale");
        // Work happens only when a locale was already stored and it differs. For example, stored
        // "en" with incoming "fr" truncates, while stored null or "fr" again does nothing, and in
        // those cases the incoming locale is not saved here.
        if(localePreviousPreference != null && 
        		!localePreviousPreference.equals(locale)) {
	        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
	            // Truncation runs first, then the new locale and a NOT_STARTED master data status
	            // are saved; if truncation throws, the two preference writes after it do not run.
	            public void run() {
	            	//Truncate data
	            	new CommonController().truncateData();
	            	//Save current locale into preference
	        		CATPreferences.getInstance().setPreference("locale", locale);
	        		CATPreferences.getInstance().setPreference("MasterDataStatus", DownloadStatus.NOT_STARTED.name());
	            }
	        });
        }
		// The same "completed" reply is sent whether or not a change was found, and before any
		// truncation has run.
		final JSONObject statusJSON = new JSONObject();
        statusJSON.put("status", "completed");
        callbackContext.success(statusJSON);
        return true;
    }

    public boolean downloadAllImages(JSONArray arguments, final CallbackContext callbackContext)
            throws JSONException {
        // The arguments are not read; images download on a pool thread, and errors are only
        // logged.
        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                      new CommonController().downloadAllImages();
                } catch (final Exception ex) {
                   CommonSupport.LOGGER.error(ex);
                }
            }
        });
        // This reply is sent as soon as the task is queued.
        final JSONObject statusJSON = new JSONObject();
        statusJSON.put("status", "completed");
        callbackContext.success(statusJSON);
        return true;
    }

    public final boolean getConnectivity(JSONArray arguments, final CallbackContext callbackContext)
            throws JSONException {
        // This check runs on the calling thread, with no pool task.
        final NetworkInfo networkInfo = Connectivity.getNetworkInfo();
        JSONObject response = new JSONObject();
        // "connected" is true only when network info exists and reports connected; a null
        // NetworkInfo gives false and leaves out the "type" key.
        response.put("connected", networkInfo != null && networkInfo.isConnected() ? true : false);
        if (networkInfo != null) {
            // The ConnectivityManager type constant is mapped to a name, so a connected Wi-Fi
            // network gives {"connected":true,"type":"WIFI"}; any type not listed becomes
            // "UNKNOWN".
            switch (networkInfo.getType())
            {
                case ConnectivityManager.TYPE_ETHERNET:
                    response.put("type", "ETHERNET");
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    response.put("type", "BLUETOOTH");
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    response.put("type", "WIFI");
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    response.put("type", "MOBILE");
                    break;
                default:
                    response.put("type", "UNKNOWN");
            }
        }
        callbackContext.success(response);
        return true;
    }

    public boolean fetchEquipment(JSONArray arguments, final CallbackContext callbackContext) throws JSONException {
        final JSONObject jsonObj = arguments.getJSONObject(0);
        // serialNumber is read on the calling thread, so a missing key throws before the task is
        // queued.
        final String serialNumber = jsonObj.getString("serialNumber");
        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    // The controller's value object is serialized by Gson and re-parsed into a
                    // JSONObject; any exception, including a parse failure, is logged and its
                    // message sent to the error callback.
                    EquipmentModelVO equipmentModelVO = new CommonController().retrieveEquipment(serialNumber);
                    String equipmentString = gson.toJson(equipmentModelVO);
                    JSONObject equipmentJSON = new JSONObject(equipmentString);
                    callbackContext.success(equipmentJSON);
                } catch (final Exception ex) {
                    CommonSupport.LOGGER.error(ex);
                    callbackContext.error(ex.getMessage());
                }
            }
        });
        return true;
    }

	public boolean getMasterDataStatus(JSONArray arguments, final CallbackContext callbackContext)
            throws JSONException {

		// Unlike most calls here, this status check runs on the calling thread.
		CommonController commonController = new CommonController();
		final boolean response = commonController.getMasterDataStatus();
		final JSONObject statusJSON = new JSONObject();
		// The controller's boolean becomes "completed" or "failed", and both go through the
		// success callback, never the error callback.
		if (response) {
			statusJSON.put("status", "completed");
		} 
		else {
			statusJSON.put("status", "failed");
		}
		callbackContext.success(statusJSON);
		return true;
    }

    /**
     * Success is sent once the save has run. An exception in the save is logged and sent to the
     * error callback instead.
     */
    public boolean saveMyFleet(JSONArray arguments, final CallbackContext callbackContext) throws JSONException {
        // Both serialNumber and description are required; if either is missing, JSONException is
        // thrown before the save task is queued.
        final JSONObject jsonObj = arguments.getJSONObject(0);
        final String serialNumber = jsonObj.getString("serialNumber");
        final String description = jsonObj.getString("description");
        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    new CommonController().saveEquipmentInMyFleet(serialNumber,description);
                    final JSONObject statusJSON = new JSONObject();
                    statusJSON.put("status", "completed");
                    callbackContext.success(statusJSON);
                } catch (final Exception ex) {
                    CommonSupport.LOGGER.error(ex);
                    callbackContext.error(ex.getMessage());
                }
            }
        });
        return true;
    }

    public boolean isModelInMyFleet(JSONArray arguments, final CallbackContext callbackContext)
            throws JSONException {

        // With an empty argument array no callback is invoked at all, though true is still
        // returned.
        if (arguments.length() > 0) {
        	final String jsonObjString = arguments.getJSONObject(0).toString();
        	// Gson maps the whole first object onto an EquipmentVO, but only its serial number is
        	// used below.
        	Type collectionType = new TypeToken<EquipmentVO>() {
        	}.getType();
        	EquipmentVO models = gson.fromJson(jsonObjString, collectionType);

        	// The fleet lookup runs on the calling thread.
        	boolean result = new CommonController().isModelInMyFleet(models.getSerialNumber());

        	SaveStatusVO saveStatusVO = new SaveStatusVO();
        	// The boolean is carried as the string "true" or "false" in a SaveStatusVO, which is
        	// then serialized by Gson and re-parsed into a JSONObject.
        	saveStatusVO.setStatus(result == true ? "true" : "false");
        	String status = gson.toJson(saveStatusVO);
        	final JSONObject statusJsonObject = new JSONObject(status);

        	callbackContext.success(statusJsonObject);
        }
        return true;
    }

    public boolean fetchMyFleet(JSONArray arguments, final CallbackContext callbackContext) throws JSONException {
        // The arguments are ignored; the fleet list is read on a pool thread and sent as a JSON
        // array.
        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    List<EquipmentVO> equipmentVO = new CommonController().retrieveEquipmentsFromMyFleet();
                    String equipmentString = gson.toJson(equipmentVO);
                    JSONArray equipmentVOArray = new JSONArray(equipmentString);
                    callbackContext.success(equipmentVOArray);
                } catch (final Exception ex) {
                    CommonSupport.LOGGER.error(ex);
                    callbackContext.error(ex.getMessage());
                }
            }
        });
        return true;
    }

    public boolean deleteMyFleet(JSONArray arguments, final CallbackContext callbackContext) throws JSONException {
        final JSONObject jsonObj = arguments.getJSONObject(0);
        final String serialNumber = jsonObj.getString("serialNumber");

        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    // The success callback receives the list the controller returns from the
                    // delete, converted to a JSON array.
                    List<EquipmentVO> equipmentVO = new CommonController().deleteEquipmentFromMyFleet(serialNumber);
                    String equipmentString = gson.toJson(equipmentVO);
                    JSONArray equipmentVOArray = new JSONArray(equipmentString);
                    callbackContext.success(equipmentVOArray);
                } catch (final Exception ex) {
                    CommonSupport.LOGGER.error(ex);
                    callbackContext.error(ex.getMessage());
                }
            }
        });
        return true;

    }


    public boolean updateDownloadStatus(JSONArray arguments, final CallbackContext callbackContext)
            throws JSONException {
        // The three resets run in order on one pool thread; if one throws, the rest are skipped
        // and the error is only logged.
        this.getPlugin().cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                        new VideoController().updateVideoDownloadStatus();
                        new InspectionController().updateZipDownloadStatus();
                		new EBookController().resetEbookDownloadStatus();
                } catch (final Exception ex) {
                    CommonSupport.LOGGER.error(ex);
                }
            }
        });
        // "updated" is sent right after queuing, before any reset has run.
        final JSONObject statusJSON = new JSONObject();
        statusJSON.put("status", "updated");
        callbackContext.success(statusJSON);
        return true;
    }
}
