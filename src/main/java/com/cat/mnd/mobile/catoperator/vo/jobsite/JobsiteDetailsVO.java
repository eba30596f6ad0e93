/*
 * Plain mutable holder for one jobsite's name, id and equipment list, filled through setters and
 * read back through getters. No field is checked or defaulted, so each stays null until set.
 */
package com.cat.mnd.mobile.catoperator.vo.jobsite;

import com.cat.mnd.mobile.catoperator.vo.common.EquipmentsVO;

import java.util.List;

public class JobsiteDetailsVO {
	
	private String jobsiteName;
	private String jobsiteId;
	/**
	 * The list is stored and returned as the same reference, so a caller that changes the returned
	 * list changes this object's state.
	 */
	private List<EquipmentsVO> equipments;
	public String getJobsiteName() {
		return jobsiteName;
	}
	public void setJobsiteName(String jobsiteName) {
		this.jobsiteName = jobsiteName;
	}
	public String getJobsiteId() {
		return jobsiteId;
	}
	public void setJobsiteId(String jobsiteId) {
		this.jobsiteId = jobsiteId;
	}
	public List<EquipmentsVO> getEquipments() {
		return equipments;
	}
	public void setEquipments(List<EquipmentsVO> equipments) {
		this.equipments = equipments;
	}
	@Override
	public String toString() {
		return "JobsiteDetailsVO [jobsiteName=" + jobsiteName + ", jobsiteId=" + jobsiteId + ", equipments="
				+ equipments + "]";
	}
	
	

}
