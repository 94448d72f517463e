/*
 * Uploads a recorded audio file with UploadTask, then registers it with the app server and reports
 * the outcome to an UploadUPAIYUNCallback. The dialog shows progress while the file moves.
 * showDialog starts the upload. A result code of 200 leads to noticeServer, which posts the file
 * details through a Volley queue, and a server status of "1" leads to uploadSuccess. Every failure
 * path goes through onErrorResponse, which calls the callback with null and closes the dialog. All
 * view updates pass through mHandler as Integer percentages, and the value 100 is kept for the
 * success state. Dismissing the dialog clears the callback and stops the queue, so late results
 * only close the dialog.
 */
package com.jalrodex.ieltstone.ui.study.spoken.popwindow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.upyun.UploadTask;
import com.upyun.bean.ReturnBean;
import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.QuestionBean;
import com.jalrodex.ieltstone.entiy.UploadBean;
import com.jalrodex.ieltstone.tools.DeviceUtils;
import com.jalrodex.ieltstone.tools.ListTimeCount;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.study.spoken.callback.UploadUPAIYUNCallback;
import com.jalrodex.ieltstone.volley.FastJSONRequestBody;
import com.jalrodex.ieltstone.volley.FastResponse;
import com.jalrodex.ieltstone.volley.VolleyManager;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;

import java.io.File;

public class SpokenUploadingDialog extends Dialog implements Response.ErrorListener {

	private RequestQueue mQueue = null;

	private Context mContext;
	private SpokenUploadingDialog customDialog;
	public static final int NOTICE_DIALOG_WIDHT = 300;
	public static final int NOTICE_DIALOG_HEIGHT = 180;
	private View mContentView;

	private RoundProgressBar mRoundProgressBar;

	private View view;
	private int width;
	private ImageView mCloseImg;
	private TextView mUploadingTv;

	private TextView mUploadingStateTv;
	private ImageView mSuccessImg;
	private UploadUPAIYUNCallback mCallback;
	private QuestionBean mBean;
	private UploadBean mUploadBean;
	private int length;
	private String successResult = "";

