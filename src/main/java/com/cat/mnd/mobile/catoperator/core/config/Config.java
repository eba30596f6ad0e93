package com.cat.mnd.mobile.catoperator.core.config;

/**
 * This class holds the configuration values such as the base service path,
 * the database name and version, the file folder names and the preference
 * name.
 */
public abstract class Config {

    /**
     * Private constructor.
     */
    private Config() {

    }
    /**
     * The db name.
     */
    public static final String DATABASE_NAME = "CatOperator.db";
    /**
     * The db file path.
     */
    public static final String DATABASE_FILE_PATH = "databases";
    /**
     * Database version, increment it for upgrading the database.
     */
    public static final int DATABASE_VERSION = 3;
    /** The Constant VIDEO_FILE_PATH. */
    public static final String VIDEO_FILE_PATH = "videos";
    /** The Constant IMAGE_FILE_PATH. */
    public static final String IMAGE_FILE_PATH = "images";
    /** The Constant SIGNATURE_FILE_PATH. */
    public static final String SIGNATURE_FILE_PATH = "signatures";
    /** The Constant THREE_D_IMAGE_FILE_PATH. */
    public static final String THREE_D_IMAGE_FILE_PATH = "3D_images";
    /** The Constant PDF_FILE_PATH. */
    public static final String PDF_FILE_PATH = "pdf";
    /** The Constant EBOOK_FILE_PATH. */
    public static final String EBOOK_FILE_PATH = "eBook";
    /** The Constant BASE_SERVICE_PATH; the system property catoperator.service.url can point it elsewhere. */
    public static final String BASE_SERVICE_PATH = System.getProperty("catoperator.service.url",
            "https://mobile-service.example");
    /** The Constant PREF_NAME. */
    public static final String PREF_NAME = "CAT_SHARED_PREF";

}
