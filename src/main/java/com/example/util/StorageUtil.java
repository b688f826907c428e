/*
 * Eager singleton whose one method returns the platform's primary external storage directory, read
 * again on each call.
 */
package com.example.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {
	private static final StorageUtil instance = new StorageUtil();

	public static StorageUtil getInstance() {
		return instance;
	}

	public File getRootDir() {
		return Environment.getExternalStorageDirectory();
	}
}
