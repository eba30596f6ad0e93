/*
 * Holds one tech document entry read from JSON: its id, serial number, IE number and techDoc
 * string.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.techdocs;

import com.google.gson.annotations.Expose;

public class Datum {

  /**
   * Gson matches JSON keys to field names by default, so renaming the mixed-case IEnumber or
   * lowercase serialnumber fields changes which keys are read.
   */
  @Expose
  private String techDocId;
  @Expose
  private String serialnumber;
  @Expose
  private String IEnumber;
  @Expose
  private String techDoc;

  public String getTechDocId() {
    return techDocId;
  }

  public void setTechDocId(String techDocId) {
    this.techDocId = techDocId;
  }

  public String getSerialnumber() {
    return serialnumber;
  }

  public void setSerialnumber(String serialnumber) {
    this.serialnumber = serialnumber;
  }

  public String getIEnumber() {
    return IEnumber;
  }

  public void setIEnumber(String IEnumber) {
    this.IEnumber = IEnumber;
  }

  public String getTechDoc() {
    return techDoc;
  }

  public void setTechDoc(String techDoc) {
    this.techDoc = techDoc;
  }

}
