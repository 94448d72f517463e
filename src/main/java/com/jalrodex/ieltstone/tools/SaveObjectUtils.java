/*
 * Saves and loads Serializable objects as files in the app's private files directory, using Java
 * object streams.
 */
package com.jalrodex.ieltstone.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SaveObjectUtils {
	Context mContext;
	public SaveObjectUtils(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Returns null when the file is absent, when reading fails, or when the file holds a null
	 * object. An InvalidClassException, raised when the stored class no longer matches, also
	 * deletes the file so later reads return null at once.
	 */
	public  Serializable readObject(String file) {

		if (!isExistDataCache(file)) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Serializable data = null;
		try {
			fis = mContext.openFileInput(file);
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data_file = mContext.getFileStreamPath(file);
				data_file.delete();
			}

		} finally {
			try {
				// Close errors are ignored, including the NullPointerException raised when a
				// stream was never opened.
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * Overwrites any existing file of that name. Returns true once the object is written and
	 * flushed, regardless of later close errors.
	 */
	public  boolean saveObject(Serializable ser, String file) {
		boolean isSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = mContext.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

	/**
	 * Uses getFileStreamPath, which points into the same directory openFileInput reads from.
	 */
	private  boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = mContext.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}
}
