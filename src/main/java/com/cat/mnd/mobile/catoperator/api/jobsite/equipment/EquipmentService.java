/*
 * Declares the GET call that downloads all equipment models for a locale and version, yielding an
 * Equipment or an ErrorMessage array.
 */
package com.cat.mnd.mobile.catoperator.api.jobsite.equipment;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface EquipmentService {

  /**
   * It takes no serial number or other filter, so each call asks for the whole model list.
   */
  @GET("/Jobsite/Equipments/V1/GetEquipmentModel")
  @Response(errorType = ErrorMessage[].class, resultType = Equipment.class)
  Deferred<Equipment, ErrorMessage[]> downloadAllEquipments(@QueryParam("locale") String locale, @QueryParam("ver") String ver);

}