	public SpokenUploadingDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		this.setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setSoftInputMode(19);
		customDialog = this;
	}

	public SpokenUploadingDialog(Context context) {
		this(context, R.style.Theme_Dialog);
	}

	/**
	 * Must run before showDialog, because the handler and the listeners use the views it looks up.
	 */
	public SpokenUploadingDialog initCommonDialog() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_uploading_window, null);
		mRoundProgressBar = (RoundProgressBar) mContentView.findViewById(R.id.round_down_progress);
		mCloseImg = (ImageView) mContentView.findViewById(R.id.pop_uploading_close);
		mUploadingTv = (TextView) mContentView.findViewById(R.id.pop_upload_progress_tv);
		mUploadingStateTv = (TextView) mContentView.findViewById(R.id.pop_upload_tv);
		mSuccessImg = (ImageView) mContentView.findViewById(R.id.pop_uploading_success);
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the callback here is what the upload's complete listener checks, so a
				// result that arrives after dismissal just closes the dialog instead of reporting.
				mCallback = null;
				if (mQueue != null) {
					mQueue.stop();
					mQueue = null;
				}
			}
		});

		mCloseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (DeviceUtils.getDisplayWidth(mContext) * 0.5); // 设置宽度
		params.height = (int) (DeviceUtils.getDisplayHeight(mContext) * 0.22);
		mContentView.setMinimumHeight(params.height);
		mContentView.setMinimumWidth(params.width);

		this.setContentView(mContentView);
		return this;
	}

	public void showDialog(int length, String path, QuestionBean bean, UploadUPAIYUNCallback callback) {
		mCallback = callback;
		mBean = bean;
		this.length = length;
		// path must contain this marker; the remote key is the part of path that starts at it.
		int index = path.indexOf("xiaomatf21/audio/");
		Message msg = new Message();
		// Resets the ring and label to 0% before any bytes move.
		msg.obj = new Integer(0);
		mHandler.sendMessage(msg);

		new UploadTask(new File(path), path.substring(index), new ProgressListener() {

			@Override
			public void transferred(long transferedBytes, long totalBytes) {

				Message msg = new Message();
				// Capped at 99 so that 100 is only ever sent by uploadSuccess; for example, 512 of
				// 1024 bytes gives 50, and 1024 of 1024 gives 99.
				msg.obj = (int) Math.min(99, transferedBytes * 100 / totalBytes);

				mHandler.sendMessage(msg);

			}
		}, new CompleteListener() {

			@Override
			public void result(boolean complete, String result, String error) {

				// A missing or unparsable result leaves returnBean null, which counts as a failure
				// just like any code other than 200.
				ReturnBean returnBean = JSON.parseObject(result, ReturnBean.class);
				if (mCallback == null) {
					if (customDialog != null) {
						customDialog.dismiss();
					}
				} else {
					if (returnBean != null) {
						int code = returnBean.getCode();
						if (code == 200) {
							noticeServer(returnBean);
						} else {
							onErrorResponse(null);
						}
					} else {
						onErrorResponse(null);
					}

				}
			}
		}).execute();
		show();
	}

	/**
	 * 获取RequestQueue
	 */
	public RequestQueue getQueue() {
		// Created on first use and reused for later requests until the dialog is dismissed.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext);
			mQueue.start();
		}

		return mQueue;
	}

	private void noticeServer(ReturnBean returnBean) {
		JSONObject params = new JSONObject();
		params.put("uuid", mBean.getUuid());

		params.put("length", length);
		// The saved audio URL is the fixed host prefix followed by the path the upload result
		// returned.
		params.put("audioUrl", "http://audio.example" + returnBean.getPath());
		params.put("questionNum", mBean.getQuestionNum());
		FastJSONRequestBody jsonRequest = new FastJSONRequestBody(1, "https://api.example/ielts/service/practice/audio/save", "uploadSuccess", params, new FastResponse.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag, boolean fromCache) {
				try {
					String results = "";
					String status = response.getString("status");
					Logger.i("onResponse", response.toString());
					// Only status "1" counts as saved; any other status, or an exception while
					// reading the response, goes to onErrorResponse.
					if ("1".equals(status)) {
						if (response.get("content") != null) {
							results = response.get("content").toString();
							Logger.i(this.getClass().getName(), results);
						}

						// An empty string is passed when the response has no content, and it later
						// parses to the bean handed to the callback.
						uploadSuccess(results);
					} else {
						if (response.getString("tips") != null) {
						}

						onErrorResponse(null);
					}

				} catch (Exception e) {
					onErrorResponse(null);
					e.printStackTrace();
				}
			}
		}, this);

		VolleyManager.getInstance().beginSubmitRequestBody(getQueue(), jsonRequest);
	}

	/**
	 * Stores the server content for the handler's final step and switches the view to its success
	 * state by sending 100.
	 */
	public void uploadSuccess(String string) {
		successResult = string;

		Message msg = new Message();
		msg.obj = new Integer(100);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Failure is signalled through the same callback method with a null bean, so callers must
		// check for null.
		if (mCallback != null) {
			mCallback.uploadSuccess(null);
		}
		if (customDialog != null) {
			customDialog.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Integer temp = (Integer) msg.obj;
			// Any value below 100 is a progress update that redraws the ring and the percentage
			// text with the in-progress status.
			if (temp != 100) {
				mRoundProgressBar.setProgress(temp);
				mUploadingTv.setText(temp + "%");
				mUploadingStateTv.setText("正在提交");
			} else {
				mRoundProgressBar.setVisibility(View.GONE);
				mUploadingTv.setText("");
				mUploadingStateTv.setText("提交成功");
				mSuccessImg.setVisibility(View.VISIBLE);
				// Keeps the success state on screen for 2000 ms before parsing successResult,
				// reporting it and dismissing; if the dialog is dismissed earlier, mCallback is
				// null and nothing is reported.
				ListTimeCount timeCount = new ListTimeCount(2000, 1000, new ListTimeCount.FinishListener() {

					@Override
					public void onFinish(int position) {

						mUploadBean = JSONObject.parseObject(successResult, UploadBean.class);
						if (mCallback != null) {
							mCallback.uploadSuccess(mUploadBean);
						}
						customDialog.dismiss();
					}
				});

				timeCount.start();

			}

		}
	};

}
