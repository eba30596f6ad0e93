/*
 * Declares the video metadata request, a GET with locale, ver, skipcount and serialNumber query
 * parameters. Skip count is passed as a string, like the version, and the Deferred yields Video or
 * an ErrorMessage array.
 */
package com.cat.mnd.mobile.catoperator.api.videos;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface VideoMetaDataService {

    
    @GET(value = "/Jobsite/Videos/V1/GetVideoMetaData")
    @Response(errorType = ErrorMessage[].class, resultType = Video.class)
    Deferred<Video, ErrorMessage[]> fetchVideoMetaData(@QueryParam("locale") String locale, @QueryParam("ver") String ver, @QueryParam("skipcount") String skipCount, @QueryParam("serialNumber") String serialNumber );

}
