package com.cat.mnd.mobile.catoperator.dao.inspection;

/**
 * Class for all inspection related queries
 */
public class InspectionQueries {

    /**
     * Holds only static query builders, so no instances are made.
     */
    private InspectionQueries() { }

    /**
     * Method to get inspection query
     * @return inspection query
     */
    public static String hasInspectionDataQuery() {
        // Fragments depend on their leading and trailing spaces to keep keywords apart once
        // joined. Returns one count row; bind inspection id, then range id.
        StringBuilder sb = new StringBuilder().append(" SELECT COUNT(1) FROM  ")
                .append(" INSPECTION ")
                .append(" WHERE ")
                .append("INSPECTION_ID")
                .append(" = ? AND SERIAL_NO_RANGE_ID = ?");

        return sb.toString();
    }

    /**
     * method to get inspectionItem query
     * @return inspectionItem query
     */
    public static String hasInspectionItemDataQuery() {
        // Bind item first, then inspection id.
        StringBuilder sb = new StringBuilder().append(" SELECT COUNT(1) FROM  ")
                .append(" INSPECTION_ITEMS ")
                .append (" WHERE ")
                .append("INSPECTION_ITEM")
                .append(" = ? AND ")
                .append("INSPECTION_ID")
                .append(" = ?");
        return sb.toString();
    }

    /**
     * Method to update inspection item
     * @return inspection item where clause
     */
    public static String updateInspectionItemWhereClause() {
        // Has no WHERE keyword. Bind item first, then inspection id, matching
        // hasInspectionItemDataQuery.
        StringBuilder sb = new StringBuilder()
                                .append (" INSPECTION_ITEM = ? ")
                                .append(" AND INSPECTION_ID = ? ");
        return sb.toString();
    }

    /**
     * Method to update inspection
     * @return inspection where clause
     */
    public static String updateInspectionWhereClause() {
        // Has no WHERE keyword. Bind inspection id, then range id, matching
        // hasInspectionDataQuery.
        StringBuilder sb = new StringBuilder()
                .append(" INSPECTION_ID = ? ")
                .append("AND SERIAL_NO_RANGE_ID = ?");
        return sb.toString();
    }

    /**
     * method to get inspection status count query
     * @return inspection status count query
     */
    public static String getInspectionStatusCountQuery() {
        // Counts rows for one inspection id across all ranges.
        StringBuilder sb = new StringBuilder().append(" SELECT COUNT() FROM  ")
                .append(" INSPECTION ")
                .append(" WHERE ")
                .append("INSPECTION_ID")
                .append(" = ?");

        return sb.toString();
    }

    /**
     * Method to get inspected items count query for a jobsite
     * @return inspected items count query
     */
    public static String getInspectedCountQuery(){
        // Counts result rows for a jobsite over every inspection and serial no.
        StringBuilder sb = new StringBuilder().append(" SELECT COUNT(1) FROM  ")
                .append(" JOBSITE_INSPECTION ")
                .append(" WHERE JOBSITE_ID = ?");
        return sb.toString();
    }


    /**
     * Method to get query of added inspection items
     * @return query of inspection items
     */
    public static String getInspectionItemsAddedQuery() {
        // The jobsite filters are in the ON clause, so every item of the category and area is
        // returned, with a NULL result where none is recorded. Bind in order: serial no, jobsite
        // id, range id, category, area, range id.
        final StringBuilder queryBuilder = new StringBuilder()
                                            .append(" SELECT INSP_ITEMS.INSPECTION_ITEM,INSP_ITEMS.ORDER_NUMBER,INSP_ITEMS.IE_NUMBER ")
                                            .append(",INSP_ITEMS.INSPECTION_ID,")
                                            .append(" JSINSPECTION.INSPECTION_RESULT,JSINSPECTION.JOBSITE_ID, INSP.FILE_URL")
                                            .append(" FROM INSPECTION_ITEMS INSP_ITEMS")
                                            .append(" LEFT JOIN JOBSITE_INSPECTION JSINSPECTION ON INSP_ITEMS.INSPECTION_ID = JSINSPECTION.INSPECTION_ID AND")
                                            .append(" INSP_ITEMS.INSPECTION_ITEM = JSINSPECTION.INSPECTION_ITEM AND JSINSPECTION.SERIAL_NO = ?")
                                            .append(" AND JSINSPECTION.JOBSITE_ID = ?")
                                            .append(" LEFT JOIN INSPECTION INSP ON INSP_ITEMS.INSPECTION_ID = INSP.INSPECTION_ID AND INSP.SERIAL_NO_RANGE_ID = ?")
                                            .append(" WHERE INSP_ITEMS.INSPECTION_ID IN (SELECT INSPECTION_ID FROM INSPECTION WHERE CATEGORY = ?")
                                            .append(" AND INSPECTION_AREA = ? AND SERIAL_NO_RANGE_ID = ?) ORDER BY INSP_ITEMS.ORDER_NUMBER");

        return queryBuilder.toString();
    }

