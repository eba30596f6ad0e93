package com.cat.mnd.mobile.catoperator.vo.jobsite;

/**
 * A zip file to download and the model (EQP_MODELS.MODEL_ID) it belongs to.
 */
public class FileDownloadVO {

	private String fileName;
	private String modelId;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
}
