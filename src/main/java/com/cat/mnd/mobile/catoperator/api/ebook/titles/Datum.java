/*
 * One title entry: the section it belongs to by sectionId, its name, and a nested list of
 * SubTitles. The list, like each string, is null when the JSON leaves it out.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.titles;

import com.google.gson.annotations.Expose;
import java.util.List;

public class Datum {

  @Expose
  private String sectionId;
  @Expose
  private String titleName;
  @Expose
  private List<SubTitles> subTitles;

  public String getSectionId() {
    return sectionId;
  }

  public void setSectionId(String sectionId) {
    this.sectionId = sectionId;
  }

  public String getTitleName() {
    return titleName;
  }

  public void setTitleName(String titleName) {
    this.titleName = titleName;
  }

  public List<SubTitles> getSubTitles() {
    return subTitles;
  }

  public void setSubTitles(List<SubTitles> subTitles) {
    this.subTitles = subTitles;
  }

}
