package com.cat.mnd.mobile.catoperator.core.db;

import android.content.Context;

import com.cat.mnd.mobile.catoperator.core.config.Config;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;

import java.io.File;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * DBHelper class inheriting SQLiteOpenHelper.
 */

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Constructor of DBHelper.
     * 
     * @param context
     * @param masterKey
     */
    public DBHelper(final Context context, final String masterKey) {
        super(context, createAndGetDBPath(context, Config.DATABASE_NAME), null, Config.DATABASE_VERSION);
        // Firstly SQLCipher needs to load external libraries in application,
        // get context argument
        SQLiteDatabase.loadLibs(context);
        // Opens the database so it is created or upgraded
        getWritableDatabase(masterKey);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        List<String> createScripts = DBConfig.getCreateScripts();
        for (String createScript : createScripts) {
            db.execSQL(createScript);
        }
    }

    /*
     * Upgrade steps per old version: version 1 drops and recreates all tables,
     * version 2 clears the master data and resets its download status.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        List<String> dropScripts;
        switch (oldVersion) {
            case 1:
                // DB version 1 - all drop and create
                FileUtility.clearOldData();
                dropScripts = DBConfig.getDropScripts();
                for (String dropScript : dropScripts) {
                    try {
                        db.execSQL(dropScript);
                    } catch (SQLException e) {
                    }
                }
                onCreate(db);
                break;
            case 2:
                dropScripts = DBConfig.getDeleteMasterdataScripts();
                for (String dropScript : dropScripts) {
                    try {
                        db.execSQL(dropScript);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                CATPreferences.getInstance().setPreference(CATPreferences.MASTERDATA_STATUS, DownloadStatus.NOT_STARTED.name());
                break;
            default:
                break;

        }
    }

    /**
     * Method to get the path of the SQL Cipher DB file.
     * 
     * @param context
     *            the context
     * @param dbName
     *            the name of the file
     * @return the string
     */
    private static String createAndGetDBPath(Context context, String dbName) {
        final File fileOutput = FileUtility.getDatabaseFilePath();
        return new File(fileOutput, dbName).getPath();
    }
}
