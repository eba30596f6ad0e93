/*
 * Groups one family name with its list of EquipmentModelVO entries. setModels stores the list
 * reference and getModels returns that same list, so changes made through either are shared.
 */
package com.cat.mnd.mobile.catoperator.vo.common;

import java.util.List;

/**
 * Model VO (Value Object) for an equipment family and its models.
 *
 */
public class EquipmentsVO {

	private String family;
	private List<EquipmentModelVO> models;

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public List<EquipmentModelVO> getModels() {
		return models;
	}

	public void setModels(List<EquipmentModelVO> models) {
		this.models = models;
	}
	
	@Override
	public String toString() {
		return "EquipmentItemVO [family=" + family + ", models=" + models + "]";
	}
	
}
