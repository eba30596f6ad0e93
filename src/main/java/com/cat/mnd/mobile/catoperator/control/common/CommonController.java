/*
 * Downloads master data, the equipment list and equipment images, stores them through CommonDAO,
 * and records progress in per-service tracker rows and the "MasterDataStatus" preference.
 * downloadAllData runs master data first and then equipment. Each step reads the stored version,
 * marks its tracker IN_PROGRESS and sends that version; it then either saves new content with the
 * response version or, on code 1011, marks the tracker COMPLETED. Failed calls retry recursively
 * through serviceHitCounter until MAX_SERVICE_HIT_COUNT and then mark FAILED. Image download works
 * in batches of pending ids, and the remaining methods are thin CommonDAO wrappers that log and
 * absorb DAOException.
 */
package com.cat.mnd.mobile.catoperator.control.common;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.Result;
import com.cat.mnd.mobile.catoperator.api.ServiceFactory;
import com.cat.mnd.mobile.catoperator.api.jobsite.equipment.Equipment;
import com.cat.mnd.mobile.catoperator.api.jobsite.equipment.EquipmentService;
import com.cat.mnd.mobile.catoperator.api.jobsite.images.ImageRequest;
import com.cat.mnd.mobile.catoperator.api.jobsite.images.ImageService;
import com.cat.mnd.mobile.catoperator.api.jobsite.images.Images;
import com.cat.mnd.mobile.catoperator.api.masterdata.Content;
import com.cat.mnd.mobile.catoperator.api.masterdata.Datum;
import com.cat.mnd.mobile.catoperator.api.masterdata.MasterData;
import com.cat.mnd.mobile.catoperator.api.masterdata.MasterDataService;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.core.util.OperatorConstants;
import com.cat.mnd.mobile.catoperator.core.util.TxnManager;
import com.cat.mnd.mobile.catoperator.dao.common.CommonDAO;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadTracker;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentModelVO;
import com.cat.mnd.mobile.catoperator.vo.common.EquipmentVO;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTypes;

import java.util.List;

public class CommonController
{
    /**
     * Static, so it is shared by every instance. This class only reads and writes it through its
     * static accessors and never changes it on its own.
     */
    private static boolean isImageDownloadCompleted = true;
    /**
     * Set to true only by downloadEquipmentImages when a batch fails. Clearing it is left to
     * callers of setImageDownloadFailed.
     */
    private static boolean isImageDownloadFailed = false;
    private static final LogFacade LOGGER             = LogFacadeFactory.getInstance().createLogFacade(CommonController.class);
    /**
     * Attempt count shared by the master data and equipment retry paths. It is reset to 0 when a
     * response with content arrives, when master data answers with a code, or after the third
     * failure.
     */
    private int                    serviceHitCounter  = 0;

   
    /**
     * Many methods build a fresh instance just to reach the tracker and DAO helpers. Such an
     * instance has its own serviceHitCounter at 0, while retries always count on this instance.
     */
    public CommonController()
    {
    }

    /**
     * downloadAllData() downloads master data and equipment data.
     * Use downloadAllImages() for downloading images.
     */
    public void downloadAllData()
    {
        // Progress notifications bracket both downloads. The COMPLETED one at the end is sent
        // whatever the outcome; the real result sits in the tracker rows and the preference.
        NotificationManager.sendDownloadProgressNotification(DownloadStatus.IN_PROGRESS.name());

        String masterDataStatus = CATPreferences.getInstance().getPreference("MasterDataStatus");

        // When the preference was never set (null), the reset is skipped. The preference itself is
        // not changed here, so the reset repeats on every run until a master data save sets it to
        // IN_PROGRESS.
        if (masterDataStatus != null && masterDataStatus.equals(DownloadStatus.NOT_STARTED.name()))
        {
            resetMasterDataVersion();
        }

        // Master data must go first. Its save sets MasterDataStatus to IN_PROGRESS, and only the
        // equipment save, or an equipment list already current, then promotes it to COMPLETED.
        downloadMasterData();

        downloadEquipmentList();
        
        NotificationManager.sendDownloadProgressNotification(DownloadStatus.COMPLETED.name());
    }

    public void downloadAllImages()
    {
        downloadEquipmentImages();
    }

