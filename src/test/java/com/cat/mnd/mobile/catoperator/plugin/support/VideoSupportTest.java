/*
 * Checks the video actions on a host that has no master data until a test calls load, which
 * downloads the master data in "en" and then the jobsite metadata of the given range ids. Later
 * actions read the saved videos, download files, change the favourite, viewed and download flags,
 * and send videoDownload notifications that host.broadcasts keeps. Results are checked in the JSON
 * replies, in direct queries of VIDEO_DETAILS, CAT_VIDEO_TRACKING and CAT_OPERATOR_TRACKING, and
 * in files under FileUtility's video and image paths. byId, tracker and videoNotifications turn
 * these into sorted or string forms that compare in one assertEquals. There is no @Before, so
 * aRefusedMetadataRequestEndsFailed can run with no locale stored.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.host.PluginHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The video actions through the start, on the stand-in's videos: RAAA1 has V1..V3 in "en" (page
 * size 2) and V5 in "fr", RCCC1 has V4.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSupportTest {

    private final PluginHost host = new PluginHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void fetchVideoListGivesLocalPathsAndTheDownloadState() throws Exception {
        load("RAAA1", "RCCC1");
        // Only V2 is downloaded, so the list shows a state for V2 and none for V1.
        exec("startVideoDownload", video("V2"));
        JSONObject list = exec("fetchVideoList", new JSONObject().put("serialNumber", "RAAA1"));
        assertEquals("RAAA1", list.getString("serialNumber"));
        TreeMap<String, JSONObject> videos = byId(list);
        assertEquals("[V1, V2, V3]", videos.keySet().toString());
        for (String id : videos.keySet()) {
            // videoUrl is the local file path whether or not the file is downloaded yet.
            assertEquals(FileUtility.getVideoFilePath(id + ".mp4").getPath(), videos.get(id).getString("videoUrl"));
            File thumb = FileUtility.getImageFile("VIDEOS", id + ".jpg");
            assertEquals(thumb.getPath(), videos.get(id).getString("thumbImage"));
            // Thumbnails are on disk after the metadata download alone.
            assertTrue(thumb.exists());
        }
        assertEquals("COMPLETED", videos.get("V2").getString("downloadState"));
        assertFalse(videos.get("V1").has("downloadState"));
    }

    @Test
    public void fetchVideoDetailsGivesTheVideoOrNothing() throws Exception {
        load("RCCC1");
        JSONObject details = exec("fetchVideoDetails", video("V4"));
        assertEquals("Bucket basics", details.getString("description"));
        assertEquals(FileUtility.getVideoFilePath("V4.mp4").getPath(), details.getString("videoUrl"));
        // An unknown video id gives an empty object, not an error.
        assertEquals(0, exec("fetchVideoDetails", video("V77")).length());
    }

    @Test
    public void fetchVideoListWithoutASerialNumberEndsInError() throws Exception {
        // The reply is the plain ERROR text, so host.exec is called directly; the exec helper
        // would fail to parse it.
        assertEquals("ERROR", host.exec("fetchVideoList", new JSONObject()));
    }

    @Test
    public void fetchVideoDetailsWithoutAVideoIdEndsInError() throws Exception {
        assertEquals("ERROR", host.exec("fetchVideoDetails", new JSONObject()));
    }

    @Test
    public void updateVideoFavouriteStatusShowsInTheNextList() throws Exception {
        load("RAAA1");
        // The request key is isFavorite, while the list replies with isFavourite as the string
        // "true" or "false".
        assertEquals("completed", exec("updateVideoFavouriteStatus", video("V3").put("isFavorite", true)).getString("status"));
        TreeMap<String, JSONObject> videos = byId(exec("fetchVideoList", new JSONObject().put("serialNumber", "RAAA1")));
        assertEquals("true", videos.get("V3").getString("isFavourite"));
        // A video never marked reads "false".
        assertEquals("false", videos.get("V1").getString("isFavourite"));
    }

    @Test
    public void fetchFavoriteVideoListGivesTheFavouritesOfEveryModel() throws Exception {
        load("RAAA1", "RCCC1");
        exec("updateVideoFavouriteStatus", video("V2").put("isFavorite", true));
        exec("updateVideoFavouriteStatus", video("V4").put("isFavorite", true));
        // Favourites come from both ranges, not from one serial number.
        assertEquals("[V2, V4]", byId(exec("fetchFavoriteVideoList")).keySet().toString());
    }

    @Test
    public void updateVideoViewedStatusNeedsTheVideoOnDisk() throws Exception {
        load("RAAA1");
        exec("startVideoDownload", video("V1"));
        assertEquals("completed", exec("updateVideoViewedStatus", video("V1")).getString("status"));
        // V2 is not on disk, so it fails and IS_VIEWED stays false.
        assertEquals("failed", exec("updateVideoViewedStatus", video("V2")).getString("status"));
        assertEquals("[[V1, true], [V2, false]]", host.query("SELECT VIDEO_ID, IS_VIEWED FROM VIDEO_DETAILS"
                + " WHERE VIDEO_ID IN ('V1', 'V2') ORDER BY VIDEO_ID").toString());
    }

    @Test
    public void startVideoDownloadFetchesTheFileOnceAndNotifies() throws Exception {
        load("RAAA1");
        assertEquals("completed", exec("startVideoDownload", video("V1")).getString("status"));
        assertEquals("video bytes of V1", new String(Files.readAllBytes(FileUtility.getVideoFilePath("V1.mp4").toPath()), "UTF-8"));
        List<List<String>> tracker = host.query("SELECT DOWNLOAD_STATUS, DOWNLOAD_REFERENCE FROM CAT_VIDEO_TRACKING WHERE VIDEO_ID = 'V1'");
        assertEquals("COMPLETED", tracker.get(0).get(0));
        // VIDEO_DETAILS holds the download status as a flag, unlike the tracker's text status.
        assertEquals("[[true]]", host.query("SELECT DOWNLOAD_STATUS FROM VIDEO_DETAILS WHERE VIDEO_ID = 'V1'").toString());
        assertEquals("[IN_PROGRESS V1, COMPLETED V1]", videoNotifications().toString());

        // A second start of a finished download answers completed, sends no notification and
        // leaves the tracker row, including DOWNLOAD_REFERENCE, as it was.
        assertEquals("completed", exec("startVideoDownload", video("V1")).getString("status"));
        assertEquals(2, videoNotifications().size());
        assertEquals(tracker, host.query("SELECT DOWNLOAD_STATUS, DOWNLOAD_REFERENCE FROM CAT_VIDEO_TRACKING WHERE VIDEO_ID = 'V1'"));
    }

    @Test
    public void aDownloadTheFileHostRefusesEndsFailedAndMayStartAgain() throws Exception {
        load("RAAA1");
        // The file host has no V77, so the download ends FAILED and no file is written.
        exec("startVideoDownload", video("V77"));
        assertEquals("[[FAILED]]", host.query("SELECT DOWNLOAD_STATUS FROM CAT_VIDEO_TRACKING WHERE VIDEO_ID = 'V77'").toString());
        assertFalse(FileUtility.getVideoFilePath("V77.mp4").exists());
        // A FAILED download may start again, giving a second IN_PROGRESS and FAILED pair.
        exec("startVideoDownload", video("V77"));
        assertEquals("[IN_PROGRESS V77, FAILED V77, IN_PROGRESS V77, FAILED V77]", videoNotifications().toString());
    }

    @Test
    public void anEndedDownloadLeavesNoReceiverRegistered() throws Exception {
        load("RAAA1");
        // Counted first so the check sees only whether this download left a receiver behind.
        int registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        exec("startVideoDownload", video("V1"));
        assertEquals(registered, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void fetchDowloadedVideoListGivesTheDownloadedOnly() throws Exception {
        load("RAAA1", "RCCC1");
        exec("startVideoDownload", video("V4"));
        // Only V4 was downloaded, though both ranges have videos.
        assertEquals("[V4]", byId(exec("fetchDowloadedVideoList")).keySet().toString());
    }

    @Test
    public void deleteVideoRemovesTheFileAndResetsItsFlags() throws Exception {
        load("RAAA1");
        exec("startVideoDownload", video("V1"));
        exec("updateVideoViewedStatus", video("V1"));
        exec("updateVideoFavouriteStatus", video("V1").put("isFavorite", true));
        exec("updateVideoFavouriteStatus", video("V2").put("isFavorite", true));
        assertEquals("completed", exec("deleteVideo", video("V1")).getString("status"));
        // Deleting V2, never on disk, still answers completed.
        assertEquals("completed", exec("deleteVideo", video("V2")).getString("status"));
        assertFalse(FileUtility.getVideoFilePath("V1.mp4").exists());
        // The tracker of the deleted V1 goes back to NOT_STARTED, so a later start fetches it
        // again.
        assertEquals("[[NOT_STARTED]]", host.query("SELECT DOWNLOAD_STATUS FROM CAT_VIDEO_TRACKING WHERE VIDEO_ID = 'V1'").toString());
        // V2 was never on disk: its flags stay as they were.
        assertEquals("[[V1, false, false, false], [V2, false, true, false]]", host.query("SELECT VIDEO_ID, DOWNLOAD_STATUS,"
                + " IS_FAVOURITE, IS_VIEWED FROM VIDEO_DETAILS WHERE VIDEO_ID IN ('V1', 'V2') ORDER BY VIDEO_ID").toString());
    }

    @Test
    public void metadataDownloadSavesEveryPageAndEndsAtSkipZero() throws Exception {
        load("RAAA1");
        // The three "en" videos came over two pages of size 2; V5 in "fr" is not saved.
        assertEquals("[[V1], [V2], [V3]]", host.query("SELECT VIDEO_ID FROM MODEL_VIDEOS WHERE SERIAL_NO_RANGE_ID = 'RAAA1' ORDER BY VIDEO_ID").toString());
        // After the last page the skip count is back to 0 and the version is saved with COMPLETED.
        assertEquals("[[0, 4, COMPLETED]]", tracker("RAAA1"));
    }

    @Test
    public void aCurrentVersionIsAnswered1011AndFetchesNothing() throws Exception {
        load("RCCC1");
        File thumb = FileUtility.getImageFile("VIDEOS", "V4.jpg");
        // The thumbnail is deleted so a second metadata download would show whether it fetched
        // anything.
        assertTrue(thumb.delete());
        exec("downloadJobsiteMetaData", new JSONObject().put("modelIds", new JSONArray().put("RCCC1")));
        assertEquals("[[0, 4, COMPLETED]]", tracker("RCCC1"));
        // The tracker is unchanged and the thumbnail was not fetched again.
        assertFalse(thumb.exists());
    }

    @Test
    public void aRefusedMetadataRequestEndsFailed() throws Exception {
        // No locale is stored before downloadAllData, and the API refuses a request without one.
        exec("downloadJobsiteMetaData", new JSONObject().put("modelIds", new JSONArray().put("RAAA1")));
        // The failed request stores no skip count or version, and no videos are saved for the
        // list.
        assertEquals("[[null, null, FAILED]]", tracker("RAAA1"));
        assertEquals(0, exec("fetchVideoList", new JSONObject().put("serialNumber", "RAAA1")).getJSONArray("videos").length());
    }

    @Test
    public void anEmptyPageThatSignalsMoreEndsTheMetadataFailed() throws Exception {
        // A page size of 0 gives an empty first page that still signals more pages.
        PluginHost.standIn().setPageSize("videos", 0);
        try {
            load("RCCC1");
        } finally {
            // Restored in finally because standIn() is shared, so later tests get pages of 2 even
            // if load throws.
            PluginHost.standIn().setPageSize("videos", 2);
        }
        // The skip count stays 0 and no version is stored when the metadata fails.
        assertEquals("[[0, null, FAILED]]", tracker("RCCC1"));
    }

    /** Loads the master data in "en", then the jobsite metadata of the range ids. */
    private void load(String... rangeIds) throws Exception {
        exec("downloadAllData", new JSONObject().put("locale", "en"));
        exec("downloadJobsiteMetaData", new JSONObject().put("modelIds", new JSONArray(rangeIds)));
    }

    /**
     * The arguments go to host.exec as given, none for actions such as fetchFavoriteVideoList; the
     * reply must be a JSON object.
     */
    private JSONObject exec(String action, Object... args) throws Exception {
        return new JSONObject(host.exec(action, args));
    }

    private static JSONObject video(String videoId) throws Exception {
        return new JSONObject().put("videoId", videoId);
    }

    private static TreeMap<String, JSONObject> byId(JSONObject list) throws Exception {
        TreeMap<String, JSONObject> videos = new TreeMap<String, JSONObject>();
        JSONArray array = list.getJSONArray("videos");
        for (int i = 0; i < array.length(); i++) {
            // Keyed by videoId in a TreeMap, so the key set prints sorted, as in [V1, V2, V3],
            // whatever the reply order; a repeated id keeps its last entry.
            videos.put(array.getJSONObject(i).getString("videoId"), array.getJSONObject(i));
        }
        return videos;
    }

    private String tracker(String rangeId) {
        // One VIDEOS row is expected per range; toString prints it as [[skip, version, status]],
        // with null where a column is empty.
        return host.query("SELECT SKIP_COUNT, VERSION, DOWNLOAD_STATUS FROM CAT_OPERATOR_TRACKING"
                + " WHERE SERVICE = 'VIDEOS' AND SERIAL_NO_RANGE_ID = ?", rangeId).toString();
    }

    /** Status and videoId of each videoDownload notification sent to the page. */
    private List<String> videoNotifications() throws Exception {
        List<String> found = new ArrayList<String>();
        for (String script : host.broadcasts) {
            if (script.startsWith("broadcaster.broadcast('videoDownload',")) {
                // From
                // broadcaster.broadcast('videoDownload',[{"status":"COMPLETED","videoId":"V1"}])
                // the text after the first comma, less the closing parenthesis, is the JSON array,
                // whose first object gives "COMPLETED V1".
                JSONObject values = new JSONArray(script.substring(script.indexOf(',') + 1, script.length() - 1)).getJSONObject(0);
                found.add(values.getString("status") + " " + values.getString("videoId"));
            }
        }
        return found;
    }
}
