/*
 * Downloads three kinds of per-model reference data (operator controls, procedures, symbols) from
 * remote services, stores them through ReferenceDAO and records each model's status and version
 * through CommonController's download tracker. Each download sends the version last tracked for
 * the model, along with the stored locale preference. A response that carries a code stores
 * nothing, while a response with content is saved first and then marked COMPLETED with its new
 * version. A failed request goes to a retry method that calls the download again until the
 * instance field serviceHitCounter reaches OperatorConstants.MAX_SERVICE_HIT_COUNT, and then marks
 * the model FAILED; all three flows share that counter. Other methods read stored details back,
 * delete data and files and reset trackers, start zip downloads of control files, and request tech
 * documents in batches through EBookController.
 */
package com.cat.mnd.mobile.catoperator.control.reference;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.Result;
import com.cat.mnd.mobile.catoperator.api.ServiceFactory;
import com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol.Content;
import com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol.ControlItems;
import com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol.Datum;
import com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol.OperatorControl;
import com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol.OperatorControlRequest;
import com.cat.mnd.mobile.catoperator.api.reference.operatorcontrol.OperatorControlService;
import com.cat.mnd.mobile.catoperator.api.reference.procedures.Procedures;
import com.cat.mnd.mobile.catoperator.api.reference.procedures.ProceduresService;
import com.cat.mnd.mobile.catoperator.api.reference.symbols.Symbols;
import com.cat.mnd.mobile.catoperator.api.reference.symbols.SymbolsService;
import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.control.ebook.EBookController;
import com.cat.mnd.mobile.catoperator.control.jobsite.JobsiteController;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileDownloader;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.core.util.OperatorConstants;
import com.cat.mnd.mobile.catoperator.dao.reference.ReferenceDAO;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadTracker;
import com.cat.mnd.mobile.catoperator.vo.reference.ControlItemVO;
import com.cat.mnd.mobile.catoperator.vo.reference.OperatorControlVO;
import com.cat.mnd.mobile.catoperator.vo.reference.ProcedureVO;
import com.cat.mnd.mobile.catoperator.vo.reference.ReferenceTypes;
import com.cat.mnd.mobile.catoperator.vo.reference.SymbolsVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This is controller class reference module.
 * 
 *
 */
public class ReferenceController {
	
	/** The logger. */
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(ReferenceController.class);
	
	/** The service hit counter. */
	private int serviceHitCounter = 0;
	
	/**
	 * Download operator control data.
	 * 
	 * @param models ModelId list.
	 * @return completion
	 */
	public boolean downloadOperatorControlData(List<String>models){
		// Models are processed one after another on the calling thread. isCompleted is set only
		// when the loop reaches the last index, so an empty list returns false and a non-empty
		// list returns true whatever each model's download did.
		int version=0;
		boolean isCompleted = false;
		String modelNumber="";
		for(int i=0;i<models.size();i++){
			// A failed lookup falls back to these, not to the previous model's values.
			version=0;
			modelNumber="";
			try{
				// Each lookup uses a fresh CommonController. The list entry is later sent as the
				// serial number and the looked-up modelNumber as the model number.
				version = new CommonController().getDownloadedServiceVersion(DownloadTracker.REF_CONTROL.name(),models.get(i));
				modelNumber = new CommonController().getModelNumber(models.get(i));
			} catch (DAOException e) {
				e.printStackTrace();
				LOGGER.debug("DAO Exception :{0}", e);
			}
			downloadOperatorControlData(models.get(i),modelNumber,version);
			if(i==models.size()-1){
				isCompleted = true;
			}
		}
		return isCompleted;
	}

