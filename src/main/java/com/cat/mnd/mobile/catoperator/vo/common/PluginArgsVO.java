/*
 * Carries the arguments of a plugin call. It has no setters, so values arrive only through
 * reflective filling such as the Gson parse in VideoSupport, where absent keys stay null or false.
 */
package com.cat.mnd.mobile.catoperator.vo.common;

 /**
  * Model VO class used as input arguments to Javascript plugin calls.
  *
  */
public class PluginArgsVO {
	
	private String modelNumber;
	private String serialNumber;
	private String videoId;
	private boolean isFavorite;
	
	
	public String getModelNumber() {
		return modelNumber;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public String getVideoId() {
		return videoId;
	}
	public boolean isFavorite() {
		return isFavorite;
	}
	@Override
	public String toString() {
		return "PluginArgsVO [modelNumber=" + modelNumber + ", serialNumber="
				+ serialNumber + ", videoId=" + videoId + ", isFavorite="
				+ isFavorite + "]";
	}
	
	
}
