/*
 * Request body carrying the list of image ids to fetch, which Gson writes as a JSON array.
 */
package com.cat.mnd.mobile.catoperator.api.jobsite.images;

import com.google.gson.annotations.Expose;
import java.util.List;

public class ImageRequest {

  @Expose
  private List<String> imageIds;

  public List<String> getImageIds() {
    return imageIds;
  }

  public void setImageIds(List<String> imageIds) {
    this.imageIds = imageIds;
  }

}
