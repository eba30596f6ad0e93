/*
 * Fixed set of three constants, ordinals zero to two.
 */
package com.cat.mnd.mobile.catoperator.vo.ebook;

public enum EbookTracker {
    IE_NUMBER, DOWNLOAD_STATUS, TECH_DOC_LOCALE;
}
