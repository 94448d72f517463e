/*
 * Shows one sentence-listening group and, when the listen or practice button is tapped, makes sure
 * that group's sentences and audio are on the device before opening the chosen screen. The plan,
 * the group list and each group's sentences are read from their DAOs first and requested through
 * RequestSentenceData only when the DAO returns nothing and a network is available. Loading runs
 * readSentenceContent, then down_Zip (reuse, unzip or download the group zip), then unZip, then
 * setList to map audio to local paths, then startPractice. The static groupIndex, nextActivity and
 * listEnNative carry the chosen group, target screen and audio paths, and the
 * isStartListen/isStartPractice flags block a second load while one is running.
 */
package com.jalrodex.ieltstone.ui.study.sentence;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.database.SentenceContentDao;
import com.jalrodex.ieltstone.data.database.SentenceGroupDao;
import com.jalrodex.ieltstone.data.database.SentencePlanDao;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.entiy.SentencePlanData;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.tools.NetworkUtils;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.tools.XZipTools;
import com.jalrodex.ieltstone.ui.study.GridViewActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

public class SentenceActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "SentenceActivity";
	private ProgressDialog progress;
	private SentenceContentDao sentenceContentDao;
	private RequestSentenceData request;
	private SentencePlanDao planDao;
	private SentenceGroupDao groupDao;
	private SentencePlanData planData;
	private ArrayList<SentenceGroupData> groupList;
	private ArrayList<SentenceData> sentenceList;
	/**
	 * Zero-based index into groupList; the group id sent to the DAO and request is groupIndex + 1,
	 * and it also names the unzip folder, so index 0 means group "1" and folder "sentence/1".
	 */
	public static int groupIndex = 0;
	/** 听力理解 */
	private Button layout_listen;
	private Button layout_practice;
	private TextView tv_group_title;

	private ProgressDialog groupDialog;

	/**
	 * True means idle; a button click sets its flag false until stopLoading, clearClick or onStart
	 * sets it back.
	 */
	private boolean isStartPractice = true;
	private boolean isStartListen = true;
	private int chose_index = 0;
	/** Set once a corrupt zip has been deleted and downloaded again during the current load. */
	private boolean isZipRetried = false;

	public static SentenceActivity instance;
	/**
	 * Holds one local audio path per sentence, in sentenceList order, rebuilt by setList on every
	 * successful load.
	 */
	public static ArrayList<String> listEnNative;

	private HttpUtils_2 httpUtils;

	/**
	 * Set by the clicked button and read by startPractice to pick the screen it opens.
	 */
	public static Class nextActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back_exit = true;
		setContentView(R.layout.study_sentence_total_layout);

		setBarTitle(getString(R.string.sentence_listen), R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);

		setLeftButton("返回", R.drawable.new_back, this);
		setRightButton("", R.drawable.icon_more, this);
		instance = this;
		// Order matters: setListener in init uses the buttons found by initView, and initData
		// needs the request and DAOs created in init.
		initView();
		init();
		initData();
	}

	public static SentenceActivity getInstance() {
		return instance;
	}

	/**
	 * Aborts any running download, clears stored sentence content and deletes the current group's
	 * zip so the next attempt starts over. groupList must be loaded and groupIndex in range, or
	 * get throws; the click flags are reset only when the group has a zip URL.
	 */
	public void cancelReq() {
		String downUrl = groupList.get(groupIndex).getZip_url();

		if (handler != null) {
			handler.cancel();
		}

		sentenceContentDao.deleteAll();

		if (downUrl != null) {
			Logger.v(TAG, "downUrl = " + downUrl);
			String downPath = getDownFilePath(downUrl);
			FileOperate.deleteFile(downPath);
			isStartPractice = true;
			isStartListen = true;
		}
	}

	@Override
	protected void init() {
		setListener();
		progress = new ProgressDialog(this);

		progress.setMessage("正在加载音频信息...");
		progress.setCanceledOnTouchOutside(false);
		// Touching outside is disabled, so this runs when the dialog is cancelled with back;
		// cancelReq cancels the handler as well.
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Log.i(TAG, "init=======取消进度条=======");
				if (handler != null) {
					handler.cancel();
				}
				cancelReq();
			}
		});

		groupDialog = new ProgressDialog(this);
		groupDialog.setMessage("正在请求分组信息...");
		groupDialog.setCanceledOnTouchOutside(false);

		httpUtils = new HttpUtils_2();

		request = new RequestSentenceData(this);
		sentenceContentDao = SentenceContentDao.getInstance();
		planDao = SentencePlanDao.getInstance();
		groupDao = SentenceGroupDao.getInstance();

		listEnNative = new ArrayList<String>();

	}

	@Override
	protected void initView() {
		tv_group_title = (TextView) findViewById(R.id.tv_group_title);
		layout_listen = (Button) findViewById(R.id.layout_listen);
		layout_practice = (Button) findViewById(R.id.layout_practice);

	}

	private void initData() {
		// 标记置位时读取一次保存的分组序号
		if (Constants.isReadSentenceGroupIndex) {
			groupIndex = SharedPreferencesTools.readSentenceGroup(this);
			Constants.isReadSentenceGroupIndex = false;
		}
		readSentencePlan();
	}

	private void setListener() {
		layout_listen.setOnClickListener(this);
		layout_practice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_listen:
			// Clearing the flag before loading makes repeated taps do nothing until the load ends.
			if (isStartListen) {
				isStartListen = false;
				progress.show();
				nextActivity = SentenceListenActivity.class;
				readSentenceContent((groupIndex + 1) + "",
						new CallBackInterfaceZdy() {
							@Override
							public Object callBack(Object... object) {
								return null;
							}
						});
			}
			break;
		case R.id.layout_practice:
			if (isStartPractice) {
				isStartPractice = false;
				progress.show();
				nextActivity = SentencePracticeActivity.class;
				readSentenceContent((groupIndex + 1) + "",
						new CallBackInterfaceZdy() {
							@Override
							public Object callBack(Object... object) {
								return null;
							}
						});
			}
			break;
		case R.id.btn_Left:
		case R.id.tv_left:
			finish();
			break;
		case R.id.btn_Right:
			Intent intent = new Intent(SentenceActivity.this,
					GridViewActivity.class);
			// The extra tells GridViewActivity which screen opened it.
			intent.putExtra("classFrom", "SentenceActivity");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// The OK button has an empty handler, so it only closes the dialog.
		new AlertDialog.Builder(SentenceActivity.this).setMessage("即将推出，敬请期待。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 判断是否正在加载音频，判断是否还能够切换其他界面（防止切换音频是再次点击切换）。
	 */
	public boolean isStartLoading() {
		boolean flag = false;
		// Loading counts as in progress when either button's flag is false.
		if ((isStartListen && isStartPractice)) {
			flag = false;
		} else {
			Logger.v(TAG, "正在加载音频，不能切换其他界面");
			flag = true;
		}
		return flag;
	}

	private void clearClick() {
		isStartListen = true;
		isStartPractice = true;
	}

	private void readSentencePlan() {
		if (planDao == null) {
			planDao = SentencePlanDao.getInstance();
		}

		// A stored plan is used only when it has at least one group; otherwise the plan is
		// requested, and result code 0 means success and 1 failure, while any other code is
		// ignored.
		planData = planDao.findPlan();

		if (planData != null && planData.getGroupCount() > 0) {
			updatePlanView();
			readSentenceGroup();
		} else {
			Logger.v(TAG, "无数据SentencesPlan");
			if (!NetworkUtils.isNetworkAvailable(this)) {
				CommonTools.showShortToast(SentenceActivity.this, "请检查网络连接");
			} else {
				request.getSentencePlan(new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... object) {
						switch ((Integer) object[0]) {
						case 0:
							planData = request.getPlanData();
							updatePlanView();
							readSentenceGroup();
							break;
						case 1:
							CommonTools.showShortToast(SentenceActivity.this,
									"请检查网络连接");
							break;
						}
						return null;
					}
				});
			}
		}
	}

	private void updatePlanView() {

	}

	private void readSentenceGroup() {
		if (groupDao == null) {
			groupDao = SentenceGroupDao.getInstance();
		}

		groupList = groupDao.findGroup();

		if (groupList != null && groupList.size() > 0) {
			updateGroupView();
		} else {
			Logger.v(TAG, "无数据SentencesGroup");
			if (!NetworkUtils.isNetworkAvailable(this)) {
				CommonTools.showShortToast(SentenceActivity.this, "请检查网络连接");
			} else {
				// The group request needs the plan id, so this branch relies on readSentencePlan
				// having set planData first.
				request.getSentenceGroup(planData.getPlanId(),
						new CallBackInterfaceZdy() {
							@Override
							public Object callBack(Object... object) {
								switch ((Integer) object[0]) {
								case 0:
									groupList = request.getGroupList();
									updateGroupView();
									break;
								case 1:
									CommonTools.showShortToast(
											SentenceActivity.this, "请检查网络连接");
									break;
								}
								return null;
							}
						});
			}
		}
	}

	private void updateGroupView() {
		// A saved groupIndex at or beyond the list size makes get throw here.
		tv_group_title.setText(groupList.get(groupIndex).getName());
	}

	public void readSentenceContent(String groupId, final CallBackInterfaceZdy obj) {
		isZipRetried = false;
		sentenceList = sentenceContentDao.findSentenceContent(groupId);

		if (sentenceList != null && sentenceList.size() > 0) {
			down_Zip(httpUtils, obj);
		} else {
			Logger.v(TAG, "无数据Sentences");
			if (!NetworkUtils.isNetworkAvailable(this)) {
				stopLoading();
				obj.callBack(1);
			} else {
				// With no stored content, code 0 proceeds to the zip step with the fetched list;
				// code 1, like the offline branch, stops loading and passes 1 to the caller.
				request.getSentenceContent(groupId, new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... object) {
						switch ((Integer) object[0]) {
						case 0:
							sentenceList = request.getSentenceList();
							down_Zip(httpUtils, obj);
							break;
						case 1:
							stopLoading();
							obj.callBack(1);
							break;
						}
						return null;
					}
				});
			}
		}
	}

	private void startPractice(CallBackInterfaceZdy obj) {
		// The dialog is closed before the check, so an empty list ends the load through
		// stopLoading and its toast.
		progress.dismiss();
		if (sentenceList == null || sentenceList.size() == 0) {
			stopLoading();
		} else {

			// The next screen opens only when one of these three screens is on top, so a load that
			// finishes after the user has moved elsewhere opens nothing, and the caller gets no
			// callback in that case.
			if (getRunningActivityName().equals(
					"com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity")
					|| getRunningActivityName()
							.equals("com.jalrodex.ieltstone.ui.study.GridViewActivity")
					|| getRunningActivityName()
							.equals("com.jalrodex.ieltstone.ui.study.sentence.SentenceResultActivity")) {
				Intent intent = new Intent(SentenceActivity.this, nextActivity);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SentenceList", sentenceList);
				bundle.putString("title", groupList.get(groupIndex).getName());
				intent.putExtras(bundle);
				startActivity(intent);
				obj.callBack(0);
			}
		}
	}

	/**
	 * * 获取Activity正在运行Name
	 */
	private String getRunningActivityName() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the class name of the top activity of the first running task returned.
		return am.getRunningTasks(1).get(0).topActivity
				.getClassName();
	}

	/**
	 * 获取文件夹路径
	 */
	private String getUnzipFilePath() {
		String filePath = "";
		// One folder per group, e.g. groupIndex 2 gives "sentence/3".
		filePath = FileOperate.createAudioFolder("sentence/" + (groupIndex + 1));
		return filePath;
	}

	/**
	 * 获取压缩包下载路径
	 */
	private String getDownFilePath(String path) {
		String filePath = "";
		// The kept slash separates folder and name: "a/b/g1.zip" gives "/g1.zip" appended to the
		// sentenceZip folder; the URL must contain a slash, since lastIndexOf returns -1 otherwise
		// and substring(-1) throws.
		String fileName = path.substring(path.lastIndexOf("/"));
		filePath = FileOperate.createAudioFolder("sentenceZip") + fileName;
		return filePath;
	}

	private HttpHandler<File> handler;

	/**
	 * Takes one of three paths: an existing zip whose unzip folder holds exactly one file per
	 * sentence is used as is; an existing zip with a missing or mismatched folder is unzipped
	 * again; no zip means download then unzip. The handler is kept so cancellation can stop the
	 * download.
	 */
	private void down_Zip(HttpUtils_2 httpUtils, final CallBackInterfaceZdy obj) {
		if (groupList == null || groupList.size() <= 0) {
			stopLoading();
			obj.callBack(1);
		} else {
			final String downUrl = groupList.get(groupIndex).getZip_url();
			groupList.get(groupIndex).getZipSignature();
			Logger.v(TAG, "downUrl = " + downUrl);
			final String downPath = getDownFilePath(downUrl);
			Logger.v(TAG, "downPath = " + downPath);

			if (FileOperate.isFile(downPath)) {
				Logger.v(TAG, "压缩包已存在 = sentenceList size"
						+ sentenceList.size());
				if (FileOperate.isFileFilse(getUnzipFilePath())
						&& getFileTotalNum() == sentenceList.size()) {
					Logger.v(TAG, "解压包已经存在，直接跳转");
					setList();
					startPractice(obj);
				} else {
					unZip(downPath, obj);
				}
			} else {
				handler = httpUtils.download(downUrl, downPath, false,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								Logger.v(TAG, "下载压缩包成功,arg0=="
										+ arg0.result.getAbsolutePath());
								unZip(downPath, obj);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								Logger.v(TAG, "下载进度/总进度：" + current + "/" + total);
								// Percentage of bytes received, e.g. 512 of 2048 gives round(0.25
								// * 100) = 25%.
								progress.setMessage("正在下载题目...\n\t\t\t"
										+ Math.round(((float) current / total) * 100)
										+ "%");
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Logger.v(TAG, "arg0==" + arg0);
								Logger.v(TAG, "下载压缩包失败arg1==" + arg1);
								// The partial file is removed so the next load does not treat it
								// as a finished zip.
								FileOperate.deleteFile(downPath);
								stopLoading();
								obj.callBack(1);
							}

						});
			}

		}
	}

	private int getFileTotalNum() {
		ArrayList<File> list = new ArrayList<File>();
		// If readFileDirectory throws, list stays the empty list created above and the count is 0,
		// as it is for a null result.
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath());
			if (list == null) {
				return 0;
			}
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list e = " + e.toString());
			e.printStackTrace();
		}
		int size = list.size();
		Logger.v(TAG, "size = " + size);
		return size;
	}

	private void unZip(final String downPath, final CallBackInterfaceZdy obj) {
		try {

			// The static counter in XZipTools is reset before each unzip, and the sentence count
			// is passed as the number of entries expected.
			XZipTools.sentenceCount = 0;
			XZipTools.UnZip(TAG, "", sentenceList.size(), downPath,
					getUnzipFilePath(), new CallBackInterfaceZdy() {

						@Override
						public Object callBack(Object... object) {
							switch ((Integer) object[0]) {
							case 0:
								Logger.v(TAG, "解压成功了");
								setList();
								startPractice(obj);
								break;
							// Deletes the bad zip and calls down_Zip again once per load. Because
							// the file is gone, down_Zip takes the download branch. The caller gets
							// code 1 before the retry starts.
							case 1:
								Logger.v(TAG, "解压失败");
								// The bad zip is deleted even on the second failure, so the next
								// load starts with a download.
								FileOperate.deleteFile(downPath);
								obj.callBack(1);
								if (isZipRetried) {
									stopLoading();
								} else {
									isZipRetried = true;
									down_Zip(httpUtils, obj);
								}
								break;
							}
							return null;
						}
					});
		} catch (Exception e) {
			Log.v(TAG, " UnZipFolder e = " + e.toString());
			e.printStackTrace();
			FileOperate.deleteFile(downPath);
			if (isZipRetried) {
				stopLoading();
				obj.callBack(1);
			} else {
				isZipRetried = true;
				down_Zip(httpUtils, obj);
			}
		}
	}

	private void stopLoading() {
		// Re-enables both buttons and hides the progress dialog; the network toast is shown for
		// every failure, unzip errors included.
		clearClick();
		if (progress.isShowing()) {
			progress.dismiss();
		}
		CommonTools.showShortToast(SentenceActivity.this, "请检查网络连接");
	}

	private void setList() {
		String head = getUnzipFilePath();
		String url;
		String urlName;
		if (listEnNative != null) {
			listEnNative.clear();
		}
		// Builds each local path from the unzip folder plus the file name: "x/y/s1.mp3" gives head
		// + "/s1.mp3", and a bare "s1" gives head + "/s1.mp3"; the path is stored on the sentence
		// and in listEnNative.
		for (int index = 0; index < sentenceList.size(); index++) {

			url = sentenceList.get(index).getSentence_audio();

			if (url.contains("/")) {
				urlName = url.substring(url.lastIndexOf("/"));
			} else {
				urlName = "/" + url + ".mp3";
			}

			sentenceList.get(index).setNativeAudio(head + urlName);
			listEnNative.add(head + urlName);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Returning to this screen stops playback state and re-enables the buttons; initData runs
		// again only after a previous load set sentenceList, which refreshes the group title for
		// any change to the static groupIndex.
		MyMediaPlayer.isPlay = false;
		clearClick();
		if (sentenceList != null) {
			initData();
		}
	}
}
