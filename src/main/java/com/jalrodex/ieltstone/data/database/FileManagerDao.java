/*
 * Keeps the local record of downloaded zip packages in the fileManagerDB table, and removes a
 * group's files together with its records. A single lazily created instance wraps the shared
 * DatabaseHelper, and each method opens the database, does its work and closes it before
 * returning. Records are matched for deletion by the group title written at insert time, and the
 * stored unZipPath is relative to the audio folder.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.FileManagerEntity;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;

import java.io.File;
import java.util.ArrayList;

public class FileManagerDao {


    private static final String TAG = "FileManagerDao";

    private DatabaseHelper helper;

    private String TABLE = "fileManagerDB";
    private static FileManagerDao dao;

    private FileManagerDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized FileManagerDao getInstance() {
        if (dao == null) {
            dao = new FileManagerDao();
        }
        return dao;
    }

    /**
     * Returns only the URL and the signature of each stored row. If the query fails, the error is
     * logged and the rows read so far are returned, which may be an empty list.
     */
    public ArrayList<FileManagerEntity> getAllFiles() {
        ArrayList<FileManagerEntity> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            cursor = db.query(TABLE, new String[]{"audioZip", "zipSignature"}, null, null,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileManagerEntity fileManager = new FileManagerEntity();
                    String aduiozip = cursor.getString(0);
                    String zipSignature = cursor.getString(1);
                    fileManager.setAudioZip(aduiozip);
                    fileManager.setZipSignature(zipSignature);
                    result.add(fileManager);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the fileManager by courseId failed: " + e);
            e.printStackTrace();
        } finally {
            // The cursor and the database are closed in every case, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return result;
    }

    /**
     * Adds one row per call. Nothing here checks for an existing row with the same audioZip, so
     * repeating a download adds another record.
     */
    public void insert(String audioZip, String zipSignature, String downPath, String unZipPath, String title) {
        // A row without a URL or signature is dropped without notice, while the other three values
        // may be null.
        if (audioZip == null || zipSignature == null) {
            return;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("audioZip", audioZip);
            values.put("zipSignature", zipSignature);
            values.put("downPath", downPath);
            values.put("unZipPath", unZipPath);
            values.put("title", title);
            db.insert(TABLE, null, values);
        } catch (Exception e) {
            Logger.e(TAG, "Insert fileManager  failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除一个分组下载过的包：压缩包、解压的文件夹和表中的记录
     */
    public void deleteGroup(String title) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"downPath", "unZipPath"}, "title = ?", new String[]{title},
                null, null, null);
        while (cursor.moveToNext()) {
            FileOperate.deleteFile(cursor.getString(0));
            // Rebuilds the absolute folder from the audio folder path plus the stored relative
            // path, which is where FileDownAdapter unzipped the package.
            String unZipPath = FileOperate.getAudioFolderPath() + cursor.getString(1);
            FileOperate.delFolder(unZipPath);
            // After delFolder, the directory entry itself is deleted as well. File.delete returns
            // false rather than throwing if the directory is already gone or not empty.
            new File(unZipPath).delete();
        }
        cursor.close();
        // The rows are removed only after the files for every matching row have been handled. A
        // title with no rows deletes nothing.
        db.delete(TABLE, "title = ?", new String[]{title});
        db.close();
    }

}
