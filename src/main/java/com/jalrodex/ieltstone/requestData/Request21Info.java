/*
 * Loads the content of a course gate (word, sentence, chapter, picture or translation type) or of
 * a listening exercise and gets its audio archive onto local storage. It also posts a gate score.
 * The gate flow goes getGateContent, then either the database lookup and setList, or a server
 * request that parses and stores the records, then downLoadZip, unZip and setList. The listening
 * flow is similar, going through getQuestionContent1, downLoadListeningZip, unZipListening and
 * setListeningList. Every finished flow ends in callObj.callBack(0, map) and every failure or
 * cancel in callBack(1, null). The singleton's lists, audioNum, and the static dialog and download
 * handler are shared by all calls, so getInstance and setCallBack must run before any request.
 */
package com.jalrodex.ieltstone.requestData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.GateDao;
import com.jalrodex.ieltstone.data.database.ListenQuestionDao;
import com.jalrodex.ieltstone.data.database.SentenceExamDao;
import com.jalrodex.ieltstone.data.database.WordExamDao;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.ListeningInfo;
import com.jalrodex.ieltstone.entiy.ListeningQuestionsData;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.XZipTools;
import com.jalrodex.ieltstone.view.callback.RequestFinishListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据关卡ID获取内容
 */
public class Request21Info {

	/**
	 * Used as the log tag and also passed as the first argument of XZipTools.UnZip.
	 */
	public static final String TAG = "Request21Info";
	/**
	 * 实例对象
	 */
	public static Request21Info instance;

	/**
	 * Used as the context for HTTP requests, so cancelReq can cancel by it, and for toasts; it is
	 * the activity from the latest getInstance call.
	 */
	private Activity activity;
	/**
	 * The same list objects are put into the callback map, so callers receive the records after
	 * setList has filled in their local file paths.
	 */
	private ArrayList<WordRecordInfo> wordList = new ArrayList<WordRecordInfo>();
	/**
	 * Reassigned by each database load or server parse; it keeps old contents when a later gate of
	 * a word-based type only replaces wordList.
	 */
	private ArrayList<SentenceRecordInfo> sentenceList = new ArrayList<SentenceRecordInfo>();
	/**
	 * Filled from ListenQuestionDao or the server, and given audio paths in setListeningList.
	 */
	private ArrayList<ListeningQuestionsData> questionList = new ArrayList<ListeningQuestionsData>();
	/**
	 * Dereferenced without a null check on every success, failure and cancel path, so setCallBack
	 * must be called before any request.
	 */
	private CallBackInterfaceZdy callObj;
	/**
	 * The number of audio files expected in the archive, set just before unzipping and passed to
	 * XZipTools.UnZip; the listening flow also compares it with the unzipped file count.
	 */
	private int audioNum;
	/**
	 * A new instance is made for each download.
	 */
	private HttpUtils_2 httpUtils;
	/**
	 * Static so the progress dialog's cancel listener can stop the latest archive download; only
	 * the two download methods assign it.
	 */
	private static HttpHandler<File> handler;
	/**
	 * Rebuilt for the given activity on every getInstance call; it is shown during the gate
	 * request and the download, and dismissed at many points.
	 */
	private static ProgressDialog progress;

