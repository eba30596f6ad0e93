/*
 * Checks the e-book actions against model RAAA1. Before each test, the data is downloaded, a
 * jobsite is saved and its metadata is fetched, in that order. outline flattens the getEBookData
 * reply into one comparable string, and tracker reads a CAT_OPERATOR_TRACKING row as text. Tests
 * that change standIn() page sizes or refusing put them back, because that object is shared by
 * every test.
 */
package com.cat.mnd.mobile.catoperator.plugin.support;

import static org.junit.Assert.assertEquals;


import com.cat.mnd.mobile.catoperator.control.ebook.EBookController;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.host.PluginHost;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EbookSupportTest {

    private final PluginHost host = new PluginHost();

    /** The 320D's data, loaded as the program loads it */
    @Before
    public void load() throws Exception {
        // The argument text uses unquoted keys and single quotes, which org.json's lenient parser
        // accepts.
        host.exec("downloadAllData", new JSONObject("{locale:'en'}"));
        host.exec("saveJobsite", new JSONObject("{jobsiteId:'',jobsiteName:'North pit',serialNumber:'AAA00123',modelIds:['RAAA1']}"));
        // Metadata is fetched after the jobsite is saved, and this is what stores RAAA1's e-book
        // and tech docs.
        host.exec("downloadJobsiteMetaData", new JSONObject("{modelIds:['RAAA1']}"));
    }

    @After
    public void close() {
        host.close();
    }

    private String exec(String action, String args) throws Exception {
        return host.exec(action, new JSONObject(args));
    }

    /** The e-book as "section[title:IE(subtitle IE, …)]" entries, in the order of the reply. */
    private String outline(String modelId) throws Exception {
        // The model id is spliced into the JSON text, so it must not contain a quote.
        JSONArray sections = new JSONArray(exec("getEBookData", "{modelId:'" + modelId + "'}"));
        StringBuilder outline = new StringBuilder();
        for (int s = 0; s < sections.length(); s++) {
            JSONArray titles = sections.getJSONObject(s).getJSONArray("titles");
            outline.append(sections.getJSONObject(s).getString("sectionName"));
            for (int t = 0; t < titles.length(); t++) {
                JSONObject title = titles.getJSONObject(t);
                List<String> subTitles = new ArrayList<String>();
                for (int u = 0; u < title.getJSONArray("subTitles").length(); u++) {
                    JSONObject subTitle = title.getJSONArray("subTitles").getJSONObject(u);
                    subTitles.add(subTitle.getString("subTitleName") + " " + subTitle.getString("ieNumber"));
                }
                // List.toString supplies the brackets and ", ", giving for example "[General
                // hazards:IE600[Crushing IE600, Burns IE601]]".
                outline.append("[" + title.getString("titleName") + ":" + title.getString("ieNumber") + subTitles + "]");
            }
            outline.append(' ');
        }
        // trim drops the space after the last section; an empty reply gives "".
        return outline.toString().trim();
    }

    @Test
    public void getEBookDataGivesTheSectionsTitlesAndSubtitlesInOrder() throws Exception {
        assertEquals("Safety[General hazards:IE600[Crushing IE600, Burns IE601]] Operation[Controls:IE602[Levers IE602]]", outline("RAAA1"));
    }

    @Test
    public void getTechDocDataGivesAHeldDocAndNothingForAnother() throws Exception {
        // The reply escapes "/" as "\/", which the expected literal repeats; a held doc returns
        // its HTML as data.
        assertEquals("{\"fileExists\":\"true\",\"data\":\"<html><body>Tech doc IE601<\\/body><\\/html>\"}", exec("getTechDocData", "{ieNumber:'IE601'}"));
        // An IE number with no stored doc answers fileExists "false" and empty data.
        assertEquals("{\"fileExists\":\"false\",\"data\":\"\"}", exec("getTechDocData", "{ieNumber:'IE610'}"));
    }

    @Test
    public void isTechDocExistTellsWhetherTheDocIsHeld() throws Exception {
        assertEquals("{\"fileExists\":\"true\"}", exec("isTechDocExist", "{ieNumber:'IE300'}"));
        assertEquals("{\"fileExists\":\"false\"}", exec("isTechDocExist", "{ieNumber:'IE310'}"));
    }

    @Test
    public void isEbookExistInCurrentLocaleIsYesForAnEbookInTheAppLocale() throws Exception {
        assertEquals("{\"status\":\"yes\"}", exec("isEbookExistInCurrentLocale", "{modelId:'RAAA1'}"));
    }

    @Test
    public void anEnglishEbookUnderAnotherAppLocaleIsNotCurrentAndNamesItsDocsWithTheLocale() throws Exception {
        // Switching the app locale to fr while the English e-book is kept makes it not current,
        // and its IE numbers gain an "_en" suffix.
        exec("downloadAllData", "{locale:'fr'}");
        assertEquals("{\"status\":\"no\"}", exec("isEbookExistInCurrentLocale", "{modelId:'RAAA1'}"));
        assertEquals("Safety[General hazards:IE600_en[Crushing IE600_en, Burns IE601_en]] Operation[Controls:IE602_en[Levers IE602_en]]",
                outline("RAAA1"));
    }

    @Test
    public void techDocsArePagedUntilAllAreSavedAndTheTrackerIsCompleted() throws Exception {
        // Five IE numbers for RCCC1; the test further down restores a techDocs page size of 3, so
        // these span more than one page.
        final List<String> ieNumbers = Arrays.asList("IE200", "IE310", "IE410", "IE510", "IE610");
        host.call(() -> {
            // Called directly rather than through exec, with true, the same value the batch test
            // below passes on its second call.
            new EBookController().downloadEBookTechDoc(ieNumbers, "RCCC1", true, "en");
            return null;
        });
        for (String ieNumber : ieNumbers) {
            assertEquals("<html><body>Tech doc " + ieNumber + "</body></html>",
                    new String(Files.readAllBytes(FileUtility.getEbookFile(ieNumber).toPath()), StandardCharsets.UTF_8));
        }
        assertEquals("[[COMPLETED], [COMPLETED], [COMPLETED], [COMPLETED], [COMPLETED]]", host.query(
                "SELECT DOWNLOAD_STATUS FROM CAT_EBOOK_TRACKING WHERE IE_NUMBER IN (?, ?, ?, ?, ?)", ieNumbers.toArray(new String[0])).toString());
        // The RCCC1 tracker must end with SKIP_COUNT 0, VERSION 2 and COMPLETED.
        assertEquals("[[0, 2, COMPLETED]]", host.query("SELECT SKIP_COUNT, VERSION, DOWNLOAD_STATUS FROM CAT_OPERATOR_TRACKING"
                + " WHERE SERVICE = ? AND SERIAL_NO_RANGE_ID = ?", "EBOOK_TECH_DOCS", "RCCC1").toString());
    }

    /**
     * Returns the rows' List.toString, such as "[[0, FAILED]]", and a null column prints as
     * "null".
     */
    private String tracker(String service, String rangeId) {
        return host.query("SELECT SKIP_COUNT, DOWNLOAD_STATUS FROM CAT_OPERATOR_TRACKING WHERE SERVICE = ? AND SERIAL_NO_RANGE_ID = ?",
                service, rangeId).toString();
    }

    @Test
    public void anEmptyTechDocPageThatSignalsMoreEndsTheModelFailed() throws Exception {
        // Page size 0 makes standIn() serve empty pages; the finally block puts 3 back, because
        // the setting outlives this test.
        PluginHost.standIn().setPageSize("techDocs", 0);
        try {
            exec("downloadJobsiteMetaData", "{modelIds:['RCCC1']}");
        } finally {
            PluginHost.standIn().setPageSize("techDocs", 3);
        }
        assertEquals("[[0, FAILED]]", tracker("EBOOK_TECH_DOCS", "RCCC1"));
    }

    @Test
    public void aTechDocBatchThatGaveUpKeepsTheModelFailedThroughItsLastBatch() throws Exception {
        final EBookController controller = new EBookController();
        // The first call, passed false, is refused; the second, passed true, succeeds, yet the
        // tracker must stay FAILED because of the earlier refused call.
        PluginHost.standIn().setRefusing(true);
        host.call(() -> {
            controller.downloadEBookTechDoc(Arrays.asList("IE200"), "RCCC1", false, "en");
            return null;
        });
        PluginHost.standIn().setRefusing(false);
        host.call(() -> {
            controller.downloadEBookTechDoc(Arrays.asList("IE310"), "RCCC1", true, "en");
            return null;
        });
        assertEquals("[[0, FAILED]]", tracker("EBOOK_TECH_DOCS", "RCCC1"));
    }

    @Test
    public void aSectionWhoseTitlesFailLeavesTheModelFailedAfterItsLastSection() throws Exception {
        // SEC4 of RBBB1 has no locale, so its titles are refused; SEC5 after it has its titles.
        exec("downloadJobsiteMetaData", "{modelIds:['RBBB1']}");
        // SKIP_COUNT is expected to be null on the EBOOK_TITLES tracker, which ends FAILED.
        assertEquals("[[null, FAILED]]", tracker("EBOOK_TITLES", "RBBB1"));
    }
}
