/*
 * Request body with two strings, modelNumber and serialNumber, set by the caller and written by
 * Gson as the JSON body.
 */
package com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol;

import com.google.gson.annotations.Expose;

public class OperatorControlRequest {

  @Expose
  private String modelNumber;
  @Expose
  private String serialNumber;

  public String getModelNumber() {
    return modelNumber;
  }

  public void setModelNumber(String modelNumber) {
    this.modelNumber = modelNumber;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

}
