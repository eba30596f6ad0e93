/*
 * Downloads e-book metadata for a list of equipment models in three stages: sections per model,
 * titles per stored section, and tech docs per IE number in batches. Each stage saves through
 * EBookDAO and writes its status to the download tracker through CommonController. Each stage
 * sends a request and retries through a shared counter on an error until it writes FAILED. A reply
 * with a code is a no-data reply, while a reply without one carries data that is saved along with
 * its version. Titles run over section rows already in the database, and tech docs page through
 * replies using the tracker's skip count. The remaining public methods read, check, reset and
 * delete the stored tech doc files and their tracker rows.
 */
package com.cat.mnd.mobile.catoperator.control.ebook;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.Result;
import com.cat.mnd.mobile.catoperator.api.ServiceFactory;
import com.cat.mnd.mobile.catoperator.api.ebook.sections.Content;
import com.cat.mnd.mobile.catoperator.api.ebook.sections.Datum;
import com.cat.mnd.mobile.catoperator.api.ebook.sections.EBookSection;
import com.cat.mnd.mobile.catoperator.api.ebook.sections.EBookSectionService;
import com.cat.mnd.mobile.catoperator.api.ebook.techdocs.EBookTechDoc;
import com.cat.mnd.mobile.catoperator.api.ebook.techdocs.EBookTechDocRequest;
import com.cat.mnd.mobile.catoperator.api.ebook.techdocs.EBookTechDocService;
import com.cat.mnd.mobile.catoperator.api.ebook.titles.EBookTitle;
import com.cat.mnd.mobile.catoperator.api.ebook.titles.EBookTitleService;
import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.control.common.ImageManager;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.core.util.OperatorConstants;
import com.cat.mnd.mobile.catoperator.core.util.TxnManager;
import com.cat.mnd.mobile.catoperator.dao.ebook.EBookDAO;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadTracker;
import com.cat.mnd.mobile.catoperator.vo.common.TechDocDataVO;
import com.cat.mnd.mobile.catoperator.vo.ebook.EBookSectionModelVO;
import com.cat.mnd.mobile.catoperator.vo.ebook.EBookSectionVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps retry state across calls in its two fields, so the counter and the failed model carry over
 * between models and between stages run on the same instance.
 */
public class EBookController {

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(EBookController.class);
	

	/**
	 * Shared by the section, title and tech doc downloads. Each retry adds one, and a response
	 * without a code, or a section response with one, sets it back to 0. Three failed attempts in
	 * a row write FAILED to the tracker and set it back to 0.
	 */
	private int serviceHitCounter =0;

	/**
	 * The model whose title or tech doc download last gave up on this instance. Its later sections
	 * or batches write FAILED where they would write IN_PROGRESS or COMPLETED.
	 */
	private String failedModel = null;
	
	public EBookController() {
		
	}
	
