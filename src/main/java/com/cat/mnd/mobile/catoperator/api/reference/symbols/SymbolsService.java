/*
 * Declares the request for reference symbols and warnings: a GET with locale, ver and a serial
 * number as query parameters. Its Deferred yields Symbols on success or an ErrorMessage array on
 * error.
 */
package com.cat.mnd.mobile.catoperator.api.reference.symbols;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface SymbolsService {

    
    /**
     * The serial number key here is the lowercase serialnumber, unlike the procedures call.
     */
    @GET(value = "/Jobsite/QuickRef/V1/GetRefSymbolsWarnings")
    @Response(errorType = ErrorMessage[].class, resultType = Symbols.class)
    Deferred<Symbols, ErrorMessage[]> getRefSymbolsWarnings(@QueryParam("locale") String locale, @QueryParam("ver") String ver, @QueryParam("serialnumber") String serialNumber );
}
