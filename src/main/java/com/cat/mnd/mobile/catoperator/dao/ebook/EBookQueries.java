/*
 * Builds the SQL text that EBookDAO runs, as plain strings whose ? placeholders the DAO binds by
 * position. Methods named with WhereClause return only the condition passed to update or delete
 * calls, not full statements. Each method takes no arguments and builds a new string on every
 * call.
 */
package com.cat.mnd.mobile.catoperator.dao.ebook;

/**
 * This class holds all the queries related to Ebook
 *
 */
public class EBookQueries {

    /**
     * Private so the class is used only through its static builders.
     */
    private EBookQueries() {

    }

    /**
     * This method returns the query for fetching the section id and locale of the sections for a serial number
     * @return
     */
    public static String getSectionDetailsQuery() {
        StringBuilder query = new StringBuilder();
        // One placeholder, bound to the serial number.
        query.append(" SELECT ").append("SECTION_ID")
                .append(" ,")
                .append("LOCALE").append(" FROM ")
                .append(" EBOOK_SECTIONS ")
                .append(" WHERE ")
                .append("SERIAL_NO_RANGE_ID")
                .append(" = ?");
        return query.toString();
    }


    /**
     * This method returns the existing title data query
     * @return
     */
    public static String hasEBookTitleDataQuery() {
        StringBuilder query = new StringBuilder();
        // COUNT(1) always yields exactly one row, which hasEBookTitleData reads as column 0.
        query.append(" SELECT COUNT(1) FROM  ")
                .append(" EBOOK_TITLES ").append(" WHERE ")
                .append("TITLE_ID").append(" = ?");
        return query.toString();
    }

    /**
     * This method returns the update query clause
     * @return
     */
    public static String updateEBookTitleWhereClause() {
        StringBuilder whereClause = new StringBuilder();
        // Condition only, with one placeholder bound to the title id; the leading space is
        // harmless when the caller embeds it.
        whereClause.append(" ").append("TITLE_ID")
                .append(" = ?");
        return whereClause.toString();
    }


    /**
     * This method returns the query for the IE numbers that are not yet downloaded for a locale
     * @return
     */
    public static String getIEnumberToDownloadQuery() {
        StringBuilder query = new StringBuilder();
        // EXCEPT subtracts IE numbers already COMPLETED for the given locale and also removes
        // duplicates. A document completed only in another locale, or still IN_PROGRESS, is still
        // listed. The first placeholder is the serial number, the second the locale.
        query.append("SELECT DISTINCT ").append("IE_NUMBER")
                .append(" FROM ")
                .append("EBOOK_TITLES")
                .append(" WHERE ").append("SECTION_ID")
                .append(" IN (SELECT ").append("SECTION_ID")
                .append(" FROM ")
                .append("EBOOK_SECTIONS")
                .append(" WHERE ")
                .append("SERIAL_NO_RANGE_ID")
                .append(" = ?) ")
                .append("EXCEPT SELECT DISTINCT ")
                .append("IE_NUMBER").append(" FROM ")
                .append("CAT_EBOOK_TRACKING").append(" WHERE ")
                .append("DOWNLOAD_STATUS")
                .append(" = 'COMPLETED' ").append("AND ")
                .append("TECH_DOC_LOCALE").append(" = ? ");
        return query.toString();
    }

    /**
     * This method returns query for fetching the complete list of sections
     * @return
     */
    public static String fetchSectionQuery() {
        StringBuilder query = new StringBuilder();
        query.append("SELECT ").append("SECTION_ID")
                .append(", ");
        query.append("SECTION_NAME").append(" FROM ")
                .append(" EBOOK_SECTIONS");
        query.append(" WHERE ")
                .append("SERIAL_NO_RANGE_ID")
                .append(" = ?");

        // Gives fetchEbookData its sections in SECTION_NUMBER order.
        query.append(" ORDER BY ").append("SECTION_NUMBER");

        return query.toString();

    }

    /**
     * This method returns the query for fetching the list of titles and subtitles
     * @return
     */
    public static String fetchTitlesQuery() {
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("TITLE_NAME");
        query.append(",");
        query.append("IE_NUMBER");
        query.append(",");
        query.append("LEVEL_DESCRIPTION");
        query.append(",");
        query.append("LEVEL_ID");
        query.append(", ");
        query.append("LEVEL_SEQUENCE");
        query.append(" FROM ");
        query.append("EBOOK_TITLES");
        query.append(" WHERE ").append("SECTION_ID")
                .append(" = ?");
        // fetchEbookTitles groups consecutive rows by title name, so dropping this ordering would
        // split one title into several. Rows sharing a name have no further ordering, so subtitle
        // order within a title is not fixed here.
        query.append(" ORDER BY ").append("TITLE_NAME");
        return query.toString();
    }

    /**
     * This method returns the reset download status clause for ebook
     * @return
     */
    public static String resetEBookDownloadStatusWhereClause() {
        StringBuilder whereClause = new StringBuilder();
        // The status literal is embedded with no placeholder, which is why
        // resetEbookDownloadStatus passes null arguments.
        whereClause.append(" ").append("DOWNLOAD_STATUS")
                .append(" = ")
                .append("'").append("IN_PROGRESS")
                .append("'");
        return whereClause.toString();
    }