    /**
     * Method to get inspection Items query
     * @return inspection Items query
     */
    public static String getInspectionItemsQuery() {
        // Same item list as the added-items query but without jobsite results. Bind in order:
        // range id, category, area, range id.
        final StringBuilder queryBuilder = new StringBuilder()
                .append(" SELECT INSP_ITEMS.INSPECTION_ITEM,INSP_ITEMS.ORDER_NUMBER,INSP_ITEMS.IE_NUMBER , INSP_ITEMS.INSPECTION_ID,  ")
                .append(" INSP.FILE_URL")
                .append(" FROM INSPECTION_ITEMS INSP_ITEMS")
                .append(" LEFT JOIN INSPECTION INSP ON INSP_ITEMS.INSPECTION_ID = INSP.INSPECTION_ID")
                .append(" AND INSP.SERIAL_NO_RANGE_ID = ?")
                .append(" WHERE INSP_ITEMS.INSPECTION_ID IN (SELECT INSPECTION_ID  FROM INSPECTION WHERE CATEGORY = ?")
                .append(" AND INSPECTION_AREA = ?  AND SERIAL_NO_RANGE_ID = ?) ")
                .append(" ORDER BY INSP_ITEMS.ORDER_NUMBER");

        return queryBuilder.toString();
    }

    /**
     * Method to get Inspection Items Count Query
     * @return Inspection item count query
     */
    public static String getInspectionItemsCountQuery() {
        // Returns one row with columns total and inspected. Neither count filters by area, so both
        // cover the whole category; an 'N' result is not counted as inspected. Bind in order:
        // category, range id, category, range id, jobsite id, serial no.
        final StringBuilder queryBuilder = new StringBuilder()
                .append(" SELECT(SELECT COUNT() FROM INSPECTION_ITEMS WHERE INSPECTION_ID IN")
                .append(" (SELECT INSPECTION_ID FROM INSPECTION WHERE  ")
                .append(" CATEGORY = ?  AND SERIAL_NO_RANGE_ID = ? ) ) AS total, (SELECT COUNT() FROM JOBSITE_INSPECTION")
                .append(" WHERE INSPECTION_ID IN (SELECT INSPECTION_ID FROM INSPECTION WHERE CATEGORY = ? ")
                .append(" AND SERIAL_NO_RANGE_ID = ?) AND JOBSITE_ID = ? AND SERIAL_NO = ? AND INSPECTION_RESULT != 'N')  AS inspected");

        return queryBuilder.toString();
    }

    /**
     * Method to get Inspection Results Count query
     * @return Inspection Results Count query
     */
    public static String hasInspectionResultQuery() {
        // Returns one row holding a count. Bind in order: inspection id, item, jobsite id, serial
        // no.
        StringBuilder sb = new StringBuilder().append(" SELECT COUNT(1) FROM  ")
                .append(" JOBSITE_INSPECTION")
                .append(" WHERE ")
                .append("INSPECTION_ID")
                .append(" = ? AND ")
                .append("INSPECTION_ITEM")
                .append (" = ? AND ")
                .append("JOBSITE_ID")
                .append (" = ? AND ")
                .append ("SERIAL_NO")
                .append(" = ?");

        return sb.toString();
    }

    /**
     * Method to get update inspection result where clause
     * @return update inspection result where clause
     */
    public static String updateInspectionResultWhereClause() {
        // Has no WHERE keyword. Bind in the same order as hasInspectionResultQuery: inspection id,
        // item, jobsite id, serial no.
        StringBuilder sb = new StringBuilder()
                .append(" INSPECTION_ID = ? ")
                .append("AND INSPECTION_ITEM = ? ")
                .append("AND JOBSITE_ID = ? ")
                .append("AND SERIAL_NO = ?");
        return sb.toString();
    }

