/*
 * Declares the GET call that fetches e-book titles for one section id, locale and version,
 * yielding an EBookTitle or an ErrorMessage array.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.titles;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;

public interface EBookTitleService {

  /**
   * The path uses mixed-case GetTitles, unlike the lowercase section path, and is sent as written.
   */
  @GET("/jobsite/ommebook/V1/GetTitles")
  @Response(errorType = ErrorMessage[].class, resultType = EBookTitle.class)
  Deferred<EBookTitle, ErrorMessage[]> fetchEBookData(@QueryParam("sectionid") String sectionId,
                                               @QueryParam("locale") String locale, @QueryParam("ver") String ver);

}
