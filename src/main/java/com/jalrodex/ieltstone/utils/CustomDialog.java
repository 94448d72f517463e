/*
 * Dialog that applies the caller's theme and sets the caller's layout resource as its content when
 * it is built.
 */
package com.jalrodex.ieltstone.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 按指定样式和布局显示的对话框，布局由调用者给出。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}
}