    public void downloadMasterData()
    {
        // Retries call this method again on the same instance, so each attempt re-reads the
        // version and re-marks the tracker IN_PROGRESS.
        final MasterDataService masterDataService = ServiceFactory.getInstance().masterDataService();

        CommonController commonController = new CommonController();

        // Stays 0 if the lookup throws, in which case the request sends "0" and the IN_PROGRESS
        // write below is skipped, because both calls share one try.
        int version = 0;
        
        try
        {
            version = commonController.getDownloadedServiceVersion(DownloadTracker.MASTER.name(), null);

            commonController.saveTrackerData(DownloadTracker.MASTER.name(), null, null, null, DownloadStatus.IN_PROGRESS.name());
        }
        catch (DAOException e1)
        {
            LOGGER.error(e1);
            e1.printStackTrace();
        }

        // Locale is fixed at "en" here, whereas the equipment download reads the stored "locale"
        // preference.
        String locale = "en";

        Deferred<MasterData, ErrorMessage[]> masterResponse = masterDataService.fetchAllMasterData(locale, Integer.toString(version));

        // There are two failure levels: a Deferred error and an error Result. Both go to the same
        // retry path.
        if (!masterResponse.hasError())
        {
            Result<MasterData, ErrorMessage[]> result = masterResponse.getResult();
            if (!result.isError())
            {
                MasterData masterData = result.getResponse();

                // A non-null code means the response carries no content to save.
                if (masterData.getCode() != null)
                {
                    // A response arrived, so equipment starts with its own three attempts.
                    serviceHitCounter = 0;

                    int code = masterData.getCode();

                    // Only 1011 marks the tracker COMPLETED, and the stored version is left
                    // unchanged. Any other code leaves the tracker IN_PROGRESS with nothing saved.
                    if (code == 1011)
                    {
                        try
                        {
                            commonController.saveTrackerData(DownloadTracker.MASTER.name(), null, null, null,DownloadStatus.COMPLETED.name());                            
                        }
                        catch (DAOException e)
                        {
                            LOGGER.error(e);
                            e.printStackTrace();
                        }

                    }

                }
                else
                {
                    serviceHitCounter = 0;

                    // The content object is used without a null check. A null or empty data list
                    // saves nothing and leaves the tracker IN_PROGRESS.
                    Content content = masterData.getContent();

                    List<Datum> dataList = content.getData();

                    if (dataList != null && !dataList.isEmpty())
                    {
                        try
                        {
                            CommonDAO commonDAO = new CommonDAO();
                            // If this save throws, neither the preference nor the tracker is
                            // updated, so the old version is sent again next time.
                            commonDAO.saveFieldMasterData(dataList);

                            CATPreferences.getInstance().setPreference("MasterDataStatus",
                                    DownloadStatus.IN_PROGRESS.name());

                            // The response version becomes the stored version. For example, a
                            // response with version 5 makes the next request send ver=5.
                            commonController.saveTrackerData(DownloadTracker.MASTER.name(), null, null,
                                    masterData.getVersion().intValue(), DownloadStatus.COMPLETED.name());
                        }
                        catch (DAOException e)
                        {
                            LOGGER.error(e);
                            e.printStackTrace();
                        }

                    }
                }

            }
            else
            {
                retryMasterDataDownload();
            }
        }
        else
        {
            LOGGER.debug("Downloaded master data failed....");
            retryMasterDataDownload();
        }
    }

    /**
     * Counts one failure and either retries or gives up. With a limit of 3, the first two failures
     * bring the counter to 1 and 2 and each retries; the third brings it to 3 and ends the chain,
     * giving three requests in all. Retries recurse, so the stack grows by one call per attempt.
     */
    private void retryMasterDataDownload()
    {
        serviceHitCounter++;
        if (serviceHitCounter < OperatorConstants.MAX_SERVICE_HIT_COUNT)
        {
            downloadMasterData();
        }
        else
        {
            // Reset so that the equipment download which follows starts its own count from zero.
            serviceHitCounter = 0;
            try
            {
                CommonController commonController = new CommonController();
                // Marks only the status FAILED; the stored version is left as it was.
                commonController.saveTrackerData(DownloadTracker.MASTER.name(), null, null, null, DownloadStatus.FAILED.name());
            }
            catch (DAOException e1)
            {
                LOGGER.debug("DAO Exception :{0}", e1);
                e1.printStackTrace();
            }
        }
    }

