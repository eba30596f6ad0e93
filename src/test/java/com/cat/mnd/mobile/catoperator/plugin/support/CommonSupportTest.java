/*
 * Drives the common plugin actions through PluginHost and checks their effects: the JSON replies,
 * rows read with host.query, preferences, files on disk and the recorded broadcasts. Most tests
 * first call downloadAllData so that the tables hold the data served by standIn(). The insert
 * helper writes rows straight through DBManager, which lets a test seed states that the actions
 * alone would not produce. Some tests switch standIn() or a CommonController static flag. Because
 * that state outlives a single test, it is reset either in close or before the test's own call.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.core.db.DBManager;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.host.PluginHost;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonSupportTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own host.
     */
    private final PluginHost host = new PluginHost();

    @After
    public void close() {
        // Refusing is state of the static standIn(), so it is cleared before the host closes;
        // otherwise a refusing test would make later tests fail.
        PluginHost.standIn().setRefusing(false);
        host.close();
    }

    private static JSONObject args(String json) throws Exception {
        return new JSONObject(json);
    }

    private int count(String table) {
        // COUNT(*) comes back as text in row 0, column 0 and is parsed here; the table name is
        // concatenated into the SQL, so it must be a fixed name.
        return Integer.parseInt(host.query("SELECT COUNT(*) FROM " + table).get(0).get(0));
    }

    /**
     * Takes column/value pairs, so an odd count throws ArrayIndexOutOfBoundsException; every value
     * is stored as a String.
     */
    private static void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // A write handle is taken from DBManager and handed back after the single insert.
        DBProxy db = DBManager.getInstance().acquireForWrite();
        db.insert(table, null, values);
        DBManager.getInstance().release(db);
    }

    @Test
    public void downloadAllDataFillsTheTablesAndASecondRunKeepsThem() throws Exception {
        // The expected counts (3 MSTDAT, 3 EQP_MODELS) and the AAA range 00001 to 50000 are the
        // data served by standIn().
        assertEquals("completed", new JSONObject(host.exec("downloadAllData", args("{\"locale\":\"en\"}"))).getString("status"));
        assertEquals(3, count("MSTDAT"));
        assertEquals(3, count("EQP_MODELS"));
        assertEquals(Arrays.asList("RAAA1", "AAA", "00001", "50000"),
                host.query("SELECT SERIAL_NO_RANGE_ID, SERIAL_NO_PREFIX, MIN, MAX FROM SERIAL_NO_RANGE WHERE SERIAL_NO_PREFIX = ?", "AAA").get(0));
        List<List<String>> trackers = Arrays.asList(Arrays.asList("EQUIPMENTS", "3", "COMPLETED"), Arrays.asList("MASTER", "2", "COMPLETED"));
        // Each service keeps one tracker row with its version: EQUIPMENTS at 3 and MASTER at 2,
        // both COMPLETED.
        assertEquals(trackers, host.query("SELECT SERVICE, VERSION, DOWNLOAD_STATUS FROM CAT_OPERATOR_TRACKING ORDER BY SERVICE"));
        assertEquals("COMPLETED", CATPreferences.getInstance().getPreference("MasterDataStatus"));
        // Broadcasts are recorded in order as the JavaScript calls the host would evaluate:
        // progress IN_PROGRESS, one item change, then COMPLETED.
        assertEquals(Arrays.asList("broadcaster.broadcast('downloadProgress',[{\"status\":\"IN_PROGRESS\"}])",
                "broadcaster.broadcast('downloadItemChange',[{\"text\":\"Downloading Equipment\"}])",
                "broadcaster.broadcast('downloadProgress',[{\"status\":\"COMPLETED\"}])"), host.broadcasts);
        assertEquals("{\"status\":\"completed\"}", host.exec("getMasterDataStatus"));

        // A second run with unchanged versions must leave the counts and trackers as they were,
        // with no duplicate rows.
        host.exec("downloadAllData", args("{\"locale\":\"en\"}"));
        assertEquals(3, count("MSTDAT"));
        assertEquals(3, count("EQP_MODELS"));
        assertEquals(trackers, host.query("SELECT SERVICE, VERSION, DOWNLOAD_STATUS FROM CAT_OPERATOR_TRACKING ORDER BY SERVICE"));
    }

    @Test
    public void downloadAllImagesSavesEveryModelsImage() throws Exception {
        host.exec("downloadAllData", args("{\"locale\":\"en\"}"));
        host.exec("downloadAllImages");
        for (String id : new String[] { "IMG1", "IMG2", "IMG3" }) {
            assertTrue(FileUtility.getImageFile("EQUIPMENT", id).exists());
        }
        // Expects one tracking row per image, so grouping by status gives one group: COMPLETED
        // with 3.
        assertEquals(Arrays.asList(Arrays.asList("COMPLETED", "3")),
                host.query("SELECT DOWNLOAD_STATUS, COUNT(*) FROM CAT_IMAGE_TRACKING GROUP BY DOWNLOAD_STATUS"));
    }

    @Test
    public void getConnectivityReportsTheActiveNetwork() throws Exception {
        JSONObject reply = new JSONObject(host.exec("getConnectivity"));
        // Expects the network that Robolectric reports by default to be a connected mobile one.
        assertEquals(true, reply.getBoolean("connected"));
        assertEquals("MOBILE", reply.getString("type"));
    }

    @Test
    public void getMasterDataStatusIsFailedOnANewInstall() throws Exception {
        assertEquals("failed", new JSONObject(host.exec("getMasterDataStatus")).getString("status"));
    }

    @Test
    public void fetchEquipmentFindsTheModelOfASerialNumberInItsRange() throws Exception {
        host.exec("downloadAllData", args("{\"locale\":\"en\"}"));
        host.exec("downloadAllImages");
        // AAA00123 carries prefix AAA and number 00123, which lies inside the RAAA1 range 00001 to
        // 50000 asserted above, so it resolves to the 320D.
        JSONObject model = new JSONObject(host.exec("fetchEquipment", args("{\"serialNumber\":\"AAA00123\"}")));
        assertEquals("320D", model.getString("modelId"));
        assertEquals("RAAA1", model.getString("serialNumberRangeId"));
        assertEquals("Excavators", model.getString("family"));
        // The image comes back as a JPEG data URI built from the saved EQUIPMENT image.
        assertEquals("data:image/jpeg;base64,aW1hZ2Ugb2YgdGhlIDMyMEQ=", model.getString("image"));
        // AAA60000 is above the range maximum of 50000 and ZZZ matches no prefix; both answer an
        // empty object.
        assertEquals("{}", host.exec("fetchEquipment", args("{\"serialNumber\":\"AAA60000\"}")));
        assertEquals("{}", host.exec("fetchEquipment", args("{\"serialNumber\":\"ZZZ00123\"}")));
    }

    @Test
    public void onLocaleChangeTruncatesAndPurgesOnlyForAnotherLocale() throws Exception {
        host.exec("downloadAllData", args("{\"locale\":\"en\"}"));
        host.exec("downloadAllImages");
        // Passing the locale already in use must leave the data untouched.
        host.exec("onLocaleChange", args("{\"locale\":\"en\"}"));
        assertEquals(3, count("EQP_MODELS"));

        // A different locale empties MSTDAT and EQP_MODELS, deletes the saved images, stores "fr"
        // and resets MasterDataStatus to NOT_STARTED.
        host.exec("onLocaleChange", args("{\"locale\":\"fr\"}"));
        assertEquals(0, count("MSTDAT"));
        assertEquals(0, count("EQP_MODELS"));
        assertFalse(FileUtility.getImageFile("EQUIPMENT", "IMG1").exists());
        assertEquals("fr", CATPreferences.getInstance().getPreference("locale"));
        assertEquals("NOT_STARTED", CATPreferences.getInstance().getPreference("MasterDataStatus"));
    }

    @Test
    public void myFleetKeepsWhatIsSavedUntilItIsDeleted() throws Exception {
        host.exec("saveMyFleet", args("{\"serialNumber\":\"AAA00123\",\"description\":\"Pit digger\"}"));
        host.exec("saveMyFleet", args("{\"serialNumber\":\"CCC20000\",\"description\":\"Loader\"}"));
        JSONArray fleet = new JSONArray(host.exec("fetchMyFleet"));
        assertEquals(2, fleet.length());
        // The fleet is expected to come back in the order it was saved.
        assertEquals("Pit digger", fleet.getJSONObject(0).getString("description"));
        assertEquals("{\"status\":\"true\"}", host.exec("isModelInMyFleet", args("{\"serialNumber\":\"AAA00123\"}")));

        // deleteMyFleet answers with the fleet that remains, here only CCC20000.
        JSONArray left = new JSONArray(host.exec("deleteMyFleet", args("{\"serialNumber\":\"AAA00123\"}")));
        assertEquals(1, left.length());
        assertEquals("CCC20000", left.getJSONObject(0).getString("serialNumber"));
        assertEquals("{\"status\":\"false\"}", host.exec("isModelInMyFleet", args("{\"serialNumber\":\"AAA00123\"}")));
    }

    @Test
    public void updateDownloadStatusResetsUnfinishedDownloads() throws Exception {
        // V1 gets a file on disk and V2 does not; the expected outcome depends on that difference.
        File downloaded = FileUtility.getVideoFilePath("V1.mp4");
        downloaded.getParentFile().mkdirs();
        assertTrue(downloaded.createNewFile());
        insert("VIDEO_DETAILS", "VIDEO_ID", "V1", "VIDEO_URL", "u", "VIDEO_TYPE", "t", "DESCRIPTION", "d", "VIDEO_EXTENSION", ".mp4",
                "VIDEO_SIZE", "1", "IMAGE_ID", "V1", "DOWNLOAD_STATUS", "false");
        insert("CAT_VIDEO_TRACKING", "VIDEO_ID", "V1", "DOWNLOAD_STATUS", "IN_PROGRESS", "DOWNLOAD_REFERENCE", "1");
        insert("CAT_VIDEO_TRACKING", "VIDEO_ID", "V2", "DOWNLOAD_STATUS", "IN_PROGRESS", "DOWNLOAD_REFERENCE", "2");
        insert("CAT_FILE_TRACKING", "FILE_NAME", "AAA_cab.zip", "DOWNLOAD_STATUS", "IN_PROGRESS", "DOWNLOAD_REFERENCE", "3");
        insert("CAT_EBOOK_TRACKING", "IE_NUMBER", "IE600", "DOWNLOAD_STATUS", "IN_PROGRESS", "TECH_DOC_LOCALE", "en");

        // Expected: V1, whose file exists, becomes COMPLETED with its VIDEO_DETAILS flag "true";
        // V2 goes back to NOT_STARTED; the file tracker goes from IN_PROGRESS to FAILED and the
        // e-book tracker to NOT_STARTED.
        assertEquals("{\"status\":\"updated\"}", host.exec("updateDownloadStatus"));
        assertEquals(Arrays.asList(Arrays.asList("V1", "COMPLETED"), Arrays.asList("V2", "NOT_STARTED")),
                host.query("SELECT VIDEO_ID, DOWNLOAD_STATUS FROM CAT_VIDEO_TRACKING ORDER BY VIDEO_ID"));
        assertEquals("true", host.query("SELECT DOWNLOAD_STATUS FROM VIDEO_DETAILS").get(0).get(0));
        assertEquals("FAILED", host.query("SELECT DOWNLOAD_STATUS FROM CAT_FILE_TRACKING").get(0).get(0));
        assertEquals("NOT_STARTED", host.query("SELECT DOWNLOAD_STATUS FROM CAT_EBOOK_TRACKING").get(0).get(0));
    }

    @Test
    public void masterDataTrackerFailsAfterThreeFailedAttempts() {
        // With standIn() refusing, downloadMasterData is called directly inside host.call; the
        // MASTER tracker must end FAILED and no MSTDAT rows may be written.
        PluginHost.standIn().setRefusing(true);
        host.call(() -> {
            new CommonController().downloadMasterData();
            return null;
        });
        assertEquals("FAILED", host.query("SELECT DOWNLOAD_STATUS FROM CAT_OPERATOR_TRACKING WHERE SERVICE = ?", "MASTER").get(0).get(0));
        assertEquals(0, count("MSTDAT"));
    }

    @Test
    public void newMasterDataWithCurrentEquipmentCompletesTheMasterDataStatus() throws Exception {
        host.exec("downloadAllData", args("{\"locale\":\"en\"}"));
        // The server's master data is newer than the stored one; its equipment is current.
        ContentValues older = new ContentValues();
        // After the first run MASTER is stored at version 2; lowering it to 1 makes the server's
        // master data look newer, while EQUIPMENTS stays at 3 and is current.
        older.put("VERSION", 1);
        DBProxy db = DBManager.getInstance().acquireForWrite();
        db.update("CAT_OPERATOR_TRACKING", older, "SERVICE = ?", new String[] { "MASTER" });
        DBManager.getInstance().release(db);
        host.exec("downloadAllData", args("{\"locale\":\"en\"}"));
        assertEquals("{\"status\":\"completed\"}", host.exec("getMasterDataStatus"));
    }

    @Test
    public void downloadAllImagesWithNothingPendingDoesNotFailWhileTheServerIsDown() {
        // The flag is static on CommonController, so it is cleared first; the assertion then
        // reflects only this call, made with no image pending because no data was downloaded.
        CommonController.setImageDownloadFailed(false);
        PluginHost.standIn().setRefusing(true);
        host.exec("downloadAllImages");
        assertFalse(CommonController.isImageDownloadFailed());
    }
}
