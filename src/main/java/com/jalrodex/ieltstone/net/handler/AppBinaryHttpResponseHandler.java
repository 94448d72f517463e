/*
 * Follows the same callback flow as the text handler but is built on BinaryHttpResponseHandler, so
 * the body arrives as raw bytes. Those bytes are still decoded as a string, parsed as JSON and
 * checked by FlagHandle before Success receives the whole body or Failure runs. Unlike the text
 * handler, a failed connection shows a short toast through the stored context.
 */
package com.jalrodex.ieltstone.net.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.jalrodex.ieltstone.net.FlagHandle;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.widgets.LoadingDialog;

import org.apache.http.Header;

/**
 * 功能：网络请求回调标准类
 */
public abstract class AppBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
	private static final String TAG = AppBinaryHttpResponseHandler.class.getSimpleName();

	/** Context */
	public Context					context;
	/**
	 * Created and shown only when isShowDlg is true; onFinish is the one place that dismisses it.
	 */
	private LoadingDialog dialog;

	/**
	 * 构造一个http回调对象
	 * @param context
	 *            弹出Dialog、Toast时需要使用的Context对象
	 */
	public AppBinaryHttpResponseHandler(Context context) {
		this(context, false);
	}

	/**
	 * 构造一个http回调对象
	 * @param context
	 *            弹出Dialog、Toast时需要使用的Context对象
	 * @param isShowDlg
	 *            请求网络时是否显示Dialog，true：显示，false：不显示
	 */
	public AppBinaryHttpResponseHandler(Context context, boolean isShowDlg) {
		// The allowed content-type list is the single pattern .*, which matches every type, so a
		// reply such as image/png or application/json is passed on rather than rejected by the
		// base class.
		super(new String[] { ".*" });
		this.context = context;
		if (isShowDlg) {
			dialog = LoadingDialog.getDialog(context);
			dialog.show();
		}
	}

	/**
	 * 网络请求成功时的回调方法
	 * @param content
	 *            服务器返回的json字符串
	 */
	public abstract void Success(String content);

	/**
	 * 服务器返回的数据校验失败时的回调方法
	 */
	public abstract void Failure();

	/** 网络请求结束，或请求失败时的回调方法 */
	@Override
	public void onFinish() {
		LoadingDialog.dismiss(dialog);
		super.onFinish();
	}

	/** 网络请求连接失败时的回调方法,仅提示信息 */
	@Override
	public void onFailure(int code, Header[] arg1, byte[] arg2, Throwable arg3) {
		CommonTools.showShortToast(context, "网络连接失败");
	}

	/** 接收到服务器返回的信息时的回调方法 */
	@Override
	public void onSuccess(int code, Header[] arg1, byte[] arg2) {
		// Bytes are decoded with the platform default charset, so this handler treats the reply as
		// text despite its binary base class.
		String content = new String(arg2);
		Logger.d(TAG, "onSuccess = " + content);
		JSONObject jsonContent = JSONObject.parseObject(content);

			if (FlagHandle.parseResponse(context, jsonContent)) {
				Success(content);
			} else {
				Failure();
			}

	}


}
