/*
 * Declares the GET call that fetches inspection data for a locale, version and serial number,
 * yielding an Inspection or an ErrorMessage array.
 */
package com.cat.mnd.mobile.catoperator.api.inspection;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface InspectionService {

  /**
   * The query key is camel-case serialNumber, and the serial comes last in the argument order,
   * after locale and ver.
   */
  @GET("/Jobsite/Inspection/V1/GetInspection")
  @Response(errorType = ErrorMessage[].class, resultType = Inspection.class)
  Deferred<Inspection, ErrorMessage[]> getInspectionData(@QueryParam("locale") String locale, @QueryParam("ver") String ver,
                                                         @QueryParam("serialNumber") String serialNumber);

}
