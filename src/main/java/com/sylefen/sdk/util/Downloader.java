package com.sylefen.sdk.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Used to download an apk file from a server to a given path on the device
 * 
 */
public class Downloader {

	/**
	 * Downloads apk file from a server to a given path on the device
	 * @param url The URL of the file on the server
	 * @param path The directory on the device
	 * @throws IOException If an IO error occurs
	 */
	public static void download(String url, String path) throws IOException {
		Log.d("EA", "downloading to path: " + path + " from URL: " + url);
		// Open a connection to the URL
		URL location = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) location.openConnection();
		connection.setRequestMethod("GET");
		connection.connect();
		// Make the directory if it doesn't already exist
		File outputDir = new File(path);
		outputDir.mkdirs();
		// Open a connection to a file
		FileOutputStream output = new FileOutputStream(new File(outputDir, "app.apk"));
		InputStream fileInput = null;
		try {
			// Save file
			fileInput = new BufferedInputStream(connection.getInputStream());
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = fileInput.read(buffer, 0, buffer.length)) != -1)
				output.write(buffer, 0, bufferLength);
		} finally {
			// Close everything
			output.close();
			if (fileInput != null)
				fileInput.close();
			connection.disconnect();
		}
		Log.d("EA", "download of new app.apk finished w/o error");
	}
}
