/*
 * Groups one inspection: an HTML path, the list of item models, the inspection id, a file URL, a
 * file download status and a model id. The five key constants each equal their own names. Because
 * toString embeds the item list, one call prints the whole inspection with every item's own
 * fields.
 */
package com.cat.mnd.mobile.catoperator.vo.inspection;

import java.util.List;

public class InspectionModelVO {
	
	public static final String FILE_URL   = "FILE_URL";
	public static final String INSPECTION_ID   = "INSPECTION_ID";
	public static final String INSPECTION_AREA   = "INSPECTION_AREA";
	public static final String CATEGORY   = "CATEGORY";
	public static final String SERIAL_NO_RANGE_ID   = "SERIAL_NO_RANGE_ID";
	

	private String		htmlPath;
	private List<InspectionItemModelVO> inspectionItems;
	private String inspectionId;
	private String fileUrl;
	/**
	 * The status is a plain String, so any value is accepted without a check.
	 */
	private String fileDownloadStatus;
	private String modelId;
	
	
	public String getHtmlPath() {
		return this.htmlPath;
	}

	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}

	public List<InspectionItemModelVO> getInspectionItems() {
		return inspectionItems;
	}

	/**
	 * Stores the given list reference without copying, so later edits to that list appear in
	 * getInspectionItems and in toString.
	 */
	public void setInspectionItems(List<InspectionItemModelVO> inspectionItems) {
		this.inspectionItems = inspectionItems;
	}

	public String getInspectionId() {
		return inspectionId;
	}

	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileDownloadStatus() {
		return fileDownloadStatus;
	}

	public void setFileDownloadStatus(String fileDownloadStatus) {
		this.fileDownloadStatus = fileDownloadStatus;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	@Override
	public String toString() {
		// For standard List types the items print as [InspectionItemModelVO [...],
		// InspectionItemModelVO [...]], and a null list prints as null.
		return "InspectionModelVO [htmlPath=" + htmlPath + ", inspectionItems=" + inspectionItems + ", inspectionId="
				+ inspectionId + ", fileUrl=" + fileUrl + ", fileDownloadStatus=" + fileDownloadStatus + ", modelId="
				+ modelId + "]";
	}

	
	

}
