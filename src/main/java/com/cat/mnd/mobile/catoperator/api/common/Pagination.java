/*
 * Holds the paging fields of a response: how many records exist, how many were skipped and whether
 * more remain.
 */
package com.cat.mnd.mobile.catoperator.api.common;

import com.google.gson.annotations.Expose;

public class Pagination {

  /**
   * Boxed types leave a field null when the JSON omits it, so callers should null-check before
   * unboxing.
   */
  @Expose
  private Integer totalRecords;
  @Expose
  private Integer skipCount;
  @Expose
  private Boolean hasMore;

  public Integer getTotalRecords() {
    return totalRecords;
  }

  public void setTotalRecords(Integer totalRecords) {
    this.totalRecords = totalRecords;
  }

  public Integer getSkipCount() {
    return skipCount;
  }

  public void setSkipCount(Integer skipCount) {
    this.skipCount = skipCount;
  }

  public Boolean getHasMore() {
    return hasMore;
  }

  public void setHasMore(Boolean hasMore) {
    this.hasMore = hasMore;
  }


}
