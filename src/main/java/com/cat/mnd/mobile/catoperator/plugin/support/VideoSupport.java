/*
 * Bridges JavaScript plugin calls to VideoController. Each method reads its arguments from the
 * first element of the JSON array, which Gson parses into PluginArgsVO, then calls the controller
 * and answers through the Cordova CallbackContext. The list lookups, the detail lookup and the
 * delete run on the Cordova thread pool, while the favourite, viewed and download-start updates
 * run on the calling thread. Results become JSON by serializing the controller's value object with
 * Gson and reparsing that text as a JSONObject. Every method returns true, even when the argument
 * array is empty and no callback is sent.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import com.cat.mnd.mobile.catoperator.control.video.VideoController;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.plugin.AbstractPluginSupport;
import com.cat.mnd.mobile.catoperator.vo.common.PluginArgsVO;
import com.cat.mnd.mobile.catoperator.vo.video.VideoModelVO;
import com.cat.mnd.mobile.catoperator.vo.video.VideoVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSupport extends AbstractPluginSupport 
 {
  private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(VideoSupport.class);
 /**
  * One Gson instance is used both on the calling thread to parse arguments and inside the pool
  * tasks to serialize results.
  */
 private Gson gson = new Gson();
 
 /**
  * Looks up the videos for the serial number in the first argument object. When data is empty,
  * nothing is scheduled and this method sends no callback at all.
  */
 public boolean fetchVideoList(final JSONArray data,final CallbackContext callbackContext) throws JSONException
	{
	 	
	 
		  if(data.length()>0)
	        {
		  String jsonObjString = data.getJSONObject(0).toString();
		  //Triansforming the json object to PluginArgsVO object
		  Type collectionType = new TypeToken<PluginArgsVO>(){}.getType();
		  // Gson fills the private fields by reflection, and keys missing from the JSON leave the
		  // String fields null and isFavorite false, so serialNumber can be null here.
		  PluginArgsVO argVO = gson.fromJson(jsonObjString, collectionType);
		 final  String serialNumber = argVO.getSerialNumber();
		 // The controller call runs off the calling thread, so this method returns true before the
		 // callback fires.
		 getPlugin().cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// Catching Exception also covers the reparse: if the controller returns null,
					// Gson writes "null", JSONObject rejects text that does not start with '{',
					// and the caller gets the error path instead of success.
					try
					{
						//Call fetch Video List method of video controller
					VideoModelVO videos =  new VideoController().retrieveVideos(serialNumber);
					//converting vo to json string
					String videoModelVOString = gson.toJson(videos);
				    //Constructing json object from string
					JSONObject videoModelVOObject = new JSONObject(videoModelVOString);
					callbackContext.success(videoModelVOObject);
					}
					catch(Exception ex)
					{
						LOGGER.error(ex);
						// getMessage() may be null for an exception created without a message, so
						// the error payload can be empty.
						callbackContext.error(ex.getMessage());
					}
				}
			});
	        }
		 
		 	return true;
	}
 /**
  * data is not read here. The favourite list is fetched on the pool thread with the same
  * serialize-and-reparse step and error handling as fetchVideoList.
  */
 public boolean fetchFavoriteVideoList(final JSONArray data,final CallbackContext callbackContext) throws JSONException
	{
		 getPlugin().cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try
					{
						//Call retrieve favorite videos method of video controller
					VideoModelVO videos =  new VideoController().retrieveFavoriteVideos();
					//converting vo to json string
					String videoModelVOString = gson.toJson(videos);
				    //Constructing json object from string
					JSONObject videoModelVOObject = new JSONObject(videoModelVOString);
					callbackContext.success(videoModelVOObject);
					}
					catch(Exception ex)
					{
						LOGGER.error(ex);
						callbackContext.error(ex.getMessage());
					}
				}
			});
		 
		 	return true;
	}
 /**
  * data is not read here. The downloaded list is fetched on the pool thread with the same
  * conversion and error path as the other list methods.
  */
 public boolean fetchDowloadedVideoList(final JSONArray data,final CallbackContext callbackContext) throws JSONException
	{
		 getPlugin().cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try
					{
						//Call fetch downloaded videos  method of video controller
					VideoModelVO videos =  new VideoController().retrieveDownloadedVideos();
					//converting vo to json string
					String videoModelVOString = gson.toJson(videos);
				    //Constructing json object from string
					JSONObject videoModelVOObject = new JSONObject(videoModelVOString);
					callbackContext.success(videoModelVOObject);
					}
					catch(Exception ex)
					{
						LOGGER.error(ex);
						callbackContext.error(ex.getMessage());
					}
				}
			});
		 	return true;
	}
 
 /**
  * Returns a single VideoVO as JSON. A null or unknown videoId is passed to the controller
  * unchanged, and anything it throws reaches the error callback.
  */
 public boolean fetchVideoDetails(final JSONArray data,final CallbackContext callbackContext) throws JSONException
	{
	 	
	 
		 if(data.length()>0)
	        {
		  String jsonObjString = data.getJSONObject(0).toString();
		  //Triansforming the json object to PluginArgsVO object
		  Type collectionType = new TypeToken<PluginArgsVO>(){}.getType();
		  PluginArgsVO argVO = gson.fromJson(jsonObjString, collectionType);
		 final  String videoId = argVO.getVideoId();
		 getPlugin().cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try
					{
						//Call fetch Video Details method of video controller
					VideoVO videoDetails =  new VideoController().getVideoDetails(videoId);
					//converting vo to json string
					String videoVOString = gson.toJson(videoDetails);
				    //Constructing json object from string
					JSONObject videoModelVOObject = new JSONObject(videoVOString);
					callbackContext.success(videoModelVOObject);
					}
					catch(Exception ex)
					{
						LOGGER.error(ex);
						callbackContext.error(ex.getMessage());
					}
				}
			});
	        }
		 
		 	return true;
	}
 
 /**
  * Runs synchronously. Exceptions from the controller are not caught here, so success is sent only
  * after the update returns normally.
  */
 public boolean updateVideoFavouriteStatus(final JSONArray data,final CallbackContext callbackContext) throws JSONException
	{
	 if(data.length()>0)
     {
	  String jsonObjString = data.getJSONObject(0).toString();
	  //Triansforming the json object to PluginArgsVO object
	  Type collectionType = new TypeToken<PluginArgsVO>(){}.getType();
	  PluginArgsVO argVO = gson.fromJson(jsonObjString, collectionType);
	  String videoId = argVO.getVideoId();
	  // A missing isFavorite key arrives as false and is passed to the controller as false.
	  boolean isFav = argVO.isFavorite();
	  new VideoController().updateFavoriteStatus(videoId, isFav);
	  JSONObject statusJSON = new JSONObject();
	  statusJSON.put("status", "completed");
	  callbackContext.success(statusJSON);
     }
	 	return true;
	}
 
 public boolean updateVideoViewedStatus(final JSONArray data,final CallbackContext callbackContext) throws JSONException
	{
	 if(data.length()>0)
     {
	  String jsonObjString = data.getJSONObject(0).toString();
	  //Triansforming the json object to PluginArgsVO object
	  Type collectionType = new TypeToken<PluginArgsVO>(){}.getType();
	  PluginArgsVO argVO = gson.fromJson(jsonObjString, collectionType);
	  String videoId = argVO.getVideoId();
	  JSONObject statusJSON = new JSONObject();
	   // The existence check makes an unknown id produce status "failed" through success() rather
	   // than error(), so the caller must read the status field.
	   if(new VideoController().isVideoExist(videoId))
	   {
       new VideoController().updateViewedStatus(videoId, true);
       
	   statusJSON.put("status", "completed");
	   }
	   else
	   {
		   statusJSON.put("status", "failed");
	   }
	  callbackContext.success(statusJSON);
     }
	 	return true;
	}
