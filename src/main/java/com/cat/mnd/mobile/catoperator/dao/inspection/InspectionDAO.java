/*
 * Stores and reads machine inspection checklists in the local SQLite database. The data covers
 * inspection definitions (INSPECTION), their checklist items (INSPECTION_ITEMS), per-jobsite
 * results (JOBSITE_INSPECTION), attachment image rows, and inspection file download tracking. Most
 * methods take their own readable or writable DBProxy handle from AbstractDAO, bind arguments by
 * position into SQL text or where clauses supplied by InspectionQueries, and release the cursor
 * and handle in a finally block. Writes follow an exists-then-update-or-insert pattern, where a
 * has... check on the same key columns picks update or insert. Failures during database work are
 * logged and rethrown as DAOException, so callers deal with one checked exception type.
 */
package com.cat.mnd.mobile.catoperator.dao.inspection;

import android.content.ContentValues;
import android.database.Cursor;

import com.cat.mnd.mobile.catoperator.api.inspection.Datum;
import com.cat.mnd.mobile.catoperator.api.inspection.InspectionItems;
import com.cat.mnd.mobile.catoperator.control.common.ImageManager;
import com.cat.mnd.mobile.catoperator.control.jobsite.JobsiteController;
import com.cat.mnd.mobile.catoperator.core.dao.AbstractDAO;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTracker;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTypes;
import com.cat.mnd.mobile.catoperator.vo.inspection.AttachmentsVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionArgumentsVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionCountVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionFileTracker;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionItemModelVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionModelVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionSummaryVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * This DAO class retrieves and updates the inspection data in the SQLite database.
 */

public class InspectionDAO extends AbstractDAO {

    /**
     * One logger shared by all methods, used to record an exception just before it is rethrown as
     * DAOException; deleteInspection and deleteAttachments rethrow without logging.
     */
    private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(InspectionDAO.class);

