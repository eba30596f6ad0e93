/*
 * Stores, reads and deletes image files and ebook files whose locations come from FileUtility, by
 * image type and id or by ebook file name. String image data goes through FileManager and
 * overwrites any existing file, while byte data is written only if the target file does not exist
 * yet, leaving an existing file unchanged. Readers hand back FileManager's decoded string, or null
 * when the read fails. I/O errors are logged rather than thrown, so callers see them only through
 * returned values.
 */
package com.cat.mnd.mobile.catoperator.control.common;

import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageManager {

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(ImageManager.class);
	
	private ImageManager(){
		
	}
	
	public static String saveImage(String imageType, String imageId, String imageData) {
		// A null or blank id is replaced by a fresh UUID, and the caller learns the generated id
		// only from the return value.
		if(null == imageId || imageId.trim().length() == 0){
			imageId = generateImageId();
		}
		File file = FileUtility.getImageFile(imageType, imageId);
		FileManager.writeToFile(file, imageData);
		return imageId;
	}
	
	/**
	 * Unlike the string overload, this one never generates an id.
	 */
	public static String saveImage(String imageType, String imageId, byte [] imageData) {
		File file = FileUtility.getImageFile(imageType, imageId);
		try {
			// When the file already exists nothing is written but the id is still returned, so the
			// caller cannot tell the two cases apart.
			if(!file.exists()){
				file.createNewFile();
				writeToFile(file, imageData);
			}
		} catch (IOException e) {
			LOGGER.debug("Error creating file : {0}", e);
		}
		
		return imageId;
	}

	/**
	 * FileOutputStream opened without an append flag truncates the file before the bytes are
	 * written.
	 */
	private static void writeToFile(File file, byte[] imageData) {
		FileOutputStream fileOutputStream = null;
		try{
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(imageData);
			fileOutputStream.flush();
		}catch(IOException ioe){
			LOGGER.debug("Error while writing to file : {0}", ioe);
		}finally {
			if(null != fileOutputStream){
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					
					LOGGER.debug("Error while closing the writer ... ", e);
				}
			}
		}
	}
	
	/**
	 * Yields a random 36-character UUID string such as the ones saveImage assigns to blank ids.
	 */
	public static String generateImageId() {
		return UUID.randomUUID().toString();
	}

	public static String getImage(String imageType, String imageId) {

		File file = FileUtility.getImageFile(imageType, imageId);
		String data = FileManager.readFromFile(file);

		return data;
	}

	public static boolean deleteImage(String imageType, String imageId) {
		File file = FileUtility.getImageFile(imageType, imageId);
		boolean result = false;
		// False covers both a missing file and a failed delete.
		if (file.exists()) {
			result = file.delete();
		}
		return result;

	}

	public static String getImagePath(String imageType, String imageId) {

		File file = FileUtility.getImageFile(imageType, imageId);

		// The path is built whether or not the file exists.
		return file.getAbsolutePath();
	}

	public static String saveEbookData(String fileName, byte[] ebookData) {
		File file = FileUtility.getEbookFile(fileName);
		
		// Stays empty when the file already exists or creation throws.
		String ieNumber = "";
		try {
			if(!file.exists()){
				
				file.createNewFile();
				writeToFile(file, ebookData);
				// Set even if writeToFile failed, since that method logs its own errors instead of
				// throwing.
				ieNumber = fileName;
			}
		} catch (IOException e) {
			LOGGER.debug("Error creating file : {0}", e);
		}
		
		return ieNumber;
	}
	
	/**
	 * Expects the name that saveEbookData returns.
	 */
	public static String getHtmlData(String ieNumber){
		File file = FileUtility.getEbookFile(ieNumber);
		String data = FileManager.readFromFile(file);

		return data;
	}

}
