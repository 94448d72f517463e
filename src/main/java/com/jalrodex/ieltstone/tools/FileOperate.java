/*
 * Static helpers that build audio, camera and xml folder paths under the SD, data or STOPATH root;
 * create, list and empty folders; read files into byte arrays; hash files; download audio; and
 * pair numbered sentence audio with text. Every path builder that creates folders goes through
 * createFolder, which overwrites the shared static fields file and mkdir on each call.
 * createAudioFolderOld and getEn share one root choice through CommonTools: the first call runs
 * checkSdCard and sets isCheck, and later calls read isSdCard instead. downAudio builds its target
 * inside the pigai folder from createAudioFolder and reports the outcome through the callback.
 */
package com.jalrodex.ieltstone.tools;

import android.content.Context;

import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class FileOperate {

	/**
	 * Holds the result of the most recent createFolder call; it is reset to false at the start of
	 * every call.
	 */
	private static boolean mkdir;
	/**
	 * The File of the most recent createFolder call, replaced on each call.
	 */
	private static File file;
	private static final String TAG = "FileOperate";

	/**
	 * 创建audio文件夹
	 */
	public static String createAudioFolderOld(String folderName) {
		String path = "";
		// Only the first call runs checkSdCard; once isCheck is true, the root comes from
		// CommonTools.isSdCard.
		if (!CommonTools.isCheck) {
			if (CommonTools.checkSdCard()) {
				path = Constants.SD_PATH + "/xiaomaielts/audio/" + folderName;
				FileOperate.createFolder(path);
			} else {
				path = Constants.DATA_PATH + "/xiaomaielts/audio/" + folderName;
				FileOperate.createFolder(path);
			}
			CommonTools.isCheck = true;
		} else {
			if (CommonTools.isSdCard) {
				path = Constants.SD_PATH + "/xiaomaielts/audio/" + folderName;
				FileOperate.createFolder(path);
			} else {
				path = Constants.DATA_PATH + "/xiaomaielts/audio/" + folderName;
				FileOperate.createFolder(path);
			}
		}
		return path;
	}

	
   
	/**
	 * 创建录音目录
	 * @param filename
	 * @return
	 */
	public static String creatAudioRecorder(String filename) {
		String path = Constants.DATA_PATH + "/xiaomaielts/audio/" + filename;
		FileOperate.createFolder(path);
		return path;

	}

	/**
	 * 创建audio文件夹
	 */
	public static String createAudioFolder(String folderName) {
		// Unlike the older variant, the root is always STOPATH, with no SD card check.
		String path = Constants.STOPATH + "/xiaomaielts/audio/" + folderName;
		//如果没有该路径的文件就创建一个文件夹
		if (!isFileFilse(path)) {
			//如果路径为xxx/xxx/xxx/xxx  则创建xxx/xxx/xxx/xxx文件夹
			FileOperate.createFolder(path);
			Logger.v(TAG,"createAudioFolderOld result = " + path);
		}else{
			Logger.v(TAG,"createAudioFolderOld No result = " + path);
		}

		return path;
	}
	/**
	 * 获取audio文件夹路径
	 */
	public static String getAudioFolderPath() {
		// Ends with a slash, whereas createAudioFolder returns its path without one.
		String path = Constants.STOPATH + "/xiaomaielts/audio/" ;
		Logger.v(TAG," result = " + path);
        return path;
	}

	/**
	 * 根据文件名，获取带文件的全路径
	 *
	 * @param fileName
	 * @return
	 */
	public static String getEn(String fileName) {
		String path = "";
		// Same root choice as createAudioFolderOld, but only the path is built and no folder is
		// created.
		if (!CommonTools.isCheck) {
			if (CommonTools.checkSdCard()) {
				path = Constants.SD_PATH + "/xiaomaielts/audio/" + fileName;
			} else {
				path = Constants.DATA_PATH + "/xiaomaielts/audio/" + fileName;
			}
			CommonTools.isCheck = true;
		} else {
			if (CommonTools.isSdCard) {
				path = Constants.SD_PATH + "/xiaomaielts/audio/" + fileName;
			} else {
				path = Constants.DATA_PATH + "/xiaomaielts/audio/" + fileName;
			}
		}

		return path;
	}

	/**
	 * 创建Camera目录
	 */
	public static String createPictureFolder(String folderName) {
		String path = "";
		// The SD card check runs on every call here, without the isCheck cache.
		if (CommonTools.checkSdCard()) {
			path = Constants.SD_PATH + "/xiaomatpo/camera/" + folderName;
			FileOperate.createFolder(path);
		} else {
			path = Constants.DATA_PATH + "/xiaomatpo/camera/" + folderName;
			FileOperate.createFolder(path);
		}
		return path;
	}

	/**
	 * 创建xml目录
	 */
	public static String createXMLFolder() {
		String path = "";
		if (CommonTools.checkSdCard()) {
			path = Constants.SD_PATH + "/xiaomatpo/xml/";
			FileOperate.createFolder(path);
		} else {
			path = Constants.DATA_PATH + "/xiaomatpo/xml/";
			FileOperate.createFolder(path);
		}
		return path;
	}

	/**
	 * 创建指定目录
	 */
	public static boolean createFolder(String folderPath) {
		mkdir = false;
		file = new File(folderPath);
		if (!file.exists()) {
			mkdir = file.mkdirs();
		}
		// A folder that already exists gives false, the same result as a failed mkdirs, so the
		// return value cannot be used to test whether the folder is present.
		return mkdir;
	}


	/**
	 * 得到存储路径是不是文件
	 */
	public static boolean isFile(String path)
	{

		   File file = new File(path);
		   // The null check never fails after new; the result is true only for an existing entry
		   // that is not a directory.
		   return file!=null&&file.exists()&&!file.isDirectory();
	}

	public static boolean isFileFilse(String path)
	{
		File file = null;
		try {
			 file = new File(path);
		}catch (Exception e)
		{
			Logger.w(TAG,""+e);
		}

        // True for any existing entry, directory or file.
        return file!=null&&file.exists();
	}
	/**
	 * 删除文件
	 */
	public static void deleteFile(String path)
	{
	     // Directories and missing paths are silently ignored.
	     if(isFile(path))
	     {
	    	 File file = new File(path);
	    	 file.delete();
	     }
	}
	/**
	 * 删除文件夹内的所有内容
	 */
    public static void delFolder(String folderPath) {   
           try {   
                 // Only the contents are removed; the folder at folderPath itself stays.
                 delAllFile(folderPath); //删除完里面所有内容   
                
           } catch (Exception e) {   
                 e.printStackTrace();   
           }   
    }   
    /**
     * 删除指定文件夹下所有文件
     */
    public static boolean delAllFile(String path) {  
          // Stays false unless at least one subdirectory is found, so a folder holding only files
          // returns false even after its files are deleted.
          boolean flag = false;  
         File file = new File(path);  
         if (!file.exists()) {    
                   return flag;  
          }  
         if (!file.isDirectory()) {     
                return flag;  
          }  
        String[] tempList = file.list();  
         File temp = null;  
         for (int i = 0; i < tempList.length; i++) {  
            // Avoids a doubled separator when the caller's path already ends with one.
            if (path.endsWith(File.separator)) {  
               temp = new File(path + tempList[i]);  
            } else {   
                 temp = new File(path + File.separator + tempList[i]);  
            }  
            if (temp.isFile()) {   
                // The file is renamed to its absolute path plus the current milliseconds and then
                // deleted under that name. For example, a.mp3 becomes a.mp31700000000000 before
                // deletion. If the rename fails, delete targets a path that does not exist and the
                // original file stays.
                File del = new File(temp.getAbsolutePath()+System.currentTimeMillis());   
                temp.renameTo(del);   
                del.delete();
             }  
            if (temp.isDirectory()) {  
               // The recursion empties the subdirectory, and delFolder then runs delAllFile on it
               // again. The subdirectory entry itself is never deleted.
               delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件  
               delFolder(path+"/"+ tempList[i]);
               flag = true;   
             }  
          }  
          return flag;
    }  
	/**
	 * 读取文件列表
	 */
	public static ArrayList<String>  readfile(String filepath) throws FileNotFoundException, IOException {
		ArrayList<String> list = new ArrayList<String>();
		try {

			File file = new File(filepath);
			// A plain file is only logged, so the list comes back empty.
			if (!file.isDirectory()) {
				Logger.v(TAG,"文件-------------");
				Logger.v(TAG,"path=" + file.getPath());
				Logger.v(TAG,"absolutepath=" + file.getAbsolutePath());
				Logger.v(TAG,"name=" + file.getName());

			} else if (file.isDirectory()) {
				Logger.v(TAG,"文件夹--------------");
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File readfile = new File(filepath + "/" + filelist[i]);
					if (!readfile.isDirectory()) {
						Logger.v(TAG,"path=" + readfile.getPath());
						Logger.v(TAG,"absolutepath=" + readfile.getAbsolutePath());
						list.add(readfile.getAbsolutePath());
						Logger.v(TAG,"name=" + readfile.getName());

					} else if (readfile.isDirectory()) {
						// Recursion flattens nested folders, so the list holds only file paths, in
						// the order the directory listing returns them.
						list.addAll(readfile(filepath + "/" + filelist[i]));
						Logger.v(TAG,"读取文件" + filelist[i]);
					}
				}

			}

		} catch (Exception e) {
			Logger.v(TAG,"readfile()   Exception:" + e.getMessage());
		}
		Logger.v(TAG,"读取文件完毕。。。。。" + list.size());
		return list;
	}

	public static ArrayList<File> readFileDirectory(String path)
	{
		ArrayList<File> list = new ArrayList<File>();
		// 文件或目录
		File file = null;
		try {
		       file = new File(path);
		}catch (Exception e)
		{
			Logger.w(TAG,""+e);
		}

		// A missing path returns null rather than an empty list, so callers must check for null.
		if(file!=null&&file.exists())
		{

			// 遍历并且获取目录下的文件
			File[] tempList = file.listFiles();
			// File ordering compares the full path names, so entries end up in lexicographic name
			// order.
			Arrays.sort(tempList); // 按名称排序，调用者按位置取子目录（文章包：sentence 在 word 之前）
			Logger.v(TAG,"该目录下对象个数：" + tempList.length);
			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].isFile()) {
					Logger.v(TAG,"文     件：" + tempList[i]);
				}
				if (tempList[i].isDirectory()) {
					Logger.v(TAG,"文件夹：" + tempList[i]);
				}
				list.add(tempList[i]);
			}

		}else
		{
			list = null;
		}

		return  list;
	}

	/**
	 * 文件到byte[]字节数组
	 */
	public static byte[] fileToBytes(String filePaht) throws IOException {
		InputStream in = new FileInputStream(filePaht);
		BufferedInputStream bfi = new BufferedInputStream(in);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] temp = new byte[1024];
		int size = 0;
		try {
		// Reads in 1 KB chunks until end of stream. The finally block closes the buffered stream,
		// which also closes the wrapped FileInputStream.
		while ((size = bfi.read(temp)) != -1) {
			bos.write(temp, 0, size);
		}
		} finally {
			bfi.close();
		}
		return bos.toByteArray();
	}

	/** 文件的 MD5（32 位小写十六进制），读不出时返回 null */
	public static String fileMd5(String path) {
		try {
			// BigInteger with signum 1 treats the digest as positive, and %032x pads leading
			// zeros. For example, a digest starting with byte 0x0f still yields 32 characters
			// beginning with "0f".
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(fileToBytes(path))));
		} catch (Exception e) {
			return null;
		}
	}
	public static void downAudio(String url, final CallBackInterfaceZdy obj) {
		final String filePath = FileOperate.createAudioFolder("pigai")
				+ url.substring(url.lastIndexOf("/"), url.lastIndexOf("."))
				+ ".mp3";
		Logger.v(TAG,"filePath = " + filePath);

		if (FileOperate.isFile(filePath)) {
			// Code 2 means the file was already on disk, code 1 means it was downloaded, and code
			// 0, sent without a path, means the download failed.
			obj.callBack(2, filePath);
		} else {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.download(url, filePath, false,
					new AjaxCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							obj.callBack(1,filePath);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Logger.v(TAG,"errorNo = " + errorNo);
							Logger.v(TAG,"t = " + t.toString());
							super.onFailure(t, errorNo, strMsg);
							obj.callBack(0);
							Logger.v(TAG,"obj.callBack(errorNo)");
						}
					});
		}
	}

	/**
	 * This is an instance method, unlike the rest of the class, so it needs a FileOperate object.
	 */
	public byte[] getContent(String filePath) throws IOException {
		File file = new File(filePath);
		long fileSize = file.length();
		// The buffer is indexed by int, so a file longer than Integer.MAX_VALUE bytes returns
		// null.
		if (fileSize > Integer.MAX_VALUE) {
			return null;
		}
		FileInputStream fi = new FileInputStream(file);
		try {
		byte[] buffer = new byte[(int) fileSize];
		int offset = 0;
		int numRead = 0;
		// Each read may return fewer bytes than requested. The loop stops when the buffer is full
		// or read returns -1 at end of file.
		while (offset < buffer.length
				&& (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
			offset += numRead;
		}
		// 确保所有数据均被读取
		if (offset != buffer.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}
		return buffer;
		} finally {
			fi.close();
		}
	}

	/**
	 * 从文件中获取字节流
	 */
	public static byte[] getContent2(String path) throws IOException {
		// Does the same chunked read as fileToBytes but without buffering. The stream is closed
		// only when reading finishes without an exception.
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] temp = new byte[1024];
		int size = 0;
		while ((size = in.read(temp)) != -1) {
			bos.write(temp, 0, size);
		}
		in.close();
		return bos.toByteArray();
	}

	/**
	 * 将音频字节写入临时文件并返回其文件描述符
	 */
	public static FileDescriptor playMp3(Context c, byte[] mp3SoundByteArray) {
		FileDescriptor fd = null;
		try {
			Logger.i(TAG,"1");
			File tempMp3;

			// The temp file goes in the app cache directory and is removed when the VM exits.
			tempMp3 = File.createTempFile("kurchina", "wav",
					c.getCacheDir());

			Logger.i(TAG,"2");
			tempMp3.deleteOnExit();
			Logger.i(TAG,"3");
			FileOutputStream fos = new FileOutputStream(tempMp3);
			Logger.i(TAG,"4");

			fos.write(mp3SoundByteArray);

			Logger.i(TAG,"5");
			fos.close();
			Logger.i(TAG,"6");
			// The stream is left open, because closing it would invalidate the returned
			// descriptor. On an IOException, null is returned.
			FileInputStream fis = new FileInputStream(tempMp3);
			fd = fis.getFD();
			return fd;
		} catch (IOException ex) {
			String s = ex.toString();
			Logger.i(TAG,"s=" + s);
			ex.printStackTrace();
		}
		return fd;
	}

	/**
	 * 读取目录下按序号命名的.wav音频路径和.txt句子文本
	 */
	@SuppressWarnings("null")
	public static List<List<String>> getFileDir(String filePath) {
		HashMap<Integer, String> audio = new HashMap<Integer, String>();
		HashMap<Integer, String> setenceMap = new HashMap<Integer, String>();
		List<String> paths = new ArrayList<String>();
		List<String> sentence = new ArrayList<String>();

		File f = new File(filePath);
		File[] files = f.listFiles();
		List<List<String>> list = null;
		// 如果文件夹内有文件
		if (files != null) {
			int count2 = files.length;
			for (int i = 0; i < count2; i++) {
				File file = files[i];
				if (file.getPath().endsWith(".wav")) {
					// Files are expected to be named by number, such as 3.wav or 3.txt; the number
					// becomes the map key.
					String name = file.getName().substring(0,
							file.getName().indexOf(".wav"));
					audio.put(Integer.parseInt(name), file.getPath());
				} else if (file.getPath().endsWith(".txt")) {
					Logger.i(TAG,"获取文本=" + file.getPath());
					try {
						byte[] b = getContent2(file.getPath());
						String name = file.getName().substring(0,
								file.getName().indexOf(".txt"));
						// Text files are decoded as UTF-8; a failure to read any one of them makes
						// the whole method return null.
						setenceMap.put(Integer.parseInt(name), new String(b,
								"utf-8"));
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}

			}
        //遍历MAP得到句子和对应的声音路径
			for (int i = 1; i <= audio.size(); i++) {
				paths.add(audio.get(i));
				sentence.add(setenceMap.get(i));
			}

			audio.clear();
			setenceMap.clear();

			// Both lists grow together, so the result is null exactly when no .wav file was found,
			// and also when the folder cannot be listed.
			if (paths.size() > 0 && sentence.size() > 0) {
				list = new ArrayList<List<String>>();
				list.add(paths);
				list.add(sentence);
			}

		} 
		return list;

	}
	
	/**
	 * 从输入流中读取全部字节
	 * 
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        byte[] buffer = new byte[4096];  
        int n = 0;  
        // Reads in 4 KB chunks until end of stream. The input stream is not closed here, so the
        // caller keeps ownership of it.
        while (-1 != (n = input.read(buffer))) {  
            output.write(buffer, 0, n);  
        }  
        return output.toByteArray();  
    }  
}
