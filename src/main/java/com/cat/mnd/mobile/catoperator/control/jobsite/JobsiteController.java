/*
 * Moves jobsite data between the views and the jobsite tables, and drives the per-model content
 * download and delete steps. Each method builds fresh DAO and controller objects, so the class
 * keeps no state apart from its logger. Almost every method catches DAOException, logs it and
 * returns a fallback such as null, false or an empty string, so callers must treat those values as
 * possible error signals. Writes that change several rows use a TxnManager with a begin, commit or
 * rollback sequence. The download side first fetches metadata per service for each model, then
 * checks tracker rows to find what failed and retries only those services.
 */
package com.cat.mnd.mobile.catoperator.control.jobsite;

import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.control.common.NotificationManager;
import com.cat.mnd.mobile.catoperator.control.ebook.EBookController;
import com.cat.mnd.mobile.catoperator.control.inspection.InspectionController;
import com.cat.mnd.mobile.catoperator.control.reference.ReferenceController;
import com.cat.mnd.mobile.catoperator.control.video.VideoController;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.FileDownloader;
import com.cat.mnd.mobile.catoperator.core.util.TxnManager;
import com.cat.mnd.mobile.catoperator.dao.jobsite.JobsiteDAO;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadTracker;
import com.cat.mnd.mobile.catoperator.vo.jobsite.FileDownloadVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsiteDetailsVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsiteListVO;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsiteServiceTracker;
import com.cat.mnd.mobile.catoperator.vo.jobsite.JobsitesVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobsite controller where the request from views are handled and sent to DAO
 * and vice versa
 *
 */
public class JobsiteController {

    /**
     * Shared by every method to log DAO failures; most log at debug level, while the three
     * failure-lookup helpers log at error level.
     */
    private static final LogFacade LOGGER = LogFacadeFactory
            .getInstance().createLogFacade(JobsiteController.class);

