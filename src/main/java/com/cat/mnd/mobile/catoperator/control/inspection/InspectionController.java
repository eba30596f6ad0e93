/*
 * Fetches inspection metadata per model from the inspection web service, stores it through
 * InspectionDAO and records each model's progress in the download tracker via CommonController,
 * retrying failed calls with a counter held on the instance. It also splits IE numbers into
 * batches for tech-document downloads, and starts, unzips and cancels 3D zip downloads whose state
 * lives in a file tracker. It also manages inspection attachment images on disk and in the
 * database. Most methods catch DAO failures and only log them, so callers get null, an empty list
 * or a skipped step instead of an exception.
 */
package com.cat.mnd.mobile.catoperator.control.inspection;

import android.app.DownloadManager;
import android.content.Context;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.Result;
import com.cat.mnd.mobile.catoperator.CATOperatorApplication;
import com.cat.mnd.mobile.catoperator.api.ServiceFactory;
import com.cat.mnd.mobile.catoperator.api.inspection.Content;
import com.cat.mnd.mobile.catoperator.api.inspection.Datum;
import com.cat.mnd.mobile.catoperator.api.inspection.Inspection;
import com.cat.mnd.mobile.catoperator.api.inspection.InspectionService;
import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.control.common.ImageManager;
import com.cat.mnd.mobile.catoperator.control.ebook.EBookController;
import com.cat.mnd.mobile.catoperator.control.jobsite.JobsiteController;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileDownloader;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.core.util.OperatorConstants;
import com.cat.mnd.mobile.catoperator.core.util.UnzipUtility;
import com.cat.mnd.mobile.catoperator.dao.inspection.InspectionDAO;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadTracker;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTypes;
import com.cat.mnd.mobile.catoperator.vo.inspection.AttachmentsVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionArgumentsVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionCountVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionFileTracker;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionItemModelVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionModelVO;
import com.cat.mnd.mobile.catoperator.vo.inspection.InspectionSummaryVO;
import com.google.common.primitives.Longs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the retry counter; DAOs and other controllers are created fresh inside
 * each method.
 */
public class InspectionController {
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(InspectionController.class);
	/**
	 * Counts failed service attempts for the model being downloaded. It lives on the instance, so
	 * concurrent downloads on one controller would share it, and each download path that finishes
	 * normally sets it back to zero.
	 */
	private int serviceHitCounter = 0;

	/**
	 * Models are downloaded one after another. isCompleted only becomes true when the loop reaches
	 * the last index, so an empty list returns false and any non-empty list returns true whatever
	 * each download's outcome was.
	 */
	public boolean downloadInspectionMetadata(List<String> modelIds) {
		boolean isCompleted = false;
		for (int i = 0; i < modelIds.size(); i++) {
			downloadInspectionMetadata(modelIds.get(i));
			if (i == modelIds.size() - 1) {
				isCompleted = true;
			}
		}
		return isCompleted;
	}

