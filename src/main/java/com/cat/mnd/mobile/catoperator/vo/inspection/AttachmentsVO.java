package com.cat.mnd.mobile.catoperator.vo.inspection;

/**
 * An inspection attachment: its id and its image data.
 */
public class AttachmentsVO {

	private String imageId;
	private String imageData;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}
}
