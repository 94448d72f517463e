/*
 * Fetches a file by URL and finds cached copies on disk.
 */
package com.welbelix.aframe.audio;

import java.io.File;

public interface I_FileLoader {
	public File loadFile(String url);
	public String getFilePathFromDisk(String bitmapName);
	public String getFileFromDiskCache(String url);
	
}
