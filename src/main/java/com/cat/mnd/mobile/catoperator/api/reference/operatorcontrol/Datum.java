/*
 * One control entry: a fileName with the list of ControlItems for it under controlDetails. Both
 * are null when the JSON leaves them out.
 */
package com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol;

import com.google.gson.annotations.Expose;
import java.util.List;

public class Datum {

  @Expose
  private String fileName;
  @Expose
  private List<ControlItems> controlDetails;

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public List<ControlItems> getControlDetails() {
    return controlDetails;
  }

  public void setControlDetails(List<ControlItems> controlDetails) {
    this.controlDetails = controlDetails;
  }

}