    public void downloadEquipmentList()
    {
        final EquipmentService equipmentService = ServiceFactory.getInstance().equipmentService();

        NotificationManager.sendDownloadItemChangeNotification("Downloading Equipment");
        
        // Used only for the tracker calls; the retry counter stays on this instance.
        CommonController commonController = new CommonController();

        int version = 0;
        try
        {
            // Unlike master data, the version lookup has its own try. If it throws, the tracker is
            // still marked IN_PROGRESS and the request sends "0".
            version = commonController.getDownloadedServiceVersion(DownloadTracker.EQUIPMENTS.name(), null);
        }
        catch (DAOException e1)
        {
            LOGGER.error(e1);
            e1.printStackTrace();        
        }                

        try
        {
            commonController.saveTrackerData(DownloadTracker.EQUIPMENTS.name(), null, null, null, DownloadStatus.IN_PROGRESS.name());
        }
        catch (DAOException e1)
        {
            LOGGER.debug("DAO Exception :{0}", e1);
            e1.printStackTrace();
        }                

        // May be null if the preference was never stored. It is passed through as is.
        String locale = CATPreferences.getInstance().getPreference("locale");

        Deferred<Equipment, ErrorMessage[]> equipmentResponse = equipmentService.downloadAllEquipments(locale, Integer.toString(version));

        if (!equipmentResponse.hasError())
        {
            LOGGER.debug(" no error......");

            Result<Equipment, ErrorMessage[]> result = equipmentResponse.getResult();

            if (!result.isError())
            {
                LOGGER.debug(" no error in result......");

                Equipment equipments = result.getResponse();

                // In this path the counter is reset only for responses with content. A code
                // response leaves it as it is.
                if (equipments.getCode() != null)
                {
                    int code = equipments.getCode();

                    // Any code other than 1011 leaves the equipment tracker IN_PROGRESS and
                    // MasterDataStatus unchanged.
                    if (code == 1011)
                    {
                        // Equipment is current, so master data saved before it completes too.
                        if (DownloadStatus.IN_PROGRESS.name()
                                .equals(CATPreferences.getInstance().getPreference("MasterDataStatus")))
                        {
                            CATPreferences.getInstance().setPreference("MasterDataStatus",
                                    DownloadStatus.COMPLETED.name());
                        }
                        try
                        {
                            commonController.saveTrackerData(DownloadTracker.EQUIPMENTS.name(), null, null, null, DownloadStatus.COMPLETED.name());
                        }
                        catch (DAOException e)
                        {
                            LOGGER.error(e);
                            e.printStackTrace();
                        }

                    }

                }
                else
                {
                    serviceHitCounter = 0;
                    
                    // Fully qualified because the master data Content and Datum are imported under
                    // the same simple names.
                    com.cat.mnd.mobile.catoperator.api.jobsite.equipment.Content content = equipments.getContent();

                    List<com.cat.mnd.mobile.catoperator.api.jobsite.equipment.Datum> equipmentList = content.getData();

                    // An empty or null list saves nothing, so MasterDataStatus stays IN_PROGRESS
                    // and getMasterDataStatus keeps returning false.
                    if (equipmentList != null && !equipmentList.isEmpty())
                    {
                        try
                        {
                            CommonDAO commonDAO = new CommonDAO();
                            // The equipment save must succeed before MasterDataStatus is promoted.
                            // If it throws, both the preference and the tracker keep their
                            // in-progress state.
                            commonDAO.saveEquipmentsList(equipmentList);

                            if (DownloadStatus.IN_PROGRESS.name()
                                    .equals(CATPreferences.getInstance().getPreference("MasterDataStatus")))
                            {
                                CATPreferences.getInstance().setPreference("MasterDataStatus",
                                        DownloadStatus.COMPLETED.name());
                            }

                            // Stores the response version, which the next download sends as ver.
                            commonController.saveTrackerData(DownloadTracker.EQUIPMENTS.name(), null, null,
                                    equipments.getVersion().intValue(), DownloadStatus.COMPLETED.name());
                        }
                        catch (DAOException e)
                        {
                            LOGGER.error(e);
                            e.printStackTrace();
                        }

                    }
                }

            }
            else
            {
                retryEquipmentListDownload();
            }

        }
        else
        {
            LOGGER.debug("Downloaded equipmentList failed....");
            retryEquipmentListDownload();

        }
    }

