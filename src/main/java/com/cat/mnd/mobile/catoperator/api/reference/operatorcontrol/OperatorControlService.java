/*
 * Declares the control-details request. Unlike the other reference lookups it is a POST, carrying
 * an OperatorControlRequest body alongside the locale and ver query parameters, and it resolves to
 * an OperatorControl or an ErrorMessage array.
 */
package com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.POST;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.RequestBody;
import com.cat.appfactory.network.api.annotation.Response;

public interface OperatorControlService {

    @POST(value = "/Jobsite/QuickRef/V1/GetControlDetails")
    @Response(errorType = ErrorMessage[].class, resultType = OperatorControl.class)
    Deferred<OperatorControl, ErrorMessage[]> getControlDetails(@QueryParam("locale") String locale, @QueryParam("ver") String ver,@RequestBody OperatorControlRequest body);
}
