/*
 * One page of video entries: the data list, plus whatever paging values it inherits from
 * Pagination.
 */
package com.cat.mnd.mobile.catoperator.api.videos;

import com.cat.mnd.mobile.catoperator.api.common.Pagination;
import com.google.gson.annotations.Expose;
import java.util.List;

public class Content extends Pagination {

  @Expose
  private List<Datum> data;

  public List<Datum> getData() {
    return data;
  }

  public void setData(List<Datum> data) {
    this.data = data;
  }

}
