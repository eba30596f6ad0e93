/*
 * Forwards each database call unchanged to the one SQLCipher SQLiteDatabase it wraps. DBManager
 * shares one proxy among all readers and one among all writers, and its release method tells them
 * apart by reference.
 */
package com.cat.mnd.mobile.catoperator.core.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class DBProxy {
    private SQLiteDatabase db;
    public static final String TAG = DBProxy.class.getName();

    public DBProxy(final SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * Closes the wrapped database for every holder of this proxy, not just the caller.
     */
    public void close() {
        db.close();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * The row id that the wrapped insert returns is not passed back, and neither are the counts
     * from update and delete.
     */
    public void insert(String table, String nullColumnHack, ContentValues values) {
        db.insert(table, nullColumnHack, values);
    }

    /**
     * REPLACE removes the conflicting row before inserting, so any column absent from values takes
     * its default.
     */
    public void insertOrReplace(String table, String nullColumnHack, ContentValues values) {
        db.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        db.update(table, values, whereClause, whereArgs);
    }

    public void delete(String table, String whereClause, String[] whereArgs) {
        db.delete(table, whereClause, whereArgs);
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void execSQL(String query) {
        db.execSQL(query);
    }

}
