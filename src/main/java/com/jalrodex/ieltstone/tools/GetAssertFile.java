/*
 * Copies the asset tree under retell into the audio folder, keeping the same relative paths. copy
 * recurses: an asset path that lists no children is treated as a file and passed to copyFile, and
 * otherwise each child is visited in turn. An IOException is logged inside the call where it
 * happened, so it stops only that branch and sibling paths are still copied.
 */
package com.jalrodex.ieltstone.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * 把 assets/retell 下的评分模型文件复制到音频目录的 retell 下
 */
public class GetAssertFile {

	private static final String TAG = "GetAssertFile";

	public static void copyAssets(Context context) {
		copy(context.getAssets(), "retell", FileOperate.getAudioFolderPath());
	}

	private static void copy(AssetManager assets, String path, String outDir) {
		try {
			String[] names = assets.list(path);
			if (names == null || names.length == 0) {
				copyFile(assets, path, new File(outDir, path));
				return;
			}
			for (String name : names) {
				copy(assets, path + "/" + name, outDir);
			}
		} catch (IOException e) {
			Logger.e(TAG, "copyAssets " + path + " : " + e.getMessage());
		}
	}

	private static void copyFile(AssetManager assets, String path, File out) throws IOException {
		// Existing files are never overwritten, so a rerun only fills in the files that are
		// missing.
		if (out.exists()) {
			return;
		}
		out.getParentFile().mkdirs();
		InputStream in = assets.open(path);
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			os = null;
		} catch (IOException e) {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
			// The partly written file is removed so that the exists() check above does not keep it
			// on the next run.
			out.delete();
			throw e;
		} finally {
			in.close();
		}
	}
}
