package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * Reply that carries only the status of an operation.
 */
public class SaveStatusVO {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
