/*
 * Reads and writes jobsite data through DBProxy handles from AbstractDAO: the JOBSITES table, the
 * models attached to a jobsite, their inspection rows, and lookups for model ids, serial prefixes
 * and download status. Each query method takes a proxy, runs SQL text from JobsiteQueries, copies
 * cursor columns into lists or VOs, and in finally closes the cursor and releases the proxy. Write
 * methods open a transaction, mark it successful only after every statement has run, and end it in
 * finally. saveJobsite, deleteModelsFromJobsite and fetchLastVisitedJobsite all finish by calling
 * retrieveJobsiteDetails, which groups the jobsite's models under each equipment family from
 * CommonDAO and attaches an image to each model.
 */
package com.cat.mnd.mobile.catoperator.dao.jobsite;

import android.content.ContentValues;
import android.database.Cursor;

import com.cat.mnd.mobile.catoperator.control.common.ImageManager;
import com.cat.mnd.mobile.catoperator.core.dao.AbstractDAO;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.dao.common.CommonDAO;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentModelVO;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentsVO;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTypes;
import com.cat.mnd.mobile.catoperator.vo.jobsite.FileDownloadVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsiteDetailsVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsitesVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * Responsible for interacting with the database with respect to jobsite operations
 * 
 */

public class JobsiteDAO extends AbstractDAO {

	/* Logger object to debug logs */
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(JobsiteDAO.class);

