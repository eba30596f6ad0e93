/*
 * Shared numeric limits and status message strings for sync and download work.
 */
package com.cat.mnd.mobile.catoperator.core.util;

public class OperatorConstants {

	/**
	 * The private constructor leaves the class as a holder of constants only.
	 */
	private OperatorConstants() {
	}

	public static final int MAX_SERVICE_HIT_COUNT = 3;
	public static final int IMAGE_DOWNLOAD_COUNT = 5;
	public static final int TECHDOC_DOWNLOAD_COUNT = 30;
	public static final String SYNCH_COMPLETED = "Synch Completed";
	public static final String SYNCH_FAILED = "Synch Failed";

	public static final String DOWNLOAD_MASTER = "Downloading Master";
	public static final String DOWNLOAD_EQUIPMENT = "Downloading Equipment";
	public static final String DOWNLOAD_PACKAGE = "Downloading Package";
}
