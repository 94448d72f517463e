/*
 * Downloads one audio file into a fixed folder on external storage, on whichever thread runs it.
 * The file name is the URL's last path segment. A readable file already present is reported as
 * success without network access. Otherwise the response body is streamed into the file, the file
 * is deleted on any exception, and onError or onSuccess is called if a callback was given.
 * getFilePath stays null until run has built the path.
 */
package com.jalrodex.ieltstone.business.down;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 音频下载
 */
public class Mp3DownRunnable implements Runnable {

    private String rUrl;
    private String rFilePath;
    private int rActionId;
    private long rTime;
    private FileDownCallBack rfileDownCallBack;
    private DownTaskCallBack downTaskCallBack;

    public String getUrl() {
        return rUrl;
    }

    public String getFilePath() {
        return rFilePath;
    }

    public int getActionId() {
        return rActionId;
    }

    public long getTime() {
        return rTime;
    }

    public FileDownCallBack getRfileRunnable() {
        return rfileDownCallBack;
    }

    public DownTaskCallBack getDownTaskCallBack() {
        return downTaskCallBack;
    }

    public Mp3DownRunnable(String url, int actionId, long time, FileDownCallBack fileRunnable, DownTaskCallBack downTaskCallBack) {
        this.rUrl = url;
        this.rActionId = actionId;
        this.rTime = time;
        this.rfileDownCallBack = fileRunnable;
        this.downTaskCallBack = downTaskCallBack;
    }

    @Override
    public void run() {
        // Set in the catch block so the success callback after finally is skipped.
        boolean isEixt = false;
        RandomAccessFile outFile = null;
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            String savePath = Environment.getExternalStorageDirectory() + "/xiaomatf21/audio/mp3";//设置下载路径
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();//不存在创建文件夹
            }
            int pos = rUrl.lastIndexOf("/");
            // The substring starts at the slash and keeps it, so "x/song.mp3" yields "/song.mp3",
            // which joins directly onto savePath.
            String fileName = rUrl.substring(pos, rUrl.length());
            rFilePath = savePath + fileName;//设置文件路径
            File mFile = new File(rFilePath);
            if (mFile.exists()) {
                // If the file exists but cannot be read, or there is no callback, execution falls
                // through and downloads over it.
                if (mFile.canRead() && rfileDownCallBack != null) {
                    rfileDownCallBack.onSuccess(rUrl, rFilePath, rActionId, rTime);
                    return;
                }
            } else {
                mFile.createNewFile();//首先创建一个空文件
            }
            URL url = new URL(rUrl);
            con = (HttpURLConnection) url.openConnection();
            // 3 * 60 * 1000 is 180000 ms, three minutes, for each of the two timeouts.
            con.setConnectTimeout(3 * 60 * 1000);//设置连接超时
            con.setReadTimeout(3 * 60 * 1000);//设置读取数据超时
            con.connect();//必须连接,否则无法获取文件
            outFile = new RandomAccessFile(rFilePath, "rw");
            is = con.getInputStream();
            // Gives -1 when the server sends no length; the next line and the loop condition below
            // both allow for that.
            int size = con.getContentLength();
            // Sizes the file to the reported length (empty when unknown) before writing from offset 0.
            outFile.setLength(Math.max(size, 0));
            outFile.seek(0);
            byte buffer[] = new byte[1024 * 1];
            int length = -1;
            // Only a reported length of exactly 0 skips the read loop; -1 still reads until the
            // end of the stream.
            if (size != 0) {
                while ((length = is.read(buffer)) != -1) {
                    outFile.write(buffer, 0, length);
                }
            }
        } catch (Exception e) {
            isEixt = true;
            // Removes partial or empty data so the existence check at the start of a later run
            // does not take it for a finished download.
            File mFile = new File(rFilePath);
            if (mFile.exists()) {
                mFile.delete();
            }
            if (rfileDownCallBack != null)
                rfileDownCallBack.onError(rUrl, rFilePath, rActionId, rTime);
        } finally {
            // Each resource is closed on its own so a failing close does not stop the others; the
            // connection is released last.
            if (outFile != null) {
                try {
                    outFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        if (isEixt) {
            return;
        }
        // Reached only when nothing was thrown in the try block.
        if (rfileDownCallBack != null) {
            rfileDownCallBack.onSuccess(rUrl, rFilePath, rActionId, rTime);
        }
    }
}
