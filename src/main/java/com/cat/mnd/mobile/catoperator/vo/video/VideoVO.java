/*
 * Holds one video's id, type, file extension, URL, size, thumbnail, description and its favourite,
 * viewed and download flags. All of them are strings stored as given, so size and the flags are
 * text that readers compare or parse themselves.
 */
package com.cat.mnd.mobile.catoperator.vo.video;

/**
 * A video as JS shows it, with its local paths and its download state.
 */
public class VideoVO {

	private String videoId;
	private String videoType;
	private String extension;
	private String videoUrl;
	private String size;
	private String isFavourite;
	/**
	 * downloadStatus and downloadState are separate fields with separate setters; setting one
	 * leaves the other unchanged, so callers must keep them in step.
	 */
	private String downloadStatus;
	private String description;
	private String isViewed;
	private String downloadState;
	private String thumbImage;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsViewed(String isViewed) {
		this.isViewed = isViewed;
	}

	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}
}
