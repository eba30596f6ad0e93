/*
 * Holds one sub-title entry from JSON: its title id, IE number, level description, level id and
 * sequence, and the id of its tech document. It shares the techDocId and IEnumber keys with Datum.
 */
package com.cat.mnd.mobile.catoperator.api.ebook.titles;

import com.google.gson.annotations.Expose;

public class SubTitles {

  @Expose
  private String titleId;
  @Expose
  private String IEnumber;
  @Expose
  private String levelDescription;
  @Expose
  private String levelId;
  /**
   * levelSequence is a String, so sorting on it directly is textual: 10 sorts before 2. Parse it
   * to a number first if numeric order is needed.
   */
  @Expose
  private String levelSequence;
  @Expose
  private String techDocId;

  public String getTitleId() {
    return titleId;
  }

  public void setTitleId(String titleId) {
    this.titleId = titleId;
  }

  public String getIEnumber() {
    return IEnumber;
  }

  public void setIEnumber(String IEnumber) {
    this.IEnumber = IEnumber;
  }

  public String getLevelDescription() {
    return levelDescription;
  }

  public void setLevelDescription(String levelDescription) {
    this.levelDescription = levelDescription;
  }

  public String getLevelId() {
    return levelId;
  }

  public void setLevelId(String levelId) {
    this.levelId = levelId;
  }

  public String getLevelSequence() {
    return levelSequence;
  }

  public void setLevelSequence(String levelSequence) {
    this.levelSequence = levelSequence;
  }

  public String getTechDocId() {
    return techDocId;
  }

  public void setTechDocId(String techDocId) {
    this.techDocId = techDocId;
  }

}
