/*
 * One equipment model as Gson reads it: seven strings, each null when its key is absent.
 */
package com.cat.mnd.mobile.catoperator.api.jobsite.equipment;

import com.google.gson.annotations.Expose;

public class EquipmentModel {

  @Expose
  private String serialNumberPrefix;
  @Expose
  private String modelNumber;
  /**
   * Only an id string; the image data itself is not held here.
   */
  @Expose
  private String imageId;
  /**
   * A string, not a boolean, so callers compare its text rather than test it as a flag.
   */
  @Expose
  private String inspRefDataAvailability;
  @Expose
  private String serialNumber;
  /**
   * minRange and maxRange are strings too. Compared as strings, values order by characters, so
   * "900" sorts after "1000"; numeric checks against a serial number must parse both first.
   */
  @Expose
  private String minRange;
  @Expose
  private String maxRange;

  public String getSerialNumberPrefix() {
    return serialNumberPrefix;
  }

  public void setSerialNumberPrefix(String serialNumberPrefix) {
    this.serialNumberPrefix = serialNumberPrefix;
  }

  public String getModelNumber() {
    return modelNumber;
  }

  public void setModelNumber(String modelNumber) {
    this.modelNumber = modelNumber;
  }

  public String getImageId() {
    return imageId;
  }

  public void setImageId(String imageId) {
    this.imageId = imageId;
  }

  public String getInspRefDataAvailability() {
    return inspRefDataAvailability;
  }

  public void setInspRefDataAvailability(String inspRefDataAvailability) {
    this.inspRefDataAvailability = inspRefDataAvailability;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getMinRange() {
    return minRange;
  }

  public void setMinRange(String minRange) {
    this.minRange = minRange;
  }

  public String getMaxRange() {
    return maxRange;
  }

  public void setMaxRange(String maxRange) {
    this.maxRange = maxRange;
  }

}
