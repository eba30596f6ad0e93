/*
 * Groups a list of VideoVO entries under one serial number; the explicit no-argument constructor
 * leaves both fields null until the setters run.
 */
package com.cat.mnd.mobile.catoperator.vo.video;

import java.util.List;

public class VideoModelVO {

	private String serialNumber;

	private List<VideoVO> videos;

	public VideoModelVO() {
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public List<VideoVO> getVideos() {
		return videos;
	}

	public void setVideos(List<VideoVO> videos) {
		this.videos = videos;
	}

	@Override
	public String toString() {
		return "VideoModelVO [serialNumber=" + serialNumber + ", videos=" + videos + "]";
	}
	
}
