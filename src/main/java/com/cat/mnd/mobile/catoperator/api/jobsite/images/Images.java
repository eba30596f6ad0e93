package com.cat.mnd.mobile.catoperator.api.jobsite.images;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Reply of GetEquipmentImages: the images held for the ids asked for.
 */
public class Images {

  @Expose
  private Integer code;
  @Expose
  private List<Datum> data;

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public List<Datum> getData() {
    return data;
  }

  public void setData(List<Datum> data) {
    this.data = data;
  }

}
