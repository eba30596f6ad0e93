/*
 * Bean for one inspection item: the item text, inspection id, result, order number, jobsite id, IE
 * number, serial number and locale. All are Strings with plain accessors and a toString that lists
 * every field. InspectionModelVO collects a list of these.
 */
package com.cat.mnd.mobile.catoperator.vo.inspection;

public class InspectionItemModelVO {
	
	public static final String INSPECTION_ITEM   = "INSPECTION_ITEM";
	public static final String INSPECTION_ID   = "INSPECTION_ID";
	public static final String INSPECTION_RESULT   = "INSPECTION_RESULT";
	public static final String ORDER_NUMBER        = "ORDER_NUMBER";
	public static final String JOBSITE_ID     ="JOBSITE_ID";
	public static final String IE_NUMBER = "IE_NUMBER";
	/**
	 * The key text is "SERIAL_NO", not the constant's own name, so code that looks this key up by
	 * its string must use the shorter form; the other seven keys equal their names.
	 */
	public static final String SERIAL_NUMBER = "SERIAL_NO";
	public static final String LOCALE = "LOCALE";
	

	private String		inspectionItem;
	private String	inspectionId;
	/**
	 * The result is free text; no check here limits what values it may take.
	 */
	private String 	inspectionResult;
	private String orderNumber;
	private String jobsiteId;
	private String ieNumber;
	private String serialNumber;
	private String locale;
	public String getInspectionItem() {
		return inspectionItem;
	}
	public void setInspectionItem(String inspectionItem) {
		this.inspectionItem = inspectionItem;
	}
	public String getInspectionId() {
		return inspectionId;
	}
	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}
	public String getInspectionResult() {
		return inspectionResult;
	}
	public void setInspectionResult(String inspectionResult) {
		this.inspectionResult = inspectionResult;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getJobsiteId() {
		return jobsiteId;
	}
	public void setJobsiteId(String jobsiteId) {
		this.jobsiteId = jobsiteId;
	}
	public String getIeNumber() {
		return ieNumber;
	}
	public void setIeNumber(String ieNumber) {
		this.ieNumber = ieNumber;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	@Override
	public String toString() {
		// Fields are joined in declaration order and nulls print as null, for example
		// InspectionItemModelVO [inspectionItem=Tires, inspectionId=7, inspectionResult=null,
		// ...].
		return "InspectionItemModelVO [inspectionItem=" + inspectionItem + ", inspectionId=" + inspectionId
				+ ", inspectionResult=" + inspectionResult + ", orderNumber=" + orderNumber + ", jobsiteId=" + jobsiteId
				+ ", ieNumber=" + ieNumber + ", serialNumber=" + serialNumber + ", locale=" + locale + "]";
	}
	
	

}