    /**
     * Method to get inspection summary query
     * @return inspection summary query
     */
    public static String getInspectionSummaryQuery() {
        // Bind in order: category, range id, jobsite id, result, serial no.
        return new StringBuilder()
                .append("SELECT")
                            .append(" INSPECTION_ITEM ")
                            .append(" FROM JOBSITE_INSPECTION")
                            .append(" WHERE ")
                            .append("INSPECTION_ID IN ")
                                .append("( SELECT ")
                                    .append("INSPECTION_ID ")
                                    .append("FROM INSPECTION")
                                    .append(" WHERE  ")
                                        .append("CATEGORY = ? ")
                                        .append("AND SERIAL_NO_RANGE_ID = ? ")
                                        .append(") ")
                            .append("AND JOBSITE_ID = ? ")
                            .append("AND INSPECTION_RESULT= ? ")
                            .append("AND SERIAL_NO = ? ")
                            .toString();
    }

    /**
     * Method to get skipped inspection items query
     * @return skipped inspection items query
     */
    public static String getSkippedInspectionItemsQuery () {
        // The result test sits in WHERE, after the LEFT JOIN, so an item with no jobsite result
        // (NULL) counts as skipped, just like one marked 'N'. Bind in order: serial no, jobsite
        // id, range id, category, range id.
        final StringBuilder queryBuilder = new StringBuilder()
                .append(" SELECT INSP_ITEMS.INSPECTION_ITEM FROM INSPECTION_ITEMS INSP_ITEMS  ")
                .append("LEFT JOIN JOBSITE_INSPECTION JSINSPECTION ON   ")
                .append("INSP_ITEMS.INSPECTION_ID = JSINSPECTION.INSPECTION_ID AND  ")
                .append("INSP_ITEMS.INSPECTION_ITEM = JSINSPECTION.INSPECTION_ITEM  ")
                .append("AND JSINSPECTION.SERIAL_NO = ? AND JSINSPECTION.JOBSITE_ID = ? ")
                .append("LEFT JOIN INSPECTION INSP ON INSP_ITEMS.INSPECTION_ID =   ")
                .append("INSP.INSPECTION_ID AND INSP.SERIAL_NO_RANGE_ID = ? ")
                .append("WHERE INSP_ITEMS.INSPECTION_ID IN ( SELECT INSPECTION_ID  ")
                .append("FROM INSPECTION WHERE CATEGORY = ? AND SERIAL_NO_RANGE_ID = ? ")
                .append(") AND  (JSINSPECTION.INSPECTION_RESULT= 'N' OR JSINSPECTION.INSPECTION_RESULT IS NULL)");
        return queryBuilder.toString();
    }

    /**
     * Delete inspection where clause
     * @return delete inspection where clause query
     */
    public static String deleteInspectionWhereClause() {
        // Has no WHERE keyword. Matches results of every area in the category. Bind in order:
        // category, range id, jobsite id, serial no.
        StringBuilder sb = new StringBuilder()
                .append("INSPECTION_ID IN ")
                    .append("(SELECT INSPECTION_ID FROM INSPECTION WHERE ")
                        .append("CATEGORY = ? ")
                        .append("AND SERIAL_NO_RANGE_ID = ? ")
                    .append(") ")
                .append("AND JOBSITE_ID = ? ")
                .append("AND SERIAL_NO = ? ");
        return sb.toString();
    }

    /**
     * method to get attachment ids of an image type
     * @return attachments query
     */
    public static String getAttachmentIds() {
        // Bind one image type.
        StringBuilder sb = new StringBuilder().append(" SELECT IMAGE_ID FROM  ")
                .append(" CAT_IMAGE_TRACKING ")
                .append(" WHERE IMAGE_TYPE =  ")
                .append(" ?");

        return sb.toString();
    }

    /**
     * method to get attachments of an image type
     * @return Attachments query
     */
    public static String getAttachments() {
        StringBuilder sb = new StringBuilder().append(" SELECT IMAGE_ID FROM  ")
                .append(" CAT_IMAGE_TRACKING ")
                .append(" WHERE IMAGE_TYPE =  ")
                .append(" ?");

        return sb.toString();
    }

    /**
     * Method to get where clause for deleting attachment query
     * @return delete attachment where clause query
     */
    public static String deleteAttachmentWhereClause() {
        StringBuilder sb = new StringBuilder()
                .append(" IMAGE_ID = ? ");

        return sb.toString();
    }


    /**
     * method to return query for downloading file for inspection and serial number range.
     * @return query for the file URLs of the specified serial number range
     */
    public static String getInspectionFileDownload() {
        // Grouping by FILE_URL yields one row per file for the range.
        StringBuilder inspectionDownloadFile = new StringBuilder()
                .append(" SELECT INSPECTION_ID, FILE_URL FROM ")
                .append(" INSPECTION ")
                .append(" WHERE SERIAL_NO_RANGE_ID = ? ")
                .append(" GROUP BY FILE_URL ");

        return inspectionDownloadFile.toString();
    }

