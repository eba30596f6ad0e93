/*
 * Carries one procedure entry for a model as procedure name, ieNumber and locale strings, each
 * held exactly as given by its setter. The four constants are string keys equal to their own
 * names, and SERIAL_NO_RANGE_ID has no counterpart field.
 */
package com.cat.mnd.mobile.catoperator.vo.reference;

public class ProcedureVO {

    public static final String LOCALE = "LOCALE";

    public static final String SERIAL_NO_RANGE_ID = "SERIAL_NO_RANGE_ID";

    public static final String PROCEDURE_NAME = "PROCEDURE_NAME";

    public static final String IE_NUMBER = "IE_NUMBER";

    private String modelId;

    private String procedureName;

    /**
     * Kept as a String, so leading zeros or letters in the number are preserved exactly.
     */
    private String ieNumber;

    private String locale;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(final String modelId) {
        this.modelId = modelId;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(final String procedureName) {
        this.procedureName = procedureName;
    }

    public String getIeNumber() {
        return ieNumber;
    }

    public void setIeNumber(final String ieNumber) {
        this.ieNumber = ieNumber;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    @Override
    public String toString() {
        return "ProcedureVO [modelId=" + modelId + ", procedureName=" + procedureName + ", ieNumber=" + ieNumber
                + ", locale=" + locale + "]";
    }

}
