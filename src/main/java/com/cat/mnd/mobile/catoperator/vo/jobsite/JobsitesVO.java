/*
 * Mutable bean describing a jobsite by id, name, serial number and a list of model ids. Its
 * getters and setters store and return values unchanged, and three string key constants are
 * exposed for other code.
 */
package com.cat.mnd.mobile.catoperator.vo.jobsite;

import java.util.List;

public class JobsitesVO {

    public static final String JOBSITE_ID = "JOBSITE_ID";

    public static final String JOBSITE_NAME = "JOBSITE_NAME";

    /**
     * LAST_VISITED has no field in this class; only the id and name constants line up with stored
     * values.
     */
    public static final String LAST_VISITED = "LAST_VISITED";

    private String jobsiteId;

    private String jobsiteName;

    private String serialNumber;

    private List<String> modelIds;

    public String getJobsiteId() {
        return jobsiteId;
    }

    public void setJobsiteId(final String jobsiteId) {
        this.jobsiteId = jobsiteId;
    }

    public String getJobsiteName() {
        return jobsiteName;
    }

    public void setJobsiteName(final String jobsiteName) {
        this.jobsiteName = jobsiteName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public List<String> getModelIds() {
        return modelIds;
    }

    public void setModelIds(final List<String> modelIds) {
        this.modelIds = modelIds;
    }

    /**
     * Every field, including the model id list, is printed, and a null field shows as the text
     * null rather than throwing.
     */
    @Override
    public String toString() {
        return "JobsitesVO [jobsiteId=" + jobsiteId + ", jobsiteName=" + jobsiteName + ", serialNumber=" + serialNumber
                + ", modelIds=" + modelIds + "]";
    }

}
