/*
 * Plain bean for one section: its id, serial-number range id, number, name and locale, all kept as
 * Strings with plain getters and setters. The five public constants are key strings, one per
 * field, and each key's text equals its own constant name.
 */
package com.cat.mnd.mobile.catoperator.vo.ebook;

public class EBookSectionVO {

	public static final String	SECTION_ID			= "SECTION_ID";
	public static final String	SERIAL_NO_RANGE_ID	= "SERIAL_NO_RANGE_ID";
	public static final String	SECTION_NUMBER		= "SECTION_NUMBER";
	public static final String	SECTION_NAME		= "SECTION_NAME";
	public static final String	LOCALE				= "LOCALE";

	private String				sectionId;
	private String				serialNumberRangeId;
	/**
	 * The section number is text, so ordering sections by this field compares characters, and "10"
	 * sorts before "9".
	 */
	private String				sectionNumber;
	private String				sectionName;
	private String				locale;

	public String getSectionId() {
		return this.sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSerialNumberRangeId() {
		return this.serialNumberRangeId;
	}

	public void setSerialNumberRangeId(String serialNumberRangeId) {
		this.serialNumberRangeId = serialNumberRangeId;
	}

	public String getSectionNumber() {
		return this.sectionNumber;
	}

	public void setSectionNumber(String sectionNumber) {
		this.sectionNumber = sectionNumber;
	}

	public String getSectionName() {
		return this.sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getLocale() {
		return this.locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

}
