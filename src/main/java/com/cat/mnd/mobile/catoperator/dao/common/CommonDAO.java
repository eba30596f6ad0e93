/*
 * Reads and writes the app's local SQLite-style tables for downloaded master data, equipment
 * models, serial number ranges, download trackers and the user's own fleet list, with no business
 * rules of its own. Each public method opens a readable or writable DBProxy from AbstractDAO, runs
 * one query or a batch of writes, and releases the proxy in a finally block. The save methods
 * follow one upsert pattern: a matching has... check decides between an update with a where clause
 * from CommonQueries and an insert that adds the key columns. Any failure is logged and rethrown
 * as DAOException, so callers see either a result or that exception.
 */
package com.cat.mnd.mobile.catoperator.dao.common;

import android.content.ContentValues;
import android.database.Cursor;

import com.cat.mnd.mobile.catoperator.api.jobsite.equipment.EquipmentModel;
import com.cat.mnd.mobile.catoperator.api.masterdata.Datum;
import com.cat.mnd.mobile.catoperator.control.common.ImageManager;
import com.cat.mnd.mobile.catoperator.core.dao.AbstractDAO;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.OperatorConstants;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentModelVO;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentVO;
import com.cat.mnd.mobile.catoperator.vo.common.FieldMaster;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTracker;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonDAO is the class will take the request from the Service Layer and execute the request
 * against the database without doing any business logic.
 */
public class CommonDAO extends AbstractDAO {

    /**
     * Shared class-level logger; every catch block except those in retrieveEquipment and
     * retrieveEquipmentImageIdsToDownload writes the exception here before wrapping it.
     */
    private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(CommonDAO.class);

