/*
 * Fixed set of seven constants naming content kinds, with no fields or behaviour of their own.
 */
package com.cat.mnd.mobile.catoperator.vo.jobsite;

public enum JobsiteServiceTracker {

	VIDEOS, INSPECTION, REF_CONTROL, PROCEDURES, SYMBOLS, EBOOK_SECTIONS, EBOOK_TITLES;

}
