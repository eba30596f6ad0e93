package com.cat.mnd.mobile.catoperator.plugin.support;

import com.cat.mnd.mobile.catoperator.control.jobsite.JobsiteController;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.plugin.AbstractPluginSupport;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentVO;
import com.cat.mnd.mobile.catoperator.vo.common.SaveStatusVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsiteDetailsVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsiteListVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsitesVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin support for jobsite operations
 */
public class JobsiteSupport extends AbstractPluginSupport{

    /**
     * A single static logger records the exceptions caught inside the pool workers.
     */
    private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(JobsiteSupport.class);

    /**
     * One Gson instance is shared by the calling thread and the pool workers. Gson instances can
     * be used from several threads.
     */
    private Gson gson = new Gson();
    
    /**
     * Fetches all jobsites
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean fetchJobSites(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        // The arguments are not read, so this method always replies, even when called with an
        // empty array.
        List<JobsitesVO> jobsitesVO = new JobsiteController().retrieveJobsites();
        
        // The Gson output is parsed again into org.json types because CallbackContext.success
        // takes a JSONArray or JSONObject. If the controller returns null, Gson writes "null" and
        // the JSONArray constructor throws JSONException.
        String jobsitesVOString = gson.toJson(jobsitesVO);
        JSONArray jobsites = new JSONArray(jobsitesVOString);
        callbackContext.success(jobsites);
        return true;
    }
    
    /**
     * Fetches Jobsite details for the given jobsite
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean fetchJobSiteDetails(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        // If the argument array is empty, nothing is sent to callbackContext, yet true is still
        // returned. The same holds for every method below that checks arguments.length().
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            // A TypeToken of a non-generic class gives the same Type as JobsitesVO.class. Fields
            // missing from the first argument keep their default values.
            Type collectionType = new TypeToken<JobsitesVO>() {
            }.getType();
            JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
            
            JobsiteDetailsVO jobsiteDetailsVO = new JobsiteController().retrieveJobsiteDetails(jobsite);
            
            // By default Gson leaves out fields that are null, so those members are absent from
            // the object sent back.
            String jobsiteDetailsVOString = gson.toJson(jobsiteDetailsVO);
            JSONObject jobsiteDetailsVOObject = new JSONObject(jobsiteDetailsVOString);
            callbackContext.success(jobsiteDetailsVOObject);
        }
        return true;
    }
    
    /**
     * Saves a jobsite
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean saveJobsite(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<JobsitesVO>() {
            }.getType();
            JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
            
            JobsiteDetailsVO jobsiteDetailsVO = new JobsiteController().saveJobsite(jobsite);
            
            String jobsiteDetailsVOString = gson.toJson(jobsiteDetailsVO);
            JSONObject jobsiteDetailsVOObject = new JSONObject(jobsiteDetailsVOString);
            callbackContext.success(jobsiteDetailsVOObject);
        }
        return true;
    }
    
    /**
     * Deletes models from jobsite
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean deleteModelsFromJobsite(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            
            // The argument is turned into a string on the calling thread and marked final so the
            // anonymous Runnable can capture it.
            final String jsonObjString = arguments.getJSONObject(0).toString();
            
            // The work runs on the Cordova thread pool and this method returns true at once. The
            // success callback arrives later from the pool thread. If anything throws there, it is
            // logged and the error callback is sent with its message.
            getPlugin().cordova.getThreadPool().execute(new Runnable(){
            
                @Override
                public void run()
                {
                    try
                    {
                        Type collectionType = new TypeToken<JobsitesVO>() {
                        }.getType();
                        JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
                        
                        JobsiteDetailsVO jobsiteDetailsVO = new JobsiteController().deleteModelsFromJobsite(jobsite);
                        
                        String jobsiteDetailsVOString = gson.toJson(jobsiteDetailsVO);
                        JSONObject jobsiteDetailsVOObject = new JSONObject(jobsiteDetailsVOString);
                        callbackContext.success(jobsiteDetailsVOObject);
                    }
                    catch(Exception ex)
                    {
                        LOGGER.error(ex);
                        callbackContext.error(ex.getMessage());
                    }
                }});
        }
        return true;
    }
    
    /**
     * Marks jobsite as last visited jobsite
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean updateLastVisitedJobsite(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<JobsitesVO>() {
            }.getType();
            JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
            
            // Only jobsiteId is taken from the parsed object. Any other fields in the argument are
            // ignored.
            new JobsiteController().updateLastVisitedJobsite(jobsite.getJobsiteId());
            
            JSONObject statusJSON = new JSONObject();
            statusJSON.put("status", "updated");
            callbackContext.success(statusJSON);
        }
        return true;
    }
    
    /**
     * Fetch last visited jobsite
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean fetchLastVisitedJobsite(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        JobsiteDetailsVO jobsiteDetailsVO = new JobsiteController().fetchLastVisitedJobsite();
        if(jobsiteDetailsVO != null)
        {
            String jobsiteDetailsVOString = gson.toJson(jobsiteDetailsVO);
            JSONObject jobsiteDetailsVOObject = new JSONObject(jobsiteDetailsVOString);
            // The status key is added to the serialized details. When there is no last visited
            // jobsite, the else branch still uses the success callback, only with status "failed".
            // Callers must read the status field rather than wait for an error callback.
            jobsiteDetailsVOObject.put("status", "success");
            callbackContext.success(jobsiteDetailsVOObject);
        }
        else
        {
            JSONObject statusJSON = new JSONObject();
            statusJSON.put("status", "failed");
            callbackContext.success(statusJSON);
        }
        return true;
    }
    
    /**
     * Deletes jobsites
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean deleteJobsites(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            final String jsonObjString = arguments.getJSONObject(0).toString();
            getPlugin().cordova.getThreadPool().execute(new Runnable(){
            
                @Override
                public void run()
                {
                    try
                    {
                        Type collectionType = new TypeToken<JobsiteListVO>() {
                        }.getType();
                        JobsiteListVO jobsiteList = gson.fromJson(jsonObjString, collectionType);
                        
                        // "completed" is sent only after deleteJobsites returns without an
                        // exception. On failure the error is logged and sent to the error callback.
                        new JobsiteController().deleteJobsites(jobsiteList);
                        JSONObject statusJSON = new JSONObject();
                        statusJSON.put("status", "completed");
                        callbackContext.success(statusJSON);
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
     * Does Jobsite has any models
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean hasEquipmentsInJobsite(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            // Unlike the other queued methods, this one reads the arguments inside the worker. A
            // first element that is not an object is caught below, its trace is printed, and the
            // error callback is sent.
            getPlugin().cordova.getThreadPool().execute(new Runnable(){
            
                @Override
                public void run()
                {
                    try
                    {
                        String jsonObjString = arguments.getJSONObject(0).toString();
                        
                        Type collectionType = new TypeToken<JobsitesVO>() {
                        }.getType();
                        JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
                        
                        boolean result = new JobsiteController().hasEquipmentsInJobsite(jobsite.getJobsiteId());
                        SaveStatusVO saveStatusVO = new SaveStatusVO();
                        // "success" means the jobsite has equipment and "failure" means it has
                        // none. These words differ from the "true"/"false" used by
                        // getJobsiteDownloadStatus and jobsiteNameExist, so callers must match
                        // each method's own strings.
                        saveStatusVO.setStatus(result ? "success" : "failure");
                        
                        String status = gson.toJson(saveStatusVO);
                        JSONObject statusJsonObject = new JSONObject(status);
                        callbackContext.success(statusJsonObject);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        callbackContext.error(e.getMessage());
                    }
                }});
        }
        return true;
    }
    
    /**
     * Downloads metadata for the models selected by user
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean downloadJobsiteMetaData(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<JobsitesVO>() {
            }.getType();
            JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
            // The model ids are read on the calling thread, so the worker only captures the
            // finished list. A malformed argument therefore throws to the caller here instead of
            // being logged inside the worker.
            final List<String> models = jobsite.getModelIds();
            
            getPlugin().cordova.getThreadPool().execute(new Runnable(){
                
                @Override
                public void run()
                {
                    try
                    {
                        new JobsiteController().downloadJobsiteMetaData(models);
                    }
                    catch(Exception ex)
                    {
                        LOGGER.error(ex);
                    }
                }});
            
            // The "completed" status is sent as soon as the download is queued, before any
            // metadata has been fetched. A caller learns the real progress only by polling
            // getJobsiteDownloadStatus.
            JSONObject statusJSON = new JSONObject();
            statusJSON.put("status", "completed");
            callbackContext.success(statusJSON);
        }
        return true;
    }
    
    /**
     * Fetches the state of jobsite download
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean getJobsiteDownloadStatus(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<JobsitesVO>() {
            }.getType();
            JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
            
            boolean result = new JobsiteController().isDownloadJobsiteMetaDataCompleted(jobsite.getJobsiteId());
            SaveStatusVO saveStatusVO = new SaveStatusVO();
            // The result goes out as the string "true" or "false" inside SaveStatusVO, not as a
            // JSON boolean.
            saveStatusVO.setStatus(result ? "true" : "false");
            
            String status = gson.toJson(saveStatusVO);
            JSONObject statusJsonObject = new JSONObject(status);
            callbackContext.success(statusJsonObject);
        }
        return true;
    }
    
    /**
     * Retries jobsite metadata download jobs for jobsite with failed/incomplete file downloads
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean retryJobsiteMetaDataDownload(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<JobsitesVO>() {
            }.getType();
            JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
            // The id is taken before dispatch so the worker captures a final String instead of the
            // parsed object.
            final String jobsitId = jobsite.getJobsiteId();
            
            getPlugin().cordova.getThreadPool().execute(new Runnable(){
                
                @Override
                public void run()
                {
                    try
                    {
                        new JobsiteController().retryJobsiteMetaDataDownload(jobsitId);
                    }
                    catch(Exception ex)
                    {
                        LOGGER.error(ex);
                    }
                }});
            
            JSONObject statusJSON = new JSONObject();
            statusJSON.put("status", "completed");
            callbackContext.success(statusJSON);
        }
        return true;
    }
    
    /**
     * Retries the download of a single file for a model
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean retryFileDownload(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            JSONObject jsonObj = arguments.getJSONObject(0);
            // getString throws JSONException when either key is missing. In that case nothing is
            // queued and no "completed" status is sent.
            final String fileName = jsonObj .getString("fileName");
            final String modelNumber = jsonObj .getString("modelNumber");
           
            getPlugin().cordova.getThreadPool().execute(new Runnable(){
                
                @Override
                public void run()
                {
                    try
                    {
                        new JobsiteController().retryFileDownload(fileName, modelNumber);
                    }
                    catch(Exception ex)
                    {
                        LOGGER.error(ex);
                    }
                }});
            
            JSONObject statusJSON = new JSONObject();
            statusJSON.put("status", "completed");
            callbackContext.success(statusJSON);
        }
        return true;
    }
    
    
    /**
     * Finds out if jobsite name exists
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean jobsiteNameExist(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<JobsitesVO>() {
            }.getType();
            JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);

            // The check uses only jobsiteName. Other fields of the argument have no effect.
            boolean result = new JobsiteController().isJobsiteNameExist(jobsite.getJobsiteName());
            SaveStatusVO saveStatusVO = new SaveStatusVO();
            saveStatusVO.setStatus(result ? "true" : "false");
            
            String status = gson.toJson(saveStatusVO);
            JSONObject statusJsonObject = new JSONObject(status);
            callbackContext.success(statusJsonObject);
        }
        return true;
    }
    
    /**
     * Checks if the model's serial number range is used in a jobsite
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean isModelInJobsite(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<EquipmentVO>() {
            }.getType();
            EquipmentVO models = gson.fromJson(jsonObjString, collectionType);

            // The argument is read as an EquipmentVO, not a JobsitesVO, and only its serial number
            // range id is used.
            boolean result = new JobsiteController().isModelInJobsite(models.getSerialNumberRangeId());
            SaveStatusVO saveStatusVO = new SaveStatusVO();
            saveStatusVO.setStatus(result ? "true" : "false");
            
            String status = gson.toJson(saveStatusVO);
            JSONObject statusJsonObject = new JSONObject(status);
            callbackContext.success(statusJsonObject);
        }
        return true;
    }
    
    
   
    /**
     * Fetches all model numbers
     * 
     * @param arguments
     * @param callbackContext
     * @return boolean
     * @throws JSONException
     */
    public boolean fetchModelNumbers(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        List<String> modelNumbers = new JobsiteController().fetchModelNumbers();
        
        String modelNumberString = gson.toJson(modelNumbers);
        JSONArray models = new JSONArray(modelNumberString);
        callbackContext.success(models);
        return true;
    }
    
    
    /**
     * Fetches all serial number prefixes for a model
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean fetchSerialNumberPrefixes(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            // A missing "model" key throws JSONException to the caller instead of sending an error
            // callback.
            final String model = arguments.getJSONObject(0).getString("model");
            
            List<String> serialNumberPrefixes = new JobsiteController().fetchSerialNumberPrefixes(model);

            String serialNumberPrefixeString = gson.toJson(serialNumberPrefixes);
            JSONArray prefixes = new JSONArray(serialNumberPrefixeString);
            callbackContext.success(prefixes);
        }
        return true;
    }
    
    
    
    /**
     * Checks if inspection reference is available
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean hasInspectionReferenceInJobsite(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            getPlugin().cordova.getThreadPool().execute(new Runnable(){
            
                @Override
                public void run()
                {
                    try
                    {
                        String jsonObjString = arguments.getJSONObject(0).toString();
                        
                        Type collectionType = new TypeToken<JobsitesVO>() {
                        }.getType();
                        JobsitesVO jobsite = gson.fromJson(jsonObjString, collectionType);
                        
                        // The inspection-reference query runs only when the jobsite has equipment.
                        // Each check uses its own JobsiteController instance.
                        boolean isEquipmentsInJobsite = new JobsiteController().hasEquipmentsInJobsite(jobsite.getJobsiteId());
                        
                        boolean result = true; //true when the jobsite has no equipment
                        
                        if(isEquipmentsInJobsite)
                        {
                            result  = new JobsiteController().hasInspectionReferenceInJobsite(jobsite.getJobsiteId());
                        }
                        
                        SaveStatusVO saveStatusVO = new SaveStatusVO();
                        saveStatusVO.setStatus(result ? "success" : "failure");
                        
                        String status = gson.toJson(saveStatusVO);
                        JSONObject statusJsonObject = new JSONObject(status);
                        callbackContext.success(statusJsonObject);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        callbackContext.error(e.getMessage());
                    }
                }});
        }
        return true;
    }
    
    /**
     * Fetches all models for a family
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @throws JSONException
     * @return boolean
     */
    public boolean fetchAllModelsForFamily(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            // A missing "family" key throws JSONException to the caller before the controller is
            // called.
            final String family = arguments.getJSONObject(0).getString("family");
            List<String> modelList = new JobsiteController().fetchAllModelsForFamily(family);

            String modelListString = gson.toJson(modelList);
            JSONArray models = new JSONArray(modelListString);
            callbackContext.success(models);
        }
        return true;
    }
    
}
