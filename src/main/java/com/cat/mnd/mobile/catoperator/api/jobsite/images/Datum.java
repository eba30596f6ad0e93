/*
 * One image entry: its id and its data, both held as strings and null when absent from the JSON.
 */
package com.cat.mnd.mobile.catoperator.api.jobsite.images;

import com.google.gson.annotations.Expose;

public class Datum {

  @Expose
  private String id;
  @Expose
  private String data;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

}
