/*
 * Bridges inspection and attachment calls from JavaScript to InspectionController. Most methods
 * run on the calling thread: they map the first argument object with Gson onto an
 * InspectionArgumentsVO or InspectionItemModelVO, call the controller, and reply with the result
 * re-serialized into a JSONObject or with a fixed status. Methods guarded by an argument-length
 * check send no callback when the array is empty. Only the attachment listing runs on the Cordova
 * thread pool and reports failures through the error callback; elsewhere exceptions propagate to
 * the caller and no callback is sent.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import com.cat.mnd.mobile.catoperator.control.inspection.InspectionController;
import com.cat.mnd.mobile.catoperator.plugin.AbstractPluginSupport;
import com.cat.mnd.mobile.catoperator.vo.inspection.AttachmentsVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionArgumentsVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionCountVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionItemModelVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionModelVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionSummaryVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inspection business support, to expose all operator facing business methods
 * through the Cordova API.
 */
public class InspectionSupport extends AbstractPluginSupport {

	/**
	 * This Gson instance both parses the incoming argument objects and builds the replies,
	 * including inside the getAttachments pool task.
	 */
	private Gson gson = new Gson();

	/**
	 * Initializing InspectionController class in order to populate Inspection
	 * data
	 * 
	 * @param JSONArray
	 * @param CallbackContext
	 * @return boolean
	 */
	public boolean retrieveInspectionItems(final JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		// An empty argument array skips all work and sends no callback.
		if (arguments.length() > 0) {
			final String jsonObjString = arguments.getJSONObject(0).toString();
			final Type collectionType = new TypeToken<InspectionArgumentsVO>() {
			}.getType();
			final InspectionArgumentsVO inspArgumentsVO = gson.fromJson(
					jsonObjString, collectionType);
			// The controller result is serialized to JSON text and re-parsed, so the callback
			// receives a JSONObject.
			final InspectionModelVO inspectionModelVO = new InspectionController()
					.retrieveInspectionItems(inspArgumentsVO);
			final String inspectionModelVOString = gson
					.toJson(inspectionModelVO);
			final JSONObject inspectionModelVOObject = new JSONObject(
					inspectionModelVOString);
			callbackContext.success(inspectionModelVOObject);
		}

		return true;
	}

	/**
	 * Initializing InspectionController class in order to get Inspection Count
	 * 
	 * @param JSONArray
	 * @param CallbackContext
	 * @return boolean
	 */
	public boolean retrieveInspectionCount(final JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		if (arguments.length() > 0) {
			final String jsonObjString = arguments.getJSONObject(0).toString();
			final Type collectionType = new TypeToken<InspectionArgumentsVO>() {
			}.getType();
			final InspectionArgumentsVO inspArgumentsVO = gson.fromJson(jsonObjString, collectionType);
			
			// This follows the same parse, call and re-serialize steps as retrieveInspectionItems,
			// returning the count object instead.
			final InspectionCountVO inspectionCountVO = new InspectionController().retrieveInspectionCount(inspArgumentsVO);
			final String inspectionCountVOString = gson.toJson(inspectionCountVO);
			final JSONObject inspectionCountVOObject = new JSONObject(inspectionCountVOString);
			callbackContext.success(inspectionCountVOObject);
			
		}
		return true;
	}

