/*
 * Fetches sentence-study data over HTTP in three levels (the plan, the groups of a plan, the
 * sentences of a group), parses each response with JsonParse, stores it through the matching DAO
 * and keeps the latest result in a field that a getter returns. Each request reports to its
 * CallBackInterfaceZdy with 0 for success and 1 for failure. The three requests share one
 * ProgressDialog, which is shown on start and dismissed on finish only while
 * SentenceActivity.instance is non-null. The fields stay null until a request has parsed a
 * response.
 */
package com.jalrodex.ieltstone.ui.study.sentence;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.data.database.SentenceContentDao;
import com.jalrodex.ieltstone.data.database.SentenceGroupDao;
import com.jalrodex.ieltstone.data.database.SentencePlanDao;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.entiy.SentencePlanData;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.http.Header;

public class RequestSentenceData {
	public static final String TAG = "RequestSentenceData";
	private Context context;
	/**
	 * One dialog is shared by all three requests, so overlapping requests show and dismiss the
	 * same dialog.
	 */
	private ProgressDialog groupDialog;
	/**
	 * These fields hold the most recent parsed response from each request and are overwritten by
	 * every later request of the same kind.
	 */
	private SentencePlanData planData;
	private ArrayList<SentenceGroupData> groupList;
	private ArrayList<SentenceData> sentenceList;

	public RequestSentenceData(Context context) {
		this.context = context;
		if (groupDialog == null) {
			groupDialog = new ProgressDialog(context);
			groupDialog.setMessage("正在请求分组信息...");
		}
	}

	/**
	 * On a null response body, or when parsing or storing throws, the callback gets 1.
	 */
	public void getSentencePlan(final CallBackInterfaceZdy callback) {
		String Url = "https://api.example/ielts/service/sentence/plans";
		// AsyncHttpResponseHandler calls onStart first, then onSuccess or onFailure, then
		// onFinish, so the dialog is dismissed after the callback has already run.
		HttpTools.getClient().get(context, Url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				dialogShow();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialogDismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network or HTTP failure shows a toast and then reports 1, so the caller does
				// not need to show its own message.
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");
				Logger.v(TAG, "getSentencePlan onFailure arg0 = " + arg0);
				callback.callBack(1);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "getSentencePlan content = " + content);
					// The helper rejects null, the literal text "null" and blank bodies, so a body
					// of "   " reports 1 without being parsed.
					if (!StringisNotEmpty(content)) {
						callback.callBack(1);
					} else {
						try {
							planData = JsonParse.parseSentencePlan(content);
							SentencePlanDao.getInstance().addPlan(planData);
							callback.callBack(0);
						} catch (Exception e) {
							Logger.v(TAG, "getSentencePlan e = " + e);
							callback.callBack(1);
						}
					}
				} else {
					callback.callBack(1);
				}
			}
		});
	}

	public void getSentenceGroup(String planId, final CallBackInterfaceZdy callback) {
		// planId is joined into the path as given, with no encoding.
		String Url = "https://api.example/ielts/service/sentence/plans/" + planId + "/groups";
		Logger.v(TAG, "getSentenceGroup Url = " + Url);
		HttpTools.getClient().get(context, Url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				dialogShow();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialogDismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");
				Logger.v(TAG, "getSentenceGroup onFailure arg0 = " + arg0);
				callback.callBack(1);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "getSentenceGroup content = " + content);
					if (!StringisNotEmpty(content)) {
						callback.callBack(1);
					} else {
						// The flag records that 0 has already been sent, so an exception thrown
						// after callBack(0), for example by the callback itself or by the log line
						// below, is only logged and is not followed by a second callBack(1).
						boolean reported = false;
						try {
							groupList = JsonParse.parseSentenceGroup(content);
							SentenceGroupDao.getInstance().addGroup(groupList);
							reported = true;
							callback.callBack(0);
							Logger.v(TAG, "getSentenceGroup data = " + groupList.get(0).getName()+"  "+groupList.get(1).getName());
						} catch (Exception e) {
							Logger.v(TAG, "getSentenceGroup e = " + e);
							if (!reported) {
								callback.callBack(1);
							}
						}
					}
				} else {
					callback.callBack(1);
				}
			}
		});
	}
	
	public void getSentenceContent(final String groupId, final CallBackInterfaceZdy callback) {
		String Url = "https://api.example/ielts/service/sentence/groups/" + groupId + "/sentences";
		Logger.v(TAG, "getSentenceGroup Url = " + Url);
		HttpTools.getClient().get(context, Url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				dialogShow();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialogDismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				CommonTools.showShortToast(context, "请求失败，请检查网络连接");
				Logger.v(TAG, "getSentenceContent onFailure arg0 = " + arg0);
				callback.callBack(1);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String content = new String(arg2);
					Logger.v(TAG, "getSentenceContent content = " + content);
					if (!StringisNotEmpty(content)) {
						callback.callBack(1);
					} else {
						
						// This step has no try/catch. A null list skips storing, but the callback
						// still gets 0.
						sentenceList = JsonParse.parseSentenceContentInfo(content, groupId);
						
						if(sentenceList!=null){
							Logger.v(TAG, "getSentenceContent  sentenceList = " + sentenceList.size());
							// The DAO's return value is only logged and does not change what the
							// callback gets.
							long result = SentenceContentDao.getInstance().addSentenceContentList(sentenceList);
							Logger.v(TAG, "getSentenceContent  result = " + result);
						}
						callback.callBack(0);
					}
				} else {
					callback.callBack(1);
				}
			}
		});
	}

	public SentencePlanData getPlanData() {
		return planData;
	}

	public ArrayList<SentenceGroupData> getGroupList() {
		return groupList;
	}

	public ArrayList<SentenceData> getSentenceList() {
		return sentenceList;
	}

	/**
	 * This returns false for null, for "null" and for text that is empty after trimming. For
	 * example, "  " gives false and " abc " gives true.
	 */
	public boolean StringisNotEmpty(String string) {
		if (string == null || string.equals("null")
				|| string.trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * The dialog opens only while SentenceActivity.instance is non-null, so a request made while
	 * that activity is gone runs without a dialog.
	 */
	private void dialogShow() {
		if (SentenceActivity.instance != null) {
			groupDialog.show();
		}
	}

	private void dialogDismiss() {
		if (SentenceActivity.instance != null) {
			groupDialog.dismiss();
		}
	}
}
