/*
 * One video entry: eight strings and three booleans that Gson reads from the reply.
 */
package com.cat.mnd.mobile.catoperator.api.videos;

import com.google.gson.annotations.Expose;

public class Datum {

  @Expose
  private String videoId;
  @Expose
  private String serialNumber;
  /**
   * Held as the raw string from the reply; it is not parsed or checked here.
   */
  @Expose
  private String videoUrl;
  @Expose
  private String extension;
  @Expose
  private String category;
  /**
   * A string, not a number, so totals or comparisons of download sizes must parse it first.
   */
  @Expose
  private String size;
  @Expose
  private String title;
  @Expose
  private String thumbImage;
  /**
   * downloadStatus, isFavourite and isViewed are primitive booleans, so a key missing from the
   * JSON reads as false rather than null. A reply cannot mark them unknown.
   */
  @Expose
  private boolean downloadStatus;
  /**
   * Gson binds by field, so the JSON key is isFavourite; the accessors isFavourite() and
   * setFavourite() do not change that key.
   */
  @Expose
  private boolean isFavourite;
  @Expose
  private boolean isViewed;

  public String getVideoId() {
    return videoId;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getThumbImage() {
    return thumbImage;
  }

  public void setThumbImage(String thumbImage) {
    this.thumbImage = thumbImage;
  }

  public boolean getDownloadStatus() {
    return downloadStatus;
  }

  public void setDownloadStatus(boolean downloadStatus) {
    this.downloadStatus = downloadStatus;
  }

  public boolean isFavourite() {
    return isFavourite;
  }

  public void setFavourite(boolean isFavourite) {
    this.isFavourite = isFavourite;
  }

  public boolean isViewed() {
    return isViewed;
  }

  public void setViewed(boolean isViewed) {
    this.isViewed = isViewed;
  }

}
