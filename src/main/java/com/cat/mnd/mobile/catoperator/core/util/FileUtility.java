/*
 * Resolves the app's storage directories and files through a static context that setContext must
 * supply. getFilePath chooses external app storage when it is mounted and falls back to the
 * internal files directory otherwise, and most path helpers build on it. purge deletes
 * recursively. clearOldData uses purge to wipe the image directory and, when external storage is
 * mounted, the video and PDF directories.
 */
package com.cat.mnd.mobile.catoperator.core.util;

import android.content.Context;
import android.os.Environment;

import com.cat.mnd.mobile.catoperator.core.config.Config;

import java.io.File;

/**
 * Utility class for working with files
 */
public class FileUtility {

	/**
	 * Needed by every method except isExternalStorageWritable and purge.
	 */
	private static Context appContext;

	private FileUtility() {
	}

	/**
	 * Checks if external storage is available for read and write
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Gets a directory path, on external storage when it is writable,
	 * otherwise under the internal files directory
	 */
	public static File getFilePath(String dirName) {
		File fileOutput;
		if (isExternalStorageWritable()) {
			fileOutput = appContext.getExternalFilesDir(dirName);
		} else {
			// Building the File does not create this directory.
			fileOutput = new File(appContext.getFilesDir(), dirName);
		}
		return fileOutput;
	}

	public static File getImageFile(String partNum, String filename) {
		// For partNum "123" and filename "a.png" the result is <base>/IMAGE_FILE_PATH/123/a.png,
		// with <base> chosen by getFilePath.
		return FileUtility.getFile(Config.IMAGE_FILE_PATH + File.separator
				+ partNum, filename);
	}

	public static File getInternalFilePath(String dirName) {
		// getDir creates the directory when it does not yet exist.
		return appContext.getDir(dirName, Context.MODE_PRIVATE);
	}

	public static File getExternalFilePath(String dirName) {
		return appContext.getExternalFilesDir(dirName);
	}

	public static File getFile(String dirName, String filename) {
		File path = FileUtility.getFilePath(dirName);
		return new File(path.getAbsolutePath() + File.separator + filename);
	}

	public static void setContext(Context context) {
		FileUtility.appContext = context;
	}

	public static void unsetContext() {
		FileUtility.appContext = null;
	}

	/**
	 * Gets the path to the SQLite database files
	 */
	public static File getDatabaseFilePath() {
		return new File(appContext.getFilesDir(), Config.DATABASE_FILE_PATH);
	}

	/**
	 * Deletes a file (recursively deletes descendants if directory)
	 */
	public static void purge(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				// Children are deleted before their parent, because File.delete fails on a
				// non-empty directory.
				for (File f : file.listFiles()) {
					purge(f);
				}
			}
			// The boolean result of delete is not checked, so a failed deletion goes unnoticed.
			file.delete();
		}
	}

	public static File getVideoFilePath(String filename) {
		File fileOutput = getFilePath(Config.VIDEO_FILE_PATH);
		return new File(fileOutput.getAbsolutePath() + File.separator
				+ filename);

	}

	public static File get3DImagePath() {

		File zipSourceImagesDirectory = FileUtility.getFilePath(Config.THREE_D_IMAGE_FILE_PATH);
		return new File(zipSourceImagesDirectory.getAbsolutePath());
	}

	public static File getZipSourceImagePath(String filename) {
		// Always uses external storage, unlike getVideoFilePath and get3DImagePath, which fall
		// back to internal storage.
		File fileOutput = appContext.getExternalFilesDir(Config.THREE_D_IMAGE_FILE_PATH);
		return new File(fileOutput.getAbsolutePath() + File.separator
				+ filename);
	}

	public static File getEbookFile(String filename) {

		return FileUtility.getFile(Config.EBOOK_FILE_PATH, filename);

	}

	public static void clearOldData() {

		File imageDir = getInternalFilePath(Config.IMAGE_FILE_PATH);
		purge(imageDir);
		// External directories are purged only while storage is mounted read-write.
		if (isExternalStorageWritable()) {
			File extVideo = getExternalFilePath(Config.VIDEO_FILE_PATH);
			purge(extVideo);
			File extPDF = getExternalFilePath(Config.PDF_FILE_PATH);
			purge(extPDF);
		}
	}
}