	/**
	 * public JobsiteDetailsVO saveJobsite(JobsitesVO jobsite) throws
	 * DAOException
	 * 
	 * @param jobsite
	 *            - VO contains details of jobsite returns – JobsiteDetailVO
	 * 
	 * add/modify Jobsite in db
	 */
	public JobsiteDetailsVO saveJobsite(JobsitesVO jobsite)
			throws DAOException {
		// Declared outside try so that finally can end the transaction and release the proxy, and
		// can skip both when getWritableDB itself failed.
		DBProxy dbProxy = null;
		try {

			dbProxy = getWritableDB();

			// The jobsite row and its model rows are written under one transaction;
			// setTransactionSuccessful is reached only after every insert, so any failure skips it
			// before endTransaction runs in finally.
			dbProxy.beginTransaction();

			ContentValues cv = new ContentValues();
			cv.put("JOBSITE_NAME",
					jobsite.getJobsiteName());

			// Only the exact empty string selects an insert; any other id, null included, is used
			// as the bound key of an update whose WHERE clause comes from JobsiteQueries.
			if (!"".equals(jobsite.getJobsiteId())) {
				String whereClause = JobsiteQueries.jobsiteUpdateWhereClause();
				dbProxy.update("JOBSITES", cv, whereClause,
						new String[] { jobsite.getJobsiteId() });

			} else {
				// Only JOBSITE_NAME is supplied, and the insert's return value is not kept; the id
				// of the new row is looked up afterwards by getNewJobsiteId.
				dbProxy.insert("JOBSITES", null, cv);
			}

			String jobSiteId = jobsite.getJobsiteId();

			// The id is resolved before the model rows are written, because each JOBSITE_MODELS
			// row carries it; when the caller supplied an id, it is reused unchanged.
			if (jobSiteId == null || jobSiteId.equals("")) {
				jobSiteId = getNewJobsiteId();

			}

			// Each model id becomes one JOBSITE_MODELS row, and all of those rows share the single
			// serial number from the VO. An empty list writes only the jobsite row. Existing rows
			// for the jobsite are not removed first, so saving the same model twice inserts it
			// twice.
			List<String> matchingModels = jobsite.getModelIds();

			for (int i = 0; i < matchingModels.size(); i++) {
				ContentValues cva = new ContentValues();
				cva.put("SERIAL_NO_RANGE_ID",
						matchingModels.get(i));
				cva.put("SERIAL_NO",
						jobsite.getSerialNumber());
				cva.put("JOBSITE_ID", jobSiteId);
				dbProxy.insert("JOBSITE_MODELS", null, cva);
			}

			dbProxy.setTransactionSuccessful();

			// The details are read before the transaction ends in finally, so they include the rows
			// written above.
			return retrieveJobsiteDetails(jobSiteId,jobsite.getJobsiteName());
		} catch (Exception ex) {
			// Every failure, including one raised inside retrieveJobsiteDetails, is logged and
			// wrapped, so callers only ever see DAOException.
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {

			// endTransaction runs before release, so the proxy is handed back with no transaction
			// left open.
			if (dbProxy != null) {
				dbProxy.endTransaction();
				release(dbProxy);
			}
		}
	}

	/**
	 * private String getNewJobsiteId() throws DAOException
	 * 
	 * @return jobsiteId
	 * 
	 * retrieves desired jobsiteId from db
	 */
	private String getNewJobsiteId() throws DAOException {

		String sql = null;
		String jobSiteId = null;
		Cursor mCur = null;
		DBProxy dbProxy = null;

		sql = JobsiteQueries.getNewJobsiteIdQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy.rawQuery(sql, null);

			// When the query returns no row the method returns null, and saveJobsite then writes
			// its model rows with a null JOBSITE_ID.
			if (mCur != null && mCur.moveToFirst()) {

				// Only the first row is read; any further rows are ignored.
				jobSiteId = mCur.getString(mCur
						.getColumnIndex("JOBSITE_ID"));
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return jobSiteId;

	}

	/**
	 * public List<JobsitesVO> retrieveJobsites() throws DAOException { returns
	 * – List<JobsiteVO>
	 * 
	 * This method will fetch the records in JOBSITES table and populate the
	 * jobsiteVOs
	 * 
	 */
	public List<JobsitesVO> retrieveJobsites() throws DAOException {

		// Returned empty, never null, when the table has no rows.
		List<JobsitesVO> jobsiteList = new ArrayList<JobsitesVO>();

		DBProxy dbProxy = null;

		String sql = null;
		Cursor mCur = null;

		sql = JobsiteQueries.getJobsitesQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy.rawQuery(sql, null);

			// moveToFirst is false on an empty result, which skips the loop entirely; the do-while
			// form reads the first row before advancing the cursor.
			if (mCur != null && mCur.moveToFirst()) {
				do {

					JobsitesVO jobsiteVO = new JobsitesVO();

					jobsiteVO
							.setJobsiteId(mCur.getString(mCur
									.getColumnIndex("JOBSITE_ID")));

					jobsiteVO
							.setJobsiteName(mCur
									.getString(mCur
											.getColumnIndex("JOBSITE_NAME")));
					jobsiteList.add(jobsiteVO);

				} while (mCur.moveToNext());
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return jobsiteList;
	}

	/**
	 * public JobsiteDetailsVO retrieveJobsiteDetails(String jobsiteId, String jobsiteName) throws DAOException {
	 * 
	 * @param jobsiteId
	 * @param jobsiteName
	 * 
	 *            return : JobsiteDetailVO
	 * 
	 *            retrieves desired jobsite details from database
	 */

	public JobsiteDetailsVO retrieveJobsiteDetails(String jobsiteId,String jobsiteName)
			throws DAOException {

		// Id and name are taken from the caller and are not checked against JOBSITES, so the
		// returned VO echoes whatever was passed in.
		JobsiteDetailsVO jobsiteDetails = new JobsiteDetailsVO();
		jobsiteDetails.setJobsiteId(jobsiteId);
		jobsiteDetails.setJobsiteName(jobsiteName);

		List<EquipmentsVO> equipmentVOs = new ArrayList<EquipmentsVO>();
		CommonDAO commonDAO;

		try {

			// The families come from CommonDAO and not from this jobsite, so every family appears
			// in the result, with an empty model list when the jobsite has no model in it.
			commonDAO = new CommonDAO();
			List<String> familiesList = commonDAO.getEquipmentFamilies();

			for (int i = 0; i < familiesList.size(); i++) {
				EquipmentsVO eqpVO = new EquipmentsVO();
				eqpVO.setFamily(familiesList.get(i));

				// One query runs per family, so N families open and release N read proxies.
				List<EquipmentModelVO> matchingModels = retrieveEquipmentModels(
						familiesList.get(i), jobsiteId);
				eqpVO.setModels(matchingModels);

				equipmentVOs.add(eqpVO);
			}

			jobsiteDetails.setEquipments(equipmentVOs);

			return jobsiteDetails;

		} catch (Exception e) {
			// A DAOException thrown by retrieveEquipmentModels has already been logged there; here
			// it is logged again and wrapped in a second DAOException.
			LOGGER.error(e);

			throw new DAOException(e);
		}

	}

	/**
	 * private List<EquipmentModelVO> retrieveEquipmentModels(
	 * 
	 * @param equipmentFamily
	 * @param jobsiteId
	 *            return : List<EquipmentModelVO>
	 * 
	 *            This method will fetch the records of equipment in JOBSITE_MODELS
	 *            and populate the EquipmentModelVO
	 */
	private List<EquipmentModelVO> retrieveEquipmentModels(
			String equipmentFamily, String jobsiteId) throws DAOException {

		List<EquipmentModelVO> equipmentModels = new ArrayList<EquipmentModelVO>();

		String sql = null;
		DBProxy dbProxy = null;
		Cursor mCur = null;

		// Parameters are bound as jobsite id, then family, which must match the order of the
		// placeholders in the query text.
		sql = JobsiteQueries.getEquipmentModelsInJobsiteQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy
					.rawQuery(sql, new String[] { jobsiteId, equipmentFamily });

			if (mCur != null && mCur.moveToFirst()) {
				do {

					EquipmentModelVO equipmentModelVO = new EquipmentModelVO();

					equipmentModelVO
							.setFamily(mCur.getString(mCur
									.getColumnIndex("EQP_FAMILY")));

					equipmentModelVO
							.setModelId(mCur.getString(mCur
									.getColumnIndex("MODEL_ID")));

					equipmentModelVO
							.setSerialNumber(mCur.getString(mCur
									.getColumnIndex("SERIAL_NO")));

					equipmentModelVO
							.setSerialNumberRangeId(mCur.getString(mCur
									.getColumnIndex("SERIAL_NO_RANGE_ID")));

					// INSP_REF_AVAILABLE is passed on as the raw column string, with no conversion
					// to a boolean here.
					equipmentModelVO
							.setHasInspectionReference(mCur.getString(mCur
									.getColumnIndex("INSP_REF_AVAILABLE")));

					String imageData;

					// Fetch Image details
					final String imageId = mCur.getString(mCur
							.getColumnIndex("IMAGE_ID"));
					// An IMAGE_ID of "0" gets the bundled asset path instead of file contents. A
					// null IMAGE_ID is not equal to "0", so it takes the ImageManager branch.
					if (!"0".equals(imageId)) {
						// fetch the contents of image file and set to VO
						imageData = ImageManager.getImage(
								ImageTypes.EQUIPMENT.name(),
								mCur.getString(mCur
										.getColumnIndex("IMAGE_ID")));
						// The contents returned by ImageManager are prefixed to form a data URI;
						// for example, a stored value ABC becomes data:image/jpeg;base64,ABC,
						// which can be used directly as an image source.
						imageData = new StringBuilder()
								.append("data:image/jpeg;base64,")
								.append(imageData).toString();
					} else {
						imageData = "assets/no_image.jpg";
					}
					equipmentModelVO.setImage(imageData);
					equipmentModels.add(equipmentModelVO);

				} while (mCur.moveToNext());
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return equipmentModels;
	}

	/**
	 * public JobsiteDetailsVO deleteModelsFromJobsite(JobsitesVO jobsite) throws
	 * DAOException { deletes matching modelId from given jobsiteId
	 * 
	 * @param jobsite
	 * 
	 *            return : JobsiteDetailVO
	 */
	public JobsiteDetailsVO deleteModelsFromJobsite(JobsitesVO jobsite)
			throws DAOException {

		DBProxy dbProxy = null;
		try {
			dbProxy = getWritableDB();

			// Both tables are cleared under one transaction, so a model's jobsite rows and its
			// inspection rows are removed together, or setTransactionSuccessful is never reached.
			dbProxy.beginTransaction();

			// The same WHERE clause serves both tables, so every column it names must exist in
			// JOBSITE_MODELS and in JOBSITE_INSPECTION; it is bound as jobsite id, then model id.
			String whereClause = JobsiteQueries
					.deleteModelFromJobsiteWhereClause();

			// Delete matching modelId
			List<String> matchingModels = jobsite.getModelIds();

			// Two deletes run per model id; an id with no matching row deletes nothing and raises
			// no error.
			for (int i = 0; i < matchingModels.size(); i++) {
				dbProxy.delete("JOBSITE_MODELS", whereClause,
						new String[] { jobsite.getJobsiteId(),
								matchingModels.get(i) });

				dbProxy.delete("JOBSITE_INSPECTION",
						whereClause,new String[] { jobsite.getJobsiteId(),
							matchingModels.get(i) });
			}

			dbProxy.setTransactionSuccessful();

			// As in saveJobsite, this read runs before finally ends the transaction, so the
			// returned details already lack the deleted models.
			return retrieveJobsiteDetails(jobsite.getJobsiteId(),jobsite.getJobsiteName());

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {

			if (dbProxy != null) {
				dbProxy.endTransaction();
				release(dbProxy);
			}
		}
	}

	/**
	 * public void updateLastVisitedJobsite(String jobsiteId) throws
	 * DAOException {
	 * 
	 * This method will update the desired jobsite id to last_visited field in
	 * db
	 * 
	 */
	public void updateLastVisitedJobsite(String jobsiteId) throws DAOException {
		DBProxy dbProxy = null;
		try {

			dbProxy = getWritableDB();

			dbProxy.beginTransaction();

			String whereClause = JobsiteQueries.setAsLastVisitedWhereClause();

			ContentValues cv = new ContentValues();
			cv.put("LAST_VISITED", "FALSE");

			// Every row is first set to the text FALSE, with no WHERE clause, so after the second
			// update only the rows it matches are TRUE.
			dbProxy.update("JOBSITES", cv, null, null);

			ContentValues cv2 = new ContentValues();
			cv2.put("LAST_VISITED", "TRUE");

			// If jobsiteId matches no row, the transaction still commits and every jobsite is left
			// FALSE.
			dbProxy.update("JOBSITES", cv2, whereClause,
					new String[] { jobsiteId });

			dbProxy.setTransactionSuccessful();

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {

			if (dbProxy != null) {
				dbProxy.endTransaction();
				release(dbProxy);
			}
		}

	}

	/**
	 * public JobsiteDetailsVO fetchLastVisitedJobsite() throws DAOException {
	 * 
	 * returns : JobsiteDetailsVO
	 * 
	 * This method will query db to get last visited jobsiteid
	 * 
	 */

	public JobsiteDetailsVO fetchLastVisitedJobsite() throws DAOException {

		JobsiteDetailsVO jobsite = null;
		String sql = null;
		Cursor mCur = null;
		DBProxy dbProxy = null;

		sql = JobsiteQueries.getLastVisitedJobsiteQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy.rawQuery(sql, null);

			// With no matching row the method returns null rather than an empty VO, so callers
			// must check for null.
			if (mCur != null && mCur.moveToFirst()) {

				final String jobsiteId = mCur.getString(mCur
						.getColumnIndex("JOBSITE_ID"));

				final String jobsiteName = mCur.getString(mCur
						.getColumnIndex("JOBSITE_NAME"));

				// retrieveJobsiteDetails takes its own proxies while this cursor is still open;
				// this method's cursor and proxy are closed only in finally.
				jobsite = retrieveJobsiteDetails(jobsiteId,jobsiteName);
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return jobsite;
	}

	/**
	 * public boolean deleteJobsite(String jobsiteId) throws DAOException { Delete
	 * jobSite From DB
	 * 
	 * 
	 */
	public boolean deleteJobsite(String jobsiteId) throws DAOException {

		DBProxy dbProxy = null;
		// One WHERE clause with a single jobsite-id placeholder is applied to all three tables, so
		// each table must have the column that the clause names.
		String whereClause = JobsiteQueries.deleteJobsitesWhereClause();
		try {

			dbProxy = getWritableDB();
			dbProxy.beginTransaction();

			dbProxy.delete("JOBSITES", whereClause,
					new String[] { jobsiteId });

			dbProxy.delete("JOBSITE_MODELS", whereClause,
					new String[] { jobsiteId });

			dbProxy.delete("JOBSITE_INSPECTION",
					whereClause,new String[] { jobsiteId});

			dbProxy.setTransactionSuccessful();

		} catch (Exception ex) {

			// Unlike the other methods, the failure is wrapped here without being logged.
			throw new DAOException(ex);

		} finally {
			if (dbProxy != null) {
				dbProxy.endTransaction();
				release(dbProxy);
			}
		}

		// true is returned even when no rows matched; a failure reaches the caller only as a
		// DAOException, never as false.
		return true;

	}

	/**
	 * public List<String> retrieveEquipmentModelsToDelete(String jobsiteId)
	 * throws DAOException;
	 * 
	 * @param jobsiteId
	 */
	public List<String> retrieveEquipmentModelsToDelete(String jobsiteId)
			throws DAOException {

		List<String> equipmentModelsToDelete = new ArrayList<String>();

		String sql = null;
		DBProxy dbProxy = null;
		Cursor mCur = null;

		sql = JobsiteQueries.getEquipmentModelsToDeleteContentQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy.rawQuery(sql, new String[] { jobsiteId });

			if (mCur != null && mCur.moveToFirst()) {
				do {

					// Each matching row adds its SERIAL_NO in cursor order; duplicates are kept.
					String serialNumber = mCur.getString(mCur
							.getColumnIndex("SERIAL_NO"));

					equipmentModelsToDelete.add(serialNumber);

				} while (mCur.moveToNext());
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return equipmentModelsToDelete;
	}

	/**
	 * public List<String> retrieveEquipmentModelsToDelete(List<String>
	 * equipmentModels) throws DAOException;
	 * 
	 * @param equipmentModels
	 */
	public List<String> retrieveEquipmentModelsToDelete(
			List<String> equipmentModels) throws DAOException {

		List<String> equipmentModelsToDelete = new ArrayList<String>();

		String sql = null;
		DBProxy dbProxy = null;
		Cursor mCur = null;

		sql = JobsiteQueries.hasEquipmentToDeleteQuery();

		int count;

		try {

			dbProxy = getReadableDB();

			// One query runs per model id, all on the same proxy; an empty input returns an empty
			// list without running any query.
			for (String matchingModel : equipmentModels) {

				// close the cursor of the previous model before querying the next one
				close(mCur);
				mCur = dbProxy.rawQuery(sql, new String[] { matchingModel });

				if (mCur != null && mCur.moveToFirst()) {

					// A model is kept only when its count is exactly 0; for example, inputs A
					// (count 0) and B (count 2) give [A]. A model whose query returns no row is
					// left out.
					count = mCur.getInt(0);
					if (count == 0) {
						equipmentModelsToDelete.add(matchingModel);
					}

				}
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return equipmentModelsToDelete;
	}

	/**
	 * public boolean hasEquipmentsInJobsite(String jobsiteId) throws
	 * DAOException {
	 * 
	 * This method will retrieve whether equipments available in given jobsiteId
	 * 
	 * @param jobsiteId
	 */
	public boolean hasEquipmentsInJobsite(String jobsiteId) throws DAOException {

		// This initial true is never returned: a result row overwrites it, and an empty result
		// falls through to return false.
		boolean isPresent = true;

		Cursor cursor = null;
		DBProxy dbProxy = null;
		int count;

		String hasEquipmentsInJobsiteQuery = JobsiteQueries
				.hasEquipmentDataQuery();

		try {
			dbProxy = getReadableDB();

			cursor = dbProxy.rawQuery(hasEquipmentsInJobsiteQuery,
					new String[] { jobsiteId });

			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);

				if (count > 0) {
					isPresent = true;
				} else {
					isPresent = false;
				}

				// Returning inside try still runs finally, so the cursor is closed and the proxy
				// released on this path too.
				return isPresent;
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);

		} finally {
			close(cursor);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return false;

	}

	/**
	 * public List<String> getEquipmentModelsFromJobsite(String jobsiteId)
	 * throws DAOException
	 * 
	 * 
	 * @param jobsiteId
	 */
	public List<String> getEquipmentModelsFromJobsite(String jobsiteId)
			throws DAOException {

		List<String> equipmentmodels = new ArrayList<String>();

		DBProxy dbProxy = null;

		String sql = null;
		Cursor mCur = null;

		sql = JobsiteQueries.getEquipmentModelsFromJobsiteQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy.rawQuery(sql, new String[] { jobsiteId });

			if (mCur != null && mCur.moveToFirst()) {
				do {

					// Each row contributes its SERIAL_NO_RANGE_ID, not its SERIAL_NO; duplicates
					// are kept in cursor order.
					String serialNumber = mCur.getString(mCur
							.getColumnIndex("SERIAL_NO_RANGE_ID"));
					equipmentmodels.add(serialNumber);

				} while (mCur.moveToNext());
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}

		}
		return equipmentmodels;

	}

	/**
	 * public boolean isDownloadJobsiteMetaDataCompleted(String model, int
	 * serviceCount) throws DAOException
	 * 
	 * 
	 * @param model
	 * @param serviceCount
	 */
	public boolean isDownloadJobsiteMetaDataCompleted(String model,
			int serviceCount) throws DAOException {

		boolean isCompleted = true;
		int count = 0;

		Cursor cursor = null;
		DBProxy dbProxy = null;

		String isJobsiteMetaDataCompletedQuery = JobsiteQueries
				.isJobsiteMetaDataCompletedQuery();

		try {
			dbProxy = getReadableDB();

			cursor = dbProxy.rawQuery(isJobsiteMetaDataCompletedQuery,
					new String[] { model,
							DownloadStatus.COMPLETED.name() });

			if (cursor != null && cursor.moveToFirst()) {

				count = cursor.getInt(0);

				// Completion requires the count of COMPLETED rows for the model to equal
				// serviceCount exactly; with serviceCount 3, counts of 2 and 4 both give false. A
				// query that returns no row also gives false.
				if (count != serviceCount) {
					isCompleted = false;
				}

				return isCompleted;
			}

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {
			close(cursor);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return false;

	}

	/**
	 * public List<FileDownloadVO> getFailedFileDownloads(String serialNumberRangeID) throws
	 * DAOException;
	 * 
	 * @param serialNumberRangeID
	 */
	public List<FileDownloadVO> getFailedFileDownloads(String serialNumberRangeID)
			throws DAOException {

		List<FileDownloadVO> fileDownloadVOs = new ArrayList<FileDownloadVO>();

		String sql = null;
		DBProxy dbProxy = null;
		Cursor mCur = null;

		sql = JobsiteQueries.getFailedFileDownloadsQuery();

		// The model id is looked up once, before this method takes its own proxy, and is set on
		// every returned VO. It is null when the range matches nothing, and a failure in that
		// lookup propagates before this method's own handling.
		String modelId = getModelIdFromSerialNumberRange(serialNumberRangeID);

		try {

			dbProxy = getReadableDB();

			// The range id is bound twice because the query text has two placeholders, and both
			// take the same value.
			mCur = dbProxy.rawQuery(
					sql,
					new String[] { serialNumberRangeID,
							serialNumberRangeID });

			if (mCur != null && mCur.moveToFirst()) {
				do {
					FileDownloadVO fileDownloadVO = new FileDownloadVO();

					fileDownloadVO.setFileName(mCur.getString(mCur
							.getColumnIndex("FILE_NAME")));

					fileDownloadVO.setModelId(modelId);

					fileDownloadVOs.add(fileDownloadVO);

				} while (mCur.moveToNext());
			}

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return fileDownloadVOs;
	}

	/**
	 * public boolean isJobsiteNameExist(String jobsiteName) throws DAOException
	 * {
	 * 
	 * This method will retrieve whether the given jobsite name exists
	 * 
	 * @param jobsiteName
	 */
	public boolean isJobsiteNameExist(String jobsiteName) throws DAOException {

		boolean isPresent = true;

		Cursor cursor = null;
		DBProxy dbProxy = null;
		int count;

		String isJobsiteNameExistQuery = JobsiteQueries
				.isJobsiteNameExistQuery();

		try {
			dbProxy = getReadableDB();

			cursor = dbProxy.rawQuery(isJobsiteNameExistQuery,
					new String[] { jobsiteName });

			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);

				if (count > 0) {
					isPresent = true;
				} else {
					isPresent = false;
				}

				// Like hasEquipmentsInJobsite, any count above zero gives true, zero gives false,
				// and an empty result falls through to false.
				return isPresent;
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);

		} finally {
			close(cursor);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return false;

	}

	/**
	 * public boolean isModelInJobsite(String serialNumberRange) throws
	 * DAOException {
	 * 
	 * @param serialNumberRange
	 */
	public boolean isModelInJobsite(String serialNumberRange)
			throws DAOException {

		boolean isPresent = true;
		Cursor cursor = null;
		DBProxy dbProxy = null;
		int count;

		String query = JobsiteQueries.isModelInJobsiteQuery();

		try {
			dbProxy = getReadableDB();

			// Any count above zero means the range is present; an empty result returns false at
			// the end of the method.
			cursor = dbProxy.rawQuery(query, new String[] { serialNumberRange });

			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);

				if (count > 0) {
					isPresent = true;
				} else {
					isPresent = false;
				}

				return isPresent;
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);

		} finally {
			close(cursor);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return false;

	}

	/**
	 * public List<String> getSerialNumberRangedIds(List<String> models) throws
	 * DAOException {
	 * 
	 * @param models
	 */
	public List<String> getSerialNumberRangedIds(List<String> models)
			throws DAOException {

		// A HashSet removes range ids that repeat across models, so the returned list has no
		// duplicates but no defined order.
		Set<String> serialNumberRangeIds = new HashSet<String>();

		String queryString;
		Cursor cursor = null;
		DBProxy dbProxy = null;

		queryString = JobsiteQueries.getSerialNumberRangeIdQuery();

		try {
			dbProxy = getReadableDB();

			for (String model : models) {
				// close the cursor of the previous model before querying the next one
				close(cursor);
				cursor = dbProxy.rawQuery(queryString, new String[] { model });

				// Only the first matching range id per model is taken, and a model with no match
				// adds nothing.
				if (cursor != null && cursor.moveToFirst()) {

					serialNumberRangeIds.add(cursor.getString(cursor
							.getColumnIndex("SERIAL_NO_RANGE_ID")));
				}
			}

			return new ArrayList<String>(serialNumberRangeIds);
		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);

		} finally {
			close(cursor);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
	}

	/**
	 * Returns each MODEL_ID the models query yields, in cursor order, or an empty list when there
	 * are none.
	 */
	public List<String> fetchModelNumbers() throws DAOException {

		List<String> models = new ArrayList<String>();

		String queryString;

		DBProxy dbProxy = null;
		Cursor mCur = null;

		queryString = JobsiteQueries.getModelsQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy.rawQuery(queryString, null);

			if (mCur != null && mCur.moveToFirst()) {
				do {

					models.add(mCur.getString(mCur
							.getColumnIndex("MODEL_ID")));

				} while (mCur.moveToNext());
			}

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return models;
	}

	/**
	 * Lists the SERIAL_NO_PREFIX values for one model in cursor order, with duplicates kept; an
	 * unknown model gives an empty list.
	 */
	public List<String> fetchSerialNumberPrefixes(String model)
			throws DAOException {

		List<String> serialNumberPrefixes = new ArrayList<String>();

		String queryString;
		DBProxy dbProxy = null;
		Cursor mCur = null;

		queryString = JobsiteQueries.getSerialNumberPrefixQuery();

		try {

			dbProxy = getReadableDB();

			mCur = dbProxy.rawQuery(queryString, new String[] { model });

			if (mCur != null && mCur.moveToFirst()) {
				do {

					serialNumberPrefixes
							.add(mCur
									.getString(mCur
											.getColumnIndex("SERIAL_NO_PREFIX")));

				} while (mCur.moveToNext());
			}

		} catch (Exception ex) {
			LOGGER.error(ex);

			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}

		}
		return serialNumberPrefixes;
	}

	// to search for model based on equipment family name
	public List<String> fetchAllModelsForFamily(String familyName)
			throws DAOException {

		List<String> models = new ArrayList<String>();
		String queryString;
		DBProxy dbProxy = null;
		Cursor mCur = null;

		queryString = JobsiteQueries.getModelIdsForFamilyQuery();

		try {

			dbProxy = getReadableDB();
			// The family name is the single bound parameter; the MODEL_ID values come back in
			// cursor order.
			mCur = dbProxy.rawQuery(queryString, new String[] { familyName });
			if (mCur != null && mCur.moveToFirst()) {
				do {
					models.add(mCur
							.getString(mCur
									.getColumnIndex("MODEL_ID")));

				} while (mCur.moveToNext());
			}
		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {
			close(mCur);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return models;
	}

	public boolean hasInspectionReferenceInJobsite(String jobsiteId)
			throws DAOException {

		boolean isPresent = true;
		Cursor cursor = null;
		DBProxy dbProxy = null;
		int count;

		String inspectionReferenceCountQuery = JobsiteQueries
				.getInspectionReferenceAvailableCountQuery();

		try {

			dbProxy = getReadableDB();

			cursor = dbProxy.rawQuery(inspectionReferenceCountQuery,
					new String[] { jobsiteId });

			if (cursor != null && cursor.moveToFirst()) {
				// Any count above zero gives true; zero, or an empty result through the final
				// return, gives false.
				count = cursor.getInt(0);

				if (count > 0) {
					isPresent = true;
				} else {
					isPresent = false;
				}

				return isPresent;
			}

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {
			close(cursor);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return false;

	}
	
	/**
	 * Takes the MODEL_ID of the first matching row, or returns null when none matches;
	 * getFailedFileDownloads uses this value for every VO it builds.
	 */
	public String getModelIdFromSerialNumberRange(String serialNumberRange) throws DAOException{

		String modelId = null;
		String query = JobsiteQueries.getModelIdFromSerialNumberRangeQuery();
		Cursor cursor = null;
		DBProxy dbProxy = null;

		try {

			dbProxy = getReadableDB();

			cursor = dbProxy.rawQuery(query, new String[] { serialNumberRange });

			if (cursor != null && cursor.moveToFirst()) {
				modelId = cursor.getString(cursor.getColumnIndex("MODEL_ID"));
			}

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new DAOException(ex);
		} finally {
			close(cursor);
			if (dbProxy != null) {
				release(dbProxy);
			}
		}
		return modelId;

	}

}
