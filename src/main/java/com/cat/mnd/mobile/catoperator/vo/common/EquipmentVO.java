/*
 * Carries a machine's serial number, description and serial-number range id as plain string
 * fields; nothing checks them, so each stays null until its setter or a mapper fills it.
 */
package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * An equipment of My Fleet, as JS sends and receives it.
 */
public class EquipmentVO {

	private String serialNumber;
	private String description;
	private String serialNumberRangeId;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSerialNumberRangeId() {
		return serialNumberRangeId;
	}

	public void setSerialNumberRangeId(String serialNumberRangeId) {
		this.serialNumberRangeId = serialNumberRangeId;
	}
}
