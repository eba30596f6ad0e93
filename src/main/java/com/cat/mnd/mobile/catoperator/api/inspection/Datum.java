/*
 * One inspection entry: six string fields and a nested list of InspectionItems, all filled by Gson
 * and null when their keys are absent.
 */
package com.cat.mnd.mobile.catoperator.api.inspection;

import com.google.gson.annotations.Expose;
import java.util.List;

public class Datum {

  @Expose
  private String inspectionId;
  @Expose
  private String serialNumber;
  @Expose
  private String inspArea;
  @Expose
  private String category;
  /**
   * Kept as the raw string from the reply; it is not parsed into a URL here.
   */
  @Expose
  private String fileUrl;
  @Expose
  private String locale;
  /**
   * Gson binds the nested items into InspectionItems objects. An empty JSON array gives an empty
   * list and a missing key gives null, so callers must tell the two apart.
   */
  @Expose
  private List<InspectionItems> inspItems;

  public String getInspectionId() {
    return inspectionId;
  }

  public void setInspectionId(String inspectionId) {
    this.inspectionId = inspectionId;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getInspArea() {
    return inspArea;
  }

  public void setInspArea(String inspArea) {
    this.inspArea = inspArea;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getFileUrl() {
    return fileUrl;
  }

  public void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public List<InspectionItems> getInspItems() {
    return inspItems;
  }

  public void setInspItems(List<InspectionItems> inspItems) {
    this.inspItems = inspItems;
  }

}
