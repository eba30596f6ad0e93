package com.cat.mnd.mobile.catoperator.dao.common;

public class CommonQueries {

    /**
     * A private constructor keeps this a holder of static query builders only.
     */
    private CommonQueries() {
   //     Do not instantiate this class
    }

    /**
     * Query to check if field and its value is present in the master table
     * @return - the count query
     */
    public static String hasFieldMasterDataQuery() {
        StringBuilder sb = new StringBuilder();
        // Each fragment starts with a space so that appended pieces never run together.
        sb.append(" SELECT COUNT(1) FROM  ").append(" MSTDAT ");
        sb.append(" WHERE FIELD_TYPE = ?");
        sb.append("  AND FIELD_KEY = ?");
        return sb.toString();
    }

    /**
     * Where clause to update a field in the master table
     *
     * @return - returns the update where clause
     */
    public static String updateFieldMasterWhereClause() {
        // Returned without the WHERE keyword, as a bare clause. Bind the field type, then the key.
        StringBuilder sb = new StringBuilder();
        sb.append(" FIELD_TYPE = ?");
        sb.append(" AND "+" FIELD_KEY = ?");
        return sb.toString();

    }

    /**
     * Query to fetch the distinct equipment families from the master table
     */
    public static String getEquipmentFamiliesQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT DISTINCT FIELD_VALUE FROM MSTDAT");
        // The family type is fixed in the text rather than bound, and must match the stored
        // FIELD_TYPE exactly.
        sb.append(" WHERE FIELD_TYPE= 'family' ");
        return sb.toString();
    }
    /**
     * Where clause to update the equipment by its serial number
     * @return - returns the update where clause
     */
    public static String updateEquipmentUpdateWhereClause() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SERIAL_NO = ?");
        return sb.toString();
    }

    /**
     * Query to check if service it present in the tracker table
     */
    public static String hasTrackerDataQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT COUNT(1) FROM  ").append(" CAT_OPERATOR_TRACKING ");
        // Both the service and the range id are needed to identify one tracker row.
        sb.append(" WHERE SERVICE =  ? AND SERIAL_NO_RANGE_ID = ?");
        return sb.toString();
    }

    /**
     * Query to fetch the version of the service from tracker table.
     *
     * @return - returns the version
     */
    public static String getServiceVersionQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT VERSION FROM  ").append(" CAT_OPERATOR_TRACKING ");
        sb.append(" WHERE SERVICE = ? AND SERIAL_NO_RANGE_ID = ?");
        return sb.toString();
    }

    /**
     * Query to fetch the skip count of the service from tracker table.
     *
     * @return - returns the skip count
     */
    public static String getServiceSkipCountQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT SKIP_COUNT FROM  ").append(" CAT_OPERATOR_TRACKING ");
        sb.append(" WHERE SERVICE = ? AND SERIAL_NO_RANGE_ID = ?");
        return sb.toString();
    }
    /**
     * Where clause to update the tracker table.
     *
     * @return - returns the update where clause
     */
    public static String getTrackerUpdateWhereClause() {
        // Bare clause without WHERE. Bind the service, then the range id, as in the tracker
        // queries above.
        StringBuilder sb = new StringBuilder();
        sb.append(" SERVICE = ? AND SERIAL_NO_RANGE_ID = ?");
        return sb.toString();
    }

    /**
     * Query to check if the service has the given download status in the tracker table.
     */
    public static String getDownloadCompletionCheckQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT COUNT(1) FROM  ").append(" CAT_OPERATOR_TRACKING");
        sb.append(" WHERE ");
        sb.append(" SERVICE = ? AND SERIAL_NO_RANGE_ID = ?");
        sb.append(" AND DOWNLOAD_STATUS = ?");
        return sb.toString();
    }

    /**
     * Query to fetch the image id's not downloaded if the service has id's to be downloaded.
     *
     * @return - fetches the list of image id's
     */
    public static String getEquipmentImageToDownloadQuery() {
        StringBuilder sb = new StringBuilder();
        // WHERE reads as (status IN (...)) OR (CIT.IMAGE_ID IS NULL AND EQ.IMAGE_ID != ''),
        // because AND binds tighter than OR. This returns images whose download is unfinished, or
        // images with no tracker row of this type. An empty or NULL EQ.IMAGE_ID is never returned.
        // The image-type filter sits in the ON clause so that untracked images survive the LEFT
        // JOIN. Bind the image type first, then the row limit.
        sb.append(" SELECT DISTINCT EQ.IMAGE_ID  ")
                .append(" FROM EQP_MODELS EQ   ")
                .append(" LEFT JOIN CAT_IMAGE_TRACKING CIT ON CIT.IMAGE_ID = EQ.IMAGE_ID AND CIT.IMAGE_TYPE= ?  ")
                .append(" WHERE ")
                .append(" CIT.DOWNLOAD_STATUS IN ('IN_PROGRESS', 'FAILED') ")
                .append(" OR CIT.IMAGE_ID IS NULL AND EQ.IMAGE_ID !='' ")
                .append(" ORDER BY EQ.IMAGE_ID LIMIT ? ");
        return sb.toString();
    }

    /**
     * Query to fetch the details of the equipment based on the serial no prefix and serial number range.
     *
     * @return fetches the details of that equipment -
     */
    public static String getEquipmentQuery() {
        StringBuilder sb = new StringBuilder();
        // Bind the prefix first, then the serial number. BETWEEN is inclusive, so serial 200
        // matches a range with MIN 1 and MAX 200. Overlapping ranges for one prefix yield one row
        // per matching range.
        sb.append(" SELECT EQ.MODEL_ID, EQ.SERIAL_NO_PREFIX, EQ.IMAGE_ID, EQ.EQP_FAMILY , SR.SERIAL_NO_RANGE_ID FROM ")
                .append(" EQP_MODELS EQ JOIN SERIAL_NO_RANGE SR ON EQ.SERIAL_NO_PREFIX=SR.SERIAL_NO_PREFIX ")
                .append(" WHERE EQ.SERIAL_NO_PREFIX =  ?  AND ? BETWEEN SR.MIN AND SR.MAX");

        return sb.toString();
    }

    /**
     * Query to check if the image is available in the image tracker table.
     *
     * @return - the count query
     */
    public static String hasImageTrackerDataQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT COUNT(1) FROM  ").append(" CAT_IMAGE_TRACKING ");
        sb.append(" WHERE IMAGE_TYPE =   ?");
        sb.append(" AND IMAGE_ID =   ?");
        return sb.toString();
    }

    /**
     * Query to update the image tracker table
     *
     * @return - returns the update where clause query
     */
    public static String getImageTrackerUpdateWhereClause() {
        // Bare clause. Bind the image type, then the image id.
        StringBuilder sb = new StringBuilder();
        sb.append(" IMAGE_TYPE =   ?");
        sb.append(" AND IMAGE_ID =   ?");
        return sb.toString();
    }

    /**
     * Query to update the file tracker table
     *
     * @return - returns the update where clause query
     */
    public static String getFileTrackerUpdateWhereClause() {
        StringBuilder sb = new StringBuilder();
        sb.append(" FILE_NAME =   ?");
        return sb.toString();
    }


    /**
     * Query to check if a particular file is present in the file tracker table.
     *
     * @return - the count query
     */
    public static String hasFileDownloadedQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT COUNT(1) FROM  ").append(" CAT_FILE_TRACKING ");
        sb.append(" WHERE FILE_NAME = ?");
        return sb.toString();
    }

    /**
     * Query to check if a particular file has one of the given download statuses.
     *
     * @return - the count query
     */
    public static String getFileDownloadCompletionCheckQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT COUNT(1) FROM  ").append(" CAT_FILE_TRACKING ");
        // Bind the two status values first, then the file name.
        sb.append(" WHERE DOWNLOAD_STATUS IN (?, ?) AND FILE_NAME = ?");
        return sb.toString();
    }

    /**
     * Query to check if the particular serial number is present in my fleet
     *
     * @return - the count query
     */
    public static String hasEquipmentInMyFleet() {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT COUNT(1) FROM  ").append(" MY_FLEET ");
        // NOCASE makes the serial match ignore letter case, so "abc1" finds "ABC1". SQLite's
        // NOCASE folds only ASCII letters.
        sb.append(" WHERE SERIAL_NO = ?").append(" COLLATE NOCASE");
        return sb.toString();
    }

    /**
     * Query to fetch my fleet details
     *
     * @return - returns the serial no and description available from my fleet
     */
    public static String getMyFleetQuery() {
        StringBuilder sb = new StringBuilder();
        // There is no ORDER BY, so row order is not fixed.
        sb.append(" SELECT SERIAL_NO, DESCRIPTION FROM ").append(" MY_FLEET ");
        return sb.toString();
    }
    /**
     * Query to fetch the model ids for a serial number range
     *
     * @return - returns the model ids of the prefixes in that range
     */
    public static String getModelNumberQuery() {
        StringBuilder sb = new StringBuilder();
        // If the range id is unknown, the subquery is empty and no model ids are returned.
        sb.append("SELECT MODEL_ID  from  EQP_MODELS  WHERE  ");
        sb.append("SERIAL_NO_PREFIX IN (SELECT  SERIAL_NO_PREFIX FROM ");
        sb.append("SERIAL_NO_RANGE WHERE SERIAL_NO_RANGE_ID = ?)");
        return sb.toString();
    }
}
