/*
 * Persists and reads the reference data of machine models (operator control items, procedures,
 * symbols) and the file names attached to them, through a database proxy taken from the inherited
 * DAO base. Each save method opens a write transaction and upserts rows one at a time, checking
 * existence first through a matching has-method that counts rows by a two-value key. Readers take
 * a readable handle, walk a cursor and map columns into value objects. Every public method wraps
 * any exception in DAOException after logging it, and releases its cursor and handle in a finally
 * block.
 */
package com.cat.mnd.mobile.catoperator.dao.reference;

import android.content.ContentValues;
import android.database.Cursor;

import com.cat.mnd.mobile.catoperator.api.reference.procedures.Datum;
import com.cat.mnd.mobile.catoperator.core.dao.AbstractDAO;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.reference.ControlItemVO;
import com.cat.mnd.mobile.catoperator.vo.reference.OperatorControlVO;
import com.cat.mnd.mobile.catoperator.vo.reference.ProcedureVO;
import com.cat.mnd.mobile.catoperator.vo.reference.ReferenceTypes;
import com.cat.mnd.mobile.catoperator.vo.reference.SymbolsVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO class for saving and getting reference data.
 *
 */
public class ReferenceDAO extends AbstractDAO {

    /**
     * Logger of this DAO.
     */
    private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(ReferenceDAO.class);

    /**
     * Used to save operator control details.
     * 
     * @param operatorControlVo
     *            operatorControl VO
     * @throws DAOException
     *             DAOException
     */

