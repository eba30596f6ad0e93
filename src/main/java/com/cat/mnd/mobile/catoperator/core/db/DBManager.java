package com.cat.mnd.mobile.catoperator.core.db;

/**
 * The Class DBManager. This singleton class provides access to the Application level DB.
 * This class provides multiple read access to DB and singe write access to DB.
 * 
 * 
 */
public class DBManager {

    /**
     * Reader Lock
     */
    private static final Object READ_LOCK = new Object();
    /**
     * Writer Lock
     */
    private static final Object WRITE_LOCK = new Object();

    /**
     * Flag to identify whether or not this class is initialized.
     */
    private static boolean isInitialized;
    /**
     * readDB instance
     */
    private DBProxy readDB;
    /**
     * writeDB instance.
     */
    private DBProxy writeDB;
    /**
     * Number of active connections for reading.
     */
    private int readableConnectionCount;
    /**
     * Number of active connections for writing
     */
    private int writeableConnectionCount;
    /**
     * DBManager single instance, for DB connections
     */
    private static DBManager instance;
    /**
     * DBHelper is used to open Read Dabatabase/Write Database.
     */
    private DBHelper dbHelper;
    /**
     * Masterkey used to open read/write SQLcipher database.
     */
    private String masterKey;

    /**
     * Method to initialize DBManager class.
     */
    public void initialize(DBHelper dbHelper, String masterKey) {
        synchronized (WRITE_LOCK) {
            if (!isInitialized) {
                this.dbHelper = dbHelper;
                this.masterKey = masterKey;
                isInitialized = true;
            }
        }
    }

    /**
     * get the single instance of DBManager class.
     * 
     * @return DBManager, the instance of DBManager class. <code>typed: </code>
     */

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /**
     * check, if this class has been initialized, or not.
     */
    public void checkInit() {
        if (isInitialized == false) {
            throw new IllegalStateException(DBManager.class.getSimpleName()
                    + " is not initialized, call initialize(..) method first.");
        }
    }

    /**
     * Open Read SQLCipher Database.
     * 
     * @return DBProxy, read instance of SQLite Database. <code>typed: </code>
     */
    public DBProxy acquireForRead() {
        checkInit();
        // increment the reference, if it is referenced.
        // if db is not opened yet, open and increment the reference count.
        synchronized (READ_LOCK) {
            if (readableConnectionCount == 0) {
                readDB = new DBProxy(dbHelper.getReadableDatabase(masterKey));
            }
            readableConnectionCount++;
            return readDB;
        }
    }

    /**
     * Open Write SQLCipher Database.
     * 
     * @return DBProxy, write instance of SQLite Database. <code>typed: </code>
     */
    public DBProxy acquireForWrite() {
        synchronized (WRITE_LOCK) {
            checkInit();
            // increment the reference, if it is referenced.
            // if db is not opened yet, open and increment the reference count.
            if (writeableConnectionCount == 0) {
                writeDB = new DBProxy(dbHelper.getWritableDatabase(masterKey));
            }
            writeableConnectionCount++;
            return writeDB;
        }
    }

    /**
     * Decrements the connection count of the given database.
     * 
     * @param database
     *            the database
     */
    public void release(DBProxy database) {
        if (writeDB == database) {
            synchronized (WRITE_LOCK) {
                writeableConnectionCount--;
            }

        } else if (readDB == database) {
            synchronized (READ_LOCK) {
                readableConnectionCount--;
            }
        }
    }

}
