/*
 * Declares the GET call that fetches e-book sections for a serial number, locale and version.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.sections;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface EBookSectionService {

  /**
   * The query key is lowercase serialnumber, unlike the camel-case serialNumber key that
   * InspectionService sends.
   */
  @GET("/jobsite/ommebook/V1/getsections")
  @Response(errorType = ErrorMessage[].class, resultType = EBookSection.class)
  Deferred<EBookSection, ErrorMessage[]> fetchEBookData(@QueryParam("serialnumber") String serialNumber,
                                                     @QueryParam("locale") String locale, @QueryParam("ver") String ver);

}