    /**
     * Save field Master Data to DB
     */
    public void saveFieldMasterData(List<Datum> dataList) throws DAOException {
        // Held outside the try so the finally block can release the proxy even when getWritableDB
        // or a later write throws.
        DBProxy writableDb = null;
        try {
            writableDb = getWritableDB();
            // All rows in the list are written in one transaction, so a failure partway through
            // leaves none of this call's changes committed.
            writableDb.beginTransaction();
            for (int i = 0; i < dataList.size(); i++) {
                ContentValues contentValues = new ContentValues();
                Datum data = dataList.get(i);
                // Existence is decided by the pair of type and key, which is also the pair bound
                // to the update's where clause below; an empty list runs no queries and commits an
                // empty transaction.
                boolean isDataExist = hasFieldMasterData(data.getType(), data.getKey());
                // The same ContentValues is used for insert and update, so an existing row also
                // has its locale, sort rank and value overwritten, and its type and key rewritten
                // to the same values.
                contentValues.put(FieldMaster.FIELD_TYPE.name(), data.getType());
                contentValues.put(FieldMaster.FIELD_LOCALE.name(), data.getLocale());
                contentValues.put(FieldMaster.SEQ_NUM.name(), data.getSortRank());
                contentValues.put(FieldMaster.FIELD_KEY.name(), data.getKey());
                contentValues.put(FieldMaster.FIELD_VALUE.name(), data.getValue());
                if (isDataExist) {
                    String whereClause = CommonQueries.updateFieldMasterWhereClause();
                    // Where arguments are bound in the order type then key, which must match the
                    // placeholder order of updateFieldMasterWhereClause.
                    writableDb.update("MSTDAT", contentValues, whereClause, new String[]{data.getType(), data.getKey()});
                } else {
                    writableDb.insert("MSTDAT", null, contentValues);
                }
            }
            // Marking success before endTransaction is what makes the batch commit rather than
            // roll back.
            writableDb.setTransactionSuccessful();
            writableDb.endTransaction();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDb) {
                release(writableDb);
            }
        }
    }

    /**
     * Check MasterData existed or not on particular type
     */
    public boolean hasFieldMasterData(String fieldType, String fieldKey) throws DAOException {
        // Every branch below reassigns this, so the true start value is never returned; the result
        // is true only when the count in the first column of the first row is above zero.
        boolean hasFieldMasterData = true;
        String sqlQuery = CommonQueries.hasFieldMasterDataQuery();
        Cursor cursor = null;
        DBProxy readableDB = null;
        try {
            readableDB = getReadableDB();
            // Both values are bound as query arguments in the order type, key, matching
            // hasFieldMasterDataQuery.
            cursor = readableDB.rawQuery(sqlQuery, new String[]{fieldType, fieldKey});
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    hasFieldMasterData = true;
                } else {
                    hasFieldMasterData = false;
                }
            } else {
                // A null cursor or a cursor with no rows is treated as no matching data.
                hasFieldMasterData = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            // Cursor is closed before the proxy is released, on both the normal and the error
            // path.
            close(cursor);
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return hasFieldMasterData;
    }

    /**
     * retrieve equipment families from the database
     *
     * @return list of equipment families
     */
    public List<String> getEquipmentFamilies() throws DAOException {

        // Created up front so the method returns an empty list, never null, when the query yields
        // no rows.
        List<String> equipmentFamilies = new ArrayList<>();
        String queryString = CommonQueries.getEquipmentFamiliesQuery();
        DBProxy readableDB = null;
        Cursor cursor = null;
        try {
            readableDB = getReadableDB();
            cursor = readableDB.rawQuery(queryString, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only the first column of each row is read; the list keeps the query's
                        // row order and any duplicates it returns.
                        equipmentFamilies.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            close(cursor);
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return equipmentFamilies;
    }

    /**
     * This method is used to retrieve the equipment detail for the given
     * serial number prefix and suffix.
     */
    public EquipmentModelVO retrieveEquipment(String serialNumber, String serialNumberPrefix, String serialNumberSuffix) throws DAOException {

        // Returned even when no row matches, in which case its family, model, range and image
        // fields are left unset and the serial number is not stored.
        EquipmentModelVO equipmentModelVO = new EquipmentModelVO();
        String queryString = CommonQueries.getEquipmentQuery();
        DBProxy readableDB = null;
        Cursor cursor = null;
        try {
            readableDB = getReadableDB();
            // Only the prefix and suffix are bound to the query; the full serial number is not
            // used for lookup and is only copied onto the result.
            cursor = readableDB.rawQuery(queryString, new String[]{serialNumberPrefix, serialNumberSuffix});
            // Just the first matching row is used if the query returns several.
            if (cursor != null && cursor.moveToFirst()) {
                equipmentModelVO.setFamily(cursor.getString(cursor.getColumnIndex("EQP_FAMILY")));
                equipmentModelVO.setModelId(cursor.getString(cursor.getColumnIndex("MODEL_ID")));
                equipmentModelVO.setSerialNumberRangeId(cursor.getString(cursor.getColumnIndex("SERIAL_NO_RANGE_ID")));
                equipmentModelVO.setSerialNumber(serialNumber);
                String image = null;

                String imageId = cursor.getString(cursor.getColumnIndex("IMAGE_ID"));
                // An image id of "0" selects the bundled placeholder path instead of calling
                // ImageManager; any other id, including null, takes the lookup branch.
                if (!"0".equals(imageId)) {
                    String base64Image = ImageManager.getImage(ImageTypes.EQUIPMENT.name(), cursor.getString(cursor.getColumnIndex("IMAGE_ID")));
                    // The Base64 text from ImageManager is turned into a JPEG data URI so it can
                    // be shown directly as an image source.
                    image = "data:image/jpeg;base64," + base64Image;
                } else {
                    image = "assets/no_image.jpg";
                }

                equipmentModelVO.setImage(image);
            }
        } catch (Exception e) {
            // Unlike most methods here, the exception is wrapped without being logged first.
            throw new DAOException(e);
        } finally {
            // The cursor is closed only when it exists and is still open.
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }

        return equipmentModelVO;
    }

    /**
     * save equipment details to DB
     */
    public void saveEquipmentsList(List<com.cat.mnd.mobile.catoperator.api.jobsite.equipment.Datum> equipmentsList) throws DAOException {
        DBProxy writableDb = null;
        try {
            writableDb = getWritableDB();
            // Every family and every model in the payload is written inside this single
            // transaction.
            writableDb.beginTransaction();
            for (int i = 0; i < equipmentsList.size(); i++) {
                com.cat.mnd.mobile.catoperator.api.jobsite.equipment.Datum value = equipmentsList.get(i);
                String familyName = value.getFamilyName();
                List<EquipmentModel> equipmentModels = value.getEquipmentModels();
                // A null model list for a family would throw here, which the catch turns into a
                // DAOException and the whole batch is not committed.
                for (int j = 0; j < equipmentModels.size(); j++) {
                    EquipmentModel equipmentModel = equipmentModels.get(j);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("SERIAL_NO_PREFIX", equipmentModel.getSerialNumberPrefix());
                    contentValues.put("MODEL_ID", equipmentModel.getModelNumber());
                    contentValues.put("IMAGE_ID", equipmentModel.getImageId());
                    contentValues.put("EQP_FAMILY", familyName);
                    contentValues.put("INSP_REF_AVAILABLE", equipmentModel.getInspRefDataAvailability());
                    // insertOrReplace lets a re-download of the same model replace the stored row
                    // instead of failing; for example two families with three models each give six
                    // writes to this table and six to SERIAL_NO_RANGE.
                    writableDb.insertOrReplace("EQP_MODELS", null, contentValues);
                    ContentValues serialValues = new ContentValues();
                    serialValues.put("SERIAL_NO_PREFIX", equipmentModel.getSerialNumberPrefix());
                    // The range id column is filled from the model's serial number field, and the
                    // prefix repeated here ties the range row to its model row.
                    serialValues.put("SERIAL_NO_RANGE_ID", equipmentModel.getSerialNumber());
                    serialValues.put("MIN", equipmentModel.getMinRange());
                    serialValues.put("MAX", equipmentModel.getMaxRange());
                    // Each model produces exactly one range row, so a model and its range are
                    // always written together within the batch.
                    writableDb.insertOrReplace("SERIAL_NO_RANGE", null, serialValues);
                }
            }
            writableDb.setTransactionSuccessful();
            writableDb.endTransaction();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDb) {
                release(writableDb);
            }
        }
    }

    /**
     * This method is used to insert or update the download tracking record of a service
     */
    public boolean saveTrackerData(String trackerName, String serialNumberRangeId, Integer skipCount, Integer version, String downloadStatus) throws DAOException {
        DBProxy writableDB = null;
        // Set to true only after the write succeeds; any failure throws instead, so the method
        // never returns false.
        boolean isDownloadStatusUpdated = false;
        try {
            writableDB = getWritableDB();
            writableDB.beginTransaction();
            ContentValues contentValues = new ContentValues();
            if (serialNumberRangeId != null) {
                contentValues.put("SERIAL_NO_RANGE_ID", serialNumberRangeId);
            } else {
                // A null range id is stored and matched as an empty string, so trackers without a
                // range use one consistent key; getServiceDetails applies the same substitution
                // when reading.
                serialNumberRangeId = "";
                contentValues.put("SERIAL_NO_RANGE_ID", serialNumberRangeId);
            }
            // Null skip count, version or status leaves that column out, so an update keeps its
            // stored value and an insert leaves the column at its table default.
            if (skipCount != null) {
                contentValues.put("SKIP_COUNT", skipCount);
            }
            if (version != null) {
                contentValues.put("VERSION", version);
            }
            if (downloadStatus != null) {
                contentValues.put("DOWNLOAD_STATUS", downloadStatus);
            }
            // Called with the already substituted range id, so the existence check and the
            // update's where arguments use the same key.
            boolean isDataExist = hasTrackerData(trackerName, serialNumberRangeId);
            if (isDataExist) {
                String whereClause = CommonQueries.getTrackerUpdateWhereClause();
                writableDB.update("CAT_OPERATOR_TRACKING", contentValues, whereClause, new String[]{trackerName, serialNumberRangeId});
            } else {
                // The service name is added only on insert, because on update it is already the
                // row's key in the where clause.
                contentValues.put("SERVICE", trackerName);
                writableDB.insert("CAT_OPERATOR_TRACKING", null, contentValues);
            }
            isDownloadStatusUpdated = true;
            writableDB.setTransactionSuccessful();
            writableDB.endTransaction();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDB) {
                release(writableDB);
            }
        }
        return isDownloadStatusUpdated;
    }

    /**
     * This method is used to check record existed in tracking table or not
     */
    public boolean hasTrackerData(String trackerName, String serialNumberRangeId) throws DAOException {

        // Reassigned on every path, so the result depends only on whether the first column of the
        // first row is a positive count.
        boolean hasTracker = true;
        String queryString = CommonQueries.hasTrackerDataQuery();
        Cursor cursor = null;
        DBProxy readableDB = null;
        try {
            readableDB = getReadableDB();
            // The range id is bound as given; callers passing null rather than the empty string
            // used by saveTrackerData may not match the stored row.
            cursor = readableDB.rawQuery(queryString, new String[]{trackerName, serialNumberRangeId});

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    hasTracker = true;
                } else {
                    hasTracker = false;
                }
            } else {
                hasTracker = false;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            throw new DAOException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }

        return hasTracker;
    }

    /**
     * method to check download status completed for given tracker
     */
    public boolean isServiceDownloadCompleted(String trackerName, String serialNumber) throws DAOException {
        // True only when the count query returns a positive value for this tracker, range and the
        // COMPLETED status.
        boolean isDownloadCompleted = true;
        String queryString = CommonQueries.getDownloadCompletionCheckQuery();
        Cursor cursor = null;
        DBProxy readableDB = null;
        try {
            readableDB = getReadableDB();
            // COMPLETED is bound as the third argument so the status filter lives in the query
            // rather than in Java.
            cursor = readableDB.rawQuery(queryString, new String[]{trackerName, serialNumber, DownloadStatus.COMPLETED.name()});
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    isDownloadCompleted = true;
                } else {
                    isDownloadCompleted = false;
                }
            } else {
                isDownloadCompleted = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return isDownloadCompleted;
    }

    /**
     * getter for service details
     */
    public int getServiceDetails(String queryString, String trackerName, String serialNumberRangeId) throws DAOException {
        // Stays 0 when no row matches, so a tracker that was never saved reads as version or skip
        // count 0.
        int version = 0;
        Cursor cursor = null;
        DBProxy readableDB = null;
        // Same null-to-empty substitution as saveTrackerData, so lookups hit rows stored without a
        // range id.
        if (serialNumberRangeId == null) {
            serialNumberRangeId = "";
        }
        try {
            readableDB = getReadableDB();
            // The caller's query must take exactly two placeholders in the order tracker name,
            // range id, and return the wanted number in its first column.
            cursor = readableDB.rawQuery(queryString, new String[]{trackerName, serialNumberRangeId});
            if (cursor != null && cursor.moveToFirst()) {
                // Read as an int from the first column of the first row only.
                version = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOGGER.error(e);
            throw new DAOException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return version;
    }

    /**
     * getter for getting service current version
     */
    public int getServiceVersion(String trackerName, String serialNumberRangeId) throws DAOException {
        // Reuses the shared single-value lookup with the version query, so a missing tracker gives
        // 0.
        String queryString = CommonQueries.getServiceVersionQuery();
        return getServiceDetails(queryString, trackerName, serialNumberRangeId);
    }

    /**
     * getter for getting service last processed count
     */
    public int getServiceSkipCount(String trackerName, String serialNumberRangeId) throws DAOException {
        // Same lookup with the skip-count query; a missing tracker gives 0, which reads as nothing
        // processed yet.
        String queryString = CommonQueries.getServiceSkipCountQuery();
        return getServiceDetails(queryString, trackerName, serialNumberRangeId);
    }

    /**
     * retrieve all the image Ids of Equipment which are to be downloaded from the
     * server
     */
    public final List<String> retrieveEquipmentImageIdsToDownload() throws DAOException {

        // Empty, not null, when no image ids are returned.
        List<String> equipmentImageId = new ArrayList<>();
        String queryString = CommonQueries.getEquipmentImageToDownloadQuery();
        DBProxy readableDB = null;
        Cursor cursor = null;
        try {
            readableDB = getReadableDB();
            // The download count constant is passed as text because rawQuery takes only string
            // arguments; with the EQUIPMENT type name it fills the query's two placeholders in
            // that order.
            cursor = readableDB.rawQuery(queryString, new String[]{ImageTypes.EQUIPMENT.name(), Integer.toString(OperatorConstants.IMAGE_DOWNLOAD_COUNT)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only the first column, the image id, is collected from each row.
                        equipmentImageId.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Wrapped and rethrown without logging.
            throw new DAOException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return equipmentImageId;
    }

    /**
     * save Image details to DB
     */
    public boolean saveImageTrackerData(String imageType, String imageId, String downloadStatus) throws DAOException {
        DBProxy writableDB = null;
        // Either becomes true or the method throws, so false is never returned.
        boolean isImageDownloadStatusUpdated = false;
        try {
            writableDB = getWritableDB();
            writableDB.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // Only the status is set for an update; type and id are the row's key and are added
            // just for a new row.
            contentValues.put(ImageTracker.DOWNLOAD_STATUS.name(), downloadStatus);

            // Existence is keyed on the image type and image id pair, also bound in that order to
            // the update where clause.
            boolean isImageExist = hasImageTrackerData(imageType, imageId);
            if (isImageExist) {
                String whereClause = CommonQueries.getImageTrackerUpdateWhereClause();
                writableDB.update("CAT_IMAGE_TRACKING", contentValues, whereClause, new String[]{imageType, imageId});
            } else {
                contentValues.put(ImageTracker.IMAGE_TYPE.name(), imageType);
                contentValues.put(ImageTracker.IMAGE_ID.name(), imageId);
                writableDB.insert("CAT_IMAGE_TRACKING", null, contentValues);
            }
            isImageDownloadStatusUpdated = true;
            writableDB.setTransactionSuccessful();
            writableDB.endTransaction();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDB) {
                release(writableDB);
            }
        }
        return isImageDownloadStatusUpdated;
    }

    /**
     * check image tracker data existed or not
     */
    public boolean hasImageTrackerData(String imageType, String imageId) throws DAOException {
        // Overwritten on every path; true only for a positive count for this type and id.
        boolean hasImageTracker = true;
        String queryString = CommonQueries.hasImageTrackerDataQuery();
        Cursor cursor = null;
        DBProxy readableDB = null;
        try {
            readableDB = getReadableDB();
            cursor = readableDB.rawQuery(queryString, new String[]{imageType, imageId});

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    hasImageTracker = true;
                } else {
                    hasImageTracker = false;
                }
            } else {
                hasImageTracker = false;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            throw new DAOException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }

        return hasImageTracker;
    }

    /**
     * list of data base tables which need to be truncated
     */
    private static List<String> getTruncateTableList() {
        // Built fresh on each call, so callers cannot change the list used by later truncations;
        // MY_FLEET is not listed, so fleet entries are not removed by truncateTables.
        List<String> truncateDbTables = new ArrayList<>();
        truncateDbTables.add("MSTDAT");
        truncateDbTables.add("JOBSITES");
        truncateDbTables.add("EQP_MODELS");
        truncateDbTables.add("SERIAL_NO_RANGE");
        truncateDbTables.add("JOBSITE_MODELS");
        truncateDbTables.add("VIDEO_DETAILS");
        truncateDbTables.add("MODEL_VIDEOS");
        truncateDbTables.add("CAT_OPERATOR_TRACKING");
        truncateDbTables.add("CAT_IMAGE_TRACKING");
        truncateDbTables.add("CAT_VIDEO_TRACKING");
        truncateDbTables.add("CAT_FILE_TRACKING");
        truncateDbTables.add("INSPECTION");
        truncateDbTables.add("INSPECTION_ITEMS");
        truncateDbTables.add("JOBSITE_INSPECTION");
        truncateDbTables.add("OPERATOR_CONTROL");
        truncateDbTables.add("PROCEDURES");
        truncateDbTables.add("SYMBOLS");
        truncateDbTables.add("REFERENCE_FILE");
        truncateDbTables.add("EBOOK_SECTIONS");
        truncateDbTables.add("EBOOK_TITLES");
        truncateDbTables.add("CAT_EBOOK_TRACKING");
        return truncateDbTables;
    }

    /**
     * method to truncate the downloaded data base tables
     */
    public void truncateTables() throws DAOException {

        DBProxy writableDb = null;

        // The table list is built before the database is opened, so it cannot fail inside the
        // transaction.
        List<String> truncateDbTables = getTruncateTableList();

        try {
            writableDb = getWritableDB();
            writableDb.beginTransaction();
            for (String tableName : truncateDbTables) {
                // No where clause or arguments are passed, so each listed table is cleared in
                // full, in list order.
                writableDb.delete(tableName, null, null);
            }
            // All deletes commit together; an error on any table throws before this point so the
            // transaction is not marked successful.
            writableDb.setTransactionSuccessful();
            writableDb.endTransaction();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDb) {
                release(writableDb);
            }
        }

    }

    /**
     * update file download status and reference in the file tracking table
     */
    public boolean updateFileTrackerData(String filename, String downloadStatus, String resourceId) throws DAOException {
        DBProxy writableDB = null;
        // Becomes true once the upsert succeeds; failures throw rather than return false.
        boolean isFileTrackerUpdated = false;
        try {
            writableDB = getWritableDB();
            writableDB.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // Status and download reference are written on both paths, so an update replaces both
            // stored values.
            contentValues.put("DOWNLOAD_STATUS", downloadStatus);
            contentValues.put("DOWNLOAD_REFERENCE", resourceId);
            // The file name is the only key, matched here and in the update where clause.
            boolean isFileExist = hasFileDownloaded(filename);
            if (isFileExist) {
                String whereClause = CommonQueries.getFileTrackerUpdateWhereClause();
                writableDB.update("CAT_FILE_TRACKING", contentValues, whereClause, new String[]{filename});
            } else {
                // The file name column is set only for a new row, because an existing row already
                // holds it.
                contentValues.put("FILE_NAME", filename);
                writableDB.insert("CAT_FILE_TRACKING", null, contentValues);
            }
            isFileTrackerUpdated = true;
            writableDB.setTransactionSuccessful();
            writableDB.endTransaction();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDB) {
                release(writableDB);
            }
        }
        return isFileTrackerUpdated;

    }

    /**
     * check file downloaded record existed or not
     */
    public boolean hasFileDownloaded(String filename) throws DAOException {

        // Every path reassigns this; true only when the count for the file name is above zero.
        boolean hasFile = true;
        String queryString = CommonQueries.hasFileDownloadedQuery();
        Cursor cursor = null;
        DBProxy readableDB = null;
        try {
            readableDB = getReadableDB();
            cursor = readableDB.rawQuery(queryString, new String[]{filename});

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    hasFile = true;
                } else {
                    hasFile = false;
                }
            } else {
                hasFile = false;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            throw new DAOException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }

        return hasFile;
    }

    /**
     * method to check file download is completed or in progress
     */
    public boolean isFileDownloadStarted(String linkId) throws DAOException {
        // Despite the started naming, the query receives both the COMPLETED and IN_PROGRESS status
        // names, so a file in either state counts as started.
        boolean isDownloadStarted = true;
        String queryString = CommonQueries.getFileDownloadCompletionCheckQuery();
        Cursor cursor = null;
        DBProxy readableDB = null;
        try {
            readableDB = getReadableDB();
            // Argument order is completed status, in-progress status, then link id, which must
            // match the placeholders in getFileDownloadCompletionCheckQuery.
            cursor = readableDB.rawQuery(queryString, new String[]{DownloadStatus.COMPLETED.name(), DownloadStatus.IN_PROGRESS.name(), linkId});
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    isDownloadStarted = true;
                } else {
                    isDownloadStarted = false;
                }
            } else {
                isDownloadStarted = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                close(cursor);
            }
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return isDownloadStarted;
    }

    /**
     * Upserts one fleet entry keyed by serial number, storing the user's name for it as the
     * description.
     */
    public void saveEquipmentInMyFleet(String serialNumber, String equipmentName) throws DAOException {
        DBProxy writableDB = null;
        try {
            writableDB = getWritableDB();
            writableDB.beginTransaction();
            //to check whether the given serial number already exists in my fleet or not
            boolean dataExists = isModelInMyFleet(serialNumber);

            ContentValues contentValues = new ContentValues();
            // Description is the only column written on update, so renaming an entry keeps its
            // serial number key.
            contentValues.put("DESCRIPTION", equipmentName);

            //to check whether to do an insert operation or an update operation
            if (dataExists) {
                String whereClause = CommonQueries.updateEquipmentUpdateWhereClause();
                writableDB.update("MY_FLEET", contentValues, whereClause, new String[]{serialNumber});
            } else {
                // The serial number column is set only when creating the row.
                contentValues.put("SERIAL_NO", serialNumber);
                writableDB.insert("MY_FLEET", null, contentValues);
            }

            writableDB.setTransactionSuccessful();
            writableDB.endTransaction();

        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDB) {
                release(writableDB);
            }
        }
    }

    /**
     * Returns true only when the count for the serial number in MY_FLEET is above zero; no row or
     * a null cursor gives false.
     */
    public boolean isModelInMyFleet(String serialNumber) throws DAOException {
        boolean hasModel = true;
        String queryString = CommonQueries.hasEquipmentInMyFleet();
        Cursor cursor = null;
        DBProxy readableDB = null;
        try {
            readableDB = getReadableDB();
            cursor = readableDB.rawQuery(queryString, new String[]{serialNumber});
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    hasModel = true;
                } else {
                    hasModel = false;
                }
            } else {
                hasModel = false;
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            // Closed unconditionally here, unlike the methods that first check isClosed.
            close(cursor);
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return hasModel;
    }

    /**
     * Reads every MY_FLEET row into an EquipmentVO holding only description and serial number;
     * returns an empty list when the table is empty.
     */
    public List<EquipmentVO> retrieveEquipmentsFromMyFleet() throws DAOException {
        List<EquipmentVO> myModels = new ArrayList<>();
        String queryString = CommonQueries.getMyFleetQuery();
        DBProxy readableDB = null;
        Cursor cursor = null;
        try {
            readableDB = getReadableDB();
            cursor = readableDB.rawQuery(queryString, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        EquipmentVO equipmentVO = new EquipmentVO();
                        // Columns are looked up by name, so the query must select DESCRIPTION and
                        // SERIAL_NO.
                        equipmentVO.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                        equipmentVO.setSerialNumber(cursor.getString(cursor.getColumnIndex("SERIAL_NO")));
                        myModels.add(equipmentVO);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            close(cursor);
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return myModels;
    }

    /**
     * Deletes the entry for the serial number and returns the fleet as it stands afterwards, so
     * the caller can refresh its list in one call.
     */
    public List<EquipmentVO> deleteEquipmentFromMyFleet(String serialNumber) throws DAOException {
        DBProxy writableDB = null;
        try {
            writableDB = getWritableDB();
            writableDB.beginTransaction();
            // Reuses the same where clause as the fleet update, so delete and update match rows by
            // serial number in the same way.
            String whereClause = CommonQueries.updateEquipmentUpdateWhereClause();
            writableDB.delete("MY_FLEET", whereClause, new String[]{serialNumber});
            writableDB.setTransactionSuccessful();
            writableDB.endTransaction();
            // Runs after endTransaction so the reread sees the committed delete; it opens its own
            // readable proxy while this writable one is still held until the finally block.
            return retrieveEquipmentsFromMyFleet();
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            if (null != writableDB) {
                release(writableDB);
            }
        }
    }

    /**
     * Returns the MODEL_ID of the first matching row, or an empty string when the serial number
     * has no match.
     */
    public String getModelNumber(String serialNumber) throws DAOException {

        String modelNumber = "";
        String queryString = CommonQueries.getModelNumberQuery();
        DBProxy readableDB = null;
        Cursor cursor = null;
        try {
            readableDB = getReadableDB();
            cursor = readableDB.rawQuery(queryString, new String[]{serialNumber});
            if (cursor != null && cursor.moveToFirst()) {
                // The query must return a MODEL_ID column, since it is read by name.
                modelNumber = cursor.getString(cursor.getColumnIndex("MODEL_ID"));
            }
        } catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        } finally {
            close(cursor);
            if (readableDB != null) {
                release(readableDB);
            }
        }
        return modelNumber;
    }
}