public boolean startVideoDownload(final JSONArray data,final CallbackContext callbackContext) throws JSONException
	{
	 if(data.length()>0)
     {
	  String jsonObjString = data.getJSONObject(0).toString();
	  //Triansforming the json object to PluginArgsVO object
	  Type collectionType = new TypeToken<PluginArgsVO>(){}.getType();
	  PluginArgsVO argVO = gson.fromJson(jsonObjString, collectionType);
	  String videoId = argVO.getVideoId();
	  // Success follows as soon as this controller call returns, and this method sends no further
	  // callback.
	  new VideoController().startVideoDownload(videoId);
	  JSONObject statusJSON = new JSONObject();
	  statusJSON.put("status", "completed");
	  callbackContext.success(statusJSON);
     }
	 	return true;
	}
public boolean deleteVideo(final JSONArray data,final CallbackContext callbackContext) throws JSONException
{
 if(data.length()>0)
 {
  String jsonObjString = data.getJSONObject(0).toString();
  //Triansforming the json object to PluginArgsVO object
  Type collectionType = new TypeToken<PluginArgsVO>(){}.getType();
  PluginArgsVO argVO = gson.fromJson(jsonObjString, collectionType);
  final String videoId = argVO.getVideoId();
  // The delete is queued and not awaited, so "completed" is sent right away. A failure inside
  // deleteVideo is neither caught nor reported to this callback.
  getPlugin().cordova.getThreadPool().execute(new Runnable() {
	@Override
	public void run() {
			new VideoController().deleteVideo(videoId);
	}
});
  JSONObject statusJSON = new JSONObject();
  statusJSON.put("status", "completed");
  callbackContext.success(statusJSON);
 }
 	return true;
}
}
