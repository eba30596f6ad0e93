/*
 * Flat bean for one title: section and title ids, name, IE number, subtitles, level id, level
 * description, level sequence and tech-doc id, all as Strings. Each of the nine key constants
 * matches one field and equals its own name; they mirror those in EBookTitleModelVO, which also
 * has LOCALE.
 */
package com.cat.mnd.mobile.catoperator.vo.ebook;

public class EBookTitleVO {

	public static final String	SECTION_ID			= "SECTION_ID";
	public static final String	TITLE_ID			= "TITLE_ID";
	public static final String	TITLE_NAME			= "TITLE_NAME";
	public static final String	IE_NUMBER			= "IE_NUMBER";
	public static final String	SUB_TITLES			= "SUB_TITLES";
	public static final String	LEVEL_ID			= "LEVEL_ID";
	public static final String	LEVEL_DESCRIPTION	= "LEVEL_DESCRIPTION";
	public static final String	LEVEL_SEQUENCE		= "LEVEL_SEQUENCE";
	public static final String	TECH_DOC_ID			= "TECH_DOC_ID";

	private String				sectionId;
	private String				titleId;
	private String				titleName;
	/**
	 * With this field name the accessors are getIENumber and setIENumber, and under the JavaBeans
	 * naming rule the property name stays "IENumber" rather than "ieNumber" as in the model
	 * classes.
	 */
	private String				IENumber;
	/**
	 * A single String here, unlike the List of EBookSubTitleModelVO in EBookTitleModelVO; this
	 * bean does no splitting into subtitle objects.
	 */
	private String				subTitles;
	private String				levelId;
	private String				levelDescription;
	/**
	 * Held as text, so sorting by sequence is textual, and "10" comes before "2".
	 */
	private String				levelSequence;
	private String				techDocId;

	public String getSectionId() {
		return this.sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitleName() {
		return this.titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleId() {
		return this.titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getSubTitles() {
		return this.subTitles;
	}

	public void setSubTitles(String subTitles) {
		this.subTitles = subTitles;
	}

	public String getIENumber() {
		return this.IENumber;
	}

	public void setIENumber(String iENumber) {
		this.IENumber = iENumber;
	}

	public String getLevelDescription() {
		return this.levelDescription;
	}

	public void setLevelDescription(String levelDescription) {
		this.levelDescription = levelDescription;
	}

	public String getLevelId() {
		return this.levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getLevelSequence() {
		return this.levelSequence;
	}

	public void setLevelSequence(String levelSequence) {
		this.levelSequence = levelSequence;
	}

	public String getTechDocId() {
		return this.techDocId;
	}

	public void setTechDocId(String techDocId) {
		this.techDocId = techDocId;
	}

}
