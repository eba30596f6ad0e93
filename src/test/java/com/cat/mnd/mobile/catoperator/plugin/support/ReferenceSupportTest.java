/*
 * Checks the reference actions (operator controls, procedures, symbols and warnings) against the
 * data of range RAAA1, the 320D. Before each test the master data, a jobsite holding RAAA1 and the
 * metadata of RAAA1 are loaded through host.exec, in that order. Each test then calls one action
 * and checks its reply, with entries turning an array reply into "name=IE number" strings that
 * also show whether the ebook file is on disk. RBBB1 is known from the master data but gets no
 * reference data, which serves the test of empty replies.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.host.PluginHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferenceSupportTest {

    private final PluginHost host = new PluginHost();

    /** The 320D's data, loaded as the program loads it */
    @Before
    public void load() throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, so these literals parse like
        // quoted JSON.
        host.exec("downloadAllData", new JSONObject("{locale:'en'}"));
        host.exec("saveJobsite", new JSONObject("{jobsiteId:'',jobsiteName:'North pit',serialNumber:'AAA00123',modelIds:['RAAA1']}"));
        // Loads references for RAAA1 only, so RBBB1 stays without any.
        host.exec("downloadJobsiteMetaData", new JSONObject("{modelIds:['RAAA1']}"));
    }

    @After
    public void close() {
        host.close();
    }

    private String exec(String action, String args) throws Exception {
        return host.exec(action, new JSONObject(args));
    }

    /** Each entry as "name=IE number", with " on disk" when its tech doc is held. */
    private static List<String> entries(JSONArray array, String name, String ieNumber) throws Exception {
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            // Taking the key as a parameter lets one helper read replies that spell it IEnumber or
            // ieNumber.
            String ie = array.getJSONObject(i).getString(ieNumber);
            // An item named Joystick with IE300 whose ebook file exists gives "Joystick=IE300 on
            // disk"; without the file it gives "Joystick=IE300".
            entries.add(array.getJSONObject(i).getString(name) + "=" + ie + (FileUtility.getEbookFile(ie).exists() ? " on disk" : ""));
        }
        return entries;
    }

    @Test
    public void getOperatorControlDetailsGivesTheItemsTheirHtmlAndTechDocs() throws Exception {
        // modelNumber carries the range id here, not the model number.
        JSONObject reply = new JSONObject(exec("getOperatorControlDetails", "{modelNumber:'RAAA1'}"));
        assertEquals(Arrays.asList("Joystick=IE300 on disk", "Throttle dial=IE301 on disk"),
                entries(reply.getJSONArray("controlItems"), "controlItem", "IEnumber"));
        assertEquals("COMPLETED", reply.getString("fileDownloadStatus"));
        // fileName is expected to be a full path, so the page can be read from disk as it stands.
        File html = new File(reply.getString("fileName"));
        assertEquals("AAA_controls.html", html.getName());
        assertEquals("<html><body>Controls of the 320D</body></html>", new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void getProcedureDetailsGivesTheProceduresAndTheirTechDocs() throws Exception {
        List<String> procedures = entries(new JSONArray(exec("getProcedureDetails", "{modelNumber:'RAAA1'}")), "procedureName", "ieNumber");
        // Sorted so the check does not depend on the order of the reply.
        Collections.sort(procedures);
        assertEquals(Arrays.asList("Parking=IE401 on disk", "Starting the engine=IE400 on disk"), procedures);
    }

    @Test
    public void getSymbolsIeNumberGivesTheSymbol() throws Exception {
        assertEquals("{\"ieNumber\":\"IE500\"}", exec("getSymbolsIeNumber", "{modelId:'RAAA1'}"));
    }

    @Test
    public void getWarningsIeNumberGivesTheWarning() throws Exception {
        assertEquals("{\"ieNumber\":\"IE501\"}", exec("getWarningsIeNumber", "{modelId:'RAAA1'}"));
    }

    @Test
    public void aModelWithoutReferenceDataGetsEmptyReplies() throws Exception {
        JSONObject controls = new JSONObject(exec("getOperatorControlDetails", "{modelNumber:'RBBB1'}"));
        // Even without reference data the reply names the model of the range.
        assertEquals("336E", controls.getString("modelId"));
        assertEquals(0, controls.getJSONArray("controlItems").length());
        // No controls page means neither a path nor a URL is given.
        assertFalse(controls.has("fileName") || controls.has("fileUrl"));
        assertEquals("[]", exec("getProcedureDetails", "{modelNumber:'RBBB1'}"));
        assertEquals("{}", exec("getSymbolsIeNumber", "{modelId:'RBBB1'}"));
    }

    @Test
    public void aReloadAtTheCurrentVersionsKeepsTheDataAndCompletesItsTrackers() throws Exception {
        String controls = exec("getOperatorControlDetails", "{modelNumber:'RAAA1'}");
        // A second metadata download at the same versions.
        exec("downloadJobsiteMetaData", "{modelIds:['RAAA1']}");
        assertEquals(controls, exec("getOperatorControlDetails", "{modelNumber:'RAAA1'}"));
        assertEquals(2, new JSONArray(exec("getProcedureDetails", "{modelNumber:'RAAA1'}")).length());
        // Each tracker is expected at version 2 and COMPLETED; ORDER BY SERVICE makes the list
        // come out alphabetically.
        assertEquals("[[EBOOK_SECTIONS, 2, COMPLETED], [PROCEDURES, 2, COMPLETED], [REF_CONTROL, 2, COMPLETED], [SYMBOLS, 2, COMPLETED]]",
                host.query("SELECT SERVICE, VERSION, DOWNLOAD_STATUS FROM CAT_OPERATOR_TRACKING WHERE SERIAL_NO_RANGE_ID = ?"
                        + " AND SERVICE IN (?, ?, ?, ?) ORDER BY SERVICE", "RAAA1", "REF_CONTROL", "PROCEDURES", "SYMBOLS", "EBOOK_SECTIONS").toString());
    }
}