	/**
	 * 私有类构造函数
	 * 
	 * @param activity
	 *            应用的acitivy
	 */
	private Request21Info(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取实例
	 * 
	 * @param activity
	 *            应用的activity
	 * @return
	 */
	public static Request21Info getInstance(Activity activity) {
		// The first call creates the instance under the class lock, and later calls reuse it.
		if (instance == null) {
			synchronized (Request21Info.class) {
				if (instance == null) {
					instance = new Request21Info(activity);
				}
			}
		}
		// Each call swaps in the caller's activity and builds a fresh non-touch-cancellable dialog
		// for it, so requests, toasts and the dialog belong to the latest screen.
		instance.activity = activity;
		progress = new ProgressDialog(activity);
		progress.setMessage("正在下载题目...");
		progress.setCanceledOnTouchOutside(false);
		return instance;
	}

	/**
	 * A single listener shared by the gate, listening and unzip flows; a later call replaces the
	 * earlier one.
	 */
	public void setCallBack(CallBackInterfaceZdy listener) {
		this.callObj = listener;
	}
	/**
	 * 取消请求
	 */
	private void cancelReq(GateInfo gateInfo) {
		// Runs when the user cancels the progress dialog. It cancels the activity's pending
		// async-http requests, clears the in-memory questions, and deletes the gate's archive and
		// unzip folder. It then empties the DAO table that matches the gate type, so the next
		// request misses the database and downloads again.
		HttpTools.getClient().cancelRequests(activity, true);
		questionList.clear();
		String downUrl = gateInfo.getZipUrl();
		String downPath = getDownFilePath(downUrl, gateInfo);
		String unZipPath = getUnzipFilePath(gateInfo);
		FileOperate.delAllFile(unZipPath);
		FileOperate.delAllFile(downPath);
		// For word and sentence types only the table is emptied; chapter, picture and both
		// translation types also clear the in-memory list.
		if(gateInfo.getType() == GateInfo.WordType){
			WordExamDao.getInstance().deleteAll();
		}else if(gateInfo.getType() == GateInfo.SentenceType){
			SentenceExamDao.getInstanse().deleteAll();
		}else if(gateInfo.getType() == GateInfo.ChapterType){
			sentenceList.clear();
			SentenceExamDao.getInstanse().deleteAll();
		}else if(gateInfo.getType() == GateInfo.PicType){
			wordList.clear();
			WordExamDao.getInstance().deleteAll();
		}else if(gateInfo.getType() == GateInfo.E2CHType){
			wordList.clear();
			WordExamDao.getInstance().deleteAll();
		}else if(gateInfo.getType() == GateInfo.CH2EType){
			wordList.clear();
			WordExamDao.getInstance().deleteAll();
		}
		// After delAllFile, any path that FileOperate.isFile reports as a plain file is removed
		// with File.delete.
		if (FileOperate.isFile(downPath)) {
			File file = new File(downPath);
			file.delete();
		}
		if (FileOperate.isFile(unZipPath)) {
			File file = new File(unZipPath);
			file.delete();
		}
		// A cancel is reported with the same code 1 as a network or unzip failure.
		callObj.callBack(1, null);
	}
	/**
	 * 根据关卡type id获取内容
	 * 
	 * @param gateInfo
	 * @param courseId
	 */
	public void getGateContent(final GateInfo gateInfo, int courseId) {
		// Registered on every call so that it captures this gateInfo; cancelling stops the archive
		// download through the static handler and then undoes everything through cancelReq.
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (progress != null) {
					progress.dismiss();
				}
				if (handler != null) {
					handler.cancel();
				}
				cancelReq(gateInfo);
			}
		});
		// On a database hit no request, download or unzip is made: setList builds local paths
		// straight away, on the assumption that the archive was unpacked by an earlier run.
		boolean isDB = getGateContentFromDB(gateInfo, courseId);
		if (isDB) {
			setList(gateInfo);
			if ((progress == null ? false : true) & progress.isShowing()) {
				progress.dismiss();
			}
		} else {
			// Content is requested by gate id with the login token as a header; courseId is used
			// only by the database lookup.
			String url = "https://api.example/ielts/service/class/gates/"
					+ gateInfo.getGateId();
			Header[] headers = new BasicHeader[] {
					new BasicHeader("Accept", "application/json"),
					new BasicHeader("token", UserDataInfo.token) };

			HttpTools.getClient().get(activity, url, headers, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog is shown only on the network path, when the request
							// starts.
							if (progress != null) {
								progress.show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// A null body ends the handler with no callback, and the dialog is
							// left as it is.
							if (arg2 != null) {
								String content = new String(arg2);
								try {
									JSONObject json = new JSONObject(content);
									// A status of "-1" shows a toast asking the user to log in
									// again, reports code 1 and stops. A body that is not JSON or
									// has no status key only prints the exception, and parsing
									// continues below.
									String result = json.getString("status");
									if (result.equals("-1")) {
										Toast.makeText(activity, "请重新登录",
												Toast.LENGTH_LONG).show();
										if (progress != null) {
											progress.dismiss();
										}
										callObj.callBack(1, null);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Logger.v(TAG, " content = " + content);
								// Word, picture and both translation types go through the word
								// parser and WordExamDao; sentence and chapter types use the
								// sentence parser and SentenceExamDao. The records are stored
								// under the gate id, so the next request for this gate is served
								// from the database.
								if (gateInfo.getType() == GateInfo.WordType) {
									wordList = JsonParse
											.parseWordContent(content);
									WordExamDao.getInstance().insert(wordList,
											gateInfo.getGateId());
								} else if (gateInfo.getType() == GateInfo.SentenceType) {
									sentenceList = JsonParse
											.parseSentenceContent(content);
									SentenceExamDao.getInstanse().insert(
											sentenceList, gateInfo.getGateId());
								} else if (gateInfo.getType() == GateInfo.ChapterType) {
									sentenceList = JsonParse
											.parseSentenceContent(content);
									SentenceExamDao.getInstanse().insert(
											sentenceList, gateInfo.getGateId());
								}else if (gateInfo.getType() == GateInfo.PicType) {
									wordList = JsonParse
											.parseWordContent(content);
									WordExamDao.getInstance().insert(wordList,
											gateInfo.getGateId());
								}else if (gateInfo.getType() == GateInfo.E2CHType) {
									wordList = JsonParse
											.parseWordContent(content);
									WordExamDao.getInstance().insert(wordList,
											gateInfo.getGateId());
								}else if (gateInfo.getType() == GateInfo.CH2EType) {
									wordList = JsonParse
											.parseWordContent(content);
									WordExamDao.getInstance().insert(wordList,
											gateInfo.getGateId());
								}
								// Any other type stores nothing but still reaches the download,
								// where audioNum falls back to the sentence count.
								downLoadZip(activity, gateInfo);
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// A network failure closes the dialog, reports code 1 and shows the
							// network-error toast.
							if (progress != null) {
								progress.dismiss();
							}
							callObj.callBack(1, null);
							CommonTools.showShortToast(activity,
									R.string.net_error);
						}
					});
		}
	}

	/**
	 * 根据听力id获取题目内容
	 */
	public void getQuestionContent1(final ListeningInfo listen) {
		// Unlike the gate flow, a database hit still goes through the download step, because
		// downLoadListeningZip itself checks whether the archive and unzipped files are already
		// present.
		boolean isDB =getQuestionContentFromDB(listen);
		if (isDB) {
			downLoadListeningZip(activity, listen);
		} else {
			final int listeningId = listen.getListeningId();
			String url = "https://api.example/ielts/service/class/listening/" + listeningId+ "/questions";
			Header[] headers = new BasicHeader[] {
					new BasicHeader("Accept", "application/json"),
					new BasicHeader("token", UserDataInfo.token) };
			// The listening id is sent both in the path and as a query parameter.
			RequestParams params = new RequestParams();
			params.add("listeningId", Integer.toString(listeningId));
			HttpTools.getClient().get(activity, url, headers, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							callObj.callBack(1, null);
							CommonTools.showShortToast(activity,
									R.string.net_error);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// A null body ends here with no callback.
							if (arg2 != null) {
								String content = new String(arg2);
								Logger.v(TAG, "[getQuestionContent()]: "
										+ content);
								// No status check is made here: the body goes straight to the
								// parser, the questions are stored for later database hits, and
								// then the archive is fetched.
								questionList = JsonParse
										.parseQuestionContent(content);
								ListenQuestionDao.getInstanse().insert(questionList);
								downLoadListeningZip(activity, listen);
							}
						}
					});
		}
	}

	/**
	 * 下载听力文件
	 * 
	 * @param context
	 * @param listen
	 */
	private void downLoadListeningZip(final Context context, final ListeningInfo listen) {
		// A fresh downloader is made for each archive.
		httpUtils = null;
		httpUtils = new HttpUtils_2();
		String downUrl = listen.getAudioUrl();
		final String downPath = getListeningDownFilePath(downUrl, listen);
		final String unZipPath = getListeningUnzipFilePath(listen);
		Logger.v(TAG, "downPath =  " + downPath);
		Logger.v(TAG, "unZipPath =  " + unZipPath);
		// One audio file per question plus the listening's own audio, whose path setListeningList
		// builds from the listening id; for example, 5 questions give 6 expected files.
		audioNum = questionList.size() + 1;
		Logger.v(TAG, "audioNum = " + audioNum);
		// Three cases. If the archive exists and the unzip folder holds exactly audioNum files,
		// the paths are set at once. If the archive exists but that count differs (for example 4
		// of 6), it is unzipped again. If there is no archive, it is downloaded.
		if (FileOperate.isFile(downPath)) {
			if (FileOperate.isFileFilse(unZipPath)
					&& getListeningFileTotalNum(listen) == audioNum) {
				Logger.v(TAG, "解压包已经存在，直接跳转");
				setListeningList(listen);
			} else {
				unZipListening(context, downPath, listen);
			}
		} else {
			// Kept in the static handler so the dialog's cancel listener can stop it; this
			// download has no onStart, so it does not show the dialog itself.
			handler = httpUtils.download(downUrl, downPath, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							Logger.v(TAG, "downLoadZip 下载成功  " + listen.getListeningId() );
							unZipListening(context, downPath, listen);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// The percentage is current / total * 100, rounded; for example 512 of
							// 2048 bytes shows 25%. When total is 0 the float division gives NaN
							// or Infinity, which Math.round turns into 0 or Integer.MAX_VALUE.
							progress.setMessage("正在下载题目..." + "\n\t\t\t"
									+ Math.round((float) current / total * 100)
									+ "%");
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							callObj.callBack(1, null);
							Logger.v(TAG, "downLoadZip 下载失败  " +  listen.getListeningId() );
							// Removing the partial file makes the next attempt download again
							// instead of taking the archive-exists branch.
							FileOperate.deleteFile(downPath);
						}
					});
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param context
	 * @param gateInfo
	 */
	private void downLoadZip(final Context context, final GateInfo gateInfo) {
		httpUtils = null;
		httpUtils = new HttpUtils_2();
		String downUrl = gateInfo.getZipUrl();
		gateInfo.getZipSignature();
		gateInfo.getZipSignature();
		final String downPath = getDownFilePath(downUrl, gateInfo);
		final String unZipPath = getUnzipFilePath(gateInfo);
		Logger.v(TAG, "downPath =  " + downPath);
		Logger.v(TAG, "unZipPath =  " + unZipPath);
		// Word, picture and both translation types expect two files per word, so 10 words give 20.
		// Sentence, chapter and any other type expect one file per sentence.
		if(gateInfo.getType() == GateInfo.WordType){
			audioNum = wordList.size() * 2;
		}else if(gateInfo.getType() == GateInfo.PicType){
			audioNum = wordList.size() * 2;
		}else if(gateInfo.getType() == GateInfo.CH2EType){
			audioNum = wordList.size() * 2;
		}else if(gateInfo.getType() == GateInfo.E2CHType){
			audioNum = wordList.size() * 2;
		}else{
			audioNum = sentenceList.size();
		}
		Logger.v(TAG, "audioNum = " + audioNum);
		// Unlike the listening flow, an existing unzip folder is accepted without comparing its
		// file count with audioNum.
		if (FileOperate.isFile(downPath)) {
			if (FileOperate.isFileFilse(unZipPath)) {
				Logger.v(TAG, "解压包已经存在，直接跳转");
				setList(gateInfo);
			} else {
				unZip(context, downPath, gateInfo);
			}
		} else {
			handler = httpUtils.download(downUrl, downPath, false,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							if (progress != null) {
								progress.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							Logger.v(TAG, "downLoadZip 下载成功  " + gateInfo.getGateId() );
							// The dialog is dismissed after the unzip call returns.
							unZip(context, downPath, gateInfo);
							if (progress != null & progress.isShowing()) {
								progress.dismiss();
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Same rounding as the listening download: current over total, times
							// 100.
							progress.setMessage("正在下载题目..." + "\n\t\t\t"
									+ Math.round((float) current / total * 100)
									+ "%");
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed download closes the dialog, reports code 1 and deletes the
							// partial file so the next attempt starts over.
							if (progress != null) {
								progress.dismiss();
							}
							callObj.callBack(1, null);
							Logger.v(TAG, "downLoadZip 下载失败  " +  gateInfo.getGateId() );
							FileOperate.deleteFile(downPath);
						}
					});
		}
	}

	/**
	 * 解压文件
	 * 
	 * @param context
	 * @param downPath
	 * @param listen
	 */
	private void unZipListening(final Context context, final String downPath,
			final ListeningInfo listen) {
		try {
			// The static counter in XZipTools is set to 0 before each extraction, so the count
			// from an earlier run is not carried over.
			XZipTools.word21Count = 0;
			// UnZip gets the tag, an empty string, the expected count, the archive path and the
			// target folder. It answers through this callback with flag 0 for success or 1 for
			// failure, and anything it throws synchronously is also reported as code 1 in the
			// catch below.
			XZipTools.UnZip(TAG, "", audioNum, downPath,
					getListeningUnzipFilePath(listen),
					new CallBackInterfaceZdy() {

						@Override
						public Object callBack(Object... args) {
							// args[0] must be an Integer; any flag other than 0 or 1 produces no
							// callback to the caller.
							int flag = (Integer) args[0];
							switch (flag) {
							case 0:
								setListeningList(listen);
								Logger.v(TAG, "解压成功");
								break;

							case 1:
								callObj.callBack(1, null);
								Logger.v(TAG, "解压失败");
								break;
							}
							return null;
						}
					});
		} catch (Exception e) {
			callObj.callBack(1, null);
			Log.v(TAG, " UnZipFolder e = " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 解压文件
	 * 
	 * @param context
	 * @param downPath
	 * @param gateInfo
	 */
	private void unZip(final Context context, final String downPath,
			final GateInfo gateInfo) {
		try {
			// Same reset and result mapping as unZipListening, but a success leads to setList for
			// the gate.
			XZipTools.word21Count = 0;
			XZipTools.UnZip(TAG, "", audioNum, downPath,
					getUnzipFilePath(gateInfo), new CallBackInterfaceZdy() {

						@Override
						public Object callBack(Object... args) {
							int flag = (Integer) args[0];
							switch (flag) {
							case 0:
								setList(gateInfo);
								Logger.v(TAG, "解压成功");
								break;

							case 1:
								callObj.callBack(1, null);
								Logger.v(TAG, "解压失败");
								break;
							}
							return null;
						}
					});
		} catch (Exception e) {
			callObj.callBack(1, null);
			Log.v(TAG, " UnZipFolder e = " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 得到下载文件的路径
	 * 
	 * @param url
	 * @return
	 */
	private String getDownFilePath(String url, GateInfo gateInfo) {
		// The name keeps its leading slash; for example, a url ending in "/a.zip" gives "/a.zip",
		// which is appended directly after the gate folder. A url with no "/" makes substring(-1)
		// throw StringIndexOutOfBoundsException.
		String fileName = url.substring(url.lastIndexOf("/"));
		String zipName ;
		// Each word-based type has its own archive root. Sentence, chapter and any other type
		// share "sentence21Zip", so an archive path looks like createAudioFolder's result followed
		// by "course_3/gate_12/a.zip".
		if(gateInfo.getType() == GateInfo.WordType){
			zipName = "word21Zip";
		}else if(gateInfo.getType() == GateInfo.PicType){
			zipName = "pic21Zip";
		}else if(gateInfo.getType() == GateInfo.E2CHType){
			zipName = "etoch21Zip";
		}else if(gateInfo.getType() == GateInfo.CH2EType){
			zipName = "chtoe21Zip";
		}else{
			zipName = "sentence21Zip";
		}
		String filePath = FileOperate.createAudioFolder(zipName)
				+ "course_" + gateInfo.getCourseId() + "/gate_" + gateInfo.getGateId()
				+ fileName;
		return filePath;
	}

	/**
	 * 得到下载文件的路径
	 * 
	 * @param url
	 * @return
	 */
	private String getListeningDownFilePath(String url, ListeningInfo listen) {
		// Same scheme as getDownFilePath under a single "listening21Zip" root, with "listen_" plus
		// the listening id in place of the gate folder.
		String fileName = url.substring(url.lastIndexOf("/"));
		String zipName = "listening21Zip";
		String filePath = FileOperate.createAudioFolder(zipName)
				+ "course_" + listen.getCourseId() + "/listen_" + listen.getListeningId()
				+ fileName;
		return filePath;
	}
	/**
	 * 得到解压文件的路径
	 * 
	 * @param listen
	 * @return
	 */
	private String getListeningUnzipFilePath(ListeningInfo listen) {
		String unzipName = "listening21";
		// The whole course and listening subpath is handed to createAudioFolder, and its returned
		// string is used unchanged as the unzip folder.
		String filePath = FileOperate.createAudioFolder(unzipName
				+ "/course_" + listen.getCourseId() + "/listen_" + listen.getListeningId());
		return filePath;
	}
	/**
	 * 得到解压文件的路径
	 * 
	 * @param gateInfo
	 * @return
	 */
	private String getUnzipFilePath(GateInfo gateInfo) {
		String unzipName;
		// These unzip roots are separate from the archive roots, for example "entoch21" against
		// "etoch21Zip"; sentence, chapter and any other type share "sentence21".
		if(gateInfo.getType() == GateInfo.WordType){
			unzipName = "word21";
		}else if(gateInfo.getType() == GateInfo.PicType){
			unzipName = "pic21";
		}else if(gateInfo.getType() == GateInfo.E2CHType){
			unzipName = "entoch21";
		}else if(gateInfo.getType() == GateInfo.CH2EType){
			unzipName = "chtoen21";
		}else{
			unzipName = "sentence21";
		}
		String filePath = FileOperate.createAudioFolder(unzipName
				+ "/course_" + gateInfo.getCourseId() + "/gate_" + gateInfo.getGateId());
		return filePath;
	}

	/**
	 * 获取解压文件中文件总数
	 * 
	 * @param listen
	 * @return
	 */
	private int getListeningFileTotalNum(ListeningInfo listen) {
		// Returns the number of entries readFileDirectory lists for the listening folder. A null
		// result returns 0, and an exception leaves the list as the empty list created here, so
		// the count is 0 as well.
		int total = 0;
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getListeningUnzipFilePath(listen));
			if (list == null)
				return total;
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list e = " + e.toString());
			e.printStackTrace();
		}
		total = list.size();
		Logger.v(TAG, "size = " + (total));
		return total;
	}
	/**
	 * 获取解压文件中文件总数
	 * 
	 * @param gateInfo
	 * @return
	 */
	private int getFileTotalNum(GateInfo gateInfo) {
		// Counts the entries readFileDirectory lists for the gate's unzip folder, with the same 0
		// result on null or an exception.
		int total = 0;
		ArrayList<File> list = new ArrayList<File>();
		String childSpath = getUnzipFilePath(gateInfo) + "/worden/";
		String childHpath = getUnzipFilePath(gateInfo) + "/sentence/";
		String childPath = getUnzipFilePath(gateInfo) + "/";
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(gateInfo));
			if (list == null)
				return total;
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list e = " + e.toString());
			e.printStackTrace();
		}
		total = list.size() ;
		Logger.v(TAG, "size = " + (total));
		return total;
	}

	/**
	 * 设置词汇中的文件路径 type = 1
	 * 
	 * @param gateInfo
	 */
	private void setWordList(GateInfo gateInfo) {
		// Each word gets three paths built from its audio code; for example, code "w01" yields
		// ".../worden/w01.mp3", ".../sentence/w01.mp3" and ".../wordch/w01.mp3". The files are not
		// checked for existence.
		String childSpath = getUnzipFilePath(gateInfo) + "/worden/";
		String childHpath = getUnzipFilePath(gateInfo) + "/sentence/";
		String childwPath = getUnzipFilePath(gateInfo) + "/wordch/";
		for (int i = 0; i < wordList.size(); i++) {
			final String audio = wordList.get(i).getAudioCode() + ".mp3";
			wordList.get(i).setNativeEnAudio(childSpath + audio);
			wordList.get(i).setNativeSenAudio(childHpath + audio);
			wordList.get(i).setNativeChAudio(childwPath + audio);
		}
		if (progress != null & progress.isShowing()) {
			progress.dismiss();
		}
		if (!wordList.isEmpty()) {
			Logger.v(TAG, "setWordList getNativeSenAudio = "
					+ wordList.get(0).getNativeSenAudio());
		}
	}

	/**
	 * 设置英译汉、汉译英中的文件路径 type = 5, 6
	 * 
	 * @param gateInfo
	 */
	private void setENtoChList(GateInfo gateInfo) {
		// The translation types only get English and Chinese audio paths, from the worden and
		// wordch folders.
		String childSpath = getUnzipFilePath(gateInfo) + "/worden/";
		String childwPath = getUnzipFilePath(gateInfo) + "/wordch/";
		for (int i = 0; i < wordList.size(); i++) {
			final String audio = wordList.get(i).getAudioCode() + ".mp3";
			wordList.get(i).setNativeEnAudio(childSpath + audio);
			wordList.get(i).setNativeChAudio(childwPath + audio);
			wordList.get(i).setWordCn(wordList.get(i).getWordCn());
			wordList.get(i).setWord(wordList.get(i).getWord());
		}
		if (progress != null & progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * 设置图片中的文件路径 type = 4
	 * 
	 * @param gateInfo
	 */
	private void setPicList(GateInfo gateInfo) {
		// Picture words get an mp3 path from worden and a png from image, stored through
		// setAudiomp3 and setAudiopic rather than the native audio fields.
		String childSpath = getUnzipFilePath(gateInfo) + "/worden/";
		String childIpath = getUnzipFilePath(gateInfo) + "/image/";
		String childwPath = getUnzipFilePath(gateInfo) + "/wordch/";
		for (int i = 0; i < wordList.size(); i++) {
			final String audiomp3 = wordList.get(i).getAudioCode() + ".mp3";
			final String audiopic = wordList.get(i).getAudioCode() + ".png";
			wordList.get(i).setAudiomp3(childSpath + audiomp3);
			wordList.get(i).setAudiopic(childIpath + audiopic);
			wordList.get(i).setWordCn(wordList.get(i).getWordCn());
		}
	}

	/**
	 * 设置句子中的文件路径 type = 2, 3
	 * 
	 * @param gateInfo
	 */
	private void setSentenceList(GateInfo gateInfo) {
		// Sentence audio sits at the root of the unzip folder as the audio code plus ".mp3".
		String childSpath = getUnzipFilePath(gateInfo) + "/";
		for (int i = 0; i < sentenceList.size(); i++) {
			final String audio = sentenceList.get(i).getAudioCode() + ".mp3";
			sentenceList.get(i).setNativeEnAudio(childSpath + audio);
		}
	}

	/**
	 * 设置词汇和句子的文件路径
	 * 
	 * @param gateInfo
	 */
	private void setList(GateInfo gateInfo) {
		// Both lists go into the map whatever the type, as references, so the paths filled in
		// below are visible to the receiver. Types outside 1 to 6 fill no paths and produce no
		// callback at all.
		Map<String, List> map = new HashMap<String, List>();
		map.put("wordList", wordList);
		map.put("sentenceList", sentenceList);
		if (progress != null & progress.isShowing()) {
			progress.dismiss();
		}
		switch (gateInfo.getType()) {
		case 1:// 词汇
			setWordList(gateInfo);// 设置词汇中的文件路径
			callObj.callBack(0, map);
			break;
		case 2:// 句子
			setSentenceList(gateInfo);// 设置句子中的文件路径
			callObj.callBack(0, map);
			break;
		case 3:// 句子
			setSentenceList(gateInfo);// 设置句子中的文件路径
			callObj.callBack(0, map);
			break;
		case 4:// 图片
			setPicList(gateInfo);// 设置图片中的文件路径
			callObj.callBack(0, map);
			break;
		case 5:// 汉译英
			setENtoChList(gateInfo);// 设置汉译英中的文件路径
			callObj.callBack(0, map);
			break;
		case 6:// 英译汉
			setENtoChList(gateInfo);// 设置英译汉中的文件路径
			callObj.callBack(0, map);
			break;
		}
	}

	/**
	 * 设置听力题目的文件路径
	 * 
	 * @param listen
	 */
	private void setListeningList(final ListeningInfo listen) {
		// Each question's audio is looked up at the unzip folder root. The listening's own audio
		// is the id plus ".mp3" (for example "7.mp3"), and the listening is returned as a
		// one-element list under "listening".
		Map<String, List> map = new HashMap<String, List>();
		map.put("questionList", questionList);
		String childSpath = getListeningUnzipFilePath(listen) + "/";
		for (int i = 0; i < questionList.size(); i++) {
			final String audio = questionList.get(i).getAudio() + ".mp3";
			questionList.get(i).setNativeAudio(childSpath + audio);
		}
		ArrayList<ListeningInfo> listenings = new ArrayList<ListeningInfo>();
		String audio = listen.getListeningId() + ".mp3";
		listen.setNativeAudioUrl(childSpath + audio);
		listenings.add(listen);
		map.put("listening", listenings);
		callObj.callBack(0, map);
	}

	/**
	 * 从数据库中获取题目内容
	 * 
	 * @return
	 */
	private boolean getQuestionContentFromDB(ListeningInfo listen) {
		// True only when the DAO returns a non-null, non-empty list; otherwise the network path
		// replaces questionList.
		questionList = ListenQuestionDao.getInstanse().getAllQuestionList(listen.getListeningId());
		return (questionList != null && !questionList.isEmpty()) ? true : false;
	}

	/**
	 * 从数据库中获取题目内容
	 * 
	 * @param gateInfo
	 * @return
	 */
	private boolean getGateContentFromDB(GateInfo gateInfo, int courseId) {
		// Only the list that matches the type is reloaded; word-based types pass the gate id, 1
		// and courseId. The result is true only when that list is non-empty: sentence and chapter
		// types check sentenceList, and all other types check wordList. If both lists are null, it
		// returns false.
		boolean flag = false;
		Map<String, List> map = new HashMap<String, List>();
		switch (gateInfo.getType()) {
		case 1:// 词汇
			wordList = WordExamDao.getInstance().getAllWordList(
					gateInfo.getGateId(),1,courseId);// 获取词汇数据
			break;
		case 2:// 句子
			sentenceList = SentenceExamDao.getInstanse().getAllSentenceList(
					gateInfo.getGateId());// 获取句子数据
			break;
		case 3:// 听句子
			sentenceList = SentenceExamDao.getInstanse().getAllSentenceList(
					gateInfo.getGateId());// 获取句子数据
			break;
		case 4:// 图片
			wordList = WordExamDao.getInstance().getAllWordList(
					gateInfo.getGateId(),1,courseId);// 获取图片数据
			break;
		case 5:// 汉译英
			wordList = WordExamDao.getInstance().getAllWordList(
					gateInfo.getGateId(),1,courseId);// 获取词汇数据
			break;
		case 6:// 英译汉
			wordList = WordExamDao.getInstance().getAllWordList(
					gateInfo.getGateId(),1,courseId);// 获取词汇数据
			break;
		default:
			sentenceList = SentenceExamDao.getInstanse().getAllSentenceList(
					gateInfo.getGateId());// 获取句子数据
			break;
		}
		// The dialog is closed here even on a database miss; the network request shows it again in
		// its onStart.
		if (progress != null & progress.isShowing()) {
			progress.dismiss();
		}
		if (wordList == null && sentenceList == null) {

		} else {
			if (gateInfo.getType() == GateInfo.SentenceType) {
				if (sentenceList.isEmpty()) {

				} else {
					flag = true;
				}
			} else if (gateInfo.getType() == GateInfo.ChapterType) {
				if (sentenceList.isEmpty()) {

				} else {
					flag = true;
				}
			} else {
				if (wordList.isEmpty()) {

				} else {
					for(int i = 0; i < wordList.size(); i++){
						Logger.v(TAG, "wordList = " + wordList.get(i).getAudioCode());
					}


					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 提交分数
	 * 
	 * @param classId
	 * @param gateInfo
	 * @param listener
	 */
	public void submitScore(int classId, final GateInfo gateInfo,
			final RequestFinishListener listener) {
		// Posts JSON of the form
		// {"scores":[{"score","gateId","courseId"}],"model":3,"classId":...}, sent with the token
		// header.
		String url = "https://api.example/ielts/service/class/submitScores";
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		String contentType = "application/json";
		String content = "";
		HttpEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			array = checkLocalScore(array, gateInfo);
			json.put("scores", array);
			json.put("model", 3);
			// Gate types of 4 and above send classId 4 instead of the argument; for example, type
			// 5 with classId 9 sends 4.
			if(gateInfo.getType() >= 4){
				json.put("classId", 4);
			}else{
				json.put("classId", classId);
			}
			  
			content = json.toString();
			// If building the body throws, the score is saved locally and the listener notified at
			// once, and the post below is still sent.
			entity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
			updateDBScore(gateInfo, false, listener);
			Logger.v(TAG, "Post the score of gate failed: " + e.toString());
		}
		HttpTools.getClient().post(activity, url, headers, entity, contentType,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] arg2) {
						// Any non-null response counts as success, and the body is only logged; a
						// null body updates nothing and never calls the listener.
						if (arg2 != null) {
							String content = new String(arg2);
							Logger.i(TAG,
									"Submit score: get the new score from server,content:"
											+ content);
							updateDBScore(gateInfo, true, listener);

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable arg3) {
						// A failed post still records the score locally and notifies the listener,
						// then shows the network-error toast.
						updateDBScore(gateInfo, false, listener);
						CommonTools.showShortToast(activity,
								R.string.net_error);
						Logger.v(TAG, "Submit score: get the score of course failed: "
								+ statusCode);
					}
				});
	}

	/**
	 * 将本关分数加入数组
	 * 
	 * @param jsonarray
	 * @param gateInfo
	 * @return
	 */
	private JSONArray checkLocalScore(JSONArray jsonarray, GateInfo gateInfo) {
		// Appends one score object to the given array and returns the same array; a JSONException
		// is only printed, leaving the array as it was.
		JSONArray array = jsonarray;
		try {
			JSONObject json = new JSONObject();
			json.put("score", gateInfo.getScore());
			json.put("gateId", gateInfo.getGateId());
			json.put("courseId", gateInfo.getCourseId());
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 更新数据库
	 * 
	 * @param gateInfo
	 * @param isUpdate
	 * @param listener
	 */
	private void updateDBScore(GateInfo gateInfo, boolean isUpdate,
			RequestFinishListener listener) {
		// Marks the gate as local, passes the course id with the fixed values -2 and 1 to
		// CourseDao.update, saves the gate row, and then notifies the listener.
		gateInfo.setIslocal(1);
		CourseDao.getInstanse().update(gateInfo.getCourseId(), -2,
				1);
		GateDao.getInstanse().update(gateInfo);
		listener.onRequesFinish();
	}
}