    /**
     * Mirrors retryMasterDataDownload but shares the same counter. Because the master path resets
     * the counter on any response or on giving up, the equipment path normally starts from 0.
     */
    private void retryEquipmentListDownload()
    {
        serviceHitCounter++;
        if (serviceHitCounter < OperatorConstants.MAX_SERVICE_HIT_COUNT)
        {
            downloadEquipmentList();
        }
        else
        {
            serviceHitCounter = 0;
            try
            {
                CommonController commonController = new CommonController();
                commonController.saveTrackerData(DownloadTracker.EQUIPMENTS.name(), null, null, null,
                        DownloadStatus.FAILED.name());
            }
            catch (DAOException e1)
            {
                LOGGER.debug("DAO Exception :{0}", e1);
                e1.printStackTrace();
            }

        }
    }
    /**
     * True only when the preference is exactly COMPLETED, which happens only after the equipment
     * step succeeds or finds its data current. Null, NOT_STARTED, IN_PROGRESS or FAILED all give
     * false.
     */
    public boolean getMasterDataStatus()
    {
        String masterDataStatus = CATPreferences.getInstance().getPreference("MasterDataStatus");
        if (masterDataStatus != null && masterDataStatus.equals(DownloadStatus.COMPLETED.name()))
        {
            return true;
        }else 
        {
            return false;
        }
        
    }
    /**
     * Pass-through to CommonDAO that lets DAOException reach the caller. Every caller in this
     * class catches and logs it. Callers pass null for the fields they leave untouched, such as
     * version while marking IN_PROGRESS.
     */
    public void saveTrackerData(String service, String sNoRangeId, Integer skipCount, Integer version, String downloadStatus)
            throws DAOException
    {
        CommonDAO commonDAO = new CommonDAO();
        commonDAO.saveTrackerData(service, sNoRangeId, skipCount, version, downloadStatus);
    }

    /**
     * Returns the stored version that the downloads send as the ver query parameter.
     */
    public int getDownloadedServiceVersion(String service, String sNoRangeId) throws DAOException
    {
        CommonDAO commonDAO = new CommonDAO();
        return commonDAO.getServiceVersion(service, sNoRangeId);
    }

    public int getDownloadedServiceSkipCount(String service, String sNoRangeId) throws DAOException
    {
        CommonDAO commonDAO = new CommonDAO();
        return commonDAO.getServiceSkipCount(service, sNoRangeId);
    }

    public boolean isServiceDownloadCompleted(String service, String sNoRangeId) throws DAOException
    {
        CommonDAO commonDAO = new CommonDAO();
        return commonDAO.isServiceDownloadCompleted(service, sNoRangeId);
    }
    /**
     * A fetch that throws leaves the list null, so the loop never runs.
     */
    public void downloadEquipmentImages()
    {
        CommonDAO commonDAO = new CommonDAO();
        
        List<String> imageIdList = null;

        try
        {
            imageIdList = commonDAO.retrieveEquipmentImageIdsToDownload();
        }
        catch (DAOException e1)
        {
            LOGGER.debug("DAO Exception :{0}", e1);
            e1.printStackTrace();
        }

        // Each pass sends the pending ids as one batch and then queries again. The loop ends only
        // when the query returns null or empty, or when a batch reports failure.
        while (imageIdList != null && !imageIdList.isEmpty())
        {
            boolean isCompleted = downloadAndSaveImages(ImageTypes.EQUIPMENT.name(), imageIdList);

            // Cleared before the re-query, so a query that throws ends the loop instead of sending
            // the same batch again.
            imageIdList = null;
            try 
            {
                imageIdList = commonDAO.retrieveEquipmentImageIdsToDownload();
            }
            catch (DAOException e1)
            {
                LOGGER.error(e1);
                e1.printStackTrace();
            }

            // Checked after the re-query, so a failed batch stops the loop and raises the static
            // failure flag.
            if (!isCompleted)
            {
                setImageDownloadFailed(true);
                break;
            }

        }
    }


