/*
 * Declares the master data request: a GET to the master data path with locale and ver as query
 * parameters, resolving to MasterData on success or an ErrorMessage array on error.
 */
package com.cat.mnd.mobile.catoperator.api.masterdata;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface MasterDataService {

    @GET(value = "/Jobsite/Master/V1/GetMasterData")
    @Response(errorType = ErrorMessage[].class, resultType = MasterData.class)
    Deferred<MasterData, ErrorMessage[]> fetchAllMasterData(@QueryParam("locale") String locale, @QueryParam("ver") String ver);
}
