/*
 * One procedure entry: serial number, procedure name, IEnumber and locale. All are strings that
 * Gson leaves null when their keys are missing.
 */
package com.cat.mnd.mobile.catoperator.api.reference.procedures;

import com.google.gson.annotations.Expose;

public class Datum {

  @Expose
  private String serialNumber;
  @Expose
  private String procedureName;
  /**
   * Bound under the field's own name, capitals included, so the JSON key must match it exactly
   * unless Gson is set with a naming policy.
   */
  @Expose
  private String IEnumber;
  @Expose
  private String locale;

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getProcedureName() {
    return procedureName;
  }

  public void setProcedureName(String procedureName) {
    this.procedureName = procedureName;
  }

  public String getIEnumber() {
    return IEnumber;
  }

  public void setIEnumber(String IEnumber) {
    this.IEnumber = IEnumber;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

}
