/*
 * Holds one equipment model's id, serial number, image reference, serial-number range id, family
 * and inspection-reference value as plain bean properties. String key constants name the same
 * data, and toString prints every field for logging.
 */
package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * Model VO (Value Object) for Equipment Models.
 *
 */
public class EquipmentModelVO {

	
	private String modelId;
	private String serialNumber;
	private String image;
	private String serialNumberRangeId;		
	private String family;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text.
	 */
	private String hasInspectionReference;
	
	/**
	 * Key names for the same data, not used by this class itself. MIN_RANGE and MAX_RANGE have no
	 * matching field, and INSP_REF_AVAILABLE pairs with hasInspectionReference.
	 */
	public static final String MODEL_ID = "MODEL_ID";
	public static final String IMAGE_ID = "IMAGE_ID";
	public static final String SERIAL_NO_PREFIX = "SERIAL_NO_PREFIX";
	public static final String MIN_RANGE ="MIN";
	public static final String MAX_RANGE ="MAX";	
	public static final String FAMILY = "EQP_FAMILY";
	public static final String SERIAL_NO_RANGE_ID = "SERIAL_NO_RANGE_ID";
	public static final String SERIAL_NO = "SERIAL_NO";
	public static final String INSP_REF_AVAILABLE ="INSP_REF_AVAILABLE";
	
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getSerialNumberRangeId() {
		return serialNumberRangeId;
	}
	public void setSerialNumberRangeId(String serialNumberRangeId) {
		this.serialNumberRangeId = serialNumberRangeId;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getFamily() {
		return family;
	}
	public void setFamily(String family) {
		this.family = family;
	}
	
	public String getHasInspectionReference() {
		return hasInspectionReference;
	}
	public void setHasInspectionReference(String hasInspectionReference) {
		this.hasInspectionReference = hasInspectionReference;
	}
	
	/**
	 * Includes every field, image among them, so a logged model shows its full state.
	 */
	@Override
	public String toString() {
		return "EquipmentModelVO [modelId=" + modelId + ", serialNumber="
				+ serialNumber + ", serialNumberRangeId=" + serialNumberRangeId
				+ ", image=" + image + ", family=" + family
				+ ", hasInspectionReference=" + hasInspectionReference + "]";
	}
	
}
