/*
 * One section entry as Gson reads it: five strings, each null when its key is missing from the
 * JSON.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.sections;

import com.google.gson.annotations.Expose;

public class Datum {

  @Expose
  private String sectionId;
  @Expose
  private String serialNumber;
  /**
   * Kept as a string like every field here, so sorting sections by number means parsing it first;
   * a plain string sort puts "10" before "2".
   */
  @Expose
  private String sectionNumber;
  @Expose
  private String sectionName;
  @Expose
  private String locale;

  public String getSectionId() {
    return sectionId;
  }

  public void setSectionId(String sectionId) {
    this.sectionId = sectionId;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getSectionNumber() {
    return sectionNumber;
  }

  public void setSectionNumber(String sectionNumber) {
    this.sectionNumber = sectionNumber;
  }

  public String getSectionName() {
    return sectionName;
  }

  public void setSectionName(String sectionName) {
    this.sectionName = sectionName;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

}
