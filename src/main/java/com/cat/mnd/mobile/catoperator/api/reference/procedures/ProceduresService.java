/*
 * Declares the procedure-details lookup, a GET keyed by locale, ver and a query parameter spelled
 * serialNumber in camel case. It resolves to Procedures on success or an ErrorMessage array on
 * error.
 */
package com.cat.mnd.mobile.catoperator.api.reference.procedures;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface ProceduresService {

    @GET(value = "/Jobsite/QuickRef/V1/GetProcedureDetails")
    @Response(errorType = ErrorMessage[].class, resultType = Procedures.class)
    Deferred<Procedures, ErrorMessage[]> getProceduresDetails(@QueryParam("locale") String locale, @QueryParam("ver") String ver, @QueryParam("serialNumber") String serialNumber );
}
