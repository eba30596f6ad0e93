/*
 * Mutable bean pairing a jobsite id with a serial number. It also exposes string key constants
 * whose values equal their own names; none of this class's methods reads them.
 */
package com.cat.mnd.mobile.catoperator.vo.jobsite;

public class JobsiteModel {

    public static final String JOBSITE_ID = "JOBSITE_ID";

    public static final String SERIAL_NO = "SERIAL_NO";

    /**
     * SERIAL_NO_RANGE_ID has no matching field here; the stored serial number pairs only with
     * SERIAL_NO.
     */
    public static final String SERIAL_NO_RANGE_ID = "SERIAL_NO_RANGE_ID";

    private String jobsiteId;

    private String serialNumber;

    public String getJobsiteId() {
        return jobsiteId;
    }

    public void setJobsiteId(final String jobsiteId) {
        this.jobsiteId = jobsiteId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

}
