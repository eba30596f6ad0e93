package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * Defines column names of image tracker table
 * 
 *
 */
public enum ImageTracker {
	/**
	 * Constant names stand for table column names, so their spelling must stay exact.
	 */
	IMAGE_TYPE, IMAGE_ID,DOWNLOAD_STATUS;
}
