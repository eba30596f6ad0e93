/*
 * Carries a total and an inspected count, both as Strings, with matching key constants "total" and
 * "inspected" and a readable toString.
 */
package com.cat.mnd.mobile.catoperator.vo.inspection;

public class InspectionCountVO {

	public static final String	TOTAL		= "total";
	public static final String	INSPECTED	= "inspected";
	private String		 		total;
	private String	 			inspected;

	public String getTotal() {
		return this.total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getInspected() {
		return this.inspected;
	}

	public void setInspected(String inspected) {
		this.inspected = inspected;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, for example InspectionCountVO [total=5,
		// inspected=null].
		return "InspectionCountVO [total=" + this.total + ", inspected=" + this.inspected + "]";
	}

}
