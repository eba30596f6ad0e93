/*
 * Declares the POST call that sends an EBookTechDocRequest as the JSON body, with locale, version
 * and skip count in the query, and yields an EBookTechDoc or an ErrorMessage array through a
 * Deferred.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.techdocs;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.POST;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.RequestBody;
import com.cat.appfactory.network.api.annotation.Response;

public interface EBookTechDocService {
  /**
   * skipCount is a String parameter, so callers format the number themselves.
   */
  @POST("/jobsite/ommebook/V1/gettechdocs")
  @Response(errorType = ErrorMessage[].class, resultType = EBookTechDoc.class)
  Deferred<EBookTechDoc, ErrorMessage[]> fetchEBookDocs(@RequestBody EBookTechDocRequest body,
                                                        @QueryParam("locale") String locale, @QueryParam("ver") String ver,
                                                        @QueryParam("skipCount") String skipCount);
}
