/*
 * Extracts a zip archive on a new background thread and reports to a CallBackInterfaceZdy on the
 * main thread. It posts 2 each time the whole-number percentage changes, then 0 on success or 1 on
 * any exception. The percentage itself goes into one of four shared static counters, chosen by the
 * caller's tag, so callers read that counter when they receive 2. Each call starts its own thread,
 * and calls whose tags map to the same counter write the same field.
 */
package com.jalrodex.ieltstone.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.os.Handler;
import android.os.Looper;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * 解压工具：在后台线程解压，结果在主线程回调
 * callBack(0) 成功，callBack(1) 失败，callBack(2) 进度（百分比写入对应的计数）
 */
public class XZipTools {

	private static final String TAG = "XZipTools";

	/** 解压进度（百分比） */
	public static int wordCount = 0;
	public static int sentenceCount = 0;
	public static int articleCount = 0;
	public static int word21Count = 0;

	/**
	 * @param tag 调用者，决定进度写入哪个计数
	 * @param chapterCode 文章章节号（文章解压时）
	 * @param count 压缩包中的音频数
	 * @param zipPath 压缩包路径
	 * @param outDir 解压目录
	 * @param callBack 回调
	 */
	public static void UnZip(final String tag, final String chapterCode, final int count,
			final String zipPath, final String outDir, final CallBackInterfaceZdy callBack) {
		Logger.v(TAG, tag + " UnZip " + chapterCode + " " + zipPath + " -> " + outDir + " count = " + count);
		// count and chapterCode are only logged; progress is measured against the archive's own
		// entry count.
		new Thread() {
			@Override
			public void run() {
				ZipFile zipFile = null;
				try {
					zipFile = new ZipFile(zipPath);
					int total = zipFile.size();
					int done = 0;
					int lastPercent = -1;
					byte[] buffer = new byte[8192];
					Enumeration<? extends ZipEntry> entries = zipFile.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						File out = new File(outDir, entry.getName());
						// Both paths are canonicalized, so entries containing .. or symlinks are
						// compared by where they really resolve. An entry that resolves outside
						// outDir aborts the whole extraction, and the caller gets callBack(1).
						String basePath = new File(outDir).getCanonicalPath();
						String outPath = out.getCanonicalPath();
						if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
							throw new IOException("Invalid entry path: " + entry.getName());
						}
						if (entry.isDirectory()) {
							out.mkdirs();
						} else {
							out.getParentFile().mkdirs();
							InputStream in = zipFile.getInputStream(entry);
							try {
								OutputStream os = new FileOutputStream(out);
								try {
									int len;
									while ((len = in.read(buffer)) != -1) {
										os.write(buffer, 0, len);
									}
								} finally {
									os.close();
								}
							} finally {
								in.close();
							}
						}
						done++;
						// Integer division over all entries, directories included: 3 done of 7
						// gives 300/7 = 42. Combined with the lastPercent check, this means at
						// most 101 progress posts however many entries the archive has.
						int percent = total > 0 ? done * 100 / total : 100;
						if (percent != lastPercent) {
							lastPercent = percent;
							setCount(tag, percent);
							post(callBack, 2);
						}
					}
					post(callBack, 0);
				} catch (Exception e) {
					Logger.e(TAG, tag + " UnZip failed: " + e.toString());
					post(callBack, 1);
				} finally {
					if (zipFile != null) {
						try {
							zipFile.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	private static void setCount(String tag, int percent) {
		// Any tag other than the three named ones, including null, writes word21Count.
		if ("HomeActivity".equals(tag)) {
			wordCount = percent;
		} else if ("SentenceActivity".equals(tag)) {
			sentenceCount = percent;
		} else if ("ArticleActivity".equals(tag)) {
			articleCount = percent;
		} else {
			word21Count = percent;
		}
	}

	private static void post(final CallBackInterfaceZdy callBack, final int result) {
		// Each post targets the main looper, so callbacks run on the UI thread in the order they
		// were posted, and the final 0 or 1 arrives after every 2.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.callBack(result);
			}
		});
	}
}