    /**
     * Retrieves the list of jobsites
     * 
     * @return list of jobsite objects from database
     */
    public List<JobsitesVO> retrieveJobsites() {

        // Stays null if the DAO throws, so a null list means a database error rather than no
        // jobsites.
        List<JobsitesVO> jobsites = null;
        try {
            jobsites = new JobsiteDAO().retrieveJobsites();

        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return jobsites;

    }

    public JobsiteDetailsVO retrieveJobsiteDetails(JobsitesVO jobsiteVO) {
        JobsiteDetailsVO vo = null;
        try {
            // Both the id and the name are passed on, so the VO must carry both values.
            vo = new JobsiteDAO().retrieveJobsiteDetails(
                    jobsiteVO.getJobsiteId(), jobsiteVO.getJobsiteName());

        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return vo;

    }

    public JobsiteDetailsVO saveJobsite(JobsitesVO jobsitesVO) {
        JobsiteDetailsVO vo = null;
        TxnManager txnManager = new TxnManager();
        try {

            txnManager.beginTxn();
            // The saved details come back from the DAO, and their id is used below to mark this
            // jobsite as the last visited one.
            vo = new JobsiteDAO().saveJobsite(jobsitesVO);

            txnManager.commit();

            // This runs only after the commit succeeds, and it opens its own transaction, so a
            // failure here is logged inside that method and does not undo the save.
            updateLastVisitedJobsite(vo.getJobsiteId());

        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
            txnManager.rollback();
        }
        return vo;
    }

    public JobsiteDetailsVO deleteModelsFromJobsite(JobsitesVO jobsitesVO) {
        JobsiteDetailsVO vo = null;
        TxnManager txnManager = new TxnManager();

        try {

            txnManager.beginTxn();
            // The serial-number-range ids for the selected models are read before the delete runs,
            // and they are then used to find which equipment models are left to clear.
            List<String> serialNumberRangeIds = new JobsiteDAO()
                    .getSerialNumberRangedIds(jobsitesVO.getModelIds());
            vo = new JobsiteDAO().deleteModelsFromJobsite(jobsitesVO);
            List<String> modelsToDelete = new JobsiteDAO()
                    .retrieveEquipmentModelsToDelete(serialNumberRangeIds);
            // The content delete opens its own begin and commit on a new TxnManager while the
            // outer transaction is still open.
            deleteJobsiteContents(modelsToDelete);
            txnManager.commit();

        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
            txnManager.rollback();
            // Reset so that a save result from before the failure is not returned; callers see
            // null for any DAO error.
            vo = null;
        }
        return vo;
    }

    public void updateLastVisitedJobsite(String jobsitesId) {

        TxnManager txnManager = new TxnManager();
        try {
            txnManager.beginTxn();
            new JobsiteDAO().updateLastVisitedJobsite(jobsitesId);
            txnManager.commit();
        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
            txnManager.rollback();
        }
    }

    public JobsiteDetailsVO fetchLastVisitedJobsite() {

        JobsiteDetailsVO vo = null;
        try {
            vo = new JobsiteDAO().fetchLastVisitedJobsite();
        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return vo;
    }

    /**
     * Retrieves the list of equipment models from the selected jobsite and
     * delete from database
     * 
     * @return true if the jobsites were deleted, false on a database error
     */
    public boolean deleteJobsites(JobsiteListVO jobsiteListVO) {
        // Each jobsite is handled in turn with no transaction around the loop, so jobsites deleted
        // before a failure stay deleted.
        List<String> jobsiteIds = jobsiteListVO.getJobsiteIds();

        try {
            for (String jobsiteId : jobsiteIds) {
                // The single-id overload lists this jobsite's models, which are turned into serial
                // range ids before the jobsite row is removed.
                List<String> models = new JobsiteDAO()
                        .retrieveEquipmentModelsToDelete(jobsiteId);
                List<String> serialNumberRangeIds = new JobsiteDAO()
                        .getSerialNumberRangedIds(models);
                new JobsiteDAO().deleteJobsite(jobsiteId);
                List<String> modelsToDelete = new JobsiteDAO()
                        .retrieveEquipmentModelsToDelete(serialNumberRangeIds);
                deleteJobsiteContents(modelsToDelete);
            }

        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
            // The first DAO error stops the loop, so later jobsites in the list are not attempted.
            return false;
        }
        return true;

    }

    /**
     * Clears video, inspection, reference and ebook data for the given models inside one begin and
     * commit pair.
     */
    public void deleteJobsiteContents(List<String> modelIds) {
        TxnManager txnManager = new TxnManager();
        txnManager.beginTxn();
        // With a null or empty list no controller is called, but the transaction is still begun
        // and committed.
        if (null != modelIds && !modelIds.isEmpty()) {
            new VideoController().deleteAllVideoData(modelIds);
            new InspectionController().deleteAllInspectionData(modelIds);
            new ReferenceController().deleteAllReferenceData(modelIds);
            new EBookController().deleteAllEbookData(modelIds);
        }
        txnManager.commit();
    }

    public boolean hasEquipmentsInJobsite(String jobsiteId) {
        boolean hasEquipments = false;

        try {
            hasEquipments = new JobsiteDAO()
                    .hasEquipmentsInJobsite(jobsiteId);
        } catch (DAOException e) {
            // A database error is reported as "no equipment" because the flag keeps its false
            // default.
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return hasEquipments;
    }

    public void downloadJobsiteMetaData(List<String> models) {
        // video download
        new VideoController().downloadVideoMetadata(models);

        // inspection controller download
        boolean isInspectionMetaData = new InspectionController()
                .downloadInspectionMetadata(models);
        // The inspection file download starts whatever the metadata call returned, unlike the
        // tech-doc step below, which needs that result to be true.
        new InspectionController().startInspectionFileDownload(models);
        if (isInspectionMetaData) {
            new InspectionController().downloadTechDocData(models);
        }

        // reference, operator control download

        boolean isOperatorControlsMetaData = new ReferenceController()
                .downloadOperatorControlData(models);
        // Operator control files and their tech docs are fetched only when the control metadata
        // call returned true.
        if (isOperatorControlsMetaData) {
            new ReferenceController().startOperatorControlFileDownload(models);
            new ReferenceController().downloadControlsTechDocs(models);
        }

        // reference, procedure download
        boolean isProcedureMetaData = new ReferenceController()
                .downloadProcedureData(models);
        if (isProcedureMetaData) {
            new ReferenceController().downloadProcedureTechDocs(models);
        }

        // Symbols and ebook metadata are requested for every model with no check on earlier
        // results.
        new ReferenceController().downloadSymbolsMetaData(models);
        new ReferenceController().downloadSymbolsTechDocs(models);

        new EBookController().downloadEBookSectionMetadata(models);
        new EBookController().downloadEBookTitleMetadata(models);

        // The completed notification goes out before the ebook tech-doc metadata request, so that
        // last step can still be running or fail after listeners hear "completed".
        NotificationManager.sendJobsiteMetaDataDownloadNotification(DownloadStatus.COMPLETED.name());
        new EBookController().downloadEBookTechDocMetadata(models);

    }

    public boolean isDownloadJobsiteMetaDataCompleted(String jobsiteId) {
        // Three separate checks, on service metadata, zip files and ebook tech docs, must each
        // return an empty set for the jobsite to count as fully downloaded.
        Set<String> models = getFailedJobsiteMetaDataModels(jobsiteId);

        Set<FileDownloadVO> failedDownloads = getFailedFileDownloads(jobsiteId);

        Set<String> techDocFailedModels = getTechDocDownloadFailedModels(jobsiteId);

        // A null set from a helper means a DAO error, not a failure list, so a DAO error here
        // reports the download as not completed.
        return (models != null && models.isEmpty())
                && (failedDownloads != null && failedDownloads.isEmpty())
                && (techDocFailedModels != null && techDocFailedModels.isEmpty());
    }

    public Set<String> getFailedJobsiteMetaDataModels(String jobsiteId) {
        // The number of JobsiteServiceTracker constants is passed to the DAO per model as the
        // expected service count; with 7 constants, each model is checked against 7.
        int serviceCount = JobsiteServiceTracker.values().length;
        List<String> modelIds = new ArrayList<String>();
        Set<String> failedModels = new HashSet<String>();
        try {
            // A jobsite with no models yields an empty set, which the completion check reads as
            // success.
            modelIds = new JobsiteDAO().getEquipmentModelsFromJobsite(jobsiteId);
            for (String model : modelIds) {
                if (!new JobsiteDAO().isDownloadJobsiteMetaDataCompleted(model,
                        serviceCount)) {
                    failedModels.add(model);
                }
            }

        } catch (DAOException e) {
            LOGGER.error(e);
            e.printStackTrace();
            // Null, not an empty set, signals a DAO error so callers can tell "nothing failed"
            // from "could not check".
            return null;

        }
        return failedModels;

    }

    public Set<String> getTechDocDownloadFailedModels(String jobsiteId) {

        List<String> modelIds = new ArrayList<String>();
        Set<String> failedModels = new HashSet<String>();
        try {
            modelIds = new JobsiteDAO().getEquipmentModelsFromJobsite(jobsiteId);

            for (String model : modelIds) {

                // Completion is judged per model by the ebook controller rather than by a jobsite
                // DAO query.
                if (!new EBookController().isEbookTechDocDownloadCompleted(model)) {

                    failedModels.add(model);
                }

            }
        } catch (DAOException e) {
            LOGGER.error(e);
            e.printStackTrace();
            // As in the metadata check, null marks a DAO error while an empty set means every
            // model finished.
            return null;

        }
        return failedModels;
    }

    public void retryJobsiteMetaDataDownload(String jobsiteId) {
        // Retries run in three stages: failed zip files are restarted, then the failed service
        // metadata, then the ebook tech docs still missing after those retries.
        Set<FileDownloadVO> failedDownloads = getFailedFileDownloads(jobsiteId);
        // Null means the lookup failed; the metadata retries below still run.
        if (null != failedDownloads) {
            for (FileDownloadVO fileDownloadVO : failedDownloads) {
                new FileDownloader().startZipFileDownload(
                        fileDownloadVO.getFileName(), fileDownloadVO.getModelId());
            }
        }
        Set<String> failedModelIds = getFailedJobsiteMetaDataModels(jobsiteId);
        if (null != failedModelIds && !failedModelIds.isEmpty()) {
            try {
                for (String modelId : failedModelIds) {
                    // Each model is retried service by service; a DAO error on one model skips the
                    // rest of the models and the tech-doc retry below, though the later stages
                    // still run.
                    retryJobsiteMetaData(modelId);
                }
                // Tech docs are retried separately for the same failed models because their
                // tracker entry is not handled inside retryJobsiteMetaData.
                retryTechDocMetadata(failedModelIds);
            } catch (DAOException e) {
                LOGGER.debug("DAO Exception :{0}", e);

            }
        }

        // Failed tech-doc models are looked up again after the metadata retry, so models fixed by
        // that step are not requested twice.
        failedModelIds = getTechDocDownloadFailedModels(jobsiteId);
        if (null != failedModelIds && !failedModelIds.isEmpty()) {
            List<String> modelIds = new ArrayList<String>();
            modelIds.addAll(failedModelIds);
            if (null != modelIds && !modelIds.isEmpty()) {
                new EBookController().downloadEBookTechDocMetadata(modelIds);
            }
        }
        // Sent once all retries have been started, whether or not any stage failed.
        NotificationManager.sendRetryJobsiteMetaDataDownloadNotification(DownloadStatus.COMPLETED.name());

    }

    public void retryFileDownload(String fileName, String modelNumber) {
        // Starts the zip download for one file without checking tracker state.
        new FileDownloader().startZipFileDownload(fileName, modelNumber);

    }

    /**
     * For each tracker that is not marked completed, the row is reset to NOT_STARTED with zeroed
     * or null counters, then that service's download is called again for this one model.
     */
    private void retryJobsiteMetaData(String modelId) throws DAOException {

        CommonController commonController = new CommonController();
        List<String> modelIds = new ArrayList<String>();
        modelIds.add(modelId);
        if (!commonController.isServiceDownloadCompleted(DownloadTracker.VIDEOS.name(), modelId)) {
            // Videos and inspection reset with the first counter null and the second 0; the
            // reference trackers use 0 and 0, and symbols and ebook use 0 and null.
            commonController.saveTrackerData(DownloadTracker.VIDEOS.name(), modelId, null,
                    0, DownloadStatus.NOT_STARTED.name());
            new VideoController().downloadVideoMetadata(modelIds);
        }
        if (!commonController.isServiceDownloadCompleted(DownloadTracker.INSPECTION.name(), modelId)) {

            commonController.saveTrackerData(DownloadTracker.INSPECTION.name(), modelId, null,
                    0, DownloadStatus.NOT_STARTED.name());
            new InspectionController().downloadInspectionMetadata(modelIds);
            // Inspection files are restarted together with the inspection metadata, because both
            // belong to the same tracker entry.
            new InspectionController().startInspectionFileDownload(modelIds);

        }
        if (!commonController.isServiceDownloadCompleted(DownloadTracker.REF_CONTROL.name(), modelId)) {
            commonController.saveTrackerData(DownloadTracker.REF_CONTROL.name(), modelId, 0,
                    0, DownloadStatus.NOT_STARTED.name());

            new ReferenceController().downloadOperatorControlData(modelIds);
            // Operator control files are restarted here without the control tech docs that the
            // first download fetches.
            new ReferenceController().startOperatorControlFileDownload(modelIds);
        }
        if (!commonController.isServiceDownloadCompleted(DownloadTracker.PROCEDURES.name(), modelId)) {
            commonController.saveTrackerData(DownloadTracker.PROCEDURES.name(), modelId, 0,
                    0, DownloadStatus.NOT_STARTED.name());
            new ReferenceController().downloadProcedureData(modelIds);
        }
        if (!commonController.isServiceDownloadCompleted(DownloadTracker.SYMBOLS.name(), modelId)) {
            commonController.saveTrackerData(DownloadTracker.SYMBOLS.name(), modelId, 0, null,
                    DownloadStatus.NOT_STARTED.name());
            new ReferenceController().downloadSymbolsMetaData(modelIds);
        }
        if (!commonController.isServiceDownloadCompleted(DownloadTracker.EBOOK_SECTIONS.name(), modelId)) {
            commonController.saveTrackerData(DownloadTracker.EBOOK_SECTIONS.name(), modelId, 0, null,
                    DownloadStatus.NOT_STARTED.name());
            new EBookController().downloadEBookSectionMetadata(modelIds);
        }
        if (!commonController.isServiceDownloadCompleted(DownloadTracker.EBOOK_TITLES.name(), modelId)) {
            commonController.saveTrackerData(DownloadTracker.EBOOK_TITLES.name(), modelId, 0, null,
                    DownloadStatus.NOT_STARTED.name());
            new EBookController().downloadEBookTitleMetadata(modelIds);
            // The tech-doc metadata is also requested when titles are retried; on this path
            // retryTechDocMetadata can then request it again for the same model.
            new EBookController().downloadEBookTechDocMetadata(modelIds);
        }

    }

    private void retryTechDocMetadata(Set<String> failedModelIds) throws DAOException {
        CommonController commonController = new CommonController();
        List<String> modelIds = new ArrayList<String>();
        // Only models whose EBOOK_TECH_DOCS tracker is not completed are reset and gathered, so
        // completed models are left alone.
        for (String modelId : failedModelIds) {
            if (!commonController.isServiceDownloadCompleted(DownloadTracker.EBOOK_TECH_DOCS.name(), modelId)) {
                commonController.saveTrackerData(DownloadTracker.EBOOK_TECH_DOCS.name(), modelId, 0, null,
                        DownloadStatus.NOT_STARTED.name());
                modelIds.add(modelId);
            }
        }
        // Batched into one call; if every model is already complete, no request is made.
        if (!modelIds.isEmpty()) {
            new EBookController().downloadEBookTechDocMetadata(modelIds);
        }
    }

    public Set<FileDownloadVO> getFailedFileDownloads(String jobsiteId) {

        List<String> modelIds = new ArrayList<String>();
        Set<FileDownloadVO> failedFileDownloads = new HashSet<FileDownloadVO>();
        try {
            // Failed file entries are gathered per model and merged into one set; duplicates
            // collapse only as far as FileDownloadVO's equals and hashCode allow.
            modelIds = new JobsiteDAO().getEquipmentModelsFromJobsite(jobsiteId);

            for (String model : modelIds) {
                List<FileDownloadVO> files = new JobsiteDAO()
                        .getFailedFileDownloads(model);
                failedFileDownloads.addAll(files);

            }
        } catch (DAOException e) {
            LOGGER.error(e);
            e.printStackTrace();
            // Null marks a DAO error; the retry method skips the zip restarts in that case.
            return null;

        }
        return failedFileDownloads;

    }

    public boolean isJobsiteNameExist(String jobsiteName) {
        boolean isJobsiteNameExists = false;
        try {
            isJobsiteNameExists = new JobsiteDAO()
                    .isJobsiteNameExist(jobsiteName);
        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        // On a database error this reports that the name does not exist, so a duplicate name could
        // get past this check.
        return isJobsiteNameExists;
    }

    public boolean isModelInJobsite(String serialNumberRangeId) {
        // Unlike the other checks, this defaults to true, so a database error reports the model as
        // already in a jobsite.
        boolean isModelInSelectedJobsite = true;
        try {
            isModelInSelectedJobsite = new JobsiteDAO()
                    .isModelInJobsite(serialNumberRangeId);
        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return isModelInSelectedJobsite;
    }

    public List<String> fetchModelNumbers() {
        // Stays null on a database error, so callers must handle null as well as an empty list.
        List<String> modelNumbers = null;
        try {
            modelNumbers = new JobsiteDAO().fetchModelNumbers();

        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return modelNumbers;
    }

    public List<String> fetchSerialNumberPrefixes(String model) {
        List<String> serialNumbers = null;
        try {
            // Same null-on-error rule as the model list; the DAO is given the model as passed in.
            serialNumbers = new JobsiteDAO().fetchSerialNumberPrefixes(model);

        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return serialNumbers;
    }

    public List<String> fetchAllModelsForFamily(String family) {
        List<String> models = null;
        try {
            // Null is returned when the DAO throws.
            models = new JobsiteDAO().fetchAllModelsForFamily(family);
        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return models;
    }

    public boolean hasInspectionReferenceInJobsite(String jobsiteId) {
        boolean result = false;
        try {
            result = new JobsiteDAO().hasInspectionReferenceInJobsite(jobsiteId);
        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        // False is returned on error, the same as when no inspection reference is found.
        return result;
    }

    public String getModelIdFromSerialNumberRange(String serialRangeId) {
        // An empty string is returned on a database error; a caller cannot tell it apart from an
        // empty id the DAO might return.
        String modelId = "";
        try {
            modelId = new JobsiteDAO().getModelIdFromSerialNumberRange(serialRangeId);
        } catch (DAOException e) {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return modelId;
    }

}
