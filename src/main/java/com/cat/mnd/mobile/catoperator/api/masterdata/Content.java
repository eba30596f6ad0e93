/*
 * Holds the data list of master data entries, which is null when the JSON omits it.
 */
package com.cat.mnd.mobile.catoperator.api.masterdata;

import com.google.gson.annotations.Expose;
import java.util.List;

public class Content {

  @Expose
  private List<Datum> data;

  public List<Datum> getData() {
    return data;
  }

  public void setData(List<Datum> data) {
    this.data = data;
  }

}
