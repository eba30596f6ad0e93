/*
 * Holds a list of jobsite id strings behind a getter and setter, keeping the list reference as
 * given with no copy or null check.
 */
package com.cat.mnd.mobile.catoperator.vo.jobsite;

import java.util.List;

public class JobsiteListVO {
	
	private List<String> jobsiteIds;

	public List<String> getJobsiteIds() {
		return jobsiteIds;
	}

	public void setJobsiteIds(List<String> jobsiteIds) {
		this.jobsiteIds = jobsiteIds;
	}
	
	

}
