/*
 * Builds SQL text for the SQLite jobsite store. Some methods return whole SELECT statements with
 * positional ? placeholders, and others return bare conditions with no WHERE keyword, for callers
 * that supply the table and the operation. Each method builds its text in a fresh StringBuilder,
 * so calls share no state and can run in any order. Callers must bind parameters in the order the
 * placeholders appear. JOBSITE_MODELS ties jobsites to serial numbers and serial number range ids,
 * and the joined queries reach EQP_MODELS through SERIAL_NO_RANGE by serial number prefix.
 */
package com.cat.mnd.mobile.catoperator.dao.jobsite;

public class JobsiteQueries {

    /**
     * Blocks instances, since every member is static.
     */
    private JobsiteQueries() {
//        Empty Constructor
    }

    public static String getJobsitesQuery() {

        StringBuilder createSqlstatement = new StringBuilder();

        createSqlstatement.append(" SELECT JOBSITE_ID, JOBSITE_NAME FROM ");
        createSqlstatement.append(" JOBSITES ");

        return createSqlstatement.toString();
    }

    /**
     * This is a condition with no WHERE keyword and binds one jobsite id; the last-visited and
     * delete conditions are the same text.
     */
    public static String jobsiteUpdateWhereClause() {

        StringBuilder createSqlstatement = new StringBuilder();

        createSqlstatement.append(" JOBSITE_ID = ?");

        return createSqlstatement.toString();
    }

    public static String getNewJobsiteIdQuery() {

        StringBuilder createSqlstatement = new StringBuilder();

        // SQLite's LAST_INSERT_ROWID() gives the rowid of the most recent insert on the same
        // connection, so it must run on that connection right after the jobsite insert; the result
        // is aliased to JOBSITE_ID.
        createSqlstatement.append(" SELECT LAST_INSERT_ROWID() AS JOBSITE_ID ");

        return createSqlstatement.toString();
    }

    public static String getEquipmentModelsInJobsiteQuery() {

        StringBuilder createSqlstatement = new StringBuilder();

        // Each jobsite row reaches its model through its range's serial number prefix; a row whose
        // prefix matches no EQP_MODELS row drops out of the inner joins.
        createSqlstatement.append(" SELECT EQ.MODEL_ID,  EQ.IMAGE_ID, EQ.EQP_FAMILY,EQ.INSP_REF_AVAILABLE, JM" +
                ".SERIAL_NO ,JM.SERIAL_NO_RANGE_ID").append(" FROM EQP_MODELS EQ JOIN SERIAL_NO_RANGE SNR ON EQ" +
                ".SERIAL_NO_PREFIX = SNR.SERIAL_NO_PREFIX").append(" JOIN JOBSITE_MODELS JM ON SNR" +
                ".SERIAL_NO_RANGE_ID = JM.SERIAL_NO_RANGE_ID ");
        // Bind the jobsite id first, then the equipment family.
        createSqlstatement.append(" WHERE JM.JOBSITE_ID = ? AND EQ.EQP_FAMILY= ? ");

        return createSqlstatement.toString();
    }

    public static String deleteModelFromJobsiteWhereClause() {

        StringBuilder createSqlstatement = new StringBuilder();

        // Two parameters: the jobsite id, then the serial number.
        createSqlstatement.append(" JOBSITE_ID  = ?").append(" AND SERIAL_NO = ? ");

        return createSqlstatement.toString();
    }

    public static String setAsLastVisitedWhereClause() {

        StringBuilder createSqlstatement = new StringBuilder();

        createSqlstatement.append(" JOBSITE_ID = ?");
        return createSqlstatement.toString();
    }

    public static String getLastVisitedJobsiteQuery() {

        StringBuilder createSqlstatement = new StringBuilder();

        // LAST_VISITED is compared with the text 'TRUE' rather than a boolean, and SQLite's
        // default comparison is case-sensitive, so only that exact string matches.
        createSqlstatement.append(" SELECT JOBSITE_ID, JOBSITE_NAME FROM ").append(" JOBSITES WHERE LAST_VISITED = " +
                "'TRUE' ");
        return createSqlstatement.toString();

    }

    public static String deleteJobsitesWhereClause() {

        StringBuilder createSqlstatement = new StringBuilder();

        createSqlstatement.append(" JOBSITE_ID = ?");

        return createSqlstatement.toString();
    }

    public static String hasEquipmentDataQuery() {
        StringBuilder createSqlstatement = new StringBuilder();

        // A count above zero means the jobsite has at least one model row.
        createSqlstatement.append(" SELECT COUNT(1) FROM  ").append(" JOBSITE_MODELS ").append(" WHERE JOBSITE_ID = ?");

        return createSqlstatement.toString();
    }

    public static String getEquipmentModelsToDeleteContentQuery() {
        StringBuilder createSqlstatement = new StringBuilder();

        // The inner query keeps serial numbers that appear in exactly one JOBSITE_MODELS row, and
        // the outer query keeps those that belong to the given jobsite. Example: serial A in
        // jobsites 1 and 2 and serial B only in jobsite 1 gives just B for jobsite 1, so serials
        // shared with another jobsite are left out.
        createSqlstatement.append(" SELECT SERIAL_NO FROM JOBSITE_MODELS WHERE  SERIAL_NO IN  ").append(" (SELECT  " +
                "SERIAL_NO FROM JOBSITE_MODELS GROUP BY SERIAL_NO ").append(" HAVING COUNT ( SERIAL_NO) =1) AND " +
                "JOBSITE_ID = ?");

        return createSqlstatement.toString();
    }

