/*
 * Holds a file name and a download reference alongside three key constants, FILE_NAME,
 * DOWNLOAD_STATUS and DOWNLOAD_REFERENCE, each equal to its own name.
 */
package com.cat.mnd.mobile.catoperator.vo.inspection;

public class InspectionFileTracker {
	
	public static final String FILE_NAME 			= "FILE_NAME";
	private String              fileName;
    public static final String DOWNLOAD_STATUS = "DOWNLOAD_STATUS";
    public static final String DOWNLOAD_REFERENCE = "DOWNLOAD_REFERENCE";
    /**
     * There is no constructor, so both fields start null until the setters run.
     */
    private String              downloadReference;
	
	public String getFileName() {
		return this.fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getDownloadReference() {
		return this.downloadReference;
	}
	public void setDownloadReference(String downloadReference) {
		this.downloadReference = downloadReference;
	}

}
