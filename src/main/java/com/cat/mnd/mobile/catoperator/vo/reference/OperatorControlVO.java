/*
 * Describes one operator-control entry for a model: its file name and URL, a download status
 * string and a list of control items. Each field is set and read on its own, with no validation or
 * derived value, so the status is whatever the caller last stored. The four constants are string
 * keys equal to their own names.
 */
package com.cat.mnd.mobile.catoperator.vo.reference;

import java.util.List;

public class OperatorControlVO {

    public static final String REFERENCE_TYPE = "REFERENCE_TYPE";

    public static final String IE_NUMBER = "IE_NUMBER";

    public static final String FILE_NAME = "FILE_NAME";

    public static final String SERIAL_NO_RANGE_ID = "SERIAL_NO_RANGE_ID";

    private String modelId;

    private String fileName;

    private String fileUrl;

    /**
     * Status is a free-form string; nothing here limits its values or ties it to fileUrl.
     */
    private String fileDownloadStatus;

    /**
     * ControlItemVO resolves without an import, so it sits in this same package.
     */
    private List<ControlItemVO> controlItems;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(final String modelId) {
        this.modelId = modelId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public List<ControlItemVO> getControlItems() {
        return controlItems;
    }

    public void setControlItems(final List<ControlItemVO> controlItems) {
        this.controlItems = controlItems;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileDownloadStatus() {
        return fileDownloadStatus;
    }

    public void setFileDownloadStatus(final String fileDownloadStatus) {
        this.fileDownloadStatus = fileDownloadStatus;
    }

    /**
     * fileUrl and fileDownloadStatus are printed after controlItems, not in field declaration
     * order.
     */
    @Override
    public String toString() {
        return "OperatorControlVO [modelId=" + modelId + ", fileName=" + fileName + ", controlItems=" + controlItems
                + ", fileUrl=" + fileUrl + ", fileDownloadStatus=" + fileDownloadStatus + "]";
    }

}