    /**
     * Method to return files to delete from the specified serial number range in inspection
     * @return file to delete
     */
    public static String getInspectionFileToDeleteQuery () {
                // Returns files used by the range that are not listed in REFERENCE_FILE, minus any
                // file still used by another range. Bind the same range id to both placeholders;
                // NOT IN (?) takes a single value.
                final StringBuilder inspectionFileDeleteQuery = new StringBuilder()
                .append("SELECT DISTINCT FILE_URL FROM INSPECTION WHERE SERIAL_NO_RANGE_ID = ? ")
                .append("AND FILE_URL NOT IN (SELECT DISTINCT FILE_NAME FROM REFERENCE_FILE) ")
                .append("EXCEPT SELECT DISTINCT FILE_URL FROM INSPECTION WHERE SERIAL_NO_RANGE_ID NOT IN (?)");

        return inspectionFileDeleteQuery.toString();
    }

    /**
     * method to return query to delete inspection with specified ranges of serial number.
     * @return delete string
     */
    public static String inspectionDeletionWhereClause() {
        // Has no WHERE keyword. Bind one range id.
        StringBuilder inspectionDelete = new StringBuilder()
                .append (" SERIAL_NO_RANGE_ID = ? ");

        return inspectionDelete.toString();
    }

    /**
     * method to return query to delete inspection items with specified ranges of serial number.
     * @return delete string
     */
    public static String inspectionItemDeletionWhereClause() {
        // Only inspections that occur in exactly one INSPECTION row, and that row belongs to the
        // given range, match. Items of an inspection shared with another range are kept.
        StringBuilder inspectionDelete = new StringBuilder()
                .append (" INSPECTION_ID IN (SELECT INSPECTION_ID FROM INSPECTION GROUP BY INSPECTION_ID HAVING  COUNT (INSPECTION_ID) =1  AND SERIAL_NO_RANGE_ID = ?)");

        return inspectionDelete.toString();
    }

    /**
     * Method to get downloads that are in progress
     * @return file download in progress query
     */
    public static String getFileDownloadInProgressQuery(){
        // Takes no arguments; the status is a fixed literal.
        final StringBuilder queryBuilder = new StringBuilder()
                    .append("SELECT FILE_NAME, DOWNLOAD_REFERENCE  FROM ")
                    .append(" CAT_FILE_TRACKING")
                    .append(" WHERE DOWNLOAD_STATUS = 'IN_PROGRESS'");
        return queryBuilder.toString();
    }

    /**
     * Gets the query for obtaining IE numbers for e-books to download.
     * @return ie numbers to download query
     */
    public static String getIeNumbersToDownloadQuery() {
        // Returns each IE number once when it has no tracking row or its status is anything other
        // than 'COMPLETED'. Bind one range id.
        final StringBuilder ieNumbersToDownloadQuery = new StringBuilder()
                .append("SELECT DISTINCT INSP_ITEMS.IE_NUMBER FROM ")
                                   .append("INSPECTION_ITEMS INSP_ITEMS LEFT JOIN ")
                                   .append(" INSPECTION INSP ON INSP_ITEMS.INSPECTION_ID = INSP.INSPECTION_ID LEFT JOIN ")
                                   .append("CAT_EBOOK_TRACKING EBT ON INSP_ITEMS.IE_NUMBER = ")
                                   .append(" EBT.IE_NUMBER WHERE (EBT.DOWNLOAD_STATUS != 'COMPLETED' OR EBT.DOWNLOAD_STATUS IS NULL) AND ")
                                   .append(" INSP_ITEMS.INSPECTION_ID IN (SELECT INSPECTION_ID FROM INSPECTION WHERE  ")
                                   .append(" SERIAL_NO_RANGE_ID = ?) ");

        return ieNumbersToDownloadQuery.toString();
    }


    /**
     * Gets the query for check  the status of downloaded file
     * @return file download status query
     */
    public static String getFileDownloadStatusQuery() {
        final StringBuilder fileDownloadStatusQuery = new StringBuilder()
                 .append(" SELECT DOWNLOAD_STATUS FROM ")
                 .append("CAT_FILE_TRACKING")
                 .append(" WHERE FILE_NAME = ?");

        return fileDownloadStatusQuery.toString();
    }
}