	/**
	 * Download operator control data.
	 * 
	 * @param model
	 *            the model
	 * @param version
	 *            the version
	 */
	public void downloadOperatorControlData(String model, String modelNumber, int version) {
		// Handles one request for one model. On a transport or result error it hands off to
		// retryOperatorControlDataDownload, which calls back into this method, so retries nest as
		// recursion rather than a loop.
		OperatorControlService operatorControlService = ServiceFactory.getInstance().operatorControlService();
		CommonController commonController = new CommonController();	
		OperatorControlRequest request = new OperatorControlRequest();
		request.setModelNumber(modelNumber);
		request.setSerialNumber(model);
		String locale=CATPreferences.getInstance().getPreference("locale");
		// The tracked version is sent as text: version 0, as stored by deleteAllReferenceData,
		// goes as "0".
		Deferred<OperatorControl, ErrorMessage[]> operatorControlResponse = operatorControlService.getControlDetails(locale,Integer.toString(version), request);
		// Two failure layers are checked, hasError on the deferred call and then isError on its
		// result; either one leads to the same retry with unchanged arguments.
		if (!operatorControlResponse.hasError()) {
			Result<OperatorControl, ErrorMessage[]> result = operatorControlResponse.getResult();
			if (!result.isError()) {
				LOGGER.debug(" no error in result......");
				OperatorControl operatorControl = result.getResponse();
				if (operatorControl.getCode() != null) {
					// A response arrived, so the next model starts with three attempts.
					serviceHitCounter = 0;
					// Only code 1011 touches the tracker, marking it COMPLETED with no version.
					// Any other code stores nothing and leaves the tracker as it was.
					if (operatorControl.getCode() == 1011) {
						try{
							commonController.saveTrackerData(DownloadTracker.REF_CONTROL.name(), model, null, null,
									DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				} else {
					// A usable response resets the shared counter, as a code does above, so a later
					// failure starts again with three attempts.
					serviceHitCounter = 0;
					Content content = operatorControl.getContent();
					List<Datum> operatorControlList = content.getData();
					// A null or empty data list stores nothing and leaves the tracker unchanged,
					// even though the counter was already reset.
					if (operatorControlList != null && !operatorControlList.isEmpty()) {
						OperatorControlVO operatorControlVO = new OperatorControlVO();
						ControlItemVO controlItemVO = null;
						List<ControlItemVO>controlItems = new ArrayList<ControlItemVO>();
						// Only the first entry of the response is used
						Datum datum = operatorControlList.get(0);
						String fileName = datum.getFileName();
						// A null or blank file name is left unset on the VO instead of being
						// stored.
						if(fileName != null && fileName.trim().length()>0){
							operatorControlVO.setFileName(fileName);
						}
						operatorControlVO.setModelId(model);
						List<ControlItems> controlDetails = datum.getControlDetails();
						// Each ControlItems entry is copied field by field into a new
						// ControlItemVO, keeping the response order.
						for(ControlItems controlItem :controlDetails){
							controlItemVO = new ControlItemVO();
							controlItemVO.setSerialNumber(controlItem.getSerialNumber());
							controlItemVO.setControlItem(controlItem.getControlItem());
							controlItemVO.setOrderNumber(controlItem.getOrderNumber());
							controlItemVO.setIEnumber(controlItem.getIEnumber());
							controlItemVO.setLocale(controlItem.getLocale());
							controlItems.add(controlItemVO);
						}
						operatorControlVO.setControlItems(controlItems);
						ReferenceDAO referenceDAO = new ReferenceDAO();
						try {
							// The data save and the tracker save share one try, data first. The
							// tracker therefore records COMPLETED with the response's version only
							// when saveOperatorControl returned without a DAOException.
							referenceDAO.saveOperatorControl(operatorControlVO);
							commonController.saveTrackerData(DownloadTracker.REF_CONTROL.name(), model, null, operatorControl.getVersion().intValue(),
									DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}
			} else {
				retryOperatorControlDataDownload(model,modelNumber,version);
			}
		} else {
			LOGGER.debug("Downloaded operator control data failed....");
			retryOperatorControlDataDownload(model,modelNumber,version);
		}
	}

	/**
	 * Retry operator control data download.
	 * 
	 * @param model the model
	 * @param modelNumber the model number
	 * @param version the version
	 */
	private void retryOperatorControlDataDownload(String model, String modelNumber,int version) {
		// The counter counts failures since the last reset. For example, with a limit of 3, the
		// first two failures raise it to 1 and 2 and each triggers another call, and the third
		// failure reaches 3, so three requests were made in all. At the limit it is reset to 0
		// before the FAILED tracker save, so the next model or flow starts from zero.
		++serviceHitCounter;
		if (serviceHitCounter < OperatorConstants.MAX_SERVICE_HIT_COUNT)
			downloadOperatorControlData(model,modelNumber, version);
		else {
			serviceHitCounter = 0;
			try {
				new CommonController().saveTrackerData(DownloadTracker.REF_CONTROL.name(), model, null, null,
						DownloadStatus.FAILED.name());
			} catch (DAOException e) {
				LOGGER.error(e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets the operator control details.
	 * 
	 * @param modelId the model id
	 * @return the operator control details
	 */
	public OperatorControlVO getOperatorControlDetails(String modelId) {
		// Reads the stored details for the given id, then replaces the VO's model id with the one
		// JobsiteController resolves from the serial number range. On a DAOException in the first
		// read, null is returned. If only the range lookup fails, the VO keeps the model id the
		// DAO gave it.
		ReferenceDAO referenceDAO = null;
		OperatorControlVO operatorControlVO = null;
		try {
			referenceDAO = new ReferenceDAO();
			operatorControlVO = referenceDAO.getOperatorControlDetails(modelId);
			operatorControlVO.setModelId(new JobsiteController().getModelIdFromSerialNumberRange(modelId));
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return operatorControlVO;
	}
	
	/**
	 * Download procedure data.
	 * 
	 * @param models ModelId list.
	 * @return completion
	 */
	public boolean downloadProcedureData(List<String> models){
		// Follows the same completion rule as the operator control list: false for an empty list,
		// otherwise true once the last model has been handled.
		boolean isCompleted = false;
		int version=0;
		for(int i=0;i<models.size();i++){
			// A failed lookup falls back to version 0, not to the previous model's version.
			version=0;
			try{
				// The version comes from the PROCEDURES tracker. No model number is looked up,
				// because the procedures request sends only the model id.
				version = new CommonController().getDownloadedServiceVersion(DownloadTracker.PROCEDURES.name(),models.get(i));
			} catch (DAOException e) {
				e.printStackTrace();
				LOGGER.debug("DAO Exception :{0}", e);
			}
			downloadProcedureData(models.get(i),version);
			if(i==models.size()-1){
				isCompleted = true;
			}
		}
		return isCompleted;
	}

	/**
	 * Download procedure data.
	 * 
	 * @param model
	 *            the model
	 */
	private void downloadProcedureData(String model, int version) {
		// Same response handling as the operator control download: a code only resets the counter
		// (code 1011 also marks COMPLETED), content is saved, and errors go to the retry.
		ProceduresService proceduresService = ServiceFactory.getInstance().proceduresService();
		CommonController commonController = new CommonController();
		String locale=CATPreferences.getInstance().getPreference("locale");
		Deferred<Procedures, ErrorMessage[]> proceduresResponse = proceduresService.getProceduresDetails(locale,Integer.toString(version), model);
		if (!proceduresResponse.hasError()) {
			Result<Procedures, ErrorMessage[]> result = proceduresResponse.getResult();
			if (!result.isError()) {
				LOGGER.debug(" no error in result......");
				Procedures procedures = result.getResponse();
				if (procedures.getCode() != null) {
					serviceHitCounter = 0;
					if (procedures.getCode() == 1011) {
						try {
							commonController.saveTrackerData(DownloadTracker.PROCEDURES.name(), model, null, null,
									DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				} else {
					serviceHitCounter = 0;
					com.cat.mnd.mobile.catoperator.api.reference.procedures.Content content = procedures.getContent();
					List<com.cat.mnd.mobile.catoperator.api.reference.procedures.Datum> proceduresList = content.getData();
					if (proceduresList != null && !proceduresList.isEmpty()) {
						// The response's Datum list is handed to the DAO as it is, with no VO
						// mapping as in the operator control path. The tracker call here passes 0
						// as its third argument where the other flows pass null.
						ReferenceDAO referenceDAO = new ReferenceDAO();
						try {
							referenceDAO.saveProcedureData(proceduresList);
							commonController.saveTrackerData(DownloadTracker.PROCEDURES.name(), model, 0, procedures.getVersion().intValue(),
									DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}
			} else {
				retryProceduresDataDownload(model, version);
			}
		} else {
			LOGGER.debug("Downloaded Procedures data failed....");
			retryProceduresDataDownload(model, version);
		}
	}
	
	/**
	 * Retry procedures data download.
	 * 
	 * @param model the model
	 * @param version the version
	 */
	private void retryProceduresDataDownload(String model,int version) {
		// Shares serviceHitCounter and its limit with the other two retry methods, so a count left
		// by one flow would carry into another on the same instance.
		++serviceHitCounter;
		if (serviceHitCounter < OperatorConstants.MAX_SERVICE_HIT_COUNT)
			downloadProcedureData(model, version);
		else {
			serviceHitCounter = 0;
			try {
				new CommonController().saveTrackerData(DownloadTracker.PROCEDURES.name(), model, null, null,
						DownloadStatus.FAILED.name());
			} catch (DAOException e) {
				LOGGER.error(e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets the procedure details.
	 * 
	 * @param modelId the model id
	 * @return the procedure details
	 */
	public List<ProcedureVO> getProcedureDetails(String modelId) {
		ReferenceDAO referenceDAO = null;
		List<ProcedureVO> procedures = null;
		try {
			referenceDAO = new ReferenceDAO();
			procedures = referenceDAO.getProcedureDetails(modelId);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return procedures;
	}
	
	/**
	 * Download symbols meta data.
	 * 
	 * @param models ModelId list
	 */
	public void downloadSymbolsMetaData(List<String>models){
		// Unlike the other two list methods, this returns nothing and has no completion flag.
		for(int i=0;i<models.size();i++){
			downloadSymbolsMetaData(models.get(i));
		}
	}
	
	/**
	 * Download symbols meta data.
	 * 
	 * @param model
	 *            the model
	 */
	private void downloadSymbolsMetaData(String model) {
		SymbolsService symbolsService = ServiceFactory.getInstance().symbolsService();
		CommonController commonController = new CommonController();
		int version=0;
		try {
			// The version lookup and the IN_PROGRESS save share one try, so a failed lookup skips
			// the IN_PROGRESS mark and the request goes out with version 0. The retry re-enters
			// this whole method, so each attempt re-reads the version and marks IN_PROGRESS again.
			version = commonController.getDownloadedServiceVersion(DownloadTracker.SYMBOLS.name(),model);
			commonController.saveTrackerData(DownloadTracker.SYMBOLS.name(), model, null, null,
					DownloadStatus.IN_PROGRESS.name());
		} catch (DAOException e1) {
			LOGGER.error(e1);
			e1.printStackTrace();
		}
		String locale=CATPreferences.getInstance().getPreference("locale");
		Deferred<Symbols, ErrorMessage[]> symbolsResponse = symbolsService.getRefSymbolsWarnings(locale,Integer.toString(version), model);
		if (!symbolsResponse.hasError()) {
			Result<Symbols, ErrorMessage[]> result = symbolsResponse.getResult();
			if (!result.isError()) {
				LOGGER.debug(" no error in result......");
				Symbols symbols = result.getResponse();
				if (symbols.getCode() != null) {
					serviceHitCounter = 0;
					// With code 1011 the tracker becomes COMPLETED. With any other code, or with
					// empty content below, it stays IN_PROGRESS from the start of this method.
					if (symbols.getCode() == 1011) {
						try{
							commonController.saveTrackerData(DownloadTracker.SYMBOLS.name(), model, null, null,
									DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				} else {
					serviceHitCounter = 0;
					com.cat.mnd.mobile.catoperator.api.reference.symbols.Content content = symbols.getContent();
					List<com.cat.mnd.mobile.catoperator.api.reference.symbols.Datum> symbolsList = content.getData();
					if (symbolsList != null && !symbolsList.isEmpty()) {
						ReferenceDAO referenceDAO = new ReferenceDAO();
						try {
							referenceDAO.saveSymbolsData(symbolsList);
							commonController.saveTrackerData(DownloadTracker.SYMBOLS.name(), model, null, symbols.getVersion().intValue(),
									DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}
			} else {
				retrySymbolsDataDownload(model);
			}
		} else {
			LOGGER.debug("Downloaded Symbols data failed....");
			retrySymbolsDataDownload(model);
		}
	}
	
	/**
	 * Retry symbols data download.
	 * 
	 * @param model
	 *            the modelId
	 */
	private void retrySymbolsDataDownload(String model) {
		// Reaching the limit replaces the IN_PROGRESS mark with FAILED. Below the limit, the
		// repeated call sets IN_PROGRESS again.
		++serviceHitCounter;
		if (serviceHitCounter < OperatorConstants.MAX_SERVICE_HIT_COUNT)
			downloadSymbolsMetaData(model);
		else {
			serviceHitCounter = 0;
			try {
				new CommonController().saveTrackerData(DownloadTracker.SYMBOLS.name(), model, null, null,
						DownloadStatus.FAILED.name());
			} catch (DAOException e) {
				LOGGER.error(e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets the symbols details.
	 * 
	 * @param modelId the model id
	 * @return the symbols details
	 */
	public SymbolsVO getSymbolsDetails(String modelId){
		// Returns null when the DAO throws, so callers must handle a null result.
		SymbolsVO symbolsVO = null;
		ReferenceDAO referenceDAO = null;
		try {
			referenceDAO = new ReferenceDAO();
			symbolsVO = referenceDAO.getSymbolsDetails(modelId);
		}catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return symbolsVO;
	}
	
	/**
	 * Gets the warning details.
	 * 
	 * @param modelId the model id
	 * @return the warning details
	 */
	public SymbolsVO getWarningDetails(String modelId){
		// Reads warnings into the same SymbolsVO type as getSymbolsDetails, and also returns null
		// when the DAO throws.
		SymbolsVO symbolsVO = null;
		ReferenceDAO referenceDAO = null;
		try {
			referenceDAO = new ReferenceDAO();
			symbolsVO = referenceDAO.getWarningDetails(modelId);
		}catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return symbolsVO;
	}
	
	/**
	 * Delete all reference data.
	 * 
	 * @param models ModelId list
	 */
	public boolean deleteAllReferenceData(List<String>models){
		try {
			// Files are removed first, because their names are read through ReferenceDAO for the
			// same models before deleteAllReferenceData runs. A DAOException there is caught
			// inside deleteAllReferenceFiles, so data deletion still proceeds.
			deleteAllReferenceFiles(models);
			boolean isDeleteSuccess = new ReferenceDAO().deleteAllReferenceData(models);
			if (isDeleteSuccess) {
				CommonController commonController = null;
				for (String model : models) {
					commonController = new CommonController();
					// Every model gets all three trackers reset to NOT_STARTED with version 0, so
					// the next download sends "0". If one save throws, earlier models stay reset,
					// later ones do not, and the method returns false.
					commonController.saveTrackerData(DownloadTracker.REF_CONTROL.name(), model, null, 0,
							DownloadStatus.NOT_STARTED.name());
					commonController.saveTrackerData(DownloadTracker.PROCEDURES.name(), model, null, 0,
							DownloadStatus.NOT_STARTED.name());
					commonController.saveTrackerData(DownloadTracker.SYMBOLS.name(), model, null, 0,
							DownloadStatus.NOT_STARTED.name());
				}
				return true;
			}
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
		return false;
	}
	
	/**
	 * Delete all reference files.
	 * 
	 * @param models ModelId list
	 */
	public void deleteAllReferenceFiles(List<String>models){
		try {
			// A DAOException, whether from this query or from a tracker update inside the loop,
			// ends the loop and is only logged.
			List<OperatorControlVO> operatorControlVO = new ReferenceDAO().getReferenceFilesToDelete(models);
			for(OperatorControlVO operatorControl : operatorControlVO){
				// The path is the 3D image directory plus the stored file name, and it is purged
				// only if it exists.
				final File fileToDelete = new File(FileUtility.get3DImagePath().toString()+File.separator+operatorControl.getFileName());
				if(fileToDelete.exists()){
					FileUtility.purge(fileToDelete);
				}
				// The file tracker is keyed by the file name plus ".zip" and reset to NOT_STARTED
				// even when no file was found on disk, so a later startOperatorControlFileDownload
				// can start it again.
				new CommonController().updateFileTrackerData(operatorControl.getFileName()+".zip", DownloadStatus.NOT_STARTED.name(), null);
			}
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}", e);
		}
	}
	
	/**
	 * Start operator control file download.
	 * 
	 * @param modelIds the model ids
	 */
	public void startOperatorControlFileDownload(List<String> modelIds) {
		for(String modelId : modelIds){
			try {
				// The file name is looked up by the id as given, while the download is filed under
				// the id resolved from the serial number range.
				String actualModelId = new JobsiteController().getModelIdFromSerialNumberRange(modelId);
				String fileName = new ReferenceDAO().getReferenceFileName(modelId);
				// Nothing starts for a null or blank name, or when CommonController reports the
				// file's download as already started.
				if(fileName != null && fileName.trim().length()>0 && !new CommonController().isFileDownloadStarted(fileName)){
					new FileDownloader().startZipFileDownload(fileName,actualModelId);
				}
			} catch (DAOException e) {
				// The try sits inside the loop, so a DAO failure for one model is logged and the
				// next model is still processed.
				LOGGER.debug("DAO Exception :{0}", e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets the ie numbers to download.
	 * 
	 * @param model the model
	 * @param referenceType the reference type
	 * @return the ie numbers to download
	 */
	public List<String> getIeNumbersToDownload(String model, String referenceType){
		List<String> ieNumbers = new ArrayList<String>();
		try {
			// On a DAO failure this returns an empty list.
			ieNumbers = new ReferenceDAO().getIeNumbersToDownload(model, referenceType);
		} catch (DAOException e) {
			LOGGER.error(e);
			e.printStackTrace();
		}
		return ieNumbers;
	}

	/**
	 * Download procedure tech docs.
	 * 
	 * @param models
	 *            the models
	 */
	public void downloadProcedureTechDocs(List<String> models) {
		// One EBookController serves all models. A model whose IE number lookup fails gets an
		// empty list, so its inner loop does not run.
		EBookController eBookController = new EBookController();
		for (String model : models) {
			List<String> ieNumbers = getIeNumbersToDownload(model, ReferenceTypes.PROCEDURES.name());
			int length = ieNumbers.size();
			int from, to;
			// Request the documents in batches of 30
			for (int i = 0; i < length; i = i + OperatorConstants.TECHDOC_DOWNLOAD_COUNT) {
				from = i;
				// For example, with a batch size of 30 and 65 numbers, the slices are [0,30),
				// [30,60) and [60,65), the last one capped by length.
				to = i + OperatorConstants.TECHDOC_DOWNLOAD_COUNT;
				if (to > length) {
					to = length;
				}
				String locale = CATPreferences.getInstance().getPreference("locale");
				// subList gives a view of ieNumbers, so each call receives its slice without
				// copying. The locale is read again for each batch.
				eBookController.downloadEBookTechDoc(ieNumbers.subList(from, to), model, false, locale);
			}
		}
	}

	/**
	 * Download controls tech docs.
	 * 
	 * @param models
	 *            the models
	 */
	public void downloadControlsTechDocs(List<String> models) {
		// Same batching as the procedure documents, but for IE numbers listed under
		// OPERATOR_CONTROL.
		EBookController eBookController = new EBookController();
		for (String model : models) {
			List<String> ieNumbers = getIeNumbersToDownload(model, ReferenceTypes.OPERATOR_CONTROL.name());
			int length = ieNumbers.size();
			int from, to;
			for (int i = 0; i < length; i = i + OperatorConstants.TECHDOC_DOWNLOAD_COUNT) {
				from = i;
				to = i + OperatorConstants.TECHDOC_DOWNLOAD_COUNT;
				if (to > length) {
					to = length;
				}
				String locale = CATPreferences.getInstance().getPreference("locale");
				eBookController.downloadEBookTechDoc(ieNumbers.subList(from, to), model, false, locale);
			}
		}
	}

	/**
	 * Download symbols tech docs.
	 * 
	 * @param models
	 *            the models
	 */
	public void downloadSymbolsTechDocs(List<String> models) {
		// Same batching again, for IE numbers listed under SYMBOLS. Every batch call passes false
		// and the locale read for that batch.
		EBookController eBookController = new EBookController();
		for (String model : models) {
			List<String> ieNumbers = getIeNumbersToDownload(model, ReferenceTypes.SYMBOLS.name());
			int length = ieNumbers.size();
			int from, to;
			for (int i = 0; i < length; i = i + OperatorConstants.TECHDOC_DOWNLOAD_COUNT) {
				from = i;
				to = i + OperatorConstants.TECHDOC_DOWNLOAD_COUNT;
				if (to > length) {
					to = length;
				}
				String locale = CATPreferences.getInstance().getPreference("locale");
				eBookController.downloadEBookTechDoc(ieNumbers.subList(from, to), model, false, locale);
			}
		}
	}
}
