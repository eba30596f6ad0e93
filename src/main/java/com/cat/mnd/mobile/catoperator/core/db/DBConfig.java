/*
 * Holds the table names and the SQL text for the app's SQLCipher schema. The static block fills
 * one create list and one drop list when the class loads, and the getters hand those same two list
 * objects to each caller. DBHelper runs the create list in onCreate. For an upgrade from version 1
 * it runs the drop list and then the create list; for an upgrade from version 2 it runs the master
 * data delete list. Each table created here has a matching drop, so a full drop followed by create
 * yields the whole schema, and since no table declares a foreign key, none of these scripts
 * depends on table order.
 */
package com.cat.mnd.mobile.catoperator.core.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DBConfig. Holds the table names and the SQL scripts used to
 * create, drop and clear the database tables. The create and drop scripts are
 * loaded once when the class is first loaded.
 */
public class DBConfig {

    /** The Constant MSTDAT. */
    public static final String MSTDAT = "MSTDAT";
    /** The Constant CAT_OPERATOR_TRACKING. */
    public static final String CAT_OPERATOR_TRACKING = "CAT_OPERATOR_TRACKING";
    /** The Constant JOBSITES. */
    public static final String JOBSITES = "JOBSITES";
    /** The Constant EQP_MODELS. */
    public static final String EQP_MODELS = "EQP_MODELS";
    /** The Constant SERIAL_NO_RANGE. */
    public static final String SERIAL_NO_RANGE = "SERIAL_NO_RANGE";
    /** The Constant JOBSITE_MODELS. */
    public static final String JOBSITE_MODELS = "JOBSITE_MODELS";

    /** The Constant MODEL_VIDEOS. */
    public static final String MODEL_VIDEOS = "MODEL_VIDEOS";

    /** The Constant VIDEO_DETAILS. */
    public static final String VIDEO_DETAILS = "VIDEO_DETAILS";
    /** The Constant CAT_VIDEO_TRACKING. */
    public static final String CAT_VIDEO_TRACKING = "CAT_VIDEO_TRACKING";
    /** The Constant CAT_IMAGE_TRACKING. */

    public static final String CAT_IMAGE_TRACKING = "CAT_IMAGE_TRACKING";

    /** The Constant INSPECTION. */
    public static final String INSPECTION = "INSPECTION";
    /** The Constant INSPECTION_ITEMS. */
    public static final String INSPECTION_ITEMS = "INSPECTION_ITEMS";

    /** The Constant JOBSITE_INSPECTION table. */
    public static final String JOBSITE_INSPECTION = "JOBSITE_INSPECTION";

    // Control Items:
    /** Constant for available Operator Control items. */
    public static final String OPERATOR_CONTROL = "OPERATOR_CONTROL";
    /**
     * Constant for procedures.
     */
    public static final String PROCEDURES = "PROCEDURES";
    /**
     * Constant for symbols.
     */
    public static final String SYMBOLS = "SYMBOLS";

    /** Constant for reference files. */
    public static final String REFERENCE_FILE = "REFERENCE_FILE";

    /** Constant for My_fleet. */
    public static final String MY_FLEET = "MY_FLEET";
    /**
     * Table EBOOK_SECTIONS - to hold sections in eBook for a given serial
     * number range.
     */
    public static final String EBOOK_SECTIONS = "EBOOK_SECTIONS";
    /**
     * Table EBOOK_TITLES - to hold titles in eBook for a given section.
     */
    public static final String EBOOK_TITLES = "EBOOK_TITLES";
    /**
     * Constant for eBook subtitles.
     */
    public static final String EBOOK_SUBTITLES = "EBOOK_SUBTITLES";

    /**
     * Table CAT_EBOOK_TRACKING holds the content entries for EBOOK downloading.
     */
    public static final String CAT_EBOOK_TRACKING = "CAT_EBOOK_TRACKING";
    /**
     * Table CAT_FILE_TRACKING holds the files downloaded.
     */
    public static final String CAT_FILE_TRACKING = "CAT_FILE_TRACKING";

    /** The create scripts. */
    private static List<String> createScripts;
    /** The drop scripts. */
    private static List<String> dropScripts;
    static {
        // Both lists are built once during class initialization, which finishes before any static
        // getter can run, so the getters never return null.
        loadCreateScripts();
        loadDropScripts();
    }

    /**
     * Instantiates a new config.
     */
    private DBConfig() {
    }

