/*
 * One equipment family: its name and the list of EquipmentModel entries under it, both filled by
 * Gson and null when their keys are missing.
 */
package com.cat.mnd.mobile.catoperator.api.jobsite.equipment;

import com.google.gson.annotations.Expose;
import java.util.List;

public class Datum {

  @Expose
  private String familyName;
  @Expose
  private List<EquipmentModel> equipmentModels;

  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  public List<EquipmentModel> getEquipmentModels() {
    return equipmentModels;
  }

  public void setEquipmentModels(List<EquipmentModel> equipmentModels) {
    this.equipmentModels = equipmentModels;
  }

}