	/**
	 * Initializing InspectionController class in order to update Inspection
	 * Result
	 * 
	 * @param JSONArray
	 * @param CallbackContext
	 * @return boolean
	 */
	public boolean updateInspectionResult(final JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {
		if (arguments.length() > 0) {
			final String jsonObjString = arguments.getJSONObject(0).toString();
			// Here the argument object is parsed as a single InspectionItemModelVO rather than as
			// InspectionArgumentsVO.
			final Type collectionType = new TypeToken<InspectionItemModelVO>() {
			}.getType();
			final InspectionItemModelVO inspectionItemModelVO = gson.fromJson(
					jsonObjString, collectionType);
			
			
			
			new InspectionController()
					.updateInspectionResult(inspectionItemModelVO);

			// "updated" is sent only after the controller call returns; if that call throws, no
			// callback is sent.
			final JSONObject statusJSON = new JSONObject();
			statusJSON.put("status", "updated");
			callbackContext.success(statusJSON);
		}
		return true;
	}

	/**
	 * Initializing InspectionController class in order to retrieve Inspection
	 * Summary
	 * 
	 * @param JSONArray
	 * @param CallbackContext
	 * @return boolean
	 */
	public boolean retrieveInspectionSummary(final JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		if (arguments.length() > 0) {
			final String jsonObjString = arguments.getJSONObject(0).toString();
			final Type collectionType = new TypeToken<InspectionArgumentsVO>() {
			}.getType();
			final InspectionArgumentsVO inspArgumentsVO = gson.fromJson(
					jsonObjString, collectionType);
			final InspectionSummaryVO inspectionSummaryVO = new InspectionController()
					.retrieveInspectionSummary(inspArgumentsVO);
			final String inspectionSummaryVOString = gson
					.toJson(inspectionSummaryVO);
			final JSONObject inspectionSummaryVOObject = new JSONObject(
					inspectionSummaryVOString);
			callbackContext.success(inspectionSummaryVOObject);
		}
		return true;
	}

	/**
	 * 
	 * Initializing InspectionController class in order to delete specific
	 * Inspection
	 * 
	 * @param JSONArray
	 * @param CallbackContext
	 * @return boolean
	 */
	public boolean deleteInspection(final JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		if (arguments.length() > 0) {
			final String jsonObjString = arguments.getJSONObject(0).toString();
			final Type collectionType = new TypeToken<InspectionArgumentsVO>() {
			}.getType();
			final InspectionArgumentsVO inspArgumentsVO = gson.fromJson(
					jsonObjString, collectionType);

			// The named inspection is deleted first, then deleteAllAttachments runs on a second
			// controller instance; "deleted" is sent only after both calls return.
			new InspectionController().deleteInspection(inspArgumentsVO);
			new InspectionController().deleteAllAttachments();

			final JSONObject statusJSON = new JSONObject();
			statusJSON.put("status", "deleted");
			callbackContext.success(statusJSON);
		}
		return true;
	}

	/**
	 * Initializing InspectionController class in order to Create attachments
	 * object
	 * 
	 * @param JSONArray
	 * @param CallbackContext
	 * @return boolean
	 */
	public boolean saveInspectionImage(final JSONArray arguments,
			final CallbackContext callbackContext) throws JSONException {

		// Unlike the guarded methods, an empty argument array throws JSONException here. A missing
		// "imageContent" key passes an empty string to the controller instead.
		final JSONObject jsonObj = arguments.getJSONObject(0);
		String imageData = "";

		if (jsonObj.has("imageContent")) {
			imageData = jsonObj.getString("imageContent");
		}
		// This runs on the calling thread, and the returned AttachmentsVO is sent back as a JSON
		// object.
		final AttachmentsVO attachmentsVO = new InspectionController()
				.saveInspectionImage(imageData);
		final String attachmentsVOString = gson.toJson(attachmentsVO);
		final JSONObject attachmentsVOObject = new JSONObject(
				attachmentsVOString);
		callbackContext.success(attachmentsVOObject);
		return true;
	}

	/**
	 * Initializing InspectionController class in order to get the list of the
	 * attachments
	 * 
	 * @param JSONArray
	 * @param CallbackContext
	 * @return boolean
	 */
	public boolean getAttachments(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException {
		// Any exception in the task is printed and sent to the error callback.
		this.getPlugin().cordova.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The arguments are not read; the attachment list is sent as a JSON array.
					List<AttachmentsVO> attachmentsVO = new InspectionController().getAttachments();
					String attachmentsVOString = gson.toJson(attachmentsVO);
					JSONArray attachmentsVOArray = new JSONArray(attachmentsVOString);
					callbackContext.success(attachmentsVOArray);
				} catch (Exception e) {
					e.printStackTrace();
					callbackContext.error(e.getMessage());
				}
				
			}
			
		});
		
		
		return true;
	}

	public boolean deleteAttachments(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException {
		// An empty argument array sends no callback.
		if (arguments.length() > 0) {
			final JSONObject jsonObj = arguments.getJSONObject(0);

			// An object with at least one key deletes by id; a non-empty object lacking "imageId"
			// still takes this path, with a one-element list holding an empty string.
			if (jsonObj.length() != 0) {
				String imageId = "";
				if (jsonObj.has("imageId")) {
					imageId = jsonObj.getString("imageId");
				}

				List<String> attachmentList = new ArrayList<String>();
				attachmentList.add(imageId);

				// The single id is wrapped in a list because the controller's delete takes a list
				// of ids.
				new InspectionController().deleteAttachments(attachmentList);

				final JSONObject statusJSON = new JSONObject();
				statusJSON.put("status", "deleted");
				callbackContext.success(statusJSON);
			}

			else {
				// delete all the attachments
				new InspectionController().deleteAllAttachments();

				// An empty object {} gets the same "deleted" reply as the single-id path.
				final JSONObject statusJSON = new JSONObject();
				statusJSON.put("status", "deleted");
				callbackContext.success(statusJSON);
			}
		}

		return true;
	}

}
