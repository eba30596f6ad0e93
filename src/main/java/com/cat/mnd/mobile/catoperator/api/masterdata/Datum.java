/*
 * One master data entry: a type and a locale, a key with its value, and a sortRank.
 */
package com.cat.mnd.mobile.catoperator.api.masterdata;

import com.google.gson.annotations.Expose;

public class Datum {

  @Expose
  private String type;
  @Expose
  private String locale;
  /**
   * A boxed Integer, so an entry without a rank reads back as null; sorting by it must handle null
   * before unboxing or comparing.
   */
  @Expose
  private Integer sortRank;
  @Expose
  private String key;
  @Expose
  private String value;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public Integer getSortRank() {
    return sortRank;
  }

  public void setSortRank(Integer sortRank) {
    this.sortRank = sortRank;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