    /**
     * Load create scripts.
     */
    private static void loadCreateScripts() {
        // Each script uses IF NOT EXISTS, so running this list against an existing database leaves
        // the present tables untouched. A column change made here therefore reaches an existing
        // install only after its table is dropped, as the version 1 upgrade path does.
        createScripts = new ArrayList<String>();
        // The key spans FIELD_KEY, FIELD_TYPE and FIELD_LOCALE, so one key may hold a separate
        // value per type and per locale; for example, the same key and type in two locales is two
        // rows.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS MSTDAT (FIELD_TYPE TEXT NOT NULL ,FIELD_LOCALE TEXT NOT NULL ,SEQ_NUM INTEGER DEFAULT NULL ,FIELD_KEY TEXT NOT NULL ,"
                        + "FIELD_VALUE TEXT DEFAULT NULL ,PRIMARY KEY (FIELD_KEY, FIELD_TYPE,FIELD_LOCALE))");
        // The \t between SERVICE and TEXT is a tab character, which SQL treats as ordinary
        // whitespace between a column name and its type. Each service and serial number range pair
        // gets one row.
        createScripts.add(
                "CREATE TABLE IF NOT EXISTS CAT_OPERATOR_TRACKING (SERVICE\tTEXT NOT NULL, SERIAL_NO_RANGE_ID TEXT NOT NULL, SKIP_COUNT TEXT,"
                        + "VERSION TEXT,DOWNLOAD_STATUS TEXT NOT NULL,PRIMARY KEY(SERVICE, SERIAL_NO_RANGE_ID))");

        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign JOBSITE_ID on insert and never
        // reuse the id of a deleted row.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS JOBSITES (JOBSITE_ID INTEGER PRIMARY KEY AUTOINCREMENT ,JOBSITE_NAME TEXT NOT NULL ,"
                        + "LAST_VISITED BOOL NOT NULL DEFAULT FALSE ,DOWNLOAD_STATUS BOOL NOT NULL DEFAULT FALSE )");

        // The table is keyed only by SERIAL_NO_PREFIX, so each prefix maps to exactly one model
        // row.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS EQP_MODELS (SERIAL_NO_PREFIX TEXT NOT NULL ,MODEL_ID TEXT NOT NULL ,IMAGE_ID TEXT NOT NULL ,"
                        + "EQP_FAMILY TEXT NOT NULL , INSP_REF_AVAILABLE TEXT NOT NULL ,PRIMARY KEY (SERIAL_NO_PREFIX ))");

        // MIN and MAX are TEXT, so any SQL comparison against them orders by text, in which '9'
        // sorts after '10'.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS SERIAL_NO_RANGE (SERIAL_NO_RANGE_ID TEXT NOT NULL ,SERIAL_NO_PREFIX TEXT NOT NULL ,MIN TEXT NOT NULL ,MAX TEXT NOT NULL ,"
                        + "PRIMARY KEY (SERIAL_NO_RANGE_ID ))");

        // JOBSITE_ID refers to JOBSITES by value only, with no foreign key, so deleting a job site
        // leaves its rows here unless they are removed separately. A serial number appears once
        // per job site.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS JOBSITE_MODELS (JOBSITE_ID INTEGER NOT NULL,SERIAL_NO TEXT NOT NULL ,"
                        + "SERIAL_NO_RANGE_ID TEXT NOT NULL,PRIMARY KEY (JOBSITE_ID, SERIAL_NO ))");

        // This is a link table: a video may belong to many ranges and a range to many videos, with
        // each pair stored once.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS MODEL_VIDEOS ( SERIAL_NO_RANGE_ID TEXT NOT NULL,VIDEO_ID TEXT NOT NULL,"
                        + " PRIMARY KEY (SERIAL_NO_RANGE_ID, VIDEO_ID ))");

        // VIDEO_URL declares no type, so SQLite stores its values as given, without type
        // conversion.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS VIDEO_DETAILS (VIDEO_ID TEXT NOT NULL ,VIDEO_URL NOT NULL ,VIDEO_TYPE TEXT NOT NULL ,"
                        + "DESCRIPTION TEXT NOT NULL ,"
                        + " VIDEO_EXTENSION TEXT NOT NULL ,VIDEO_SIZE TEXT NOT NULL ,IMAGE_ID TEXT NOT NULL ,"
                        + "DOWNLOAD_STATUS BOOL NOT NULL DEFAULT FALSE ,IS_FAVOURITE BOOL NOT NULL DEFAULT FALSE ,"
                        + "IS_VIEWED BOOL NOT NULL DEFAULT FALSE ,PRIMARY KEY (VIDEO_ID ))");

        // FAMILY is the only nullable column, and each image type and id pair gets one row.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS CAT_IMAGE_TRACKING (IMAGE_TYPE TEXT NOT NULL, IMAGE_ID TEXT NOT NULL, DOWNLOAD_STATUS TEXT NOT NULL, "
                        + " FAMILY TEXT " + ",PRIMARY KEY (IMAGE_TYPE,IMAGE_ID))");

        // Video Tracking Table.
        createScripts.add(
                "CREATE TABLE IF NOT EXISTS CAT_VIDEO_TRACKING (VIDEO_ID TEXT NOT NULL, DOWNLOAD_STATUS TEXT NOT NULL, DOWNLOAD_REFERENCE TEXT, "
                        + "PRIMARY KEY (VIDEO_ID))");

        // File Tracking Table
        createScripts.add(
                "CREATE TABLE IF NOT EXISTS CAT_FILE_TRACKING (FILE_NAME TEXT, DOWNLOAD_STATUS TEXT NOT NULL, DOWNLOAD_REFERENCE TEXT, "
                        + " PRIMARY KEY (FILE_NAME))");

        // INSPECTION_ID is supplied by the caller, not generated. It may repeat across serial
        // number ranges because the key pairs it with SERIAL_NO_RANGE_ID.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS INSPECTION (INSPECTION_ID INTEGER NOT NULL,SERIAL_NO_RANGE_ID TEXT NOT NULL ,"
                        + "INSPECTION_AREA TEXT NOT NULL ,FILE_URL TEXT ,CATEGORY TEXT NOT NULL ,PRIMARY KEY (INSPECTION_ID, SERIAL_NO_RANGE_ID))");
        // LOCALE is not part of the key, so each inspection item holds a single row whatever its
        // locale.
        createScripts
                .add("CREATE TABLE IF NOT EXISTS INSPECTION_ITEMS (INSPECTION_ID INTEGER NOT NULL ,INSPECTION_ITEM TEXT NOT NULL ,"
                        + "ORDER_NUMBER INTEGER NOT NULL , IE_NUMBER TEXT  ,LOCALE TEXT, PRIMARY KEY (INSPECTION_ID , INSPECTION_ITEM ))");
        // JobSite_Inspection table
        createScripts
                .add("CREATE TABLE IF NOT EXISTS JOBSITE_INSPECTION (JOBSITE_ID INTEGER NOT NULL ,INSPECTION_ID TEXT NOT NULL ,"
                        + "INSPECTION_ITEM INTEGER NOT NULL ,INSPECTION_RESULT TEXT NOT NULL ,SERIAL_NO TEXT NOT NULL ,PRIMARY KEY (JOBSITE_ID , INSPECTION_ID , INSPECTION_ITEM ,"
                        + "SERIAL_NO))");

        // Operator control table
        createScripts
                .add("CREATE TABLE IF NOT EXISTS OPERATOR_CONTROL (SERIAL_NO_RANGE_ID TEXT NOT NULL , CONTROL_ITEM TEXT NOT NULL ,"
                        + "ORDER_NUMBER INTEGER NOT NULL ,IE_NUMBER TEXT ,LOCALE TEXT, PRIMARY KEY (SERIAL_NO_RANGE_ID , CONTROL_ITEM  ))");
        // Procedure table
        createScripts
                .add("CREATE TABLE IF NOT EXISTS PROCEDURES (SERIAL_NO_RANGE_ID TEXT NOT NULL , PROCEDURE_NAME TEXT NOT NULL ,"
                        + "IE_NUMBER TEXT ,LOCALE TEXT, PRIMARY KEY (SERIAL_NO_RANGE_ID , PROCEDURE_NAME  ))");
        // Symbol table
        createScripts
                .add("CREATE TABLE IF NOT EXISTS SYMBOLS (SERIAL_NO_RANGE_ID TEXT NOT NULL ,REF_TYPE TEXT NOT NULL , REF_ID TEXT NOT NULL ,"
                        + "IE_NUMBER TEXT ,LOCALE TEXT, PRIMARY KEY (SERIAL_NO_RANGE_ID , REF_ID  ))");

        // Referance file table
        createScripts
                .add("CREATE TABLE IF NOT EXISTS REFERENCE_FILE (SERIAL_NO_RANGE_ID TEXT NOT NULL , REFERENCE_TYPE TEXT NOT NULL ,"
                        + "FILE_NAME TEXT ,PRIMARY KEY (SERIAL_NO_RANGE_ID , REFERENCE_TYPE  ))");

        // My_Fleet table
        createScripts
                .add("CREATE TABLE IF NOT EXISTS MY_FLEET (SERIAL_NO TEXT NOT NULL ,DESCRIPTION TEXT ,PRIMARY KEY (SERIAL_NO ))");
        // ebook table's
        // to store sections in Ebook
        createScripts.add(
                "CREATE TABLE IF NOT EXISTS EBOOK_SECTIONS (SECTION_ID TEXT NOT NULL, SERIAL_NO_RANGE_ID TEXT NOT NULL, SECTION_NUMBER INTEGER NOT NULL, "
                        + "SECTION_NAME TEXT NOT NULL, LOCALE TEXT, PRIMARY KEY (SECTION_ID, SERIAL_NO_RANGE_ID))");
        // to store titles in Ebook
        createScripts.add(
                "CREATE TABLE IF NOT EXISTS EBOOK_TITLES (TITLE_ID TEXT NOT NULL, SECTION_ID TEXT NOT NULL, TITLE_NAME TEXT NOT NULL, "
                        + "IE_NUMBER TEXT NOT NULL, LEVEL_DESCRIPTION TEXT, LEVEL_ID INTEGER NOT NULL, LEVEL_SEQUENCE INTEGER NOT NULL, "
                        + "TECH_DOC_ID TEXT, LOCALE TEXT, PRIMARY KEY (TITLE_ID))");
        // to store IE number of available ebook
        createScripts.add(
                "CREATE TABLE IF NOT EXISTS CAT_EBOOK_TRACKING (IE_NUMBER TEXT NOT NULL,  DOWNLOAD_STATUS TEXT NOT NULL, TECH_DOC_LOCALE TEXT, "
                        + "PRIMARY KEY (IE_NUMBER,TECH_DOC_LOCALE))");
    }

    /**
     * Load drop scripts.
     */
    private static void loadDropScripts() {
        // The list holds one DROP for each table that the create list makes. IF EXISTS lets it run
        // on a database that lacks some of the tables.
        dropScripts = new ArrayList<String>();
        // Order is not significant here, since no table declares a foreign key.
        dropScripts.add("DROP TABLE IF EXISTS " + MSTDAT);
        dropScripts.add("DROP TABLE IF EXISTS " + JOBSITES);
        dropScripts.add("DROP TABLE IF EXISTS " + EQP_MODELS);
        dropScripts.add("DROP TABLE IF EXISTS " + SERIAL_NO_RANGE);
        dropScripts.add("DROP TABLE IF EXISTS " + JOBSITE_MODELS);
        dropScripts.add("DROP TABLE IF EXISTS " + MODEL_VIDEOS);
        dropScripts.add("DROP TABLE IF EXISTS " + VIDEO_DETAILS);
        dropScripts.add("DROP TABLE IF EXISTS " + INSPECTION);
        dropScripts.add("DROP TABLE IF EXISTS " + INSPECTION_ITEMS);
        dropScripts.add("DROP TABLE IF EXISTS " + JOBSITE_INSPECTION);
        dropScripts.add("DROP TABLE IF EXISTS " + OPERATOR_CONTROL);
        dropScripts.add("DROP TABLE IF EXISTS " + PROCEDURES);
        dropScripts.add("DROP TABLE IF EXISTS " + SYMBOLS);
        dropScripts.add("DROP TABLE IF EXISTS " + MY_FLEET);
        dropScripts.add("DROP TABLE IF EXISTS " + EBOOK_SECTIONS);
        dropScripts.add("DROP TABLE IF EXISTS " + EBOOK_TITLES);
        dropScripts.add("DROP TABLE IF EXISTS " + CAT_EBOOK_TRACKING);
        dropScripts.add("DROP TABLE IF EXISTS " + CAT_FILE_TRACKING);
        dropScripts.add("DROP TABLE IF EXISTS " + CAT_IMAGE_TRACKING);
        dropScripts.add("DROP TABLE IF EXISTS " + CAT_OPERATOR_TRACKING);
        dropScripts.add("DROP TABLE IF EXISTS " + CAT_VIDEO_TRACKING);
        // The list ends with 22 entries, matching the 22 create scripts one for one, though in a
        // different order.
        dropScripts.add("DROP TABLE IF EXISTS " + REFERENCE_FILE);
    }

    /**
     * Gets the creates the scripts.
     * 
     * @return the create scripts
     */
    public static List<String> getCreateScripts() {
        // Returns the shared list itself, not a copy, so a caller that changes it also changes
        // what every later caller receives, including DBHelper.onCreate.
        return createScripts;
    }

    /**
     * Gets the drop scripts.
     * 
     * @return the drop scripts
     */
    public static List<String> getDropScripts() {
        // This is also the shared list. DBHelper runs it only for an upgrade from version 1,
        // ignoring any SQLException per statement, and then recreates the tables.
        return dropScripts;
    }

    /**
     * Gets the scripts that clear the master data tables.
     * 
     * @return the delete scripts
     */
    public static List<String> getDeleteMasterdataScripts() {
        // Unlike the other getters, this builds a new list on each call. DELETE removes only the
        // rows of MSTDAT, EQP_MODELS and SERIAL_NO_RANGE and keeps the tables and their structure.
        // DBHelper runs this list for an upgrade from version 2 and then resets the master data
        // download status preference.
        List<String> deleteMasterScripts = new ArrayList<String>();
        deleteMasterScripts.add("DELETE FROM " + MSTDAT);
        deleteMasterScripts.add("DELETE FROM " + EQP_MODELS);
        deleteMasterScripts.add("DELETE FROM " + SERIAL_NO_RANGE);
        return deleteMasterScripts;

    }
}
