package com.cat.mnd.mobile.catoperator.vo.reference;

/**
 * The IE numbers of a model's symbols or warnings; modelId is the key JS sends.
 */
public class SymbolsVO {

	private String modelId;
	private String ieNumber;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setIeNumber(String ieNumber) {
		this.ieNumber = ieNumber;
	}
}