	/**
	 * Marks the model IN_PROGRESS, sends the stored version with the current locale, then stores
	 * the data or retries.
	 */
	private void downloadInspectionMetadata(String modelID) {
		InspectionService inspectionService = ServiceFactory.getInstance().inspectionService();
		CommonController commonController = new CommonController();
		// If reading the stored version throws, version stays 0 and that 0 is what gets sent.
		int version = 0;
		try {
			version = commonController.getDownloadedServiceVersion(DownloadTracker.INSPECTION.name(), modelID);
			commonController.saveTrackerData(DownloadTracker.INSPECTION.name(), modelID, null, null,
					DownloadStatus.IN_PROGRESS.name());
		} catch (DAOException e1) {
			LOGGER.error(e1);
			e1.printStackTrace();
		}

		String locale = CATPreferences.getInstance().getPreference("locale");
		Deferred<Inspection, ErrorMessage[]> inspectionResponse = inspectionService.getInspectionData(locale,
				Integer.toString(version), modelID);
		// Two levels of error are checked, hasError on the deferred call and isError on its
		// result, and either one leads to a retry.
		if (!inspectionResponse.hasError()) {
			Result<Inspection, ErrorMessage[]> result = inspectionResponse.getResult();
			if (!result.isError()) {
				LOGGER.debug(" no error in result......");
				Inspection inspection = result.getResponse();
				// A response that carries a code is handled as a status reply, not data: only code
				// 1011 marks the tracker COMPLETED, with null in both middle arguments, and any
				// other code leaves the tracker IN_PROGRESS.
				if (inspection.getCode() != null) {
					// A response arrived, so the next model starts with three attempts.
					serviceHitCounter = 0;
					if (inspection.getCode().intValue() == 1011) {
						try {
							new CommonController().saveTrackerData(DownloadTracker.INSPECTION.name(), modelID, null,
									null, DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				} else {
					// The retry counter is reset here, on a response that carries a code and when
					// the retries run out.
					serviceHitCounter = 0;
					// Without a code the body is taken as data: the list is saved and the tracker
					// records COMPLETED with the version from the response. A null or empty list
					// saves nothing and leaves the tracker IN_PROGRESS.
					Content content = inspection.getContent();
					List<Datum> inspectionList = content.getData();
					if (inspectionList != null && !inspectionList.isEmpty()) {
						try {
							new InspectionDAO().saveInspectionList(inspectionList);
							new CommonController().saveTrackerData(DownloadTracker.INSPECTION.name(), modelID, 0,
									inspection.getVersion(), DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}
			} else {
				retryInspectionMetadataDownload(modelID);
			}
		} else {
			LOGGER.debug("Downloaded inspection data failed....");
			retryInspectionMetadataDownload(modelID);
		}
	}

	/**
	 * Each failure increments the shared counter and calls downloadInspectionMetadata again, so
	 * retries nest as recursion. If MAX_SERVICE_HIT_COUNT were 3, failures would take the counter
	 * to 1 and 2 (each followed by a retry) and then 3, where the model is marked FAILED after
	 * three attempts in total.
	 */
	private void retryInspectionMetadataDownload(String modelID) {
		serviceHitCounter++;
		if (serviceHitCounter < OperatorConstants.MAX_SERVICE_HIT_COUNT) {
			downloadInspectionMetadata(modelID);
		} else {
			// Reset before marking FAILED so the next model starts counting from zero.
			serviceHitCounter = 0;
			try {
				new CommonController().saveTrackerData(DownloadTracker.INSPECTION.name(), modelID, null, null,
						DownloadStatus.FAILED.name());
			} catch (DAOException e) {
				LOGGER.error(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the DAO throws. The result's model ID is replaced with the one
	 * JobsiteController maps from the argument's model ID by serial-number range.
	 */
	public InspectionModelVO retrieveInspectionItems(InspectionArgumentsVO inspArgumentsVO) {
		InspectionModelVO inspectionModelVO = null;
		try {
			inspectionModelVO = new InspectionDAO().retrieveInspectionItems(inspArgumentsVO);
			inspectionModelVO.setModelId(
					new JobsiteController().getModelIdFromSerialNumberRange(inspArgumentsVO.getModelId()));
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return inspectionModelVO;
	}

	/**
	 * Returns null when the DAO throws; the exception is only logged at debug level.
	 */
	public InspectionCountVO retrieveInspectionCount(InspectionArgumentsVO inspArgumentsVO) {
		InspectionCountVO inspectionCountVO = null;
		try {
			inspectionCountVO = new InspectionDAO().retrieveInspectionCount(inspArgumentsVO);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return inspectionCountVO;
	}

	/**
	 * For each model, splits its IE numbers into consecutive slices of TECHDOC_DOWNLOAD_COUNT and
	 * hands each slice to EBookController with the current locale. For 65 numbers and a count of
	 * 25, the slices are [0,25), [25,50) and [50,65), because the last end is clamped to the list
	 * size.
	 */
	public void downloadTechDocData(List<String> models) {
		EBookController eBookController = new EBookController();
		for (String modelID : models) {
			List<String> ieNumbers = getIeNumbersToDownload(modelID);
			int length = ieNumbers.size();
			// request tech docs in batches of 30 IE numbers
			for (int i = 0; i < length; i += OperatorConstants.TECHDOC_DOWNLOAD_COUNT) {
				int to = i + OperatorConstants.TECHDOC_DOWNLOAD_COUNT;
				if (to > length) {
					to = length;
				}
				String languageId = CATPreferences.getInstance().getPreference("locale");
				eBookController.downloadEBookTechDoc(ieNumbers.subList(i, to), modelID, false, languageId);
			}
		}
	}

	public void updateInspectionResult(InspectionItemModelVO inspectionItemModelVO) {
		try {
			new InspectionDAO().updateInspectionResult(inspectionItemModelVO);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
	}

	/**
	 * Returns null when the DAO throws.
	 */
	public InspectionSummaryVO retrieveInspectionSummary(InspectionArgumentsVO inspArgumentsVO) {
		InspectionSummaryVO inspectionSummaryVO = null;
		try {
			inspectionSummaryVO = new InspectionDAO().retrieveInspectionSummary(inspArgumentsVO);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return inspectionSummaryVO;
	}

	public void deleteInspection(InspectionArgumentsVO inspArgumentsVO) {
		try {
			new InspectionDAO().deleteInspection(inspArgumentsVO);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}

	}

	/**
	 * Collects the image ID of every stored attachment and passes them to deleteAttachments, which
	 * removes both the files and the rows.
	 */
	public void deleteAllAttachments() {
		try {
			List<AttachmentsVO> atachments = new InspectionDAO().getAttachments();
			List<String> attachmentIds = new ArrayList<String>();
			for (AttachmentsVO attachmentsVO : atachments) {
				attachmentIds.add(attachmentsVO.getImageId());
			}
			deleteAttachments(attachmentIds);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
			e.printStackTrace();
		}
	}

	/**
	 * Image files are deleted first, then the database rows in one DAO call. Any exception, not
	 * only DAOException, is caught, so a failure while deleting files skips the row deletion
	 * entirely.
	 */
	public void deleteAttachments(List<String> attachmentIds) {
		try {
			for (String id : attachmentIds) {
				File fileToDelete = FileUtility.getImageFile(ImageTypes.ATTACHMENTS.name(), id);
				// IDs whose file is already gone are skipped here but still have their rows
				// deleted.
				if (fileToDelete.exists()) {
					fileToDelete.delete();
				}
			}
			new InspectionDAO().deleteAttachments(attachmentIds);
		} catch (Exception e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
	}

	public List<AttachmentsVO> getAttachments() {
		List<AttachmentsVO> atachments = null;
		try {
			atachments = new InspectionDAO().getAttachments();
		} catch (DAOException e) {
			LOGGER.error(e);
			e.printStackTrace();
		}
		return atachments;
	}

	/**
	 * Stores the base64 image under a new ID, records it as COMPLETED in the image tracker, and
	 * returns it as a JPEG data URI with that ID. Returns null if the save or the tracker write
	 * throws DAOException.
	 */
	public AttachmentsVO saveInspectionImage(String imageData) {
		CommonController commonController = new CommonController();
		AttachmentsVO attachmentsVO = new AttachmentsVO();
		try {
			String imageId = ImageManager.saveImage(ImageTypes.ATTACHMENTS.name(), null, imageData);
			commonController.saveImageTrackerData(ImageTypes.ATTACHMENTS.name(), imageId, DownloadStatus.COMPLETED.name());
			attachmentsVO.setImageData("data:image/jpeg;base64," + imageData);
			attachmentsVO.setImageId(imageId);
		} catch (DAOException e) {
			LOGGER.error(e);
			e.printStackTrace();
			attachmentsVO = null;
		}
		return attachmentsVO;
	}

	/**
	 * Gathers the file entries for all models first, then starts a zip download for each file URL
	 * the tracker does not report as started. Returns true in every case, including DAO failure.
	 */
	public boolean startInspectionFileDownload(List<String> modelIds) {
		List<InspectionModelVO> inspectionModelVO = new ArrayList<InspectionModelVO>();
		CommonController commonController = new CommonController();
		try {
			for (String modelID : modelIds) {
				inspectionModelVO.addAll(new InspectionDAO().getInspectionFileDownload(modelID));
			}
			if (!inspectionModelVO.isEmpty()) {
				for (InspectionModelVO inspectionModel : inspectionModelVO) {
					if (!commonController.isFileDownloadStarted(inspectionModel.getFileUrl())) {
						new FileDownloader().startZipFileDownload(inspectionModel.getFileUrl(),
								inspectionModel.getModelId());
					}
				}
			}
		} catch (DAOException e) {
			LOGGER.error(e);
			e.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * Removes extracted files, then inspection rows, then resets each model's tracker to
	 * NOT_STARTED, passing 0 in the position where a successful download passes the response
	 * version. Returns true even on failure; a throw from the row deletion or a tracker write
	 * skips the steps after it.
	 */
	public boolean deleteAllInspectionData(List<String> modelIds) {
		try {
			deleteAllInspectionFiles(modelIds);
			new InspectionDAO().deleteAllInspectionData(modelIds);
			for (String modelID : modelIds) {
				new CommonController().saveTrackerData(DownloadTracker.INSPECTION.name(), modelID, null, 0,
						DownloadStatus.NOT_STARTED.name());
			}
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
			return true;
		}
		return true;
	}

	/**
	 * Each entry's fileUrl names both the extracted folder under the 3D image path and, with .zip
	 * appended, the file-tracker key. The folder is purged if present and the tracker reset to
	 * NOT_STARTED either way.
	 */
	public void deleteAllInspectionFiles(List<String> modelIds) {
		try {
			List<InspectionModelVO> inspectionModel = new InspectionDAO().getInspectionFilesToDelete(modelIds);
			for (InspectionModelVO inspection : inspectionModel) {
				File file = new File(
						FileUtility.get3DImagePath().toString() + File.separator + inspection.getFileUrl());
				if (file.exists()) {
					FileUtility.purge(file);
				}
				new CommonController().updateFileTrackerData(inspection.getFileUrl() + ".zip",
						DownloadStatus.NOT_STARTED.name(), null);
			}
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
	}

	/**
	 * Unzips into the 3D image path and records the zip as COMPLETED. On IOException the zip file
	 * is removed and the tracker marked FAILED; zipFileName is the tracker key and filePath the
	 * file on disk.
	 */
	public void extractZip(String filePath, String zipFileName) {
		try {
			UnzipUtility unzipper = new UnzipUtility();
			unzipper.unzip(filePath, FileUtility.get3DImagePath().toString());
			new CommonController().updateFileTrackerData(zipFileName, DownloadStatus.COMPLETED.name(), null);
		} catch (IOException e) {
			new UnzipUtility().removeZipFile(filePath);
			new CommonController().updateFileTrackerData(zipFileName, DownloadStatus.FAILED.name(), null);
			LOGGER.debug("IOException :{0}", e);
		}
	}

	/**
	 * Marks every file the DAO reports as in progress FAILED. If the zip already exists locally it
	 * is deleted; otherwise its download reference, parsed as a long, is collected so Android's
	 * DownloadManager can cancel all of them in one remove call.
	 */
	public void updateZipDownloadStatus() {
		try {
			List<InspectionFileTracker> zipFiles = new InspectionDAO().getFileDownloadInProgress();
			List<Long> downloadIds = new ArrayList<Long>();
			for (InspectionFileTracker zipFile : zipFiles) {
				File file = FileUtility.getZipSourceImagePath(zipFile.getFileName());
				if (file.exists()) {
					file.delete();
					new CommonController().updateFileTrackerData(zipFile.getFileName(), DownloadStatus.FAILED.name(),
							null);
				} else {
					new CommonController().updateFileTrackerData(zipFile.getFileName(), DownloadStatus.FAILED.name(),
							null);
					downloadIds.add(Long.parseLong(zipFile.getDownloadReference()));
				}
			}
			if (!downloadIds.isEmpty()) {
				DownloadManager downloadManager = (DownloadManager) CATOperatorApplication.getAppContext()
						.getSystemService(Context.DOWNLOAD_SERVICE);
				// Longs.toArray turns the boxed list into the long[] that remove takes.
				downloadManager.remove(Longs.toArray(downloadIds));
			}
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
	}

	/**
	 * Returns an empty list if the DAO fails.
	 */
	public List<String> getIeNumbersToDownload(String modelId) {
		List<String> ieNumbers = new ArrayList<String>();
		try {
			// downloadTechDocData calls size() on the returned list, so the empty default matters
			// when the DAO throws.
			ieNumbers = new InspectionDAO().getIeNumbersToDownload(modelId);
		} catch (DAOException e) {
			LOGGER.error(e);
			e.printStackTrace();
		}
		return ieNumbers;
	}
}
