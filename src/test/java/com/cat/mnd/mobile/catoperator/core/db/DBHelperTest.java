/*
 * Opens the app's database through DBManager under Robolectric and checks that the user tables
 * match both DBConfig's create scripts and the fixed count of 22. It then inserts a MY_FLEET row
 * and reads it back through the same write handle. After the test, PluginHost.resetDatabase clears
 * DBManager's static singleton so later tests open their own database.
 */
package com.cat.mnd.mobile.catoperator.core.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;


import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;

import com.cat.mnd.mobile.catoperator.host.PluginHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @After
    public void closeDatabase() {
        PluginHost.resetDatabase();
    }

    @Test
    public void createsEveryTableAndReadsBackARow() {
        Context context = RuntimeEnvironment.getApplication();
        // FileUtility and CATPreferences get the context before DBManager is initialized.
        FileUtility.setContext(context);
        CATPreferences.getInstance().setContext(context);
        DBManager manager = DBManager.getInstance();
        manager.initialize(new DBHelper(context, "key"), "key");

        DBProxy db = manager.acquireForWrite();
        // Excludes SQLite's internal tables and Android's android_metadata, so only tables from
        // the create scripts are counted.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        assertEquals(DBConfig.getCreateScripts().size(), tables.getCount());
        // The fixed 22 makes adding or removing a create script fail here until the number is
        // updated.
        assertEquals(22, tables.getCount());
        tables.close();

        ContentValues fleet = new ContentValues();
        fleet.put("SERIAL_NO", "ABC123");
        fleet.put("DESCRIPTION", "Loader");
        db.insert("MY_FLEET", null, fleet);
        Cursor row = db.rawQuery("SELECT DESCRIPTION FROM MY_FLEET WHERE SERIAL_NO = ?", new String[] { "ABC123" });
        row.moveToFirst();
        assertEquals("Loader", row.getString(0));
        row.close();
        // Gives back the write handle acquired above.
        manager.release(db);
    }
}
