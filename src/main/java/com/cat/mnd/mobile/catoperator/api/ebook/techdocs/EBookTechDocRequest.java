/*
 * Request body listing the IE numbers whose tech documents are wanted.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.techdocs;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class EBookTechDocRequest {

  /**
   * Starts as an empty list, so the body carries an empty array when nothing was added; the setter
   * replaces the list itself.
   */
  @Expose
  private List<String> IEnumbers = new ArrayList<String>();

  public List<String> getIEnumbers() {
    return IEnumbers;
  }

  public void setIEnumbers(List<String> iEnumbers) {
    IEnumbers = iEnumbers;
  }

}