    public void saveOperatorControl(OperatorControlVO operatorControlVo) throws DAOException {
        // Stays null until getWritableDB succeeds, so the finally block ends a transaction and
        // releases a handle only when one was actually opened.
        DBProxy writableDb = null;
        // Saving file path into REFERENCE_FILE table
        try {
            // The handle is taken before any row work, and the whole save runs in one transaction
            // that is marked successful only after the last control item is written.
            writableDb = getWritableDB();
            writableDb.beginTransaction();
            // The file row is written first through saveReferenceFile, which takes its own
            // writable handle and opens its own transaction inside this one. It inserts only when
            // no row exists for this model and type, so saving the same model again keeps the
            // first file name.
            saveReferenceFile(ReferenceTypes.OPERATOR_CONTROL.name(), operatorControlVo.getModelId(),
                    operatorControlVo.getFileName());

            // Each control item becomes one row. Serial number, control item, order number, IE
            // number and locale are written, while the model id from the VO is used only for the
            // file row above.
            for (ControlItemVO controlItemVO : operatorControlVo.getControlItems()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("SERIAL_NO_RANGE_ID", controlItemVO.getSerialNumber());
                contentValues.put("CONTROL_ITEM", controlItemVO.getControlItem());
                contentValues.put("ORDER_NUMBER", controlItemVO.getOrderNumber());
                contentValues.put("IE_NUMBER", controlItemVO.getIEnumber());
                contentValues.put("LOCALE", controlItemVO.getLocale());

                // The existence check is keyed by serial number and control item, and the update
                // below binds the same two values in the same order. Both must stay in step with
                // updateOperatorControlWhereClause, or an existing row is missed and a duplicate
                // is inserted.
                boolean hasResponse = hasOperatorControlData(controlItemVO.getSerialNumber(),
                        controlItemVO.getControlItem());
                // Existing rows are overwritten in full with the new values, so a second save of
                // the same serial number and control item replaces its order number, IE number and
                // locale instead of adding a row.
                if (hasResponse) {
                    String whereClause = ReferenceQueries.updateOperatorControlWhereClause();
                    writableDb.update("OPERATOR_CONTROL", contentValues, whereClause,
                            new String[] { controlItemVO.getSerialNumber(), controlItemVO.getControlItem() });
                }
                else {

                    writableDb.insert("OPERATOR_CONTROL", null, contentValues);
                }

            }
            // Reached only when every item was written. If any step throws, this line is skipped
            // and the transaction is ended in finally without being marked successful.
            writableDb.setTransactionSuccessful();
        }
        catch (Exception ex) {
            // The original exception is logged and then rethrown wrapped, so callers see only
            // DAOException whatever failed.
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /**
     * Used to save the reference file of a model, if no entry exists yet.
     * 
     * @param referenceType
     *            reference type
     * @param modelId
     *            modelId
     * @param fileName
     *            file name
     * @throws DAOException
     *             DAOException
     */
    public void saveReferenceFile(String referenceType, String modelId, String fileName) throws DAOException {
        // Acquired inside the try, so a failure in getWritableDB leaves this null and the finally
        // block does nothing.
        DBProxy writableDb = null;
        // Saving file path into REFERENCE_FILE table
        try {
            writableDb = getWritableDB();
            writableDb.beginTransaction();
            // The model id is stored in the SERIAL_NO_RANGE_ID column, the same column the item
            // tables use for the serial number.
            ContentValues contentValues = new ContentValues();
            contentValues.put("REFERENCE_TYPE", referenceType);
            contentValues.put("SERIAL_NO_RANGE_ID", modelId);
            contentValues.put("FILE_NAME", fileName);

            // Existence is checked by model id and reference type, the same pair hasReferenceFile
            // binds, so each model keeps at most one file per type through this path.
            boolean hasResponse = hasReferenceFile(modelId, referenceType);
            // No update branch: when a row already exists, the new file name is ignored.
            if (!hasResponse) {
                writableDb.insert("REFERENCE_FILE", null, contentValues);
            }
            writableDb.setTransactionSuccessful();

            release(writableDb);
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /**
     * Used to check the reference file entry is persent in DB.
     * 
     * @param modelId
     *            modeId
     * @param refType
     *            reference Type
     * @return true if the reference file entry exists
     * @throws DAOException
     *             DAOException
     */
    public boolean hasReferenceFile(String modelId, String refType) throws DAOException {

        // Overwritten whenever the count row is read. The early returns below cover a null cursor
        // and a cursor with no rows, both reported as absent.
        boolean response = true;
        String hasReferenceFileQuery = ReferenceQueries.hasReferenceFileQuery();

        Cursor cursor = null;
        DBProxy readableDb = null;
        try {
            readableDb = getReadableDB();
            // Binds model id then reference type, in the order hasReferenceFileQuery expects its
            // two placeholders.
            cursor = readableDb.rawQuery(hasReferenceFileQuery, new String[] { modelId, refType });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The query's first column is read as a count. For example, a count of 2 gives
                    // true and a count of 0 gives false.
                    int cnt = cursor.getInt(0);
                    if (cnt > 0) {
                        response = true;
                    }
                    else {
                        response = false;
                    }
                }
                else {
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed and the handle released on this path too.
                    return false;
                }
            }
            else {
                return false;
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        }
        finally {
            // Runs on every exit path, including the early returns and the rethrow.
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }

        return response;
    }

    /**
     * Used to check the control details entry is persent in DB.
     * 
     * @param controlItem
     *            controlItem
     * @param modelId
     *            Model Id
     * @return operatorControl response
     * @throws DAOException
     *             DAOException
     */
    public boolean hasOperatorControlData(String modelId, String controlItem) throws DAOException {

        // Same decision rule as hasReferenceFile: true only when the first column of the first row
        // is above zero.
        boolean response = true;
        String hasOperatorControlDataQuery = ReferenceQueries.hasOperatorControlDataQuery();

        Cursor cursor = null;
        DBProxy readableDb = null;
        try {
            readableDb = getReadableDB();
            // Binds model id first and control item second. saveOperatorControl passes the serial
            // number as the model id and then binds the same pair in the same order to the update
            // clause.
            cursor = readableDb.rawQuery(hasOperatorControlDataQuery, new String[] { modelId, controlItem });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int cnt = cursor.getInt(0);
                    if (cnt > 0) {
                        response = true;
                    }
                    else {
                        response = false;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }

        return response;
    }

    /**
     * dao method to get the operator control details.
     * 
     * @param modelId
     *            modelId
     * @return OperatorControlVo OperatorControlVo
     * @throws DAOException
     *             DAOException
     */
    public OperatorControlVO getOperatorControlDetails(String modelId) throws DAOException {

        // Returned even when no file or control items are found, so callers get a VO with an empty
        // item list rather than null.
        OperatorControlVO operatorControlVO = new OperatorControlVO();

        String query = ReferenceQueries.getOperatorControlItemsQuery();
        List<ControlItemVO> controlItems = new ArrayList<ControlItemVO>();
        Cursor cursor = null;
        DBProxy readableDb = null;
        try {

            // Resolved before the lookup so it is ready when the HTML path is built below. An
            // exception here aborts the method before any database handle is taken.
            String threeDpath = FileUtility.get3DImagePath().toString();
            // getReferenceFileName and, below, getFileDownloadStatus each acquire and release
            // their own readable handle before this method takes its own.
            String fileName = getReferenceFileName(modelId);

            // With no file row, neither the file URL, the download status nor the file name is set
            // on the VO.
            if (null != fileName) {
                // The stored name, still with its .zip suffix, is kept as the URL, and the same
                // name keys the download status lookup.
                operatorControlVO.setFileUrl(fileName);
                operatorControlVO.setFileDownloadStatus(getFileDownloadStatus(fileName));
                // The pattern escapes the dot, so only the literal text .zip is removed, and every
                // occurrence of it. For example, ab12.zip becomes ab12.
                fileName = fileName.replaceAll("\\.zip", "");
                // The archive is expected to unpack into a folder named after it that holds an
                // HTML file of the same name. With ab12 that gives the 3D path, then
                // /ab12/ab12.html.
                String htmlPath = threeDpath + File.separator + fileName + File.separator + fileName + ".html";
                File htmlFile = new File(htmlPath);
                // The file name is set only when the HTML file is present on disk; otherwise it is
                // set to null, so callers can tell the content is not yet available locally.
                if (htmlFile.exists()) {
                    operatorControlVO.setFileName(htmlPath);
                }
                else {
                    operatorControlVO.setFileName(null);
                }
            }
            readableDb = getReadableDB();
            // Binds only the model id, which getOperatorControlItemsQuery must filter on.
            cursor = readableDb.rawQuery(query, new String[] { modelId });
            // A null or empty cursor skips the loop and leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only control item, order number and IE number are read back; serial number
                    // and locale are written on save but not mapped here.
                    ControlItemVO controlItemVO = new ControlItemVO();
                    controlItemVO.setControlItem(cursor.getString(cursor
                            .getColumnIndex("CONTROL_ITEM")));
                    controlItemVO.setOrderNumber(cursor.getString(cursor
                            .getColumnIndex("ORDER_NUMBER")));
                    controlItemVO.setIEnumber(cursor.getString(cursor
                            .getColumnIndex("IE_NUMBER")));
                    controlItems.add(controlItemVO);

                } while (cursor.moveToNext());
            }

            // Set after the loop, so the VO always carries a list, empty when no rows match.
            operatorControlVO.setControlItems(controlItems);

        }
        catch (Exception ex) {

            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (null != readableDb) {
                release(readableDb);
            }
        }

        return operatorControlVO;
    }

    /**
     * Used to get the filename of operator control.
     * 
     * @param modelId
     *            modelId
     * @return operatorControl filename
     * @throws DAOException
     *             DAOException
     */
    public String getReferenceFileName(String modelId) throws DAOException {
        // Reads the file row stored by saveReferenceFile for the operator control type.
        String query = ReferenceQueries.getReferenceImageIdQuery();
        Cursor cursor = null;
        String fileName = null;
        DBProxy readableDb = null;
        try {

            readableDb = getReadableDB();
            // The reference type is bound before the model id, the reverse of hasReferenceFile's
            // order, to match getReferenceImageIdQuery's placeholders.
            cursor = readableDb.rawQuery(query, new String[] { ReferenceTypes.OPERATOR_CONTROL.name(), modelId });
            // Only the first row is read. When there is no row, null is returned, which
            // getOperatorControlDetails treats as no file.
            if (cursor != null && cursor.moveToFirst()) {

                fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));

            }

        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (null != readableDb) {
                release(readableDb);
            }

        }
        return fileName;

    }

