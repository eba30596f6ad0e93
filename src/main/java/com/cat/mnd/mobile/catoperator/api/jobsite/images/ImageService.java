/*
 * Declares the POST call that sends an ImageRequest as the body and yields Images or an
 * ErrorMessage array.
 */
package com.cat.mnd.mobile.catoperator.api.jobsite.images;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.POST;
import com.cat.appfactory.network.api.annotation.RequestBody;
import com.cat.appfactory.network.api.annotation.Response;

public interface ImageService {

  /**
   * Unlike the section, title and inspection calls, it sends no locale or ver query values.
   */
  @POST("/Jobsite/Images/V1/GetEquipmentImages")
  @Response(errorType = ErrorMessage[].class, resultType = Images.class)
  Deferred<Images, ErrorMessage[]> fetchAllImages(@RequestBody ImageRequest body);

}
