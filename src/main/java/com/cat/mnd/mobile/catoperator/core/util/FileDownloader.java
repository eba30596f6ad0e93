/*
 * Queues video and zip downloads with the Android DownloadManager and reacts when they finish.
 * Each start method registers one broadcast receiver on the application context and enqueues the
 * request. It keeps the returned download id and records it as IN_PROGRESS in a tracker. When a
 * completion broadcast carries a matching id, the receiver unregisters itself and checks whether
 * the file is on disk. A video is then marked COMPLETED or FAILED and the UI is notified, while a
 * zip is handed on for extraction or marked FAILED. An instance remembers one video and one zip at
 * a time, so starting another download of the same kind overwrites the earlier one.
 */
package com.cat.mnd.mobile.catoperator.core.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.cat.mnd.mobile.catoperator.CATOperatorApplication;
import com.cat.mnd.mobile.catoperator.control.common.CommonController;
import com.cat.mnd.mobile.catoperator.control.common.NotificationManager;
import com.cat.mnd.mobile.catoperator.control.inspection.InspectionController;
import com.cat.mnd.mobile.catoperator.control.video.VideoController;
import com.cat.mnd.mobile.catoperator.core.config.Config;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;

import java.io.File;
import java.net.URLEncoder;

public class FileDownloader {

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(FileDownloader.class);

	/**
	 * Serves as the saved file's name, the lookup name on completion and the key in the file
	 * tracker.
	 */
	private String zipFileName;
	private String videoId;

	/**
	 * Download ids returned by enqueue; they stay 0 until a download of that kind is queued.
	 */
	private long fileDownloadReference;
	private long videoDownloadReference;
	/**
	 * Static, so it is shared across all instances and is overwritten by each start call.
	 */
	private static String downloadUrl;

	private DownloadManager downloadManager;

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Uses -1 when the broadcast carries no id.
			long downloadReferenceId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			// Completion broadcasts for other downloads match neither reference and are ignored.
			if (videoDownloadReference == downloadReferenceId) {
				// The download this receiver was registered for has ended, so it stops listening.
				CATOperatorApplication.getAppContext().unregisterReceiver(this);
				// Success is judged only by whether the file now exists, not by the download's
				// reported status.
				File externalFile = FileUtility.getVideoFilePath(videoId + ".mp4");
				if (externalFile.exists()) {
					new VideoController().updateVideoTrackerData(videoId,
							DownloadStatus.COMPLETED.name(), null);
					new VideoController().updateDownLoadedStatus(videoId, true);
					NotificationManager.sendVideoDownloadNotification(
							DownloadStatus.COMPLETED.name(), videoId);
				} else {
					new VideoController().updateVideoTrackerData(videoId,
							DownloadStatus.FAILED.name(), null);
					new VideoController().updateDownLoadedStatus(videoId, false);
					NotificationManager.sendVideoDownloadNotification(
							DownloadStatus.FAILED.name(), videoId);
				}
			}

			if (fileDownloadReference == downloadReferenceId) {
				CATOperatorApplication.getAppContext().unregisterReceiver(this);

				File downloadedZipSourceImagesFile = FileUtility
						.getZipSourceImagePath(zipFileName);
				if (downloadedZipSourceImagesFile.exists()) {
					// Extraction takes both the full path and the bare name, the same name used as
					// the tracker key.
					new InspectionController().extractZip(
							downloadedZipSourceImagesFile.getAbsolutePath(),
							zipFileName);
				} else {
					new CommonController().updateFileTrackerData(zipFileName, DownloadStatus.FAILED.name(), null);
				}
			}

		}
	};

	/**
	 * Reports progress only through the tracker and notifications; the return value is true even
	 * when queuing fails.
	 */
	public boolean startVideoDownload(String videoId) {
		downloadUrl = "/jobsite/videos/V1/downloadvideo?videoid=";
		this.videoId = videoId;
		// Must come before enqueue, since it also fetches the downloadManager used below.
		registerReceiver();
		try {
			NotificationManager.sendVideoDownloadNotification(
					DownloadStatus.IN_PROGRESS.name(), videoId);
			// For videoId "42" the URL is BASE_SERVICE_PATH plus
			// "/jobsite/videos/V1/downloadvideo?videoid=42"; the id is appended without encoding.
			Uri fileUri = Uri.parse(Config.BASE_SERVICE_PATH + downloadUrl
					+ videoId);

			DownloadManager.Request request = new DownloadManager.Request(fileUri);
			request.setTitle("Operator");
			// Saves the video as <videoId>.mp4 under VIDEO_FILE_PATH, which is the name the
			// receiver looks up through FileUtility.getVideoFilePath.
			request.setDestinationInExternalFilesDir(
					CATOperatorApplication.getAppContext(), Config.VIDEO_FILE_PATH,
					videoId + ".mp4");

			videoDownloadReference = downloadManager.enqueue(request);
			// The id is stored as text so the tracker can link the record to the DownloadManager
			// entry.
			new VideoController().updateVideoTrackerData(this.videoId,
					DownloadStatus.IN_PROGRESS.name(),
					String.valueOf(videoDownloadReference));

		} catch (Exception ex) {
			LOGGER.error(ex);
			new VideoController().updateVideoTrackerData(this.videoId,
					DownloadStatus.FAILED.name(), null);
			NotificationManager.sendVideoDownloadNotification(
					DownloadStatus.FAILED.name(), videoId);
		}

		return true;
	}

	/**
	 * Unlike the video path, sends no notifications and returns true whatever happens.
	 */
	public boolean startZipFileDownload(String fileName, String modelNumber) {

		downloadUrl = "/jobsite/Inspection/V1/ZipFileDownload?fileName=";
		zipFileName = fileName;
		registerReceiver();
		// For a file name of "a b.zip", URLEncoder gives "a+b.zip" while Uri.encode would give
		// "a%20b.zip", so the two parameters encode spaces differently.
		try {
			// fileName and modelNumber are URL-encoded as UTF-8.
			Uri fileUri = Uri.parse(Config.BASE_SERVICE_PATH + downloadUrl
					+ URLEncoder.encode(fileName, "UTF-8") + "&modelNumber="
					+ Uri.encode(modelNumber));

			DownloadManager.Request request = new DownloadManager.Request(fileUri);
			request.setTitle("Operator");
			// The raw fileName is the destination name, which matches
			// FileUtility.getZipSourceImagePath on completion.
			request.setDestinationInExternalFilesDir(
					CATOperatorApplication.getAppContext(), Config.THREE_D_IMAGE_FILE_PATH,
					fileName);

			fileDownloadReference = downloadManager.enqueue(request);
			new CommonController().updateFileTrackerData(zipFileName,
					DownloadStatus.IN_PROGRESS.name(),
					String.valueOf(fileDownloadReference));
		} catch (Exception ex) {
			LOGGER.error(ex);
			new CommonController().updateFileTrackerData(zipFileName,
					DownloadStatus.FAILED.name(), null);
		}

		return true;
	}

	/**
	 * Each start call registers the same receiver object, which unregisters itself after one
	 * matching broadcast.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		CATOperatorApplication.getAppContext().registerReceiver(
				downloadReceiver, intentFilter);
		downloadManager = (DownloadManager) CATOperatorApplication
				.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
	}
}
