package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * A tech doc for JS: fileExists is "true" or "false"; data is its content.
 */
public class TechDocDataVO {

	private String fileExists;
	private String data;

	public void setFileExists(String fileExists) {
		this.fileExists = fileExists;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
