/*
 * Background task that uploads a local file to the Aliyun OSS bucket "word" and reports a public
 * URL through a callback. doInBackground builds a key from code, the construction date and uuid
 * plus the file extension, then uploads the bytes. It compares the upload's return value with the
 * file's MD5. onPostExecute calls the callback with the view id and either status 1 plus the URL
 * or status 2 with null.
 */
package com.jalrodex.ieltstone.utils;

import android.os.AsyncTask;

import com.aliyun.android.oss.OSSClient;
import com.aliyun.android.util.MD5Util;
import com.upyun.api.utils.ChangeFileToStream;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.Calendar;

	public    class UpLoadTaskAli extends AsyncTask<Void, Void, String>{
		private static final String TAG = "UpLoadTaskAli";
		private String filePath;
		private OSSClient ossClient = new OSSClient();
		/**
		 * Captured at construction, so the folder date is when the task was created, not when it
		 * runs.
		 */
		private Calendar cal = Calendar.getInstance();
		private  String code;
		/**
		 * The path constructor sets 1 and the byte-array constructor sets 2.
		 */
		private int flag;//是文件或者stream
		private  String uuid;
		private byte[] fileBytes;
		private CallBackInterfaceZdy cbif;//回调
		private int viewId;

		public UpLoadTaskAli(String filePath,String code,String uuid,CallBackInterfaceZdy cbif,int viewId){
			this.filePath = filePath;
			this.code = code;
			this.uuid = uuid;
			this.flag = 1;
			this.cbif = cbif;
			this.viewId = viewId;
		}

		public UpLoadTaskAli(byte[] fileBytes,String code,String uuid,CallBackInterfaceZdy cbif,int viewId){
			this.fileBytes = fileBytes;
			this.code = code;
			this.uuid = uuid;
			this.flag = 2;
			this.viewId = viewId;
			this.cbif = cbif;
		}
		@Override
		protected String doInBackground(Void... params) {
			String ossPath =null;
			switch(flag){
				case 1:
					try{
						int year= cal.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, hence the +1. No segment is zero-padded,
						// so January becomes 1.
						int month= cal.get(Calendar.MONTH)+1;
						int day= cal.get(Calendar.DAY_OF_MONTH);
						String folder=code+"/"+year+"/"+month+"/"+day;
						ossClient.createBucket("word");
						ossClient.createFolder("word", folder);
						// The extension is taken from the last dot. A path without a dot makes
						// substring(-1) throw, which the catch turns into null. The key lives in a
						// static field shared by all instances.
						BaseParameters.objectKey =  folder+"/"+uuid+filePath.substring(filePath.lastIndexOf("."));
						String uploadObject = ossClient.uploadObject("word",BaseParameters.objectKey, ChangeFileToStream.fileToBytes(filePath));
						Logger.i(TAG, "uploadObject=="+uploadObject);
						String md5String = MD5Util.getMD5String(ChangeFileToStream.fileToBytes(filePath));
						Logger.i(TAG, "uploadObject=="+uploadObject);
						Logger.i(TAG, "md5String=="+md5String);
						// Only a match between the upload result and the MD5 of a second read of
						// the file yields a URL.
						if(md5String!=null&&md5String.equals(uploadObject)){
							   ossPath = "http://word.oss-cn-hangzhou.aliyuncs.com/"+ BaseParameters.objectKey;

						}else{
							ossPath = null;
						}
					}catch(Exception e){
						e.printStackTrace();
						Logger.i(TAG, "上传失败");
						if(BaseParameters.objectKey!=null){
						}
						ossPath =null;
					}
					break;
				default:
					break;
			}
			return ossPath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				cbif.callBack(this.viewId,1, result);
			}else{
				cbif.callBack(this.viewId,2, null);
			}
		}
	}
