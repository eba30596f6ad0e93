/*
 * Holds one inspection item entry from JSON: the item text, its order number and its IE number.
 */
package com.cat.mnd.mobile.catoperator.api.inspection;

import com.google.gson.annotations.Expose;

public class InspectionItems {

  @Expose
  private String inspectionItem;
  /**
   * orderNumber is a String, so comparing it as text puts 10 before 9.
   */
  @Expose
  private String orderNumber;
  /**
   * The key here is IENumber with a capital N, unlike the IEnumber key in Datum and SubTitles.
   */
  @Expose
  private String IENumber;

  public String getInspectionItem() {
    return inspectionItem;
  }

  public void setInspectionItem(String inspectionItem) {
    this.inspectionItem = inspectionItem;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public String getIENumber() {
    return IENumber;
  }

  public void setIENumber(String IENumber) {
    this.IENumber = IENumber;
  }

}
