package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * Enum used for Downloads Status(Procedures,videos,Info Sections etc) tracker.
 */
public enum DownloadStatus {
	
	/**
	 * Download of the item has not been started yet.
	 */
	NOT_STARTED,
	
	/**
	 * Download request of the item has been initiated.
	 */
	STARTED,
	
	/**
	 * Download of the item is in progress.
	 */
	IN_PROGRESS,
	
	/**
	 * Download of the item completed successfully.
	 */
	COMPLETED, 
	
	/**
	 * Download of the item failed.
	 */
	FAILED
}