    /**
     * Used to save procedure details.
     * 
     * @param procedureDetails
     *            procedure details list
     * @throws DAOException
     *             DAOException
     */
    public void saveProcedureData(List<Datum> procedureDetails) throws DAOException {
        // Same transaction pattern as saveOperatorControl: one transaction for the whole list,
        // committed only if every datum is written.
        DBProxy writableDb = null;
        try {
            writableDb = getWritableDB();
            writableDb.beginTransaction();
            // An empty list opens and commits a transaction with no writes.
            for (int i = 0; i < procedureDetails.size(); i++) {
                Datum datum = procedureDetails.get(i);

                ContentValues contentValues = new ContentValues();
                // The serial number is both stored and used as the lookup key, so a datum whose
                // serial number or procedure name changes is inserted as a new row.
                contentValues.put("SERIAL_NO_RANGE_ID", datum.getSerialNumber());
                contentValues.put("PROCEDURE_NAME", datum.getProcedureName());
                contentValues.put("IE_NUMBER", datum.getIEnumber());
                contentValues.put("LOCALE", datum.getLocale());

                // Upsert keyed by serial number and procedure name. The update below binds the same
                // pair in the same order, matching updateProcedureWhereClause.
                boolean hasResponse = hasProcedureData(datum.getSerialNumber(), datum.getProcedureName());

                // An existing row has all four columns rewritten; otherwise a new row is inserted.
                if (hasResponse) {
                    String whereClause = ReferenceQueries.updateProcedureWhereClause();
                    writableDb.update("PROCEDURES", contentValues, whereClause, new String[] {
                            datum.getSerialNumber(), datum.getProcedureName() });
                }
                else {
                    writableDb.insert("PROCEDURES", null, contentValues);
                }
            }
            writableDb.setTransactionSuccessful();
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }

    }

