/*
 * Holds the data list of section entries from a reply's content, which is null when the JSON
 * leaves it out.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.sections;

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