    /**
     * This method returns the ebook completion query
     * @return
     */
    public static String isEbookTechDocDownloadCompletedQuery() {
        StringBuilder query = new StringBuilder();
        // The LEFT JOIN keeps titles with no tracking row, whose status then reads NULL. Because
        // != against NULL is never true in SQL, the explicit IS NULL branch is what counts those
        // untracked documents. Rows with an empty IE_NUMBER are left out of the count.
        query.append("SELECT COUNT (DISTINCT ET.").append("IE_NUMBER")
        		.append(") FROM ")
                .append("EBOOK_TITLES").append(" ET ")
                .append("LEFT JOIN ")
                .append("CAT_EBOOK_TRACKING").append(" EBT")
                .append(" ON ET.")
                .append("IE_NUMBER")
                .append(" = EBT.").append("IE_NUMBER")
                .append(" WHERE ").append("ET.")
                .append("SECTION_ID")
                .append(" IN (SELECT ").append("SECTION_ID")
                .append(" FROM ")
                .append("EBOOK_SECTIONS").append(" WHERE ")
                .append("SERIAL_NO_RANGE_ID")
                .append(" = ?) AND (").append("(EBT.")
                .append("DOWNLOAD_STATUS")
                .append(" != 'COMPLETED' ").append("AND EBT.")
                .append("DOWNLOAD_STATUS")
                .append(" != 'IN_PROGRESS') OR")
                .append(" EBT." + "DOWNLOAD_STATUS" + " IS NULL) ")
                .append("AND ET.").append("IE_NUMBER")
                .append("  != ''");
        return query.toString();

    }


    /**
     * This method returns the query for the Tech Docs
     * that are to be removed from the Device.
     */
    public static String getTechDocsToDeleteQuery() {
        StringBuilder query = new StringBuilder();
        // HAVING COUNT(SECTION_ID) = 1 keeps only sections stored once in EBOOK_SECTIONS for this
        // serial. The NOT IN subquery then drops any IE number that a section of a different
        // serial also references. Both placeholders take the same serial number.
        query.append("SELECT DISTINCT ").append("IE_NUMBER")
                .append(" FROM ")
                .append("EBOOK_TITLES").append(" WHERE ")
                .append("SECTION_ID")
                .append(" IN (SELECT ").append("SECTION_ID")
                .append(" FROM ")
                .append(" EBOOK_SECTIONS")
                .append(" GROUP BY ")
                .append("SECTION_ID")
                .append(" HAVING  COUNT (")
                .append("SECTION_ID")
                .append(") =1  AND ")
                .append("SERIAL_NO_RANGE_ID").append(" = ?) ")
                .append("AND IE_NUMBER NOT IN (SELECT DISTINCT ")
                .append("IE_NUMBER").append(" FROM ")
                .append("EBOOK_TITLES").append(" WHERE ")
                .append("SECTION_ID")
                .append(" IN (SELECT ").append("SECTION_ID")
                .append(" FROM  ")
                .append("EBOOK_SECTIONS").append("  WHERE ")
                .append("SERIAL_NO_RANGE_ID").append(" != ?))");
        return query.toString();

    }



    /**
     * This method returns the Ebook title deletion clause
     * @return
     */
    public static String getDeleteEbookTitlesWhereClause() {
        StringBuilder whereClause = new StringBuilder();
        // Uses the same once-only section filter, so titles of a section also listed under another
        // serial survive the delete.
        whereClause.append(" ").append("SECTION_ID")
                .append(" IN (SELECT ").append("SECTION_ID")
                .append(" FROM  ")
                .append("EBOOK_SECTIONS").append(" ")
                .append("GROUP BY ").append("SECTION_ID")
                .append(" HAVING  COUNT (").append("SECTION_ID")
                .append(") =1  AND ")
                .append("SERIAL_NO_RANGE_ID").append(" = ?)");
        return whereClause.toString();
    }


    /**
     * This method returns the Ebook section deletion clause
     * @return
     */
    public static String getDeleteEbookSectionsWhereClause() {
        StringBuilder whereClause = new StringBuilder();
        // Unlike the titles clause, this removes every section row for the serial, shared or not.
        whereClause.append(" ")
                .append("SERIAL_NO_RANGE_ID").append(" = ?");
        return whereClause.toString();
    }

    /**
     * This method returns the Ebook locale query
     * @return
     */
    public static String getEbookLocaleQuery() {
        StringBuilder query = new StringBuilder();
        // DISTINCT avoids repeating one locale per section, though the caller reads only the first
        // row.
        query.append(" SELECT DISTINCT ")
             .append("LOCALE")
             .append(" FROM ")
             .append("EBOOK_SECTIONS")
             .append(" WHERE ")
             .append("SERIAL_NO_RANGE_ID")
             .append(" = ?");
        return query.toString();
    }
}
