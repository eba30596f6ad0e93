/*
 * Leaf of the e-book tree: one subtitle with its IE number, name and numeric level.
 */
package com.cat.mnd.mobile.catoperator.vo.ebook;

public class EBookSubTitleModelVO {

	private String	ieNumber;
	private String	subTitleName;
	/**
	 * A primitive int, so an unset level reads as 0 rather than null, unlike the String levelId in
	 * EBookTitleVO.
	 */
	private int	levelId;

	public String getIeNumber() {
		return this.ieNumber;
	}

	public void setIeNumber(String ieNumber) {
		this.ieNumber = ieNumber;
	}

	public String getSubTitleName() {
		return this.subTitleName;
	}

	public void setSubTitleName(String subTitleName) {
		this.subTitleName = subTitleName;
	}

	public int getLevelId() {
		return this.levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

}
