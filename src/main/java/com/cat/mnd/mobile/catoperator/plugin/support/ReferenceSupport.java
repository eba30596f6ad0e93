/*
 * Passes reference lookups from the Cordova web layer to ReferenceController. Each method reads
 * the first element of the arguments array as a JSON object and maps it with Gson into an argument
 * object. It then asks a new ReferenceController for data about one model and turns the result
 * back through Gson into a JSONObject or JSONArray for the success callback. All work runs on the
 * calling thread, and the only state the methods share is the Gson instance.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import com.cat.mnd.mobile.catoperator.control.reference.ReferenceController;
import com.cat.mnd.mobile.catoperator.plugin.AbstractPluginSupport;
import com.cat.mnd.mobile.catoperator.vo.common.PluginArgsVO;
import com.cat.mnd.mobile.catoperator.vo.reference.OperatorControlVO;
import com.cat.mnd.mobile.catoperator.vo.reference.ProcedureVO;
import com.cat.mnd.mobile.catoperator.vo.reference.SymbolsVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin support for reference details such as operator controls,
 * procedures, symbols and warnings
 */
public class ReferenceSupport extends AbstractPluginSupport{
    
    /**
     * The same Gson instance both reads the incoming arguments and writes the results in every
     * method.
     */
    private Gson gson = new Gson();
    
    /**
     * Retrieves operator controls details based on modelNumber
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean getOperatorControlDetails(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        // An empty arguments array skips the lookup and sends no callback, yet the method still
        // returns true, so the web side gets no reply.
        if(arguments.length() > 0)
        {
            // getJSONObject throws JSONException if the first element is missing or not an object;
            // the exception passes to the caller and no callback is sent.
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<PluginArgsVO>() {
            }.getType();
            PluginArgsVO pluginArgsVO = gson.fromJson(jsonObjString, collectionType);
            
            // Only the model number is taken from the arguments; any other fields in the object
            // are ignored.
            OperatorControlVO operatorControlVO = new ReferenceController().getOperatorControlDetails(pluginArgsVO.getModelNumber());
            
            String operatorControlVOString = gson.toJson(operatorControlVO);
            // The round trip through a JSON string turns Gson output into org.json types that
            // CallbackContext accepts. A null result serializes to "null", and this constructor
            // then throws JSONException.
            JSONObject operatorControlVOObject = new JSONObject(operatorControlVOString);
            callbackContext.success(operatorControlVOObject);
        }
        return true;
    }
    
    /**
     * Retrieves procedure details based on modelNumber
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean getProcedureDetails(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<PluginArgsVO>() {
            }.getType();
            PluginArgsVO pluginArgsVO = gson.fromJson(jsonObjString, collectionType);
            
            // A fresh controller is built on every call, so nothing is kept between lookups here.
            List<ProcedureVO> procedureVO = new ReferenceController().getProcedureDetails(pluginArgsVO.getModelNumber());
            
            String procedureVOString = gson.toJson(procedureVO);
            // Procedures come back as a list, so this method replies with a JSONArray, unlike the
            // object replies of the other methods; an empty list yields an empty array.
            JSONArray procedureVOArray = new JSONArray(procedureVOString);
            callbackContext.success(procedureVOArray);
        }
        return true;
    }
    
    /**
     * Retrieves symbols details
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean getSymbolsIeNumber(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<SymbolsVO>() {
            }.getType();
            // SymbolsVO serves here as the argument type, and only its model id is read from it.
            SymbolsVO symbols = gson.fromJson(jsonObjString, collectionType);
            
            SymbolsVO symbolsVO = new ReferenceController().getSymbolsDetails(symbols.getModelId());
            
            String symbolsVOString = gson.toJson(symbolsVO);
            JSONObject symbolsVOObject = new JSONObject(symbolsVOString);
            callbackContext.success(symbolsVOObject);
        }
        return true;
    }
    
    /**
     * Retrieves warnings details
     * 
     * @param arguments {@link JSONArray}
     * @param callbackContext {@link CallbackContext}
     * @return boolean
     * @throws JSONException
     */
    public boolean getWarningsIeNumber(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException
    {
        if(arguments.length() > 0)
        {
            String jsonObjString = arguments.getJSONObject(0).toString();
            
            Type collectionType = new TypeToken<SymbolsVO>() {
            }.getType();
            SymbolsVO symbols = gson.fromJson(jsonObjString, collectionType);
            
            // This follows getSymbolsIeNumber step for step but asks for warning details; the
            // reply still takes the shape of a SymbolsVO.
            SymbolsVO symbolsVO = new ReferenceController().getWarningDetails(symbols.getModelId());
            
            String symbolsVOString = gson.toJson(symbolsVO);
            JSONObject symbolsVOObject = new JSONObject(symbolsVOString);
            callbackContext.success(symbolsVOObject);
        }
        return true;
    }
      
}
