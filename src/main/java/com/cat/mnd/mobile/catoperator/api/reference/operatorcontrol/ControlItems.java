/*
 * One control item: five strings bound by Gson, each null when its key is missing.
 */
package com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol;

import com.google.gson.annotations.Expose;

public class ControlItems {

  @Expose
  private String serialNumber;
  @Expose
  private String controlItem;
  /**
   * Kept as a string, so ordering items by it needs parsing; compared as text, "10" comes before
   * "9".
   */
  @Expose
  private String orderNumber;
  /**
   * Gson binds by field name, so this field takes the JSON key IEnumber as written, capitals
   * included, unless a naming policy changes it.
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

  public String getControlItem() {
    return controlItem;
  }

  public void setControlItem(String controlItem) {
    this.controlItem = controlItem;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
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