	//******************************************* download ebook section meta data starts ****************************************************
	public void downloadEBookSectionMetadata(List<String> models){
		// Models are handled one after another, and each finishes its whole retry cycle before the
		// next one starts.
		for (int i = 0; i < models.size(); i++) {
			downloadEBookSectionMetadata(models.get(i));
		}
	}
	/**
	 * Marks the section stage IN_PROGRESS, sends the stored version as a string, and sorts the
	 * reply three ways: an error leads to a retry, a reply with a code writes COMPLETED only for
	 * 1011, and a reply without a code saves its rows and the reply's version.
	 */
	private void downloadEBookSectionMetadata(String model){
		EBookSectionService eBookSectionService = ServiceFactory.getInstance().eBookSectionService();
		CommonController commonController = new CommonController();
		int version=0;
		try {
			// If this DAO read throws, version stays 0 and the request is still sent.
			version = commonController.getDownloadedServiceVersion(DownloadTracker.EBOOK_SECTIONS.name(),model);
			commonController.saveTrackerData(DownloadTracker.EBOOK_SECTIONS.name(), model,null,null, DownloadStatus.IN_PROGRESS.name()); 
		} catch (DAOException e1) {
			LOGGER.error(e1);
			e1.printStackTrace();
		}	

		String locale = CATPreferences.getInstance().getPreference("locale");
		Deferred<EBookSection, ErrorMessage[]> eBookSectionResponse = eBookSectionService.fetchEBookData(model,locale,Integer.toString(version));
		if(!eBookSectionResponse.hasError()){
			LOGGER.debug(" no error......");
			Result<EBookSection, ErrorMessage[]> result = eBookSectionResponse.getResult();
			if(!result.isError()){
				LOGGER.debug(" no error in result......");
				EBookSection eBookSection = result.getResponse();
				// A reply with any code other than 1011 writes nothing, so the tracker stays at
				// IN_PROGRESS.
				if(eBookSection.getCode() != null){
					serviceHitCounter = 0;
					if(eBookSection.getCode().intValue() == 1011 ){
						try {
							commonController.saveTrackerData(DownloadTracker.EBOOK_SECTIONS.name(), model,null,null, DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}else{
					serviceHitCounter = 0;
					Content content = eBookSection.getContent();
					List<Datum> dataList =content.getData();
					// A null or empty data list saves nothing and leaves the tracker at
					// IN_PROGRESS with its old version.
					if(dataList != null && !dataList.isEmpty()){
						try {
							new EBookDAO().saveEBookSection(dataList);
							commonController.saveTrackerData(DownloadTracker.EBOOK_SECTIONS.name(), model,null,eBookSection.getVersion().intValue(), DownloadStatus.COMPLETED.name());
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}
			}else{
				retryEBookSectionMetadataDownload(model);
			}
		}else{
			LOGGER.debug("Downloaded equipmentList failed....");
			retryEBookSectionMetadataDownload(model);
		}
	}
	/**
	 * Each retry is a nested call, not a loop, so the stack grows by one frame per failed attempt
	 * until the counter reaches MAX_SERVICE_HIT_COUNT.
	 */
	private void retryEBookSectionMetadataDownload(String model) {
		serviceHitCounter++;
		if (serviceHitCounter<OperatorConstants.MAX_SERVICE_HIT_COUNT) {
			downloadEBookSectionMetadata(model); 
		}else{
			serviceHitCounter=0;
			try {
				new CommonController().saveTrackerData(DownloadTracker.EBOOK_SECTIONS.name(), model,null,null, DownloadStatus.FAILED.name());
			} catch (DAOException e) {
				LOGGER.error(e);
				e.printStackTrace();
			}
		}
	}
	//******************************************* download ebook section meta data ends ****************************************************
	
	
	
	//******************************************* download ebook title meta data starts ****************************************************
	public void downloadEBookTitleMetadata(List<String> models){
		// Sections come from the local database, so a model with no stored sections gets no title
		// request, and its title tracker is left as it was.
		for (String model : models) {
			List<EBookSectionVO> sectionDetails = getSectionDetails(model);
			if(sectionDetails != null && !sectionDetails.isEmpty()){
				for (int i=0; i< sectionDetails.size(); i++) {
					boolean isLast = false;
					// With three sections, indexes 0 and 1 pass false and index 2 passes true.
					if(sectionDetails.size()==(i+1)){
						isLast = true;
					}
					downloadEBookTitleMetadata(sectionDetails.get(i).getSectionId(),model,sectionDetails.get(i).getLocale(),isLast);
				}
			}
		}
	
	}
	/**
	 * Fetches the titles of one section in the section's own locale and saves them with that
	 * locale. The tracker is set to IN_PROGRESS before every request and to the computed status
	 * after a save or a 1011 reply.
	 */
	private void downloadEBookTitleMetadata(String sectionId,String model, final String locale, boolean isLast){
		EBookTitleService eBookTitleService = ServiceFactory.getInstance().eBookTitleService();
		CommonController commonController = new CommonController();
		// Only the last section of a model may write COMPLETED, so the model stays IN_PROGRESS
		// until its final section has been fetched, and FAILED once one of its sections gave up.
		String finalDownloadStatus = model.equals(failedModel)?DownloadStatus.FAILED.name():isLast?DownloadStatus.COMPLETED.name():DownloadStatus.IN_PROGRESS.name();
		
		// No stored version is read here, so every title request sends version 0.
		int version=0;
		try {
			commonController.saveTrackerData(DownloadTracker.EBOOK_TITLES.name(), model,null,null, DownloadStatus.IN_PROGRESS.name()); 
		} catch (DAOException e1) {
			LOGGER.error(e1);
			e1.printStackTrace();
		}	

		// The reply is checked at two levels, the Deferred and then its Result, and an error at
		// either level leads to a retry.
		Deferred<EBookTitle, ErrorMessage[]> eBookTitleResponse = eBookTitleService.fetchEBookData(sectionId, locale, Integer.toString(version));
		if(!eBookTitleResponse.hasError()){
			LOGGER.debug(" no error......");
			Result<EBookTitle, ErrorMessage[]> result = eBookTitleResponse.getResult();
			if(!result.isError()){
				LOGGER.debug(" no error in result......");
				EBookTitle eBookTitle = result.getResponse();
				if(eBookTitle.getCode() != null){
					if(eBookTitle.getCode().intValue() == 1011 ){
						try {
							commonController.saveTrackerData(DownloadTracker.EBOOK_TITLES.name(), model,null,null,finalDownloadStatus);
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}else{
					serviceHitCounter = 0;
					com.cat.mnd.mobile.catoperator.api.ebook.titles.Content content = eBookTitle.getContent();
					List<com.cat.mnd.mobile.catoperator.api.ebook.titles.Datum> dataList =content.getData();
					if(dataList != null && !dataList.isEmpty()){
						try {
							new EBookDAO().saveEBookTitle(dataList,locale);
							commonController.saveTrackerData(DownloadTracker.EBOOK_TITLES.name(), model,null,eBookTitle.getVersion().intValue(),finalDownloadStatus);
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}
			}else{
				retryEBookTitleMetadataDownload(sectionId, model,locale, isLast);
			}
		}else{
			LOGGER.debug("Downloaded equipmentList failed....");
			retryEBookTitleMetadataDownload(sectionId, model,locale, isLast);
		}
	}
	/**
	 * A retry passes the same isLast, so a final section that succeeds on a later attempt can
	 * still write COMPLETED.
	 */
	private void retryEBookTitleMetadataDownload(String sectionId,String model, final String locale, boolean isLast) {
		serviceHitCounter++;
		if (serviceHitCounter<OperatorConstants.MAX_SERVICE_HIT_COUNT) {
			downloadEBookTitleMetadata(sectionId,model,locale, isLast);
		}else{
			serviceHitCounter=0;
			failedModel = model;
			try {
				new CommonController().saveTrackerData(DownloadTracker.EBOOK_TITLES.name(), model,null,null, DownloadStatus.FAILED.name());
			} catch (DAOException e) {
				LOGGER.error(e);
				e.printStackTrace();
			}
		}
	}
	
	//******************************************* download ebook title meta data ends ****************************************************
	
	
	
	//******************************************* download ebook tech doc meta data starts ****************************************************
	public void downloadEBookTechDocMetadata(List<String> models){
		// The locale comes from the stored e-book data for the model, and the app locale is used
		// only when that DAO read throws.
		for (final String model : models) {
			
			String locale = getEbookLocale(model);
			List<String> ieNumbers = getIEnumbersToDownload(model,locale);
			// Every IE number is marked IN_PROGRESS before any batch is requested, and saveTechDoc
			// later moves each saved one to COMPLETED.
			updateEbookStatus(ieNumbers,locale);
			int length = ieNumbers.size();
			boolean isLast = false;
			// tech docs are requested in batches of 30
			for (int i = 0; i <length ; i+=OperatorConstants.TECHDOC_DOWNLOAD_COUNT) {
				int to  = i+OperatorConstants.TECHDOC_DOWNLOAD_COUNT;
				if(to >=length){
					to = length;
					isLast = true;
				}
				downloadEBookTechDoc(ieNumbers.subList(i, to),model,isLast,locale);
			}
		}
		
	
	}
	
	/**
	 * Each IE number is written in its own transaction, so a failure rolls back only that row.
	 */
	private void updateEbookStatus(final List<String> ieNumbers, final String locale) {
		for(String ieNumber :ieNumbers){
			saveEbookTrackerStatus(ieNumber,DownloadStatus.IN_PROGRESS.name(),locale);
		}
	}
	/**
	 * Requests one batch of IE numbers starting at the stored skip count and saves each returned
	 * document as a file. It then calls itself for the next page until the service reports no more
	 * pages.
	 */
	public void downloadEBookTechDoc(final List<String> iEnumbers,final String model, final boolean isLast, final String locale){
		EBookTechDocService eBookTechDocService = ServiceFactory.getInstance().eBookTechDocService();
		CommonController commonController = new CommonController();
		EBookTechDocRequest request = new EBookTechDocRequest();
		request.setIEnumbers(iEnumbers);
		// A model whose earlier batch gave up keeps FAILED through its later batches.
		String finalDownloadStatus = model.equals(failedModel)?DownloadStatus.FAILED.name():isLast?DownloadStatus.COMPLETED.name():DownloadStatus.IN_PROGRESS.name();
		int version=0;
		int skipCount=0;
		try {
			// The computed status is written before the request, so the final batch shows
			// COMPLETED while its pages are still being fetched.
			skipCount =commonController.getDownloadedServiceSkipCount(DownloadTracker.EBOOK_TECH_DOCS.name(),model);
			commonController.saveTrackerData(DownloadTracker.EBOOK_TECH_DOCS.name(), model,null,null, finalDownloadStatus); 
		} catch (DAOException e) {
			e.printStackTrace();
			LOGGER.debug("DAO Exception :{0}",e);
		}	
		
		Deferred<EBookTechDoc, ErrorMessage[]> eBookTechDocResponse = eBookTechDocService.fetchEBookDocs(request,locale,Integer.toString(version),Integer.toString(skipCount));
		if(!eBookTechDocResponse.hasError()){
			LOGGER.debug(" no error......");
			Result<EBookTechDoc, ErrorMessage[]> result = eBookTechDocResponse.getResult();
			if(!result.isError()){
				LOGGER.debug(" no error in result......");
				EBookTechDoc eBookTechDoc = result.getResponse();
				// A coded reply ends the paging for this batch without changing the stored skip
				// count, and only code 1011 writes the status.
				if(eBookTechDoc.getCode() != null){
					if(eBookTechDoc.getCode().intValue() == 1011 ){
						try {
							commonController.saveTrackerData(DownloadTracker.EBOOK_TECH_DOCS.name(), model,null,null,finalDownloadStatus);
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}else{
					serviceHitCounter = 0;
					com.cat.mnd.mobile.catoperator.api.ebook.techdocs.Content content = eBookTechDoc.getContent();
					List<com.cat.mnd.mobile.catoperator.api.ebook.techdocs.Datum> dataList =content.getData();
					// isPageSaved becomes true only when the list is non-empty and the tracker
					// write succeeds. saveTechDoc handles its own DAO errors, so a file that fails
					// to save does not stop the paging.
					boolean isPageSaved = false;
					if(dataList != null && !dataList.isEmpty()){
						try {
							saveTechDoc(dataList,locale);  
							commonController.saveTrackerData(DownloadTracker.EBOOK_TECH_DOCS.name(), model,content.getSkipCount().intValue(),eBookTechDoc.getVersion().intValue(),finalDownloadStatus);
							isPageSaved = true;
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
					// Asks for the same IE numbers again. The skip count saved above moves the
					// request on to the next page, and the recursion ends when hasMore is false
					// or no page was saved.
					if(content.getHasMore() && isPageSaved){
						downloadEBookTechDoc(iEnumbers, model, isLast,locale);
					}else{
						// Pages left that could not be saved end the paging as FAILED.
						if(content.getHasMore()){
							failedModel = model;
							finalDownloadStatus = DownloadStatus.FAILED.name();
						}
						try {
							// This write stores skip count 0 whether the paging ended normally or
							// as FAILED.
							commonController.saveTrackerData(DownloadTracker.EBOOK_TECH_DOCS.name(), model,0,null,finalDownloadStatus);
						} catch (DAOException e) {
							LOGGER.error(e);
							e.printStackTrace();
						}
					}
				}
			}else{
				retryEBookTechDocMetadataDownload(iEnumbers,model, isLast,locale);
			}
		}else{
			LOGGER.debug("Downloaded equipmentList failed....");
			retryEBookTechDocMetadataDownload(iEnumbers, model,isLast,locale);
		}
	}
	/**
	 * A retry resends the same batch and reads the skip count from the tracker again, so it
	 * resumes after the last page that was saved.
	 */
	private void retryEBookTechDocMetadataDownload(final List<String> iEnumbers, final String model,final boolean isLast,final String locale) {
		serviceHitCounter++;
		if (serviceHitCounter<OperatorConstants.MAX_SERVICE_HIT_COUNT) {
			downloadEBookTechDoc(iEnumbers, model, isLast,locale);
		}else{
			serviceHitCounter=0;
			failedModel = model;
			try {
				// The skip count goes back to 0, so the next batch starts from its first page.
				new CommonController().saveTrackerData(DownloadTracker.EBOOK_TECH_DOCS.name(), model,0,null, DownloadStatus.FAILED.name());
			} catch (DAOException e) {
				LOGGER.error(e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns an empty list when the DAO read throws, and the caller then skips the model.
	 */
	private List<EBookSectionVO> getSectionDetails(final String model){
		List<EBookSectionVO> sectionDetails = new ArrayList<EBookSectionVO>();
		try {
			sectionDetails = new EBookDAO().getSectionDetails(model);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}",e);
		}
		return sectionDetails;
	}
	
	/**
	 * An empty list from a failed read means no IE number is marked and no batch is sent for that
	 * model.
	 */
	private List<String> getIEnumbersToDownload(final String model, final String locale){
		List<String> iEnumbers = new ArrayList<String>();
		try {
			iEnumbers = new EBookDAO().getIEnumbersToDownload(model,locale);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}",e);
		}
		return iEnumbers;
	}
	
	//******************************************* download ebook tech doc meta data ends ****************************************************
	private void saveEbookTrackerStatus(final String ieNumber, final String downloadStatus, final String locale) {
		// A DAO error is logged and rolled back and is not rethrown, so callers never learn that
		// the status write failed.
		TxnManager txnManager = new TxnManager();
		try {
			txnManager.beginTxn();
			new EBookDAO().saveEbookTrackerData(ieNumber,downloadStatus,locale);
			txnManager.commit();
		} catch (DAOException e) {
			txnManager.rollback();
			LOGGER.debug("DAO Exception :{0}",e);
			e.printStackTrace();
		}
	}
	/**
	 * Writes each document's text as bytes under a name built from its IE number. The IE number is
	 * marked COMPLETED only when ImageManager returns a non-empty string.
	 */
	public void saveTechDoc(List<com.cat.mnd.mobile.catoperator.api.ebook.techdocs.Datum> techDocList, final String locale) {
		String fileName="";
		String currentLocale = CATPreferences.getInstance().getPreference("locale");
		for (com.cat.mnd.mobile.catoperator.api.ebook.techdocs.Datum techDoc : techDocList) {
			// English documents fetched while the app uses another locale get a suffix: with app
			// locale de and locale en, IE number X is saved as X_en. Every other combination uses
			// the bare IE number.
			if(!currentLocale.equals(locale) &&locale.equals("en")){
				fileName = techDoc.getIEnumber()+"_"+  locale;
			}else{
				fileName =techDoc.getIEnumber();
			}
			byte[] data= techDoc.getTechDoc().getBytes();
				if (!ImageManager.saveEbookData(fileName,data).equals("")) {
					saveEbookTrackerStatus(techDoc.getIEnumber(), DownloadStatus.COMPLETED.name(),locale);
				}

		}
	}
	/**
	 * The file is looked up by the name as passed, so a suffixed English copy is found only when
	 * the suffixed name is given. fileExists is the string true or false, and data is empty when
	 * there is no file.
	 */
	public TechDocDataVO getTechDocData(final String ieNumber){
		TechDocDataVO techDocDataVO = new TechDocDataVO();
		File f = FileUtility.getEbookFile(ieNumber);
		if(f.exists()){
			techDocDataVO.setFileExists("true");
			String techDocDataString =ImageManager.getHtmlData(ieNumber);
			techDocDataVO.setData(techDocDataString);
		}else{
			techDocDataVO.setFileExists("false");
			techDocDataVO.setData("");
		}
		return techDocDataVO;
	}
	/**
	 * Does the same file check as getTechDocData but does not read the content.
	 */
	public TechDocDataVO isTechDocExist(final String ieNumber){
		TechDocDataVO techDocDataVO = new TechDocDataVO();
		File f = FileUtility.getEbookFile(ieNumber);
		if(f.exists()){
			techDocDataVO.setFileExists("true");
		}else{
			techDocDataVO.setFileExists("false");
		}
		return techDocDataVO;
	}
	
	public List<EBookSectionModelVO> fetchEbookData(final String model){
		List<EBookSectionModelVO>  sectionModelVOs = new ArrayList<EBookSectionModelVO>();
		try {
			// On a DAO error the empty list made above is returned.
			sectionModelVOs = new EBookDAO().fetchEbookData(model);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}",e);
		}
		return sectionModelVOs;
	}
	
	public void resetEbookDownloadStatus() {
		// The reset runs in one transaction, which is rolled back as a whole on a DAO error.
		TxnManager txnManager = new TxnManager();
		try {
			txnManager.beginTxn();
			new EBookDAO().resetEbookDownloadStatus();
			txnManager.commit();
		} catch (DAOException e) {
			txnManager.rollback();
			LOGGER.debug("DAO Exception :{0}",e);
			e.printStackTrace();
		}
	}
	public boolean isEbookTechDocDownloadCompleted(final String model){
		// Starts as true, so a DAO failure reports the download as completed.
		boolean completed=true;
		try {
			completed = new EBookDAO().isEbookTechDocDownloadCompleted(model);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}",e);
			e.printStackTrace();
		}
		return completed;
	}
	
	public boolean deleteAllEbookData(List<String> models) {
		try {
			// Files are deleted before the rows. Then all three tracker stages of each model go
			// back to NOT_STARTED with version 0, and a DAO error partway leaves later models
			// unreset.
			deleteAllEbookFiles(models);
			new EBookDAO().deleteAllEbookData(models);
			for (String model : models) {
				new CommonController().saveTrackerData(DownloadTracker.EBOOK_SECTIONS.name(), model,null,0, DownloadStatus.NOT_STARTED.name());
				new CommonController().saveTrackerData(DownloadTracker.EBOOK_TITLES.name(), model,null,0, DownloadStatus.NOT_STARTED.name());
				new CommonController().saveTrackerData(DownloadTracker.EBOOK_TECH_DOCS.name(), model,null,0, DownloadStatus.NOT_STARTED.name());
			}
			return true;
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}",e);
		}
		// Returns false when a DAO call failed.
		return false;
	}

	/**
	 * Builds each file name with the same rule as saveTechDoc so that a suffixed English file is
	 * the one found. Only files that existed get their tracker row set back to NOT_STARTED, and a
	 * DAO error stops the loop for the models after it.
	 */
	public void deleteAllEbookFiles(List<String> models) {
		try {
			String fileName ="";
			String currentLocale= CATPreferences.getInstance().getPreference("locale");
			for (String model : models) {
				String locale = getEbookLocale(model);
				List<String> ieNumbers = new EBookDAO().getTechDocsToDelete(model);
				for (String ieNumber : ieNumbers) {
					if(!currentLocale.equals(locale) &&locale.equals("en")){
						fileName = ieNumber+"_"+  locale;
					}else{
						fileName =ieNumber;
					}
					File techDocFile =FileUtility.getEbookFile(fileName);
					if(techDocFile.exists()){
						techDocFile.delete();
						new EBookController().saveEbookTrackerStatus(ieNumber, DownloadStatus.NOT_STARTED.name(),locale);
					}
				}
			}
		} catch (DAOException ex) {
			LOGGER.debug("DAO Exception :{0}",ex);
		}
	}
	
	public String getEbookLocale(String model) {
		// Keeps the app locale only when the DAO read throws. Otherwise the stored locale replaces
		// it.
		String locale =CATPreferences.getInstance().getPreference("locale");
		try {
			locale = new EBookDAO().getEbookLocale(model);
		} catch (DAOException e) {
			LOGGER.debug("DAO Exception :{0}",e);
			e.printStackTrace();
		}
		return locale;
	}
}
