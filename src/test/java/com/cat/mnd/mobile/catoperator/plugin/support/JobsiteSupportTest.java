/*
 * Exercises the jobsite actions through a PluginHost: each test calls actions by name with JSON
 * arguments through host.exec, then checks the JSON replies, rows read back through host.query,
 * unzipped pages under the 3D image path and the scripts kept in host.broadcasts. Before each test
 * the master data and images are downloaded in the "en" locale, so a save can turn a range id such
 * as RAAA1 into a model and its family. After each test the refusing mode of PluginHost.standIn()
 * is switched off and the host closed. The helpers wrap the common calls, and
 * twoJobsitesWithTheirData builds the shared start of the deletion tests.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.host.PluginHost;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsiteSupportTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host, which close
     * releases afterwards.
     */
    private final PluginHost host = new PluginHost();

    @Before
    public void loadMasterData() throws Exception {
        // Must come before any saveJobsite: the tests expect a save of RAAA1 to resolve to the
        // 320D in the Excavators family, which comes from this data.
        host.exec("downloadAllData", args("{\"locale\":\"en\"}"));
        // Needed for the data:image value that fetchJobSiteDetails is expected to give each model.
        host.exec("downloadAllImages");
    }

    @After
    public void close() {
        // Switched off before closing because standIn() is reached statically, not through this
        // host, so a test that fails while refusing would otherwise leave later tests refusing
        // too.
        PluginHost.standIn().setRefusing(false);
        host.close();
    }

    private static JSONObject args(String json) throws Exception {
        return new JSONObject(json);
    }

    /**
     * An empty id makes a new jobsite; an existing id adds the serial number and range id to that
     * jobsite and gives it this name, as the tests expect. modelIds always holds just the one
     * range id.
     */
    private JSONObject save(String id, String name, String serialNumber, String rangeId) throws Exception {
        return new JSONObject(host.exec("saveJobsite", new JSONObject().put("jobsiteId", id).put("jobsiteName", name)
                .put("serialNumber", serialNumber).put("modelIds", new JSONArray().put(rangeId))));
    }

    /**
     * Returns only the status field of the reply; a reply without one, such as the plain ERROR
     * text, makes getString throw.
     */
    private String status(String action, String json) throws Exception {
        return new JSONObject(host.exec(action, args(json))).getString("status");
    }

    /**
     * The SQL must give a single number in its first row and column, as COUNT(*) does; anything
     * else fails to parse.
     */
    private int count(String sql, String... args) {
        return Integer.parseInt(host.query(sql, args).get(0).get(0));
    }

    private static File html(String name) {
        // The path where an unzipped 3D page is expected: AAA_engine gives
        // AAA_engine/AAA_engine.html under the 3D image path.
        return new File(FileUtility.get3DImagePath(), name + File.separator + name + ".html");
    }

    /** Two jobsites: 1 holds RAAA1 and RCCC1, 2 holds RAAA1, with the metadata of both models. */
    private void twoJobsitesWithTheirData() throws Exception {
        // Ids are given out from 1 in each test's host, so this save makes jobsite 1 and the third
        // save makes jobsite 2.
        save("", "North pit", "AAA00123", "RAAA1");
        save("1", "North pit", "CCC20000", "RCCC1");
        save("", "South yard", "AAA00999", "RAAA1");
        // One metadata download for both ranges, so the deletion tests can see which range keeps
        // its rows and files.
        host.exec("downloadJobsiteMetaData", args("{\"modelIds\":[\"RAAA1\",\"RCCC1\"]}"));
    }

    @Test
    public void saveJobsiteGroupsItsEquipmentByFamilyAndBecomesTheLastVisited() throws Exception {
        JSONObject saved = save("", "North pit", "AAA00123", "RAAA1");
        assertEquals("1", saved.getString("jobsiteId"));
        JSONObject excavators = saved.getJSONArray("equipments").getJSONObject(0);
        assertEquals("Excavators", excavators.getString("family"));
        assertEquals("320D", excavators.getJSONArray("models").getJSONObject(0).getString("modelId"));
        // The second family is still listed when it has no models, here with an empty models
        // array.
        assertEquals(0, saved.getJSONArray("equipments").getJSONObject(1).getJSONArray("models").length());
        assertEquals("North pit", new JSONObject(host.exec("fetchLastVisitedJobsite")).getString("jobsiteName"));

        // Saving again under id 1 renames the jobsite instead of adding one, so fetchJobSites
        // lists a single entry with the new name.
        save("1", "North quarry", "CCC20000", "RCCC1");
        assertEquals("[{\"jobsiteId\":\"1\",\"jobsiteName\":\"North quarry\"}]", host.exec("fetchJobSites"));
    }

    @Test
    public void fetchJobSiteDetailsGivesTheModelsWithTheirImages() throws Exception {
        save("", "North pit", "AAA00123", "RAAA1");
        save("1", "North pit", "CCC20000", "RCCC1");
        JSONArray families = new JSONObject(host.exec("fetchJobSiteDetails", args("{\"jobsiteId\":\"1\",\"jobsiteName\":\"North pit\"}")))
                .getJSONArray("equipments");
        // Index 1 is the family holding the 950H of range RCCC1, with Excavators at index 0 as in
        // the previous test.
        JSONObject loader = families.getJSONObject(1).getJSONArray("models").getJSONObject(0);
        assertEquals("950H", loader.getString("modelId"));
        assertEquals("CCC20000", loader.getString("serialNumber"));
        assertEquals("data:image/jpeg;base64,aW1hZ2Ugb2YgdGhlIDk1MEg=", loader.getString("image"));
    }

    @Test
    public void jobsiteNameExistIgnoresTheCaseOfLetters() throws Exception {
        save("", "North pit", "AAA00123", "RAAA1");
        // The whole name must match ignoring case; "North" is only the start of it, so the answer
        // is false.
        assertEquals("true", status("jobsiteNameExist", "{\"jobsiteName\":\"north PIT\"}"));
        assertEquals("false", status("jobsiteNameExist", "{\"jobsiteName\":\"North\"}"));
    }

    @Test
    public void lastVisitedJobsiteFollowsUpdateLastVisitedJobsite() throws Exception {
        save("", "North pit", "AAA00123", "RAAA1");
        // Saving South yard made it the last visited, so the update below has to move it back to
        // jobsite 1.
        save("", "South yard", "CCC20000", "RCCC1");
        assertEquals("updated", status("updateLastVisitedJobsite", "{\"jobsiteId\":\"1\"}"));
        JSONObject last = new JSONObject(host.exec("fetchLastVisitedJobsite"));
        assertEquals("success", last.getString("status"));
        assertEquals("1", last.getString("jobsiteId"));
        assertEquals("North pit", last.getString("jobsiteName"));
    }

    @Test
    public void lookupsAnswerFromTheJobsitesAndTheEquipment() throws Exception {
        save("", "North pit", "AAA00123", "RAAA1");
        // Store becomes jobsite 2, and its range RBBB1 gives no inspection reference, which the
        // failure for jobsite 2 below relies on.
        save("", "Store", "BBB00100", "RBBB1");
        assertEquals("success", status("hasEquipmentsInJobsite", "{\"jobsiteId\":\"1\"}"));
        // Jobsite 9 does not exist, so it has no equipment.
        assertEquals("failure", status("hasEquipmentsInJobsite", "{\"jobsiteId\":\"9\"}"));
        assertEquals("true", status("isModelInJobsite", "{\"serialNumberRangeId\":\"RAAA1\"}"));
        assertEquals("false", status("isModelInJobsite", "{\"serialNumberRangeId\":\"RCCC1\"}"));
        assertEquals("success", status("hasInspectionReferenceInJobsite", "{\"jobsiteId\":\"1\"}"));
        assertEquals("failure", status("hasInspectionReferenceInJobsite", "{\"jobsiteId\":\"2\"}"));
        // Lists every model in the master data, including the 950H that no jobsite holds.
        assertEquals("[\"320D\",\"336E\",\"950H\"]", host.exec("fetchModelNumbers"));
        assertEquals("[\"CCC\"]", host.exec("fetchSerialNumberPrefixes", args("{\"model\":\"950H\"}")));
        assertEquals("[\"320D\",\"336E\"]", host.exec("fetchAllModelsForFamily", args("{\"family\":\"Excavators\"}")));
    }

    @Test
    public void downloadJobsiteMetaDataFillsEveryAreaAndCompletesTheJobsite() throws Exception {
        save("", "North pit", "AAA00123", "RAAA1");
        // Saving alone does not count as downloaded; only the metadata download below changes this
        // to true.
        assertEquals("false", status("getJobsiteDownloadStatus", "{\"jobsiteId\":\"1\"}"));
        assertEquals("completed", status("downloadJobsiteMetaData", "{\"modelIds\":[\"RAAA1\"]}"));

        // Each of these content tables must hold at least one row of RAAA1.
        for (String table : new String[] { "MODEL_VIDEOS", "INSPECTION", "OPERATOR_CONTROL", "PROCEDURES", "SYMBOLS", "EBOOK_SECTIONS" }) {
            assertTrue(table, count("SELECT COUNT(*) FROM " + table + " WHERE SERIAL_NO_RANGE_ID = ?", "RAAA1") > 0);
        }
        // Seven services are tracked, one more than the tables above: EBOOK_TITLES has a tracker
        // but no table in that loop.
        assertEquals(7, count("SELECT COUNT(*) FROM CAT_OPERATOR_TRACKING WHERE SERIAL_NO_RANGE_ID = ? AND SERVICE IN"
                + " ('VIDEOS','INSPECTION','REF_CONTROL','PROCEDURES','SYMBOLS','EBOOK_SECTIONS','EBOOK_TITLES') AND DOWNLOAD_STATUS = ?", "RAAA1", "COMPLETED"));
        assertTrue(html("AAA_engine").exists());
        assertTrue(html("AAA_controls").exists());
        assertTrue(host.broadcasts.contains("broadcaster.broadcast('jobsiteMetaDataDownload',[{\"status\":\"COMPLETED\"}])"));
        assertEquals("true", status("getJobsiteDownloadStatus", "{\"jobsiteId\":\"1\"}"));
    }

    @Test
    public void retryJobsiteMetaDataDownloadCompletesADownloadThatFailed() throws Exception {
        save("", "North pit", "AAA00123", "RAAA1");
        // While refusing, the download ends without completing; refusing is switched off straight
        // away so the retry below can succeed.
        PluginHost.standIn().setRefusing(true);
        host.exec("downloadJobsiteMetaData", args("{\"modelIds\":[\"RAAA1\"]}"));
        PluginHost.standIn().setRefusing(false);
        assertEquals("false", status("getJobsiteDownloadStatus", "{\"jobsiteId\":\"1\"}"));
        // The failed download left no 3D page unzipped.
        assertFalse(html("AAA_engine").exists());

        // The retry takes a jobsite id, not model ids, and is expected to fetch the ranges of that
        // jobsite.
        assertEquals("completed", status("retryJobsiteMetaDataDownload", "{\"jobsiteId\":\"1\"}"));
        assertTrue(host.broadcasts.contains("broadcaster.broadcast('retryJobsiteMetaDataDownload',[{\"status\":\"COMPLETED\"}])"));
        assertEquals("true", status("getJobsiteDownloadStatus", "{\"jobsiteId\":\"1\"}"));
        assertTrue(count("SELECT COUNT(*) FROM MODEL_VIDEOS WHERE SERIAL_NO_RANGE_ID = ?", "RAAA1") > 0);
        assertTrue(html("AAA_engine").exists());
    }

    @Test
    public void retryFileDownloadDownloadsAndUnzipsTheFile() throws Exception {
        // Works on the master data alone; no jobsite or metadata download is needed first.
        assertEquals("completed", status("retryFileDownload", "{\"fileName\":\"AAA_cab.zip\",\"modelNumber\":\"320D\"}"));
        assertTrue(html("AAA_cab").exists());
        // The file tracker row is keyed by the zip name, not the unzipped page.
        assertEquals("COMPLETED", host.query("SELECT DOWNLOAD_STATUS FROM CAT_FILE_TRACKING WHERE FILE_NAME = ?", "AAA_cab.zip").get(0).get(0));
    }

    @Test
    public void deleteModelsFromJobsiteDeletesTheDataOfModelsInNoOtherJobsite() throws Exception {
        twoJobsitesWithTheirData();
        // modelIds here holds serial numbers, not range ids: both machines of jobsite 1 are
        // removed.
        JSONObject details = new JSONObject(host.exec("deleteModelsFromJobsite",
                args("{\"jobsiteId\":\"1\",\"jobsiteName\":\"North pit\",\"modelIds\":[\"CCC20000\",\"AAA00123\"]}")));
        assertEquals(0, details.getJSONArray("equipments").getJSONObject(0).getJSONArray("models").length());
        assertEquals(0, details.getJSONArray("equipments").getJSONObject(1).getJSONArray("models").length());
        assertEquals(0, count("SELECT COUNT(*) FROM MODEL_VIDEOS WHERE SERIAL_NO_RANGE_ID = ?", "RCCC1"));
        assertEquals(0, count("SELECT COUNT(*) FROM INSPECTION WHERE SERIAL_NO_RANGE_ID = ?", "RCCC1"));
        assertFalse(html("CCC_engine").exists());
        // RAAA1 is still held by jobsite 2, so its three videos and its 3D page stay, while RCCC1,
        // held by no other jobsite, lost its rows and page.
        assertEquals(3, count("SELECT COUNT(*) FROM MODEL_VIDEOS WHERE SERIAL_NO_RANGE_ID = ?", "RAAA1"));
        assertTrue(html("AAA_engine").exists());
    }

    @Test
    public void deleteJobsitesDeletesTheDataOnlyNoOtherJobsiteHolds() throws Exception {
        twoJobsitesWithTheirData();
        assertEquals("completed", status("deleteJobsites", "{\"jobsiteIds\":[\"2\"]}"));
        assertEquals("[{\"jobsiteId\":\"1\",\"jobsiteName\":\"North pit\"}]", host.exec("fetchJobSites"));
        // Jobsite 1 still holds RAAA1, so deleting jobsite 2 leaves its data.
        assertEquals(3, count("SELECT COUNT(*) FROM MODEL_VIDEOS WHERE SERIAL_NO_RANGE_ID = ?", "RAAA1"));

        // Jobsite 1 was the last holder of both ranges, so every video and ebook section row goes.
        host.exec("deleteJobsites", args("{\"jobsiteIds\":[\"1\"]}"));
        assertEquals("[]", host.exec("fetchJobSites"));
        assertEquals(0, count("SELECT COUNT(*) FROM MODEL_VIDEOS"));
        assertEquals(0, count("SELECT COUNT(*) FROM EBOOK_SECTIONS"));
        assertFalse(html("AAA_engine").exists());
    }

    @Test
    public void aSaveThatFailsLeavesTheJobsiteAsItWasAndTheDatabaseFree() throws Exception {
        save("", "North pit", "AAA00123", "RAAA1");
        // A save without serialNumber and modelIds ends in ERROR and leaves the name unchanged.
        assertEquals("ERROR", host.exec("saveJobsite", args("{\"jobsiteId\":\"1\",\"jobsiteName\":\"North quarry\"}")));
        assertEquals("[{\"jobsiteId\":\"1\",\"jobsiteName\":\"North pit\"}]", host.exec("fetchJobSites"));
        // Reading the table straight after the failure also shows the database still answers
        // queries.
        assertEquals("North pit", host.query("SELECT JOBSITE_NAME FROM JOBSITES").get(0).get(0));
    }

    @Test
    public void downloadJobsiteMetaDataAsksForTheInspectionTechDocsOfEachModelAlone() throws Exception {
        // Only requests made after this point count, so the check below takes the first request
        // made by this test's setup.
        int from = PluginHost.standIn().techDocRequests().size();
        twoJobsitesWithTheirData();
        // Keeps only word characters and commas, then splits, so quotes and brackets in the
        // request do not matter: ["IE101","IE100"] gives IE101 and IE100.
        String[] asked = PluginHost.standIn().techDocRequests().get(from).replaceAll("[^\\w,]", "").split(",");
        // Sorted so the order the request used does not matter; it must hold exactly these five
        // numbers.
        Arrays.sort(asked);
        assertEquals("[IE100, IE101, IE102, IE103, IE104]", Arrays.toString(asked));
    }

    @Test
    public void deleteModelsFromJobsiteWithoutModelIdsEndsInError() throws Exception {
        // Without modelIds the reply is the plain ERROR text, so it is compared as a string rather
        // than parsed.
        assertEquals("ERROR", host.exec("deleteModelsFromJobsite", args("{\"jobsiteId\":\"1\"}")));
    }

    @Test
    public void deleteJobsitesWithoutJobsiteIdsEndsInError() throws Exception {
        assertEquals("ERROR", host.exec("deleteJobsites", args("{}")));
    }
}
