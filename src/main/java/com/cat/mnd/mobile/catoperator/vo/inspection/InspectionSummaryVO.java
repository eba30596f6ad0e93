/*
 * Collects the names of passed, failed and skipped inspection items next to their counts and a
 * total. The setters store each value as given, so nothing keeps a count equal to its list's size
 * or the total equal to the sum of the three counts.
 */
package com.cat.mnd.mobile.catoperator.vo.inspection;

import java.util.List;

/**
 * Passed, failed and skipped inspection items with their counts.
 */
public class InspectionSummaryVO {

	/**
	 * The lists are stored by reference, so later changes the caller makes to a list show here
	 * too.
	 */
	private List<String> passedItems;
	private List<String> failedItems;
	private List<String> skippedItems;
	/**
	 * Counts are ints and read 0 until they are set.
	 */
	private int passedCount;
	private int failedCount;
	private int skippedCount;
	private int totalCount;

	public void setPassedItems(List<String> passedItems) {
		this.passedItems = passedItems;
	}

	public void setFailedItems(List<String> failedItems) {
		this.failedItems = failedItems;
	}

	public void setSkippedItems(List<String> skippedItems) {
		this.skippedItems = skippedItems;
	}

	public void setPassedCount(int passedCount) {
		this.passedCount = passedCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	public void setSkippedCount(int skippedCount) {
		this.skippedCount = skippedCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
