package com.gardevik.androidorm.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FileUtils {
	private static final String TAG = "FileUtils";

	private FileUtils() {
	}

	/**
	 * Get extension of file name. Return null if this file has no extension.
	 */
	public static String getExtension(String name) {
		// Looks for the last dot in the whole string, e.g. "a.tar.gz" gives "gz" and "name." gives
		// an empty string.
		int index = name.lastIndexOf('.');
		return index >= 0 ? name.substring(index + 1) : null;
	}

	/**
	 * Copy the content of given file to the output stream and close the file
	 * after copy is finished. The output stream is flushed but not closed.
	 */
	public static void copyFile(File file, OutputStream outputStream) throws IOException {
		BufferedInputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(file));
			int n;
			byte[] buffer = new byte[4096];
			while (-1 != (n = inputStream.read(buffer))) {
				outputStream.write(buffer, 0, n);
			}
			outputStream.flush();
		} finally {
			if (inputStream != null) {
				try {
					// A close failure is only logged, so it cannot replace an exception thrown
					// during the copy.
					inputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "", e);
				}
			}
		}
	}
	
	/**
	 * Deletes only plain files directly inside the directory; subdirectories stay, and failed
	 * deletes are ignored.
	 */
	public static void clearDir(File dir) {
		if(dir.isFile()) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles() returns null when the directory does not exist or cannot be read
		if(files == null) {
			return;
		}
		for(File f : files) {
			if(f.isFile()) {
				f.delete();
			}
		}
	}
}
