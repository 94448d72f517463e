/*
 * Submits a word-unlock position (plan and group index) to the backend with the user's token,
 * showing a progress dialog while the request runs. The outcome reaches the caller only through
 * CallBackInterfaceZdy as one of the two int codes defined here. The dialog is created once in the
 * constructor and reused, so the Context must be able to host a dialog.
 */
package com.jalrodex.ieltstone.requestData;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

//请求单词信息接口
public class RequestWordInfo {

	private Context context;
	public final static String TAG = "RequestUserInfo";

	private ProgressDialog progress;

	/**
	 * Result codes passed to the callback: 0 once a response body parses as JSON, -1 on HTTP
	 * failure.
	 */
	public final static int SuccessGetUnLock = 0;
	public final static int FailedSaveUnLock = -1;

	public RequestWordInfo(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		// Guarded so repeated init calls keep the same dialog instance.
		if (progress == null) {
			progress = new ProgressDialog(context);
		}
	}

	private void saveUnlockProgess(final int titleIndex, int groupIndex, final CallBackInterfaceZdy callBack) {
		final String contentType = "application/json";
		String content = null;
		HttpEntity entity = null;

		Header[] headers = new BasicHeader[2];
		headers[0] = new BasicHeader("Accept", "application/json");
		headers[1] = new BasicHeader("token", UserDataInfo.token);
		try {

			JSONObject object = new JSONObject();
			// An exception here is only logged, so entity may stay null and the post still goes
			// out.
			object.put("planId", titleIndex);// Put your info to
			// JSON by this way
			object.put("groupId", groupIndex);
			content = object.toString();
			entity = new StringEntity(content, "UTF-8");

		} catch (Exception e) {
			Logger.v(TAG, "Exception content = " + content);
		}

		// The message is set before posting so the dialog shown in onStart already carries it.
		progress.setMessage("正在提交进度...");

		HttpTools.getClient().post(context, "https://api.example/ielts/service/word/unlockProcess", headers, entity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				progress.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progress.dismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				Logger.v(TAG, "saveUnlockProgess onFailure arg0 = " + arg0);

				// Failure reports -1 and never inspects the body.
				callBack.callBack(FailedSaveUnLock);

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A null body skips the callback entirely, so the caller then hears nothing.
				if (arg2 != null) {
					String content = new String(arg2);
					try {

						JSONObject object = new JSONObject(content);

						Logger.v(TAG, "saveUnlockProgess content = " + content);
						// Success is reported as soon as the body parses, before and regardless of
						// the flag check below. A non-JSON body throws first, so no callback is
						// made.
						callBack.callBack(SuccessGetUnLock);

						// The unlock fields are read and logged only when flag is exactly
						// "SUCCESS".
						if (object.has("flag") && !object.isNull("flag") && object.getString("flag").equals("SUCCESS")) {
							String unLockSetNum = object.getString("unlock_progress_set");
							String unLockGroupNum = object.getString("unlock_progress_group");
							String unLockWordNum = object.getString("unlock_progress_word");
							// Clamps the group to at most 9 for the log line, e.g. "12" becomes
							// "9" and "4" stays "4". A non-numeric value throws and lands in the
							// catch, after the callback has already run.
							unLockGroupNum = Math.min(Integer.parseInt(unLockGroupNum), 9) + "";
							Logger.v(TAG, "上传进度成功,第" + unLockSetNum + "套题" + "第" + unLockGroupNum + "组" +"第" + unLockWordNum + "个单词" + "   userId = "
									+ UserDataInfo.userId);
						}
					} catch (Exception e) {
						Logger.v(TAG, "saveUnlockProgess e = " + e);
					}
				}
			}
		});
	}
}
