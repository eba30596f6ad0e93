/*
 * One symbol entry: five strings, each null when absent from the JSON.
 */
package com.cat.mnd.mobile.catoperator.api.reference.symbols;

import com.google.gson.annotations.Expose;

public class Datum {

  @Expose
  private String serialNumber;
  @Expose
  private String refType;
  @Expose
  private String refId;
  /**
   * Bound under its own field name, capitals included, so the JSON key must read IEnumber exactly
   * unless a naming policy is set.
   */
  @Expose
  private String IEnumber;
  /**
   * Each entry carries its own locale string, read per entry rather than once per reply.
   */
  @Expose
  private String locale;

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getRefType() {
    return refType;
  }

  public void setRefType(String refType) {
    this.refType = refType;
  }

  public String getRefId() {
    return refId;
  }

  public void setRefId(String refId) {
    this.refId = refId;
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
