/*
 * Returns the folder's absolute path even when mkdirs fails, so callers cannot tell whether the
 * folder exists.
 */
package com.welbelix.aframe.utils;

import java.io.File;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 在SD卡根目录下创建文件夹，返回其路径
	 */
	public static String createAudioFolder(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}
}
