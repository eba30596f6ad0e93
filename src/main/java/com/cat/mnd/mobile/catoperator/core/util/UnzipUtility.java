/*
 * Reads the zip one entry at a time with ZipInputStream. It creates folders for directory entries
 * and copies each file entry through a buffer into a file under destDir.
 */
package com.cat.mnd.mobile.catoperator.core.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into a folder, keeping the paths of its entries.
 */
public class UnzipUtility {

	private static final int BUFFER_SIZE = 4096;

	/**
	 * Extracts zipPath into destDir, which is created when missing.
	 */
	public void unzip(String zipPath, String destDir) throws IOException {
		File destination = new File(destDir);
		if (!destination.exists() && !destination.mkdirs()) {
			throw new IOException("Cannot create " + destDir);
		}
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry = zipIn.getNextEntry();
			// An archive with no entries fails with IOException rather than extracting nothing.
			if (entry == null) {
				throw new IOException("No entries in " + zipPath);
			}
			byte[] buffer = new byte[BUFFER_SIZE];
			for (; entry != null; entry = zipIn.getNextEntry()) {
				File file = new File(destination, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made first because a file entry may come before, or without,
				// its directory entry.
				file.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					// read returns -1 at the end of the current entry, not the whole archive, so
					// each file gets only its own bytes.
					for (int read; (read = zipIn.read(buffer)) != -1;) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zipIn.close();
		}
	}

	public void removeZipFile(String zipPath) {
		new File(zipPath).delete();
	}
}
