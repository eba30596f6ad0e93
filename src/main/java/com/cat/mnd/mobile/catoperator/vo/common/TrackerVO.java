/*
 * Records one category's download tracking state as a Serializable bean: service, serial-number
 * range, skip count, version and status. The string constants name the same values.
 */
package com.cat.mnd.mobile.catoperator.vo.common;

import java.io.Serializable;

/**
 * This VO (Value Object) used for storing All Category tracking data locally for client necessity.
 *
 */
public class TrackerVO implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable after the class changes, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 7023063106068571371L;

	private String service;
	private String serialNoRangeId;
	/**
	 * Integer rather than int, so skipCount and version can be null when unset.
	 */
	private Integer skipCount;
	private Integer version;
	/**
	 * Held as a String, so any text is accepted, not only DownloadStatus names.
	 */
	private String downloadStatus;

	public static final String SERIAL_NO_RANGE_ID = "SERIAL_NO_RANGE_ID";
	public static final String SERVICE = "SERVICE";
	public static final String SKIP_COUNT = "SKIP_COUNT";
	public static final String VERSION = "VERSION";
	public static final String DOWNLOAD_STATUS = "DOWNLOAD_STATUS";

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getSerialNoRangeId() {
		return serialNoRangeId;
	}

	public void setSerialNoRangeId(String serialNoRangeId) {
		this.serialNoRangeId = serialNoRangeId;
	}

	public Integer getSkipCount() {
		return skipCount;
	}

	public void setSkipCount(Integer skipCount) {
		this.skipCount = skipCount;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