    public static String hasEquipmentToDeleteQuery() {
        StringBuilder createSqlstatement = new StringBuilder();

        createSqlstatement.append(" SELECT COUNT(1) FROM ").append(" JOBSITE_MODELS ").append(" WHERE SERIAL_NO_RANGE_ID = ?");
        return createSqlstatement.toString();
    }

    public static String isJobsiteMetaDataCompletedQuery() {
        StringBuilder createSqlstatement = new StringBuilder();
        // Binds the range id, then the download status; rows whose SERVICE is EBOOK_TECH_DOCS are
        // never counted.
        createSqlstatement.append(" SELECT COUNT(1) FROM  ").append(" CAT_OPERATOR_TRACKING ").append(" WHERE " +
                "SERIAL_NO_RANGE_ID = ? ").append(" AND DOWNLOAD_STATUS  = ? AND SERVICE != 'EBOOK_TECH_DOCS'");

        return createSqlstatement.toString();
    }

    public static String getEquipmentModelsFromJobsiteQuery() {
        StringBuilder createSqlstatement = new StringBuilder();

        createSqlstatement.append("SELECT SERIAL_NO_RANGE_ID FROM ").append(" JOBSITE_MODELS ").append(" WHERE JOBSITE_ID = ?");

        return createSqlstatement.toString();

    }

    public static String getFailedFileDownloadsQuery() {

        StringBuilder createSqlstatement = new StringBuilder();

        // Both placeholders take the same serial number range id, first for INSPECTION file URLs
        // and then for REFERENCE_FILE names. UNION drops duplicate names, and only files whose
        // tracking status is FAILED are returned.
        createSqlstatement.append("SELECT FILE_NAME FROM CAT_FILE_TRACKING WHERE FILE_NAME IN ").append("(SELECT " +
                "FILE_URL FROM INSPECTION WHERE SERIAL_NO_RANGE_ID = ? UNION ").append("SELECT FILE_NAME FROM " +
                "REFERENCE_FILE WHERE  SERIAL_NO_RANGE_ID = ?)").append(" AND DOWNLOAD_STATUS = 'FAILED' ");
        return createSqlstatement.toString();
    }

    public static String isJobsiteNameExistQuery() {
        StringBuilder createSqlstatement = new StringBuilder();

        // COLLATE NOCASE makes the match ignore ASCII letter case, so "Site A" and "site a" count
        // as the same name.
        createSqlstatement.append(" SELECT COUNT(1) FROM ").append(" JOBSITES ").append(" WHERE JOBSITE_NAME = ? ")
                .append(" COLLATE NOCASE");
        return createSqlstatement.toString();
    }

    public static String isModelInJobsiteQuery() {
        StringBuilder selectSQL = new StringBuilder();
        selectSQL.append(" SELECT COUNT(1) FROM ").append(" JOBSITE_MODELS ").append(" WHERE SERIAL_NO_RANGE_ID = ? ");

        return selectSQL.toString();
    }

    public static String getSerialNumberRangeIdQuery() {
        StringBuilder selectSQL = new StringBuilder();
        selectSQL.append(" SELECT SERIAL_NO_RANGE_ID FROM ").append(" JOBSITE_MODELS ").append(" WHERE SERIAL_NO = ?");
        return selectSQL.toString();
    }

    public static String getModelsQuery() {

        StringBuilder builder = new StringBuilder();
        builder.append(" SELECT DISTINCT MODEL_ID FROM ").append(" EQP_MODELS ");
        return builder.toString();
    }

    public static String getSerialNumberPrefixQuery() {

        StringBuilder builder = new StringBuilder();
        // Prefixes come back once each, in ascending order.
        builder.append(" SELECT DISTINCT SERIAL_NO_PREFIX FROM ").append(" EQP_MODELS ").append(" WHERE MODEL_ID = ? " +
                "ORDER BY SERIAL_NO_PREFIX ASC ");
        return builder.toString();
    }

    public static String getInspectionReferenceAvailableCountQuery() {
        StringBuilder builder = new StringBuilder();
        // This counts joined rows, so each jobsite model row whose model has INSP_REF_AVAILABLE
        // set to the text 'true' adds one.
        builder.append(" SELECT COUNT(*) ").append(" FROM EQP_MODELS EQ JOIN SERIAL_NO_RANGE SNR ").append("ON EQ" +
                ".SERIAL_NO_PREFIX = SNR.SERIAL_NO_PREFIX JOIN JOBSITE_MODELS JM ON ").append("SNR" +
                ".SERIAL_NO_RANGE_ID = JM.SERIAL_NO_RANGE_ID ").append(" WHERE JM.JOBSITE_ID = ? AND ").append("EQ" +
                ".INSP_REF_AVAILABLE='true'");
        return builder.toString();
    }

    public static String getModelIdFromSerialNumberRangeQuery() {
        StringBuilder builder = new StringBuilder();
        // The subquery is compared with =, so it supplies one prefix; an unknown range id makes it
        // NULL, and then no rows return.
        builder.append("SELECT MODEL_ID FROM EQP_MODELS WHERE SERIAL_NO_PREFIX = (SELECT SERIAL_NO_PREFIX").append(" FROM SERIAL_NO_RANGE WHERE SERIAL_NO_RANGE_ID = ?)");
        return builder.toString();
    }

    public static String getModelIdsForFamilyQuery() {
        StringBuilder builder = new StringBuilder();
        // Bind the family; DISTINCT removes repeated model ids.
        builder.append("SELECT DISTINCT MODEL_ID FROM EQP_MODELS WHERE EQP_FAMILY = ? ").append(" ");
        return builder.toString();
    }

}