    /**
     * Used to check the procedure details entry is persent in DB.
     * 
     * @param procedureName
     *            procedureName
     * @param modelId
     *            Model Id
     * @return procedure response
     * @throws DAOException
     *             DAOException
     */
    public boolean hasProcedureData(String modelId, String procedureName) throws DAOException {

        // Identical count rule to the other has-methods: false for a null cursor, no rows or a
        // zero count.
        boolean response = true;
        String hasProcedureDataQuery = ReferenceQueries.hasProcedureDataQuery();

        Cursor cursor = null;
        DBProxy readableDb = null;
        try {
            readableDb = getReadableDB();
            // Model id first, procedure name second, the order hasProcedureDataQuery and
            // updateProcedureWhereClause both use.
            cursor = readableDb.rawQuery(hasProcedureDataQuery, new String[] { modelId, procedureName });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int cnt = cursor.getInt(0);
                    if (cnt > 0) {
                        response = true;
                    }
                    else {
                        response = false;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }

        return response;
    }

    /**
     * DAO method to get the procedure details.
     * 
     * @param modelId
     *            modelId
     * @return ProcedureVO ProcedureVO
     * @throws DAOException
     *             DAOException
     */
    public List<ProcedureVO> getProcedureDetails(String modelId) throws DAOException {
        // The returned list is empty, never null, when the model has no procedures.
        List<ProcedureVO> procedureVOList = new ArrayList<ProcedureVO>();
        String query = ReferenceQueries.getProcedureDetailsQuery();
        Cursor cursor = null;
        DBProxy readableDb = null;
        try {
            readableDb = getReadableDB();
            // Only the model id is bound, and each row becomes one ProcedureVO with name and IE
            // number.
            cursor = readableDb.rawQuery(query, new String[] { modelId });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Serial number and locale stored by saveProcedureData are not mapped back.
                    ProcedureVO procedureVO = new ProcedureVO();
                    procedureVO.setProcedureName(cursor.getString(cursor
                            .getColumnIndex("PROCEDURE_NAME")));
                    procedureVO.setIeNumber(cursor.getString(cursor.getColumnIndex("IE_NUMBER")));
                    procedureVOList.add(procedureVO);
                } while (cursor.moveToNext());
            }

        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }
        return procedureVOList;

    }

    /**
     * Used to save symbol details of the model.
     * 
     * @param symbolDetails
     *            symbols details
     * @throws DAOException
     *             DAOException
     */
    public void saveSymbolsData(List<com.cat.mnd.mobile.catoperator.api.reference.symbols.Datum> symbolDetails)
            throws DAOException {
        // Same single-transaction upsert as the other save methods, now over the SYMBOLS table.
        DBProxy writableDb = null;
        try {
            writableDb = getWritableDB();
            writableDb.beginTransaction();
            for (int i = 0; i < symbolDetails.size(); i++) {
                // The Datum of the symbols package is named in full because the simple name Datum
                // is imported from the procedures package.
                com.cat.mnd.mobile.catoperator.api.reference.symbols.Datum datum = symbolDetails.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("SERIAL_NO_RANGE_ID", datum.getSerialNumber());
                // REF_TYPE is stored but is not part of the key, so two data with the same serial
                // number and REF_ID but different types write to the same row.
                contentValues.put("REF_TYPE", datum.getRefType());
                contentValues.put("REF_ID", datum.getRefId());
                contentValues.put("IE_NUMBER", datum.getIEnumber());
                contentValues.put("LOCALE", datum.getLocale());

                // Upsert keyed by serial number and REF_ID. The update below binds the same
                // pair in the same order, matching updateSymbolsWhereClause.
                boolean hasResponse = hasSymbolsData(datum.getSerialNumber(), datum.getRefId());
                // The update rewrites every column, including REF_TYPE, of the row that matches
                // serial number and REF_ID.
                if (hasResponse) {
                    String whereClause = ReferenceQueries.updateSymbolsWhereClause();
                    writableDb.update("SYMBOLS", contentValues, whereClause, new String[] {
                            datum.getSerialNumber(), datum.getRefId() });

                }
                else {

                    writableDb.insert("SYMBOLS", null, contentValues);
                }

            }
            writableDb.setTransactionSuccessful();
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /**
     * Used to check the symbols details entry is persent in DB.
     * 
     * @param refId
     *            refId
     * @param modelId
     *            Model Id
     * @return symbolsresponse
     * @throws DAOException
     *             DAOException
     */

    public boolean hasSymbolsData(String modelId, String refId) throws DAOException {

        // Same count rule as the other has-methods.
        boolean response = true;
        String hasSymbolsDataQuery = ReferenceQueries.hasSymbolsDataQuery();

        Cursor cursor = null;
        DBProxy readableDb = null;
        try {
            readableDb = getReadableDB();
            // Model id first, REF_ID second, matching updateSymbolsWhereClause and the call in
            // saveSymbolsData.
            cursor = readableDb.rawQuery(hasSymbolsDataQuery, new String[] { modelId, refId });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int cnt = cursor.getInt(0);
                    if (cnt > 0) {
                        response = true;
                    }
                    else {
                        response = false;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);

        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }

        return response;
    }

    /**
     * Used to get the symbols details of specified model.
     * 
     * @param modelId
     *            modelId
     * @return symbolsVo symbolsVo
     * @throws DAOException
     *             DAOException
     */
    public SymbolsVO getSymbolsDetails(String modelId) throws DAOException {
        // Only the first row's IE number is kept; further rows the query returns are ignored.
        String query = ReferenceQueries.getSymbolsIeNumberQuery();
        Cursor cursor = null;
        DBProxy readableDb = null;
        // Created before the query, so callers get a VO with no IE number set when nothing
        // matches.
        SymbolsVO symbolsVO = new SymbolsVO();
        try {
            readableDb = getReadableDB();
            cursor = readableDb.rawQuery(query, new String[] { modelId });
            if (cursor != null && cursor.moveToFirst()) {

                symbolsVO.setIeNumber(cursor.getString(cursor.getColumnIndex("IE_NUMBER")));

            }

        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }
        return symbolsVO;
    }

    /**
     * Used to get the warnings details of specified model.
     * 
     * @param modelId
     *            modelId
     * @return symbolsVo symbolsVo
     * @throws DAOException
     *             DAOException
     */

    public SymbolsVO getWarningDetails(String modelId) throws DAOException {
        // Same mapping as getSymbolsDetails but through the warnings query, reusing SymbolsVO as
        // the result type.
        String query = ReferenceQueries.getWarningsIeNumberQuery();
        Cursor cursor = null;
        DBProxy readableDb = null;
        SymbolsVO symbolsVO = new SymbolsVO();
        try {
            readableDb = getReadableDB();
            cursor = readableDb.rawQuery(query, new String[] { modelId });
            // First row only; with no match the VO is returned without an IE number.
            if (cursor != null && cursor.moveToFirst()) {
                symbolsVO.setIeNumber(cursor.getString(cursor.getColumnIndex("IE_NUMBER")));

            }

        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }
        return symbolsVO;
    }

    /**
     * Used to delete all the reference data of the given models.
     * 
     * @param inactiveModelIds
     *            model ids whose reference data is deleted
     * @return true when the deletion succeeded
     * @throws DAOException
     *             DAOException
     */
    public boolean deleteAllReferenceData(List<String> inactiveModelIds) throws DAOException {
        DBProxy writableDb = null;
        // One where clause is shared by all three deletes, so each table is filtered on the same
        // single bound model id.
        String referenceItemDeletionWhereClause = ReferenceQueries.referenceItemDeletionWhereClause();

        try {

            writableDb = getWritableDB();
            // All deletes for all models run in one transaction, so a failure on any table or
            // model leaves the transaction ended without being marked successful.
            writableDb.beginTransaction();
            for (String modelId : inactiveModelIds) {
                // For each model, rows are removed from the operator control, procedure and symbol
                // tables. REFERENCE_FILE rows are not deleted here.
                writableDb.delete("OPERATOR_CONTROL ", referenceItemDeletionWhereClause, new String[] { modelId });
                writableDb.delete("PROCEDURES ", referenceItemDeletionWhereClause, new String[] { modelId });
                writableDb.delete("SYMBOLS ", referenceItemDeletionWhereClause, new String[] { modelId });

            }

            writableDb.setTransactionSuccessful();
            // The only return; any failure throws instead, so callers never receive false. An
            // empty list still returns true.
            return true;
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            if (writableDb != null) {
                writableDb.endTransaction();
                release(writableDb);
            }
        }
    }

    /**
     * Used to get the reference files of the given models, without the .zip extension.
     * 
     * @param inactiveModelIds
     *            model ids
     * @return reference files to delete
     * @throws DAOException
     *             DAOException
     */
    public List<OperatorControlVO> getReferenceFilesToDelete(List<String> inactiveModelIds) throws DAOException {

        // Collects file names across all given models into one list, in model order, without
        // removing duplicates.
        List<OperatorControlVO> operatorControlVO = new ArrayList<OperatorControlVO>();
        String queryString = ReferenceQueries.getReferenceFileToDeleteQuery();
        Cursor cursor = null;
        DBProxy readableDb = null;
        try {

            readableDb = getReadableDB();
            for (String modelId : inactiveModelIds) {
                // the cursor of the previous model is no longer needed
                close(cursor);
                // The model id is bound twice because getReferenceFileToDeleteQuery has two
                // placeholders.
                cursor = readableDb.rawQuery(queryString, new String[] { modelId, modelId });
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        OperatorControlVO operatorControl = new OperatorControlVO();
                        // Only the file name is set, with .zip stripped the same way as in
                        // getOperatorControlDetails, for example ab12.zip becomes ab12, naming the
                        // unpacked folder.
                        operatorControl.setFileName(cursor.getString(
                                cursor.getColumnIndex("FILE_NAME")).replaceAll("\\.zip", ""));
                        operatorControlVO.add(operatorControl);

                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }
        return operatorControlVO;
    }

    /**
     * Used to get list of IE numbers to download for the specified reference type.
     * 
     * @param modelId
     *            modelId
     * @param referenceType
     *            reference type
     * @return ieNumbers IE numbers
     * @throws DAOException
     *             DAOException
     */
    public List<String> getIeNumbersToDownload(String modelId, String referenceType) throws DAOException {

        List<String> ieNumbers = new ArrayList<String>();

        // Only the three reference type names select a query. A null referenceType throws
        // NullPointerException here, outside the try, so it is not wrapped in DAOException.
        String queryString = "";
        if (referenceType.equals(ReferenceTypes.PROCEDURES.name())) {
            queryString = ReferenceQueries.getProcedureIeNumbersToDownloadQuery();
        }
        else if (referenceType.equals(ReferenceTypes.OPERATOR_CONTROL.name())) {
            queryString = ReferenceQueries.getOperatorControlIeNumbersToDownloadQuery();
        }
        else if (referenceType.equals(ReferenceTypes.SYMBOLS.name())) {
            queryString = ReferenceQueries.getSymbolsIeNumbersToDownloadQuery();
        }

        Cursor cursor = null;
        DBProxy readableDb = null;
        try {

            readableDb = getReadableDB();
            // Every query is bound with the model id alone.
            cursor = readableDb.rawQuery(queryString, new String[] { modelId });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each row adds one IE number; an empty cursor yields an empty list.
                    ieNumbers.add(cursor.getString(cursor.getColumnIndex("IE_NUMBER")));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }
        return ieNumbers;
    }

    /**
     * Used to get the file download status of specified zip file.
     * 
     * @param fileName
     *            fileName
     * @return downloadStatus downloadStatus
     * @throws DAOException
     *             DAOException
     */
    public String getFileDownloadStatus(String fileName) throws DAOException {

        // Looks the status up by the stored file name, with its .zip suffix as kept in the file
        // row.
        String queryString = ReferenceQueries.getFileDownloadStatusQuery();
        DBProxy readableDb = null;
        Cursor cursor = null;
        try {

            readableDb = getReadableDB();
            cursor = readableDb.rawQuery(queryString, new String[] { fileName });
            if (cursor != null && cursor.moveToFirst()) {
                // Returning from inside the try still runs the finally block, so the cursor is
                // closed and the handle released.
                return cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS"));
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            throw new DAOException(ex);
        }
        finally {
            close(cursor);
            if (readableDb != null) {
                release(readableDb);
            }
        }
        // Reached when no row matches, so a file with no status row is reported as FAILED.
        return DownloadStatus.FAILED.name();
    }

}
