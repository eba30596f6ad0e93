/*
 * Holds the model, jobsite, serial number, inspection category and area that select inspection
 * items, each as a plain string with no checks. Each value stays null until it is set, and empty
 * or null values pass unchanged to whoever reads the getters.
 */
package com.cat.mnd.mobile.catoperator.vo.inspection;

/**
 * The arguments JS sends to select the inspection items of a model in a jobsite.
 */
public class InspectionArgumentsVO {

	private String modelId;
	private String jobsiteId;
	private String serialNumber;
	private String inspectionCategory;
	private String inspectionArea;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getJobsiteId() {
		return jobsiteId;
	}

	public void setJobsiteId(String jobsiteId) {
		this.jobsiteId = jobsiteId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getInspectionCategory() {
		return inspectionCategory;
	}

	public String getInspectionArea() {
		return inspectionArea;
	}
}