    /** Saves the inspection details to the database
     * @param inspectionList
     * @throws DAOException 
     */
    public void saveInspectionList(List<Datum> inspectionList) throws DAOException {

        // Declared outside the try so finally can end the transaction and release the handle; it
        // stays null if getWritableDB throws, which is why finally checks for null.
        DBProxy writableDb = null;

        try {
            writableDb = getWritableDB();

            writableDb.beginTransaction();

            // For each Datum, the checklist items are saved first through saveInspectionitems, and
            // only then is the Datum's own INSPECTION row written. A null list throws inside the
            // try and reaches the caller as DAOException.
            for (int i = 0; i < inspectionList.size(); i++) {

                Datum inspectionData = inspectionList.get(i);
                String inspectionId = inspectionData.getInspectionId();
                String locale = inspectionData.getLocale();
                List<InspectionItems> inspectionItems = inspectionData.getInspItems();
                saveInspectionitems(inspectionId, inspectionItems, locale);

                // An INSPECTION row is keyed by inspection id plus serial-number range, so the
                // same inspection can exist once per range. For example, if ("I1","R1") is already
                // stored it is updated, while ("I1","R2") inserts a second row.
                boolean hasResponse = hasInspectionData(inspectionId, inspectionData.getSerialNumber());
                ContentValues contentValues = new ContentValues();
                contentValues.put("INSPECTION_ID", inspectionData.getInspectionId());
                contentValues.put("INSPECTION_AREA", inspectionData.getInspArea());
                contentValues.put("CATEGORY", inspectionData.getCategory());
                contentValues.put("SERIAL_NO_RANGE_ID", inspectionData.getSerialNumber());
                contentValues.put("FILE_URL", inspectionData.getFileUrl());

                if (hasResponse) {
                    final String whereClause = InspectionQueries.updateInspectionWhereClause();
                    // The bound values must follow the placeholder order of
                    // updateInspectionWhereClause: inspection id first, serial number second.
                    writableDb.update("INSPECTION", contentValues, whereClause, new String[]{
                            inspectionData.getInspectionId(), inspectionData.getSerialNumber() });
                } else {
                    writableDb.insert("INSPECTION", null, contentValues);
                }

            }

            // Reached only after every Datum and its items were written; any exception skips this
            // call before endTransaction runs in finally.
            writableDb.setTransactionSuccessful();

        } catch (Exception ex) {
            LOGGER.error(ex);
            // Wrapping keeps the original exception as the cause for callers that only catch
            // DAOException.
            throw new DAOException(ex);

        } finally {

            if (writableDb != null) {
                // endTransaction runs before release so the handle goes back with no transaction
                // open; both are skipped only when getWritableDB itself failed.
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /** Checks if a particular inspection data is present in the database.
     * @param inspectionId
     * @param serialNumber
     * @return true, if the data is already present.
     * @throws DAOException
     */
    public boolean hasInspectionData(String inspectionId, String serialNumber) throws DAOException {
        final String hasInspectionDataQuery = InspectionQueries.hasInspectionDataQuery();
        Cursor cursor = null;
        // Starts true but is cleared when there is no cursor, no row, or the first column of the
        // first row is zero or less. Only a positive value yields true: a count of 2 returns true,
        // 0 returns false. hasInspectionitemData, hasInspectionStarted and hasInspectionResult use
        // the same rule.
        boolean result = true;
        DBProxy readableDb = null;

        try {

            readableDb = getReadableDB();
            // Bound in the order inspection id, serial number, which the query's placeholders must
            // match.
            cursor = readableDb.rawQuery(hasInspectionDataQuery, new String[] { inspectionId, serialNumber });

            if (null != cursor && (cursor.moveToFirst())) {
                if (0 >= cursor.getInt(0)) {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            // Runs on success and on failure, so the cursor is closed before the handle is
            // released in every case.
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return result;
    }

    /** Saves or updates the inspection items for each Inspection category.
     * @param inspectionId
     * @param inspectionList
     * @param locale
     * @throws DAOException
     */
    public void saveInspectionitems(String inspectionId, List<InspectionItems> inspectionList, String locale)
            throws DAOException {

        DBProxy writableDb = null;

        try {

            // This method opens its own writable handle and transaction even when called from
            // saveInspectionList, which already holds one with a transaction open.
            writableDb = getWritableDB();

            writableDb.beginTransaction();

            // Items are matched on item name plus inspection id. The caller's locale is written on
            // every item row, whether inserted or updated. An empty list writes nothing but still
            // marks the empty transaction successful.
            for (int j = 0; j < inspectionList.size(); j++) {

                InspectionItems inspectionItem = inspectionList.get(j);
                boolean hasResponse = hasInspectionitemData(inspectionItem.getInspectionItem(), inspectionId);

                ContentValues contentValues = new ContentValues();
                contentValues.put("INSPECTION_ID", inspectionId);
                contentValues.put("INSPECTION_ITEM", inspectionItem.getInspectionItem());

                contentValues.put("ORDER_NUMBER", inspectionItem.getOrderNumber());
                contentValues.put("IE_NUMBER", inspectionItem.getIENumber());
                contentValues.put("LOCALE", locale);

                // The update uses the same (item, inspection id) pair as the existence check, in
                // that bound order, so an existing row gets its ORDER_NUMBER, IE_NUMBER and LOCALE
                // overwritten.
                if (hasResponse) {
                    final String whereClause = InspectionQueries.updateInspectionItemWhereClause();
                    writableDb.update("INSPECTION_ITEMS", contentValues, whereClause,
                            new String[] { inspectionItem.getInspectionItem(), inspectionId });
                } else {
                    writableDb.insert("INSPECTION_ITEMS", null, contentValues);
                }
            }

            writableDb.setTransactionSuccessful();

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {

            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }

    }

    /** Checks if a particular inspection item data is present in the database.
     * @param inspectionItem
     * @param inspectionId
     * @return
     * @throws DAOException
     */
    public boolean hasInspectionitemData(String inspectionItem, String inspectionId) throws DAOException {
        final String hasInspectionItemDataQuery = InspectionQueries.hasInspectionItemDataQuery();
        Cursor cursor = null;
        // Same counting rule as hasInspectionData, applied to the (item, inspection id) pair.
        boolean result = true;
        DBProxy readableDb = null;

        try {

            readableDb = getReadableDB();
            cursor = readableDb.rawQuery(hasInspectionItemDataQuery, new String[] { inspectionItem, inspectionId });

            if (null != cursor && (cursor.moveToFirst())) {
                if (0 >= cursor.getInt(0)) {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return result;
    }
    
    /** Updates the ie number of any inspection item.
     * @param inspectionId
     * @param inspectionItem
     * @throws DAOException
     */
    public void updateIeNumber(String inspectionId, InspectionItems inspectionItem)
            throws DAOException {

        DBProxy writableDb = null;

        try {

            writableDb = getWritableDB();

            writableDb.beginTransaction();

            ContentValues contentValues = new ContentValues();
            // Only IE_NUMBER is changed and there is no insert path, so when no item row matches
            // (item, inspection id) the update changes nothing and raises no error.
            contentValues.put("IE_NUMBER", inspectionItem.getIENumber());
            final String whereClause = InspectionQueries.updateInspectionItemWhereClause();
            writableDb.update("INSPECTION_ITEMS", contentValues, whereClause, new String[] {
                    inspectionItem.getInspectionItem(), inspectionId });

            writableDb.setTransactionSuccessful();

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {

            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /** Retrieves all inspection items for a particular category and area.
     * @param inspectionArguments
     * @return
     * @throws DAOException
     */
    public InspectionModelVO retrieveInspectionItems(InspectionArgumentsVO inspectionArguments)
            throws DAOException {
        String queryString;
        Cursor cursor = null;
        List<InspectionItemModelVO> inspectionItems = new ArrayList<InspectionItemModelVO>();
        InspectionModelVO inspectionModelVO = new InspectionModelVO();
        queryString = InspectionQueries.getInspectionItemsAddedQuery();
        boolean isFirstTime = true;
        DBProxy readableDb = null;

        // Called before the try, so a DAOException from it reaches the caller unchanged and no
        // handle is opened here; its result decides which of the two item queries runs.
        boolean hasInspectionStarted = hasInspectionStarted(inspectionArguments.getJobsiteId());

        try {

            readableDb = getReadableDB();

            // Once any result exists for the jobsite, the items-added query is bound with six
            // values: serial number, jobsite, model, category, area, model again. Otherwise the
            // plain items query takes four: model, category, area, model. Each array's order must
            // match its query's placeholders.
            if (hasInspectionStarted) {
                cursor = readableDb.rawQuery(queryString, new String[] {
                        inspectionArguments.getSerialNumber(), inspectionArguments.getJobsiteId(),
                        inspectionArguments.getModelId(), inspectionArguments.getInspectionCategory(),
                        inspectionArguments.getInspectionArea(), inspectionArguments.getModelId() });
            } else {
                queryString = InspectionQueries.getInspectionItemsQuery();

                cursor = readableDb.rawQuery(queryString, new String[] { inspectionArguments.getModelId(),
                        inspectionArguments.getInspectionCategory(), inspectionArguments.getInspectionArea(),
                        inspectionArguments.getModelId() });
            }

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Model-level fields come from the first row only; FILE_URL values on later
                    // rows are not read, and those rows only add items.
                    if (isFirstTime) {
                        String threeDpath = FileUtility.get3DImagePath().toString();
                        // Every ".zip" occurrence is removed from FILE_URL to form a name, and the
                        // page is looked for at <3D image dir>/<name>/<name>.html. For example,
                        // "pump.zip" gives <3D dir>/pump/pump.html. A null FILE_URL throws here
                        // and surfaces as DAOException.
                        String filename =cursor.getString(cursor.getColumnIndex("FILE_URL")).replaceAll("\\.zip", "");

                        String htmlPath = threeDpath + File.separator + filename + File.separator
                                + filename + ".html";
                        File htmlFile = new File(htmlPath);
                        // The HTML path is set only when that file exists on disk, so callers get
                        // null rather than a path to a missing file.
                        if (htmlFile.exists()) {
                            inspectionModelVO.setHtmlPath(htmlPath);
                        } else {
                            
                            inspectionModelVO.setHtmlPath(null);
                        }
                        inspectionModelVO.setFileUrl(cursor.getString(cursor.getColumnIndex("FILE_URL")));
                        // The status is looked up by the full FILE_URL, including ".zip". This
                        // opens another readable handle while this cursor is still open, and a
                        // file with no recorded status yields FAILED.
                        inspectionModelVO.setFileDownloadStatus(getFileDownloadStatus(inspectionModelVO.getFileUrl()));
                        isFirstTime = false;
                    }

                    InspectionItemModelVO inspectionItemModelVO = new InspectionItemModelVO();
                    inspectionItemModelVO.setInspectionId(cursor.getString(cursor
                            .getColumnIndex("INSPECTION_ID")));
                    inspectionItemModelVO.setInspectionItem(cursor.getString(cursor
                            .getColumnIndex("INSPECTION_ITEM")));
                    // getColumnIndex returns -1 when the query that ran does not return an
                    // INSPECTION_RESULT column; items from such a query default to "N".
                    if (cursor.getColumnIndex("INSPECTION_RESULT") == -1) {
                        inspectionItemModelVO.setInspectionResult("N");
                    } else {
                        inspectionItemModelVO.setInspectionResult(cursor.getString(cursor
                                .getColumnIndex("INSPECTION_RESULT")));
                    }
                    // A NULL IE_NUMBER becomes "0", so every returned item carries a non-null IE
                    // number string.
                    if (cursor.getString(cursor.getColumnIndex("IE_NUMBER")) != null) {
                        inspectionItemModelVO.setIeNumber(cursor.getString(cursor
                                .getColumnIndex("IE_NUMBER")));
                    }
                    else{
                        inspectionItemModelVO.setIeNumber("0");
                    }
                    inspectionItemModelVO.setOrderNumber(cursor.getString(cursor
                            .getColumnIndex("ORDER_NUMBER")));

                    inspectionItems.add(inspectionItemModelVO);

                } while (cursor.moveToNext());
            }
            // Set even when the cursor had no rows, so the result then holds an empty list, with
            // the HTML path, file URL and status left unset.
            inspectionModelVO.setInspectionItems(inspectionItems);

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return inspectionModelVO;
    }
    
    /** Check if an inspection has started or not.
     * @param jobsiteId
     * @return
     * @throws DAOException
     */
    public boolean hasInspectionStarted(String jobsiteId) throws DAOException {
        // The count query is bound only to the jobsite id, so the answer depends on that one
        // value; a positive count means started.
        final String hasInspectionStartedQuery = InspectionQueries.getInspectedCountQuery();
        Cursor cursor = null;
        boolean result = true;
        DBProxy readableDb = null;

        try {

            readableDb = getReadableDB();
            cursor = readableDb.rawQuery(hasInspectionStartedQuery, new String[] { jobsiteId });

            if (null != cursor && (cursor.moveToFirst())) {
                if (0 >= cursor.getInt(0)) {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return result;
    }

    /** Retrieves the total and inspected item counts in a particular category
     * @param inspectionArguments
     * @return
     * @throws DAOException
     */
    public InspectionCountVO retrieveInspectionCount(InspectionArgumentsVO inspectionArguments)
            throws DAOException {

        // Stays null when the query returns no row, so callers must handle a null result. Total
        // and inspected are kept as the strings the cursor returns.
        InspectionCountVO inspectionCountVO = null;

        String queryString = InspectionQueries.getInspectionItemsCountQuery();
        DBProxy readableDb = null;
        Cursor cursor = null;

        try {
            readableDb = getReadableDB();

            // Category and model id are each bound twice, in the order category, model, category,
            // model, jobsite, serial number, matching the query's six placeholders.
            cursor = readableDb.rawQuery(queryString, new String[] { inspectionArguments.getInspectionCategory(),
                    inspectionArguments.getModelId(), inspectionArguments.getInspectionCategory(),
                    inspectionArguments.getModelId(), inspectionArguments.getJobsiteId(),
                    inspectionArguments.getSerialNumber() });

            // Only the first row is read, and columns are found by the aliases "total" and
            // "inspected", which the count query must produce.
            if (null != cursor && cursor.moveToFirst()) {
                inspectionCountVO = new InspectionCountVO();
                inspectionCountVO.setTotal(cursor.getString(cursor.getColumnIndex("total")));
                inspectionCountVO.setInspected(cursor.getString(cursor.getColumnIndex("inspected")));
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return inspectionCountVO;
    }

    /** Saves or updates the inspection result of an inspection item
     * @param inspectionItem
     * @throws DAOException
     */
    public void updateInspectionResult(InspectionItemModelVO inspectionItem) throws DAOException {

        DBProxy writableDb = null;

        try {
            writableDb = getWritableDB();

            writableDb.beginTransaction();
            // The existence check runs after beginTransaction, on its own readable handle. A
            // result row is identified by inspection id, item, jobsite id and serial number
            // together.
            boolean hasResponse = hasInspectionResult(inspectionItem);

            ContentValues contentValues = new ContentValues();
            contentValues.put("INSPECTION_ID", inspectionItem.getInspectionId());
            contentValues.put("INSPECTION_ITEM", inspectionItem.getInspectionItem());
            // All five columns are written on both paths; on an update the four key columns get
            // the values they already matched, so in effect only INSPECTION_RESULT changes.
            contentValues.put("INSPECTION_RESULT", inspectionItem.getInspectionResult());
            contentValues.put("JOBSITE_ID", inspectionItem.getJobsiteId());
            contentValues.put("SERIAL_NO", inspectionItem.getSerialNumber());

            if (hasResponse) {
                final String whereClause = InspectionQueries.updateInspectionResultWhereClause();
                // Bound in the order inspection id, item, jobsite, serial number, the same order
                // hasInspectionResult uses for its check.
                writableDb.update("JOBSITE_INSPECTION", contentValues, whereClause,
                        new String[] { inspectionItem.getInspectionId(), inspectionItem.getInspectionItem(),
                                inspectionItem.getJobsiteId(), inspectionItem.getSerialNumber() });
            } else {
                writableDb.insert("JOBSITE_INSPECTION", null, contentValues);
            }

            writableDb.setTransactionSuccessful();

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {

            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /** Checks if an inspection item result is present in the database.
     * @param inspectionItem
     * @return
     * @throws DAOException
     */
    public boolean hasInspectionResult(InspectionItemModelVO inspectionItem) throws DAOException {

        final String hasInspectionResultQuery = InspectionQueries.hasInspectionResultQuery();
        Cursor cursor = null;
        boolean result = true;
        DBProxy readableDb = null;

        try {

            readableDb = getReadableDB();
            cursor = readableDb
                    .rawQuery(
                            hasInspectionResultQuery,
                            new String[] { inspectionItem.getInspectionId(), inspectionItem.getInspectionItem(),
                                    inspectionItem.getJobsiteId(), inspectionItem.getSerialNumber() });

            if (null != cursor && (cursor.moveToFirst())) {
                if (0 >= cursor.getInt(0)) {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return result;
    }

    /** Retrieves the summary of skipped, failed and passed inspection items.
     * @param inspectionArguments
     * @return
     * @throws DAOException
     */
    public InspectionSummaryVO retrieveInspectionSummary(InspectionArgumentsVO inspectionArguments)
            throws DAOException {

        InspectionSummaryVO inspectionSummaryVO = new InspectionSummaryVO();
        List<String> passedItems;
        List<String> failedItems;
        List<String> skippedItems;
        // Passed and failed are chosen by the stored result code "T" or "F"; skipped items come
        // from a separate query rather than from a code.
        final String passed = "T";
        final String failed = "F";

        // Three independent queries, each with its own handle and no shared transaction; a
        // DAOException from any of them propagates before the summary is filled.
        passedItems = retrieveInspectedItems(inspectionArguments, passed);

        failedItems = retrieveInspectedItems(inspectionArguments, failed);

        skippedItems = retrieveSkippedItems(inspectionArguments);

        inspectionSummaryVO.setPassedItems(passedItems);
        inspectionSummaryVO.setFailedItems(failedItems);
        inspectionSummaryVO.setSkippedItems(skippedItems);
        inspectionSummaryVO.setPassedCount(passedItems.size());
        inspectionSummaryVO.setFailedCount(failedItems.size());
        inspectionSummaryVO.setSkippedCount(skippedItems.size());
        // The total is the sum of the three list sizes, not a separate count. For example, 4
        // passed, 1 failed and 2 skipped give a total of 7.
        inspectionSummaryVO.setTotalCount(passedItems.size() + failedItems.size() + skippedItems.size());

        return inspectionSummaryVO;
    }

    /**Retrieves inspected items with the given status for a particular category
     * @param inspectionArguments
     * @param inspectionStatus
     * @return
     * @throws DAOException
     */
    public List<String> retrieveInspectedItems(InspectionArgumentsVO inspectionArguments, String inspectionStatus)
            throws DAOException {
        String queryString;
        Cursor cursor = null;
        queryString = InspectionQueries.getInspectionSummaryQuery();
        DBProxy readableDb = null;
        List<String> inspectedItems = new ArrayList<String>();

        try {

            readableDb = getReadableDB();
            // The status is the fourth of five bound values: category, model, jobsite, status,
            // serial number.
            cursor = readableDb.rawQuery(queryString,
                    new String[] { inspectionArguments.getInspectionCategory(), inspectionArguments.getModelId(),
                            inspectionArguments.getJobsiteId(), inspectionStatus,
                            inspectionArguments.getSerialNumber() });

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // One entry is added per row, so an item name repeats if the query returns it
                    // more than once.
                    inspectedItems.add(cursor.getString(cursor.getColumnIndex("INSPECTION_ITEM")));

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return inspectedItems;
    }

    /**Retrieves skipped items for a particular category.
     * @param inspectionArguments
     * @return
     * @throws DAOException
     */
    public List<String> retrieveSkippedItems(InspectionArgumentsVO inspectionArguments) throws DAOException {

        String queryString = InspectionQueries.getSkippedInspectionItemsQuery();
        Cursor cursor = null;
        DBProxy readableDb = null;
        // Returned empty, never null, when nothing matches; retrieveInspectedItems behaves the
        // same way.
        List<String> skippedItems = new ArrayList<String>();

        try {

            readableDb = getReadableDB();
            // Model id is bound twice, in the order serial number, jobsite, model, category,
            // model.
            cursor = readableDb.rawQuery(
                    queryString,
                    new String[] { inspectionArguments.getSerialNumber(), inspectionArguments.getJobsiteId(),
                            inspectionArguments.getModelId(), inspectionArguments.getInspectionCategory(),
                            inspectionArguments.getModelId() });

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    skippedItems.add(cursor.getString(cursor.getColumnIndex("INSPECTION_ITEM")));

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return skippedItems;
    }

    /**Deletes the inspection results for a particular category, model, jobsite and serial number.
     * @param inspectionArguments
     * @throws DAOException
     */
    public void deleteInspection(InspectionArgumentsVO inspectionArguments) throws DAOException {

        DBProxy writableDb = null;
        String whereClause = InspectionQueries.deleteInspectionWhereClause();

        try {
            writableDb = getWritableDB();

            writableDb.beginTransaction();

            // Removes only JOBSITE_INSPECTION result rows matching category, model, jobsite and
            // serial number; the INSPECTION and INSPECTION_ITEMS rows stay.
            writableDb.delete(
                    "JOBSITE_INSPECTION",
                    whereClause,
                    new String[] { inspectionArguments.getInspectionCategory(), inspectionArguments.getModelId(),
                            inspectionArguments.getJobsiteId(), inspectionArguments.getSerialNumber() });

            writableDb.setTransactionSuccessful();

        }

        catch (Exception ex) {
            throw new DAOException(ex);

        } finally {

            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /**Retrieves all attachment images and their ids from the Database.
     * @return
     * @throws DAOException
     */
    public List<AttachmentsVO> getAttachments() throws DAOException {

        String queryString = InspectionQueries.getAttachmentIds();
        DBProxy readableDb = null;
        Cursor cursor = null;
        // Stays empty when there are no attachment rows; it is never null on success.
        List<AttachmentsVO> attachmentsVOs = new ArrayList<AttachmentsVO>();
        try {
            readableDb = getReadableDB();
            // Rows are filtered by the ATTACHMENTS image type name, and the same name is passed to
            // ImageManager.getImage for each id.
            cursor = readableDb.rawQuery(queryString, new String[] { ImageTypes.ATTACHMENTS.name() });

            if (null != cursor && cursor.moveToFirst()) {
                do {

                    AttachmentsVO attachmentsVO = new AttachmentsVO();
                    String imageString = ImageManager.getImage(ImageTypes.ATTACHMENTS.name(), cursor.getString(cursor
                            .getColumnIndex(ImageTracker.IMAGE_ID.name())));
                    // Names are numbered from the cursor position starting at 1, so they follow
                    // the query's row order; the third row becomes "attachment_3".
                    String attachmentName = "attachment_" + (cursor.getPosition() + 1);

                    // Builds "base64:" + name + ".png" + "//" + image string; for the first row
                    // with image text X this gives "base64:attachment_1.png//X".
                    String imageUrl = "base64:" + attachmentName + ".png" + "//" + imageString;
                    attachmentsVO.setImageData(imageUrl);
                    attachmentsVO.setImageId(cursor.getString(cursor.getColumnIndex(ImageTracker.IMAGE_ID.name())));
                    attachmentsVOs.add(attachmentsVO);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }
        return attachmentsVOs;

    }

    /**Retrieves the inspection ids and zip file URLs for a particular model.
     * @param model
     * @return
     * @throws DAOException
     */
    public List<InspectionModelVO> getInspectionFileDownload(String model) throws DAOException {
        String queryString = InspectionQueries.getInspectionFileDownload();
        Cursor cursor = null;
        DBProxy readableDb = null;
        List<InspectionModelVO> inspectionModelVO = new ArrayList<InspectionModelVO>();
        // Resolved once, before the try, so any exception from this lookup is neither logged nor
        // wrapped here; every returned entry receives this same model id.
        String modelId = new JobsiteController().getModelIdFromSerialNumberRange(model);

        try {
            readableDb = getReadableDB();
            // The model string passed in, not the resolved model id, is bound to the query.
            cursor = readableDb.rawQuery(queryString, new String[] { model });
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    InspectionModelVO inspectionModel = new InspectionModelVO();
                    inspectionModel.setInspectionId(cursor.getString(cursor
                            .getColumnIndex("INSPECTION_ID")));
                    // Unlike getInspectionFilesToDelete, this keeps the FILE_URL with its ".zip"
                    // suffix.
                    inspectionModel.setFileUrl(cursor.getString(cursor.getColumnIndex("FILE_URL")));
                    inspectionModel.setModelId(modelId);
                    inspectionModelVO.add(inspectionModel);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }
        return inspectionModelVO;
    }

    /**Deletes the given attachments from the SQLite Database.
     * @param attachmentIds
     * @throws DAOException
     */
    public void deleteAttachments(List<String> attachmentIds) throws DAOException {

        DBProxy writableDb = null;
        String whereClause = InspectionQueries.deleteAttachmentWhereClause();

        try {
            writableDb = getWritableDB();

            writableDb.beginTransaction();
            // One delete per id, all inside one transaction that is marked successful only after
            // the last delete. An empty list deletes nothing, and a null list throws inside the
            // try and is wrapped.
            for (String attachmentId : attachmentIds) {
                writableDb.delete("CAT_IMAGE_TRACKING ", whereClause, new String[] { attachmentId });
            }
            writableDb.setTransactionSuccessful();

        }

        catch (Exception ex) {
            throw new DAOException(ex);

        } finally {

            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /**Deletes all inspection data for the models in the SQLite Database.
     * @param models
     * @return
     * @throws DAOException
     */
    public boolean deleteAllInspectionData(List<String> models) throws DAOException {

        DBProxy writableDb = null;
        // Both clauses are fetched once before the try and reused for every model.
        String whereClause = InspectionQueries.inspectionDeletionWhereClause();
        String inspectionItemDeletionWhereClause = InspectionQueries.inspectionItemDeletionWhereClause();

        try {
            writableDb = getWritableDB();
            writableDb.beginTransaction();

            // Item rows for every model are deleted before any INSPECTION row, all within one
            // transaction.
            for (String model : models) {
                writableDb.delete("INSPECTION_ITEMS ", inspectionItemDeletionWhereClause,
                        new String[] { model });

            }
            for (String model : models) {
                writableDb.delete("INSPECTION ", whereClause, new String[] { model });
            }
            writableDb.setTransactionSuccessful();
            // Returning inside the try still runs finally, so the transaction is ended and the
            // handle released after being marked successful. Failures throw instead of returning
            // false, so the method never returns false.
            return true;

        }

        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {

            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /**Get all inspection files in the database that is associated with a particular model id to delete them
     * @param models
     * @return
     * @throws DAOException
     */
    public List<InspectionModelVO> getInspectionFilesToDelete(List<String> models) throws DAOException {
        List<InspectionModelVO> inspectionModelVO = new ArrayList<InspectionModelVO>();
        String queryString = InspectionQueries.getInspectionFileToDeleteQuery();
        Cursor cursor = null;
        DBProxy readableDb = null;

        try {
            readableDb = getReadableDB();

            for (String model : models) {
                // Closes the previous model's cursor before the variable is reused; on the first
                // pass it is still null, and the last cursor is closed in finally.
                close(cursor);
                // Model is bound to both placeholders.
                cursor = readableDb.rawQuery(queryString, new String[] { model, model });
                if (null != cursor && cursor.moveToFirst()) {
                    do {
                        InspectionModelVO inspectionModel = new InspectionModelVO();
                        // Stores the name with ".zip" removed, the same form
                        // retrieveInspectionItems uses as the 3D folder name. Entries are appended
                        // across models with no de-duplication, and only the file URL is set.
                        inspectionModel.setFileUrl(cursor.getString(cursor.getColumnIndex("FILE_URL")).replaceAll("\\.zip",""));
                        inspectionModelVO.add(inspectionModel);

                    } while (cursor.moveToNext());
                }

            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }
        return inspectionModelVO;

    }

    /**Return the inspection files where the download is still in progress.
     * @return
     * @throws DAOException
     */
    public List<InspectionFileTracker> getFileDownloadInProgress() throws DAOException {
        String queryString = InspectionQueries.getFileDownloadInProgressQuery();
        List<InspectionFileTracker> files = new ArrayList<InspectionFileTracker>();
        DBProxy readableDb = null;
        Cursor cursor = null;

        try {
            readableDb = getReadableDB();

            // No selection arguments are passed, so the query text must contain no placeholders.
            cursor = readableDb.rawQuery(queryString, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    InspectionFileTracker file = new InspectionFileTracker();
                    file.setFileName(cursor.getString(cursor.getColumnIndex("FILE_NAME")));
                    file.setDownloadReference(cursor.getString(cursor
                            .getColumnIndex("DOWNLOAD_REFERENCE")));
                    files.add(file);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return files;
    }

    /**Return the list of ie-numbers to download for a particular model.
     * @param model
     * @return
     * @throws DAOException
     */
    public List<String> getIeNumbersToDownload(String model) throws DAOException {
        List<String> ieNumbers = new ArrayList<String>();
        String queryString = InspectionQueries.getIeNumbersToDownloadQuery();
        Cursor cursor = null;
        DBProxy readableDb = null;

        try {
            readableDb = getReadableDB();

            cursor = readableDb.rawQuery(queryString, new String[] { model });

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Cursor.getString returns null for a NULL column, so the list may contain
                    // null entries.
                    ieNumbers.add(cursor.getString(cursor.getColumnIndex("IE_NUMBER")));

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        return ieNumbers;
    }

    /**Return the download status of an inspection file, or FAILED if none is recorded.
     * @param fileName
     * @return
     * @throws DAOException
     */
    public String getFileDownloadStatus(String fileName) throws DAOException {
        String queryString = InspectionQueries.getFileDownloadStatusQuery();

        DBProxy readableDb = null;
        Cursor cursor = null;

        try {
            readableDb = getReadableDB();
            cursor = readableDb.rawQuery(queryString, new String[] { fileName });

            if (null != cursor && cursor.moveToFirst()) {

                // Returning inside the try still runs finally, so the cursor is closed and the
                // handle released.
                return cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS"));

            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        } finally {
            close(cursor);

            if (readableDb != null) {
                release(readableDb);
            }
        }

        // Reached when there is no cursor or no row for the file name, so a name that was never
        // tracked reports "FAILED" rather than null.
        return DownloadStatus.FAILED.name();
    }

}
