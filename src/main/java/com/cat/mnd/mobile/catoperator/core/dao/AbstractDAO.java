package com.cat.mnd.mobile.catoperator.core.dao;

import android.database.Cursor;

import com.cat.mnd.mobile.catoperator.core.db.DBManager;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;

/**
 * The Class AbstractDAO. This class is used to make the connection with SQLCipher DB
 * using DBManager.
 * 
 * 
 */
public abstract class AbstractDAO {

    /**
     * The Constant LOGGER. Which used to capture the logfacadfactory logs.
     */
    private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
            .createLogFacade(AbstractDAO.class);

    /**
     * Abstract Constructor.
     */
    protected AbstractDAO() {
        super();
    }

    /**
     * Close.
     * 
     * @param cursor
     *            the cursor
     */
    protected void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LOGGER.debug("Error while closing cursor : {0}", e);
            }
        }
    }

    /**
     * this will return the read db instance from SQLCipher DBManager
     * class.
     * 
     * @return the readable db
     */
    public DBProxy getReadableDB() {
        return DBManager.getInstance().acquireForRead();
    }

    /**
     * this will return the write db instance from SQLCipher DBManager
     * class.
     * 
     * @return the writable db
     */
    public DBProxy getWritableDB() {
        return DBManager.getInstance().acquireForWrite();
    }

    /**
     * Release the resources in SQLCipher DBManager class.
     * 
     * @param database
     *            the database
     */
    public void release(DBProxy database) {
        DBManager.getInstance().release(database);

    }

}
