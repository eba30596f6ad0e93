/*
 * Shows a non-cancelable dialog asking the user to install a newer build of the app. On Install it
 * downloads the apk in the background and opens the system package installer on it. Settings come
 * from the launching intent's extras on first creation, and from the saved instance state after
 * recreation, under the same three keys. Ignore closes the activity at once, while Install closes
 * it once the installer has been started.
 */
package com.sylefen.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Creates the upgrade dialog used to download new apks
 * 
 */
public class UpgradeDialogActivity extends Activity {

	/**
	 * These keys are shared by the launching intent's extras and the saved instance state.
	 */
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
	public static final String NO_BUTTON_OPTION = "NO_BUTTON_OPTION";
	public static final String CUSTOM_MESSAGE = "CUSTOM_MESSAGE";
	public static final String DEFAULT_UPGRADE_MESSAGE = "Would you like to download the newest version of this app?";

	public String downloadURL;
	public boolean noButtonOption;
	public String customMessage;
	
	/**
	 * Downloads apk file from a URL
	 * @throws IOException If an IO error occurs
	 */
	private void handleDownload() throws IOException {
		// Runs on an AsyncTask so the network download stays off the UI thread.
		DownloadAndInstallerTask downloadAndInstallTask = new DownloadAndInstallerTask();
		downloadAndInstallTask.execute(new String[]{this.downloadURL});
	}
	
	/**
	 * Downloads an apk file from a URL and launches its installer
	 *
	 */
	private class DownloadAndInstallerTask extends AsyncTask<String, Integer, Boolean> {	
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Downloader writes app.apk into this directory, creating it if it is absent, and
				// the install intent below points at that same file.
				String downloadPath = Environment.getExternalStorageDirectory().toString() + "/download/";
				Downloader.download(params[0], downloadPath);
				// now launch the downloaded app.apk
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(downloadPath + "app.apk")), "application/vnd.android.package-archive");
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				// Finish the activity since it is technically no longer part of the application and we are no longer displaying dialogs
				finish();
			} catch (IOException e) {
				// On a failed download no installer is launched and the activity is not finished.
				Log.e("EA", "IOException:: " + e.getLocalizedMessage() + " -> ", e);
				return false;
			}
			return true;
		}
	}

	/**
	 * Gets the specific parameters from savedInstanceState or getIntent() respectively assuming defaults
	 */
	private void initializeVariables(Bundle savedInstanceState) {
		// A null bundle means a fresh launch, so values come from the intent; otherwise they are
		// restored from what onSaveInstanceState stored.
		if (savedInstanceState == null) {
			Bundle loaded = getIntent().getExtras();
			if(loaded == null) {
				downloadURL = null;
				noButtonOption = false;
				customMessage = DEFAULT_UPGRADE_MESSAGE;
			} else {
				downloadURL = loaded.getString(DOWNLOAD_URL);
				noButtonOption = loaded.getBoolean(NO_BUTTON_OPTION);
				// When an extra is absent, the default prompt text is used and the boolean reads
				// as false.
				customMessage = loaded.getString(CUSTOM_MESSAGE, DEFAULT_UPGRADE_MESSAGE);
			}
		} else {
			downloadURL = (String) savedInstanceState.getSerializable(DOWNLOAD_URL);
			noButtonOption = savedInstanceState.getBoolean(NO_BUTTON_OPTION);
			customMessage = (String) savedInstanceState.getSerializable(CUSTOM_MESSAGE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeVariables(savedInstanceState);
		Log.d("EA", "downloadURL in UpgradeDialogActivity is " + downloadURL);
		Log.d("EA", "noButtonOption in UpgradeDialogActivity is " + noButtonOption);
		Log.d("EA", "customMessage in UpgradeDialogActivity is " + customMessage);
		
		// Create the dialog here
		AlertDialog.Builder builder = new AlertDialog.Builder(UpgradeDialogActivity.this);
		builder.setMessage(customMessage)
		       .setCancelable(false)
		       .setPositiveButton("Install", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   try {
						handleDownload();
					} catch (IOException e) {
						e.printStackTrace();
					}
		           }
		       });
		// Without this flag the dialog offers only Install.
		if (noButtonOption) {
			builder.setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               finish();
	           }
	       });
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same keys that initializeVariables reads back on recreation.
		outState.putSerializable(DOWNLOAD_URL, downloadURL);
		outState.putBoolean(NO_BUTTON_OPTION, noButtonOption);
		outState.putSerializable(CUSTOM_MESSAGE, customMessage);
	}

}
