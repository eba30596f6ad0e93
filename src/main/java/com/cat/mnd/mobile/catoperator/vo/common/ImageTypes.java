package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * All Image types used for image download tracker.
 * 
 *
 */
public enum ImageTypes {

	/**
	 * VIDEOS also exists in DownloadTracker, but the two enums are separate types.
	 */
	EQUIPMENT, ATTACHMENTS, REFERENCES, VIDEOS;

}
