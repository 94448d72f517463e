/*
 * Decides whether a parsed server reply counts as success; parseResponse returns true for any
 * input, so every handler goes on to call Success.
 */
package com.jalrodex.ieltstone.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 功能：网络错误标识  处理类
 */
public class FlagHandle {
	private static final String	TAG	= FlagHandle.class.getSimpleName();

	public static boolean parseResponse(Context context, JSONObject response) {
		return true;
	}

}
