package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * All Categories download tracking names. Used along with {@link TrackerVO}
 *
 */
public enum DownloadTracker {
	 /**
	  * Renaming or reordering these constants changes their name() and ordinal() values.
	  */
	 MASTER,
	 EQUIPMENTS,
	 VIDEOS,
	 INSPECTION,
	 HTML_DATA,
	 REF_CONTROL,
	 PROCEDURES,
	 SYMBOLS,
	 WARNING,
	 EBOOK_SECTIONS,
	 EBOOK_TITLES,
	 EBOOK_TECH_DOCS
}
