/*
 * Describes one operator control item for a machine serial number: its text, order number, IE
 * number and locale. Each is a plain string with a getter and a setter and no checks.
 */
package com.cat.mnd.mobile.catoperator.vo.reference;

/**
 * An operator control item with its IE number.
 */
public class ControlItemVO {

	private String serialNumber;
	private String controlItem;
	/**
	 * The order number is kept as text, so any sorting by it compares strings, where "10" comes
	 * before "9", unless the reader converts it.
	 */
	private String orderNumber;
	/**
	 * Its accessors are getIEnumber and setIEnumber, matching this field name as written.
	 */
	private String IEnumber;
	private String locale;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getControlItem() {
		return controlItem;
	}

	public void setControlItem(String controlItem) {
		this.controlItem = controlItem;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getIEnumber() {
		return IEnumber;
	}

	public void setIEnumber(String IEnumber) {
		this.IEnumber = IEnumber;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
