/*
 * Coordinates the app's video data: it reads and updates video records through VideoDAO, pages
 * video metadata for each model from a remote service into local storage with thumbnail images,
 * and reconciles local video files with their download tracker rows. Most public methods create a
 * new VideoDAO or CommonController per call, catch DAOException, log it and return a default value
 * instead of throwing. Metadata download recurses once per page and sends failed requests to
 * retryVideoMetaDataDownload, which shares the serviceHitCounter field with the download method,
 * so that count belongs to the controller instance rather than to one call.
 */
package com.cat.mnd.mobile.catoperator.control.video;

import android.app.DownloadManager;
import android.content.Context;
import android.util.Base64;

import com.cat.appfactory.network.api.Deferred;
import com.cat.appfactory.network.api.ErrorMessage;
import com.cat.appfactory.network.api.Result;
import com.cat.mnd.mobile.catoperator.CATOperatorApplication;
import com.cat.mnd.mobile.catoperator.api.ServiceFactory;
import com.cat.mnd.mobile.catoperator.api.videos.Content;
import com.cat.mnd.mobile.catoperator.api.videos.Datum;
import com.cat.mnd.mobile.catoperator.api.videos.Video;
import com.cat.mnd.mobile.catoperator.api.videos.VideoMetaDataService;
import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.control.common.ImageManager;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileDownloader;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.core.util.OperatorConstants;
import com.cat.mnd.mobile.catoperator.dao.video.VideoDAO;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadTracker;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTypes;
import com.cat.mnd.mobile.catoperator.vo.video.VideoModelVO;
import com.cat.mnd.mobile.catoperator.vo.video.VideoTracker;
import com.cat.mnd.mobile.catoperator.vo.video.VideoVO;
import com.google.common.primitives.Longs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoController {

	 private final static LogFacade LOGGER = LogFacadeFactory.getInstance()
	            .createLogFacade(VideoController.class);

	 /**
	  * Counts consecutive failed metadata requests; reset to 0 whenever the service answers and
	  * when retries run out.
	  */
	 private int serviceHitCounter = 0;

	/**
	 * Returns null if the DAO throws; retrieveDownloadedVideos, retrieveFavoriteVideos and
	 * getVideoDetails follow the same pattern.
	 */
	public VideoModelVO retrieveVideos(String modelId) {
		VideoModelVO videoModelVO = null;
		try {
			videoModelVO = new VideoDAO().retrieveVideosForModel(modelId);
		} catch (DAOException daoException) {
              LOGGER.debug("DAO Exception :{0}", daoException);
		}
		return videoModelVO;
	}

	public VideoModelVO retrieveDownloadedVideos() {
	VideoModelVO videoModelVO = null;
	try {
		videoModelVO = new VideoDAO().retrieveDownloadedVideos();
	} catch (DAOException daoException) {
      LOGGER.debug("DAO Exception :{0}", daoException);
	}
	return videoModelVO;
}

	public VideoModelVO retrieveFavoriteVideos() {
	VideoModelVO videoModelVO = null;
	try {
		videoModelVO = new VideoDAO().retrieveFavoriteVideos();
	} catch (DAOException daoException) {
      LOGGER.debug("DAO Exception :{0}", daoException);
	}
	return videoModelVO;
}

	

	public VideoVO getVideoDetails(String videoId) {
	      VideoVO videoVo = null;
	      try {
	          videoVo =  new VideoDAO().retrieveVideoDetails(videoId);
	      } catch (DAOException daoException) {
	          LOGGER.debug("DAO Exception :{0}", daoException);
	          
	      }
	      return videoVo;
	      
	  }

	/**
	 * Starts at true, so when the DAO throws the method still returns true; updateViewedStatus and
	 * updateDownLoadedStatus behave the same way.
	 */
	public boolean updateFavoriteStatus(String videoId ,boolean status) {
		boolean isCompleted = true;
		try {
			isCompleted = new VideoDAO().updateFavoriteStatus(videoId, status);

		} catch (DAOException daoException) {
			LOGGER.debug("DAO Exception :{0}", daoException);
		}
		return isCompleted;
	}

	public boolean updateViewedStatus(String videoId ,boolean status) {
		boolean isCompleted = true;
		try {
			 isCompleted = new VideoDAO().updateViewedStatus(videoId, status);

		} catch (DAOException daoException) {
			LOGGER.debug("DAO Exception :{0}", daoException);
		}
		return isCompleted;
	}
	
	public boolean updateDownLoadedStatus(String videoId ,boolean status) {
		boolean isCompleted = true;
		try {
			 isCompleted = new VideoDAO().updateDownLoadedStatus(videoId, status);

		} catch (DAOException daoException) {
			LOGGER.debug("DAO Exception :{0}", daoException);
		}
		return isCompleted;
	}
	
	/**
	 * Each model's stored service version is read first, and is 0 if the lookup throws. The result
	 * is true for any non-empty list once the loop finishes, whatever each model's outcome; an
	 * empty list gives false.
	 */
	public boolean downloadVideoMetadata(List<String> modelIds) {
		boolean isCompleted = false;
		for (int i = 0; i < modelIds.size(); i++) {
			  int version =0;
	            try {
					version = new CommonController().getDownloadedServiceVersion(DownloadTracker.VIDEOS.name(),modelIds.get(i));
				} catch (DAOException daoException) {
					daoException.printStackTrace();
					LOGGER.debug("DAO Exception :{0}", daoException);
				}
	           downloadVideoMetadata(modelIds.get(i), version);
	            if(i==modelIds.size()-1){
	            	isCompleted = true;
	            }
		}
		
       
		return isCompleted ;
	}

	/**
	 * Fetches one page for the model and recurses for the next page. The version is passed along
	 * unchanged, while the skip count is read again from the tracker on each call; this is how
	 * paging advances.
	 */
	private void downloadVideoMetadata(String modelId ,int version) {
		VideoMetaDataService metaDataService = ServiceFactory.getInstance()
				.videoMetaDataService();
		   CommonController controller  = new CommonController();
		    int skipCount =0;
		    try {
				// If this lookup throws, skipCount stays 0 and the IN_PROGRESS mark may not be
				// written.
				skipCount = controller.getDownloadedServiceSkipCount(DownloadTracker.VIDEOS.name(),modelId);
				controller.saveTrackerData(DownloadTracker.VIDEOS.name(), modelId, null, null, DownloadStatus.IN_PROGRESS.name());
			} catch ( DAOException daoException) {
				daoException.printStackTrace();
				LOGGER.debug("DAO Exception :{0}", daoException);
			}
	
		String language = CATPreferences.getInstance().getPreference("locale");
		Deferred<Video, ErrorMessage[]> deferred = metaDataService.fetchVideoMetaData(language, Integer.toString(version), Integer.toString(skipCount), modelId);
		if(!deferred.hasError()){
       	   Result<Video, ErrorMessage[]> result = deferred.getResult();
       	   if(!result.isError()){
       			LOGGER.debug(" no error in result......");
       		   Video video = result.getResponse();
       		   // A non-null code is a status reply without page content. Only code 1011 marks the
       		   // model COMPLETED; any other code leaves the tracker as IN_PROGRESS.
       		   if (video.getCode() != null) {
				// A response arrived, so the next model starts with three attempts.
				serviceHitCounter =0;
				if(video.getCode() == 1011){
					try {
						controller.saveTrackerData(DownloadTracker.VIDEOS.name(), modelId, null, null, DownloadStatus.COMPLETED.name());
					} catch (DAOException daoException) {
						LOGGER.error(daoException);
						daoException.printStackTrace();
					}
				}
			} else {
				serviceHitCounter =0;
				// With no content, nothing is saved, the tracker stays IN_PROGRESS and no further
				// page is requested.
				Content content = video.getContent();
				if (content != null) {
					List<Datum> videoList = content.getData();
					// An empty or null page saves nothing, and then ends the paging below.
					boolean isPageSaved = false;
					if (videoList != null && !videoList.isEmpty()) {
						List<Datum> videosWithThumbnail = new ArrayList<Datum>();
						for (Datum videoData : videoList) {
							// Entries without a thumbnail are never added to videosWithThumbnail, so they
							// are not saved at all.
							if (videoData.getThumbImage() != null && videoData.getThumbImage().trim()
											.length() > 0) {
								// The thumbnail arrives as Base64 text. It is decoded and written
								// as <videoId>.jpg, and the field is replaced with the saved file
								// name, so the DAO stores a file reference rather than image data.
								byte[] imageData = Base64.decode(videoData
										.getThumbImage(), Base64.DEFAULT);

								String fileName = ImageManager.saveImage(ImageTypes.VIDEOS
										.name(), videoData.getVideoId() + ".jpg",
										imageData);
								videoData.setThumbImage(fileName);
								videosWithThumbnail.add(videoData);
								try {
									// A failed image tracker save is only logged; the video stays
									// in the list.
									controller.saveImageTrackerData(ImageTypes.VIDEOS.name(),fileName, DownloadStatus.COMPLETED.name());
								} catch (DAOException daoException) {
									LOGGER.error(daoException);
									daoException.printStackTrace();
								}
							}
						}
						
						// Saving the list and advancing the skip count share one try block. If
						// saveVideoList throws, the skip count is not stored and isPageSaved stays
						// false, so paging stops. If the service returns a skip count of 20, the
						// tracker stores 20 and the recursive call reads 20 as its next skip
						// count.
						try {
							new VideoDAO().saveVideoList(videosWithThumbnail);
							controller.saveTrackerData(DownloadTracker.VIDEOS.name(), modelId, content.getSkipCount(), video.getVersion(), DownloadStatus.IN_PROGRESS.name());
							isPageSaved = true;
						} catch (DAOException daoException) {
							LOGGER.error(daoException);
							daoException.printStackTrace();
						}
					}
					if(content.getHasMore() && isPageSaved){
						downloadVideoMetadata(modelId ,version);
					}else{
						try {
							// Finishing resets the skip count to 0 so a later download starts from
							// the first page. Pages left that could not be saved end it as FAILED.
							controller.saveTrackerData(DownloadTracker.VIDEOS.name(), modelId, 0, null, content.getHasMore() ? DownloadStatus.FAILED.name() : DownloadStatus.COMPLETED.name());
						} catch (DAOException daoException) {
							LOGGER.error(daoException);
							daoException.printStackTrace();
						}
					}
					
				}
			  }
			
       	   }else{
       		// A response flagged as an error is retried the same way as a failed request.
       		retryVideoMetaDataDownload(modelId, version);
       	   }
		}else{
			LOGGER.debug("Downloaded videoMetadata failed....");
			 retryVideoMetaDataDownload(modelId, version);
		}
	
	}
	
	/**
	 * Each failure increments the counter and requests the same page again while the counter is
	 * below MAX_SERVICE_HIT_COUNT. With a limit of 3, failures raise it to 1 and then 2, both
	 * retried, and the third failure reaches 3, so the page is requested three times in total. The
	 * model is then marked FAILED and its stored skip count is left unchanged.
	 */
	private void retryVideoMetaDataDownload(String modelId,int version){
		serviceHitCounter = serviceHitCounter+1;
		if(serviceHitCounter<OperatorConstants.MAX_SERVICE_HIT_COUNT){
			downloadVideoMetadata(modelId ,version);
		}else {
			serviceHitCounter = 0;
			try {
				new CommonController().saveTrackerData(DownloadTracker.VIDEOS.name(), modelId, null, null,DownloadStatus.FAILED.name());
			} catch (DAOException daoException) {
				LOGGER.error(daoException);
				daoException.printStackTrace();
			}

		}
		
	}

	/**
	 * Returns true without doing anything if the tracker shows the download already started.
	 * Because isVideoDownloadStarted returns false when its lookup throws, such a failure leads to
	 * a download attempt.
	 */
	public boolean startVideoDownload(String videoId) {
		boolean isCompleted = true;
		boolean isDownloadStarted = isVideoDownloadStarted(videoId);
		if (!isDownloadStarted) {
			FileDownloader downloader = new FileDownloader();
			isCompleted = downloader.startVideoDownload(videoId);
		}
		return isCompleted;
	}
	
    public boolean isVideoDownloadStarted(String videoId) {
        boolean isDownloadStarted = false;
        try {
        	isDownloadStarted = new VideoDAO().isVideoDownloadStarted(videoId);
        } catch (DAOException daoException) {
            LOGGER.debug("DAO Exception :{0}", daoException);

        }
        return isDownloadStarted;
        
    }

	/**
	 * Defaults to true, so a DAOException still reports success.
	 */
	public boolean updateVideoTrackerData(String videoId ,String downloadStatus ,String downLoadReference) {
		boolean isUpdateCompleted = true;
		try {
			isUpdateCompleted =  new VideoDAO().updateVideoTrackerData(videoId, downloadStatus ,downLoadReference );

		} catch (DAOException daoException) {
			LOGGER.debug("DAO Exception :{0}", daoException);
		}
		return isUpdateCompleted;
	}

	/**
	 * Files are deleted before the DAO rows, because the thumbnail names and video ids are read
	 * from those rows. Each model's tracker is then reset to NOT_STARTED with a version of 0. A
	 * DAOException from the row delete or the tracker save ends the loop and leaves later models
	 * untouched; the method returns true either way.
	 */
	public boolean deleteAllVideoData(List<String> modelIds) {
		
		try{
		  for(String modelNumber:modelIds){
			  deleteVideoThumbImages(modelNumber);
			  deleteVideos(modelNumber);
			  new VideoDAO().deleteAllVideoData(modelNumber);
			  new CommonController().saveTrackerData(DownloadTracker.VIDEOS.name(), modelNumber, null, 0, DownloadStatus.NOT_STARTED.name());
		  }
		  return true;
		}catch(DAOException daoException){
			 LOGGER.debug("DAO Exception :{0}", daoException);
		}
		return true;
		
	}
	/**
	 * Only thumbnails whose files exist are deleted and have their image tracker reset to
	 * NOT_STARTED. The result of delete() is not checked.
	 */
	public void deleteVideoThumbImages(String modelId){
		
		try{
			List<String> thumbImages  = new VideoDAO().getVideoThumbImages(modelId);
			for(String thumbImage:thumbImages){
				File thumbNailFile = FileUtility.getImageFile(ImageTypes.VIDEOS
						.name(),thumbImage);
				if(thumbNailFile.exists()){
					thumbNailFile.delete();
					new CommonController().saveImageTrackerData(ImageTypes.VIDEOS.name(), thumbImage, DownloadStatus.NOT_STARTED.name());
				}
				
			}
		}catch(DAOException daoException){
			LOGGER.debug("DAO Exception :{0}", daoException);
		}
		
	}
	
	/**
	 * Video files are named <videoId>.mp4. Ids whose file is already missing keep their tracker
	 * row unchanged.
	 */
	public void deleteVideos(String modelId){
		
		try{
		  	List<String> videoIds  =  new VideoDAO().getVideosToDelete(modelId);
		  	for(String videoId:videoIds){
		  		File videoFile = FileUtility.getVideoFilePath(videoId+".mp4");
		  		if(videoFile.exists()){
		  			videoFile.delete();
		  			updateVideoTrackerData(videoId, DownloadStatus.NOT_STARTED.name(), null);
		  		}
		  	}
		  	
		}catch(DAOException daoException){
			LOGGER.debug("DAO Exception :{0}", daoException);
		}

		
	}
	
	/**
	 * Reconciles every in-progress tracker row with the disk. If the file exists, the video is
	 * marked downloaded and COMPLETED; otherwise it is reset to NOT_STARTED and its download
	 * reference is collected for removal. Each reference must be numeric text, since
	 * Long.parseLong parses it and only DAOException is caught here.
	 */
	public void updateVideoDownloadStatus() {
		
		try{
	            List<VideoTracker> videoTrackers  =  new VideoDAO().getVideosDownloadInProgress();
	            List<Long> downloadIds = new ArrayList<Long>();
			  	for(VideoTracker videoTracker:videoTrackers){
			  		File videoFile = FileUtility.getVideoFilePath(videoTracker.getVideoId()+".mp4");
			  		if(videoFile.exists()){
			  			updateDownLoadedStatus(videoTracker.getVideoId(),true);
			  			updateVideoTrackerData(videoTracker.getVideoId(), DownloadStatus.COMPLETED.name(), null);
			  		}else{
			  			updateVideoTrackerData(videoTracker.getVideoId(), DownloadStatus.NOT_STARTED.name(), null);
			  			downloadIds.add(Long.parseLong(videoTracker.getDownloadReference()));
			  		}
			  	}
			  	
			  	if(!downloadIds.isEmpty()){
			  		 // DownloadManager.remove takes the ids as a long array, so the list is
			  		 // converted with Longs.toArray and removed in one call.
			  		 DownloadManager manager = (DownloadManager)CATOperatorApplication.getAppContext().getSystemService( Context.DOWNLOAD_SERVICE );
				        manager.remove(Longs.toArray(downloadIds));
			  	}
			  	
			}catch(DAOException daoException){
				LOGGER.debug("DAO Exception :{0}", daoException);
			}

			
		}
	
	/**
	 * Tracker, downloaded, viewed and favorite flags are cleared only if the file existed. Any
	 * exception is logged, and the result is always true.
	 */
	public boolean deleteVideo(String videoId){
		
		try{
		  		File videoFile = FileUtility.getVideoFilePath(videoId+".mp4");
		  		if(videoFile.exists()){
		  			videoFile.delete();
		  			updateVideoTrackerData(videoId, DownloadStatus.NOT_STARTED.name(), null);
		  			updateDownLoadedStatus(videoId, false);
		  			updateViewedStatus(videoId, false);
		  			updateFavoriteStatus(videoId, false);
		  		}
		}catch(Exception e){
			LOGGER.debug(" Exception :{0}", e);
		}
		return true;
        
		
	}
	
/**
 * The check has side effects: when the file is missing, the downloaded, favorite and viewed flags
 * are cleared and the tracker is reset to NOT_STARTED.
 */
public boolean isVideoExist(String videoId){
		boolean isExist = false;
		try{
		  		File videoFile = FileUtility.getVideoFilePath(videoId+".mp4");
		  		if(videoFile.exists()){
		  			isExist = true;
		  		}else{
		  			updateDownLoadedStatus(videoId, false);
		  			updateFavoriteStatus(videoId, false);
		  			updateViewedStatus(videoId, false);
		  		  VideoController controller = new VideoController();
		  		  controller.updateVideoTrackerData(videoId, DownloadStatus.NOT_STARTED.name(), null);
		  		}
		}catch(Exception e){
			LOGGER.debug(" Exception :{0}", e);
		}
		return isExist;
        
		
	}

	
}