    /**
     * Returns false on any error. A transport error leaves the ids IN_PROGRESS, while a Result
     * error or a response code marks them FAILED.
     */
    private boolean downloadAndSaveImages(String type, List<String> imageIdList)
    {
        boolean isCompleted = true;

        final ImageService imageService = ServiceFactory.getInstance().imageService();

        // Every requested id is marked IN_PROGRESS before the request, in one transaction.
        saveImageTrackerStatus(type, imageIdList, DownloadStatus.IN_PROGRESS.name());

        ImageRequest imageRequest = new ImageRequest();
        imageRequest.setImageIds(imageIdList);

        Deferred<Images, ErrorMessage[]> imagesResponse = imageService.fetchAllImages(imageRequest);

        if (!imagesResponse.hasError())
        {
            Result<Images, ErrorMessage[]> result = imagesResponse.getResult();

            if (!result.isError())
            {
                Images imagesData = result.getResponse();

                if (imagesData.getCode() != null)
                {
                    isCompleted = false;

                    saveImageTrackerStatus(type, imageIdList, DownloadStatus.FAILED.name());
                }
                else
                {
                    List<com.cat.mnd.mobile.catoperator.api.jobsite.images.Datum> imageList = imagesData.getData();

                    // An empty or null image list still counts as completed even though nothing is
                    // saved. saveImages handles its own DAOException, so isCompleted stays true
                    // even when its save rolls back.
                    if (imageList != null && !imageList.isEmpty())
                    {
                        saveImages(type, imageList);
                    }
                }
            }
            else
            {
                isCompleted = false;

                saveImageTrackerStatus(type, imageIdList, DownloadStatus.FAILED.name());
            }
        }
        else
        {
            isCompleted = false;
        }
        return isCompleted;
    }


    /**
     * Each image is written through ImageManager, and its tracker row is marked COMPLETED inside
     * one transaction, so a DAOException rolls back the tracker updates for the whole batch.
     */
    private void saveImages(String type, List<com.cat.mnd.mobile.catoperator.api.jobsite.images.Datum> imageList)
    {
        CommonController commonController = new CommonController();

        TxnManager txnManager = new TxnManager();

        try
        {
            txnManager.beginTxn();

            for (com.cat.mnd.mobile.catoperator.api.jobsite.images.Datum imageData : imageList)
            {
                ImageManager.saveImage(type, imageData.getId(), imageData.getData());
                commonController.saveImageTrackerData(type, imageData.getId(), DownloadStatus.COMPLETED.name());
            }
            
            txnManager.commit();
        }
        catch (DAOException e)
        {
            txnManager.rollback();
            LOGGER.debug("DAO Exception :{0}", e);
            e.printStackTrace();
        }
    }

    public void saveImageTrackerData(String type, String imageId, String downloadStatus) throws DAOException
    {
        CommonDAO commonDAO = new CommonDAO();
        commonDAO.saveImageTrackerData(type, imageId,downloadStatus);
    }

    /**
     * All ids in the list get the same status in one transaction. A DAOException on any id rolls
     * back the whole list.
     */
    private void saveImageTrackerStatus(String type, List<String> imageIds, String status)
    {
        TxnManager txnManager = new TxnManager();

        try
        {
            txnManager.beginTxn();

            for (String id : imageIds)
            {
                CommonController commonController = new CommonController();
                commonController.saveImageTrackerData(type, id, status);
            }
            txnManager.commit();
        }
        catch (DAOException e)
        {
            txnManager.rollback();
            LOGGER.debug("DAO Exception :{0}", e);
            e.printStackTrace();
        }
    }    

    public static boolean isImageDownloadCompleted()
    {
        return isImageDownloadCompleted;
    }

    public static void setImageDownloadCompleted(boolean isImageDownloadCompleted)
    {
        CommonController.isImageDownloadCompleted = isImageDownloadCompleted;
    }

    public static boolean isImageDownloadFailed()
    {
        return isImageDownloadFailed;
    }

