/*
 * Checks the inspection actions for model RAAA1 on serial AAA00123 in category DAILY. Before each
 * test, the data is downloaded, a jobsite is saved and its id kept in jobsiteId, and the jobsite
 * metadata is fetched, which also stores the inspection zips. args and update build the action
 * arguments around that jobsiteId. items, attachments and sorted turn the replies into lists of
 * text that can be compared regardless of order where needed. The assertions rely on the data
 * served for RAAA1: 3 ENGINE items and 2 CAB items.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.cat.mnd.mobile.catoperator.control.inspection.InspectionController;
import com.cat.mnd.mobile.catoperator.host.PluginHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InspectionSupportTest {

    private final PluginHost host = new PluginHost();
    /**
     * Set before every test from the saveJobsite reply, so results and counts attach to the
     * jobsite that this test created.
     */
    private String jobsiteId;

    /** The inspections of RAAA1, loaded as the program loads them. */
    @Before
    public void loadInspections() throws Exception {
        host.exec("downloadAllData", new JSONObject().put("locale", "en"));
        // An empty jobsiteId is sent and the id is read back from the reply.
        jobsiteId = new JSONObject(host.exec("saveJobsite", new JSONObject().put("jobsiteId", "").put("jobsiteName", "North pit")
                .put("serialNumber", "AAA00123").put("modelIds", new JSONArray().put("RAAA1")))).getString("jobsiteId");
        host.exec("downloadJobsiteMetaData", new JSONObject().put("modelIds", new JSONArray().put("RAAA1")));
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Only the area varies; model, serial and category stay RAAA1, AAA00123 and DAILY.
     */
    private JSONObject args(String area) throws Exception {
        return new JSONObject().put("jobsiteId", jobsiteId).put("modelId", "RAAA1").put("serialNumber", "AAA00123")
                .put("inspectionCategory", "DAILY").put("inspectionArea", area);
    }

    /**
     * Returns just the reply's "status" field, such as "updated".
     */
    private String update(String inspectionId, String item, String result, String serialNumber) throws Exception {
        return new JSONObject(host.exec("updateInspectionResult", new JSONObject().put("inspectionId", inspectionId)
                .put("inspectionItem", item).put("inspectionResult", result).put("jobsiteId", jobsiteId)
                .put("serialNumber", serialNumber))).getString("status");
    }

    /** Each item as "item:result:IE number", "-" for no result. */
    private List<String> items(String area) throws Exception {
        JSONArray items = new JSONObject(host.exec("retrieveInspectionItems", args(area))).getJSONArray("inspectionItems");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Items without a result read "-", for example "Seat belt:-:IE103".
            list.add(item.getString("inspectionItem") + ":" + item.optString("inspectionResult", "-") + ":" + item.getString("ieNumber"));
        }
        return list;
    }

    private static List<String> sorted(JSONArray array) throws Exception {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        Collections.sort(list);
        return list;
    }

    private static File attachment(String imageId) {
        // Attachments are kept under the external files directory images/ATTACHMENTS, in a file
        // named by imageId.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("images/ATTACHMENTS"), imageId);
    }

    private String saveImage(String content) throws Exception {
        return new JSONObject(host.exec("saveInspectionImage", new JSONObject().put("imageContent", content))).getString("imageId");
    }

    /** Attachments as "id name//data", sorted by id. */
    private List<String> attachments() throws Exception {
        JSONArray list = new JSONArray(host.exec("getAttachments"));
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            // imageData has the form "name//content", so each entry reads "id
            // base64:attachment_N.png//content".
            ids.add(list.getJSONObject(i).getString("imageId") + " " + list.getJSONObject(i).getString("imageData"));
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void retrieveInspectionItemsListsTheAreaWithItsUnzippedHtml() throws Exception {
        JSONObject reply = new JSONObject(host.exec("retrieveInspectionItems", args("ENGINE")));
        assertEquals("AAA_engine.zip", reply.getString("fileUrl"));
        assertEquals("COMPLETED", reply.getString("fileDownloadStatus"));
        assertEquals("320D", reply.getString("modelId"));
        File html = new File(reply.getString("htmlPath"));
        // The zip AAA_engine.zip is unpacked under 3D_images into a folder named after it, holding
        // AAA_engine.html.
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("3D_images"), "AAA_engine/AAA_engine.html"), html);
        assertEquals("<html><body>Engine of the 320D</body></html>", new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("Oil level:N:IE100", "Coolant level:N:IE101", "Fan belt:N:IE102"), items("ENGINE"));
    }

    @Test
    public void updateInspectionResultShowsInTheItemsAndReplacesAnEarlierResult() throws Exception {
        // Both updates target inspection 102 and Mirrors; JOBSITE_INSPECTION keeps one row, so the
        // F replaces the T.
        assertEquals("updated", update("102", "Mirrors", "T", "AAA00123"));
        assertEquals(Arrays.asList("Seat belt:-:IE103", "Mirrors:T:IE104"), items("CAB"));
        assertEquals("updated", update("102", "Mirrors", "F", "AAA00123"));
        assertEquals(Arrays.asList("Seat belt:-:IE103", "Mirrors:F:IE104"), items("CAB"));
        assertEquals(1, host.query("SELECT * FROM JOBSITE_INSPECTION").size());
    }

    @Test
    public void retrieveInspectionCountCountsTheCategoryAndNotResultsN() throws Exception {
        // Worked count: total 5 is 3 ENGINE plus 2 CAB items; inspected 2 is Oil level T and Seat
        // belt F, because Fan belt has result N and Coolant level was set on another serial.
        update("101", "Oil level", "T", "AAA00123");
        update("102", "Seat belt", "F", "AAA00123");
        update("101", "Fan belt", "N", "AAA00123");
        update("101", "Coolant level", "T", "AAA00456");
        JSONObject count = new JSONObject(host.exec("retrieveInspectionCount", args("ENGINE")));
        assertEquals("5", count.getString("total"));
        assertEquals("2", count.getString("inspected"));
    }

    @Test
    public void retrieveInspectionSummarySplitsPassedFailedAndSkipped() throws Exception {
        // Worked split: 1 passed, 1 failed, and 3 skipped (Coolant level and Mirrors have no
        // result, Fan belt has N), totalling 5.
        update("101", "Oil level", "T", "AAA00123");
        update("102", "Seat belt", "F", "AAA00123");
        update("101", "Fan belt", "N", "AAA00123");
        JSONObject summary = new JSONObject(host.exec("retrieveInspectionSummary", args("ENGINE")));
        assertEquals(Arrays.asList("Oil level"), sorted(summary.getJSONArray("passedItems")));
        assertEquals(Arrays.asList("Seat belt"), sorted(summary.getJSONArray("failedItems")));
        assertEquals(Arrays.asList("Coolant level", "Fan belt", "Mirrors"), sorted(summary.getJSONArray("skippedItems")));
        assertEquals("1 1 3 5", summary.getInt("passedCount") + " " + summary.getInt("failedCount") + " "
                + summary.getInt("skippedCount") + " " + summary.getInt("totalCount"));
    }

    @Test
    public void saveInspectionImageWritesTheAttachment() throws Exception {
        JSONObject reply = new JSONObject(host.exec("saveInspectionImage", new JSONObject().put("imageContent", "aGVsbG8=")));
        assertEquals("data:image/jpeg;base64,aGVsbG8=", reply.getString("imageData"));
        String imageId = reply.getString("imageId");
        // The attachment file holds the base64 text exactly as sent, not decoded bytes.
        assertEquals("aGVsbG8=", new String(Files.readAllBytes(attachment(imageId).toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList(Arrays.asList("ATTACHMENTS", "COMPLETED")),
                host.query("SELECT IMAGE_TYPE, DOWNLOAD_STATUS FROM CAT_IMAGE_TRACKING WHERE IMAGE_ID = ?", imageId));
    }

    @Test
    public void getAttachmentsReturnsEverySavedAttachment() throws Exception {
        String first = saveImage("aGVsbG8=");
        String second = saveImage("d29ybGQ=");
        Map<String, String> data = new HashMap<String, String>();
        List<String> names = new ArrayList<String>();
        for (String attachment : attachments()) {
            // Splitting on a space or "//" gives id, name and content, so "X
            // base64:attachment_1.png//aGVsbG8=" yields X, the name and the content.
            String[] parts = attachment.split(" |//");
            data.put(parts[0], parts[2]);
            names.add(parts[1]);
        }
        Map<String, String> saved = new HashMap<String, String>();
        saved.put(first, "aGVsbG8=");
        saved.put(second, "d29ybGQ=");
        assertEquals(saved, data);
        Collections.sort(names);
        // Names are sorted apart from the ids because the numbering need not follow the id order.
        assertEquals(Arrays.asList("base64:attachment_1.png", "base64:attachment_2.png"), names);
    }

    @Test
    public void deleteAttachmentsDeletesOneByIdAndAllForAnEmptyObject() throws Exception {
        String first = saveImage("aGVsbG8=");
        String second = saveImage("d29ybGQ=");
        assertEquals("deleted", new JSONObject(host.exec("deleteAttachments", new JSONObject().put("imageId", first))).getString("status"));
        // After one deletion, the remaining attachment is named attachment_1.
        assertEquals(Arrays.asList(second + " base64:attachment_1.png//d29ybGQ="), attachments());
        assertFalse(attachment(first).exists());
        assertTrue(attachment(second).exists());
        // An object without imageId deletes every attachment, including its file.
        assertEquals("deleted", new JSONObject(host.exec("deleteAttachments", new JSONObject())).getString("status"));
        assertEquals(0, attachments().size());
        assertFalse(attachment(second).exists());
    }

    @Test
    public void deleteInspectionDeletesTheCategoryResultsOfTheSerialAndTheAttachments() throws Exception {
        update("101", "Oil level", "T", "AAA00123");
        update("102", "Seat belt", "F", "AAA00123");
        update("101", "Oil level", "F", "AAA00456");
        String imageId = saveImage("aGVsbG8=");
        // Deletes all AAA00123 results in the category, including Seat belt from CAB although the
        // area is ENGINE; Oil level on AAA00456 survives.
        assertEquals("deleted", new JSONObject(host.exec("deleteInspection", args("ENGINE"))).getString("status"));
        assertEquals(Arrays.asList(Arrays.asList("Oil level", "AAA00456")),
                host.query("SELECT INSPECTION_ITEM, SERIAL_NO FROM JOBSITE_INSPECTION"));
        assertEquals("0", new JSONObject(host.exec("retrieveInspectionCount", args("ENGINE"))).getString("inspected"));
        assertEquals(0, attachments().size());
        assertFalse(attachment(imageId).exists());
    }

    @Test
    public void extractZipOfABrokenZipMarksItFailedAndRemovesIt() throws Exception {
        // The zip exists because the metadata fetch stored it; its bytes are overwritten so that
        // unzipping must fail.
        File zip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("3D_images"), "AAA_engine.zip");
        assertTrue(zip.exists());
        Files.write(zip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        // extractZip is called directly on a controller, outside host.exec, and must mark the file
        // FAILED and delete it.
        new InspectionController().extractZip(zip.getAbsolutePath(), "AAA_engine.zip");
        assertEquals(Arrays.asList(Arrays.asList("FAILED")),
                host.query("SELECT DOWNLOAD_STATUS FROM CAT_FILE_TRACKING WHERE FILE_NAME = ?", "AAA_engine.zip"));
        assertFalse(zip.exists());
    }
}
