/*
 * Static helpers that write a string to a file and read a file back as a string, logging any I/O
 * error instead of throwing it. Writing replaces the file's contents, while reading stops after a
 * little over 4 MB and yields null when the file can't be opened or read.
 */
package com.cat.mnd.mobile.catoperator.control.common;

import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileManager {
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(FileManager.class);

	private FileManager() {

	}

	public static void writeToFile(File file, String data) {
		BufferedWriter bufferedWriter = null;
		try {

			// FileWriter without an append flag truncates an existing file, and it encodes with
			// the platform default charset.
			bufferedWriter = new BufferedWriter(new FileWriter(file));
			bufferedWriter.write(data);
			bufferedWriter.flush();

		} catch (IOException ioe) {
			LOGGER.debug("Error while writing to file : {0}", ioe);
		} finally {
			// The close sits in finally so the file handle is released even when write or flush
			// fails.
			if (null != bufferedWriter) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {

					LOGGER.debug("Error while closing the writer ... ", e);
				}
			}
		}
	}

	public static String readFromFile(File file) {
		BufferedInputStream bufferedInputStream = null;
		@SuppressWarnings("resource")
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Data is pulled in chunks of up to 102,400 bytes.
		byte[] buffer = new byte[1024 * 100];
		long totalBytesRead = 0;
		try {
			bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
			int bytesRead = 0;
			while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, bytesRead);
				// The limit is checked only after a chunk has been added, so the result can exceed
				// 4 MB by up to one chunk: at exactly 4,194,304 bytes the loop continues, appends
				// up to 102,400 more, then breaks.
				totalBytesRead = totalBytesRead + bytesRead;
				// Stop reading once more than 4 MB has been read
				if (totalBytesRead > 1024 * 1024 * 4) {
					break;
				}
			}
			byteArrayOutputStream.flush();

			// Decodes with the platform default charset, the same one writeToFile's FileWriter
			// encodes with.
			String data = new String(byteArrayOutputStream.toByteArray());

			return data;

		} catch (Exception e) {
			LOGGER.error(e);
		} finally {
			try {
				if (null != bufferedInputStream) {
					bufferedInputStream.close();
				}
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
		// Reached only through the catch, for example when the file is missing.
		return null;
	}
}
