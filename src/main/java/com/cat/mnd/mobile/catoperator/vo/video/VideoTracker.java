/*
 * Links a video id to a download reference string in a mutable bean. Of its three key constants,
 * DOWNLOAD_STATUS has no matching field, and the empty constructor leaves both fields null.
 */
package com.cat.mnd.mobile.catoperator.vo.video;

public class VideoTracker {
	
	public static final String VIDEO_ID = "VIDEO_ID";
	
	public static final String DOWNLOAD_REFERENCE = "DOWNLOAD_REFERENCE";
	
	public static final String DOWNLOAD_STATUS = "DOWNLOAD_STATUS";

	private String videoId;
	
	private String downloadReference;
	
	public VideoTracker() {
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getDownloadReference() {
		return downloadReference;
	}

	public void setDownloadReference(String downloadReference) {
		this.downloadReference = downloadReference;
	}

}