    public static void setImageDownloadFailed(boolean isImageDownloadFailed)
    {
        CommonController.isImageDownloadFailed = isImageDownloadFailed;
    }
    /**
     * Looks up equipment by full serial, by its first three characters, and by the remainder with
     * leading zeros stripped while keeping at least one digit. For example, "ABC00123" gives "ABC"
     * and "123", and "ABC000" gives "ABC" and "0". The serial must be non-null and at least three
     * characters long, because only DAOException is caught. Returns null when the DAO throws.
     */
    public EquipmentModelVO retrieveEquipment(String serialNumber) 
    {
        EquipmentModelVO equipment = null;
        CommonDAO commonDAO = new CommonDAO();
        try
        {
            equipment = commonDAO.retrieveEquipment(serialNumber,serialNumber.substring(0, 3),serialNumber.substring(3).replaceFirst("^0+(?!$)", ""));
        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return equipment;
    }
    /**
     * Tables are truncated before files are purged, so if truncation throws, the files are kept.
     */
    public void truncateData()
    {
        CommonDAO commonDAO = new CommonDAO();
        try
        {
            commonDAO.truncateTables();
            deleteAllFiles();
        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }
    }
    public boolean updateFileTrackerData(String fileName, String downloadStatus, String downloadReference) 
    {
        CommonDAO commonDAO = new CommonDAO();
        // Stays false if the update throws.
        boolean isUpdated = false;
        try
        {
            isUpdated =commonDAO.updateFileTrackerData(fileName, downloadStatus, downloadReference);
        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return isUpdated;
    }

    public boolean isFileDownloadStarted(String fileName)
    {
        CommonDAO commonDAO = new CommonDAO();
        // Reports false when the check throws.
        boolean isDownloadStarted = false;
        try
        {
            isDownloadStarted =commonDAO.isFileDownloadStarted(fileName);
        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
            e.printStackTrace();
        }
        return isDownloadStarted;
    }
    /**
     * Videos are purged from the external path and the other folders from internal paths. All four
     * purges share one try, so a failure in one skips those after it.
     */
    public void deleteAllFiles()
    {
        
        try
        {
            FileUtility.purge(FileUtility.getExternalFilePath("videos"));
            FileUtility.purge(FileUtility.getFilePath("eBook"));
            FileUtility.purge(FileUtility.getFilePath("images"));
            FileUtility.purge(FileUtility.getFilePath("3D_images"));
        }
        catch (Exception e)
        {
            LOGGER.debug("Exception :{0}", e);
        }
    }
    /**
     * DAO failures are only logged, and the caller gets no signal.
     */
    public void saveEquipmentInMyFleet(String serialNumber, String description) 
    {
        CommonDAO commonDAO = new CommonDAO();
        try
        {
            commonDAO.saveEquipmentInMyFleet(serialNumber, description);
        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }

    }
    public boolean isModelInMyFleet(String serialNumber) 
    {
        CommonDAO commonDAO = new CommonDAO();
        // Starts as true, so a DAO failure reports the model as already in the fleet.
        boolean isModelInMyFleet = true;
        try
        {
            isModelInMyFleet = commonDAO.isModelInMyFleet(serialNumber);
        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return isModelInMyFleet;
    }
    public List<EquipmentVO> retrieveEquipmentsFromMyFleet() 
    {
        CommonDAO commonDAO = new CommonDAO();
        // Returns null when the DAO throws, which callers must tell apart from an empty list.
        List<EquipmentVO> equipments = null;
        try
        {

            equipments = commonDAO.retrieveEquipmentsFromMyFleet();

        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return equipments;
    }
    /**
     * Returns the list the DAO gives back after the delete, or null if the delete throws.
     */
    public List<EquipmentVO> deleteEquipmentFromMyFleet(String serialNumber)
    {
        CommonDAO commonDAO = new CommonDAO();
        List<EquipmentVO> equipments = null;
        try
        {

            equipments = commonDAO.deleteEquipmentFromMyFleet(serialNumber);

        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }
        return equipments;
    }
    /**
     * Unlike its neighbours, this method lets DAOException reach the caller.
     */
    public String getModelNumber(String serialNumber) throws DAOException
    {
        CommonDAO commonDAO = new CommonDAO();
  
        return commonDAO.getModelNumber(serialNumber);
    }
    /**
     * Writes version 0 and NOT_STARTED for both trackers, so the next downloads send ver "0". If
     * the master write throws, the equipment write is skipped.
     */
    public void resetMasterDataVersion() 
    {
        CommonController commonController = new CommonController();
        try
        {
            commonController.saveTrackerData(DownloadTracker.MASTER.name(), null, null, 0, DownloadStatus.NOT_STARTED.name());
            commonController.saveTrackerData(DownloadTracker.EQUIPMENTS.name(), null, null, 0, DownloadStatus.NOT_STARTED.name());
        }
        catch (DAOException e)
        {
            LOGGER.debug("DAO Exception :{0}", e);
        }
    }
    
}
