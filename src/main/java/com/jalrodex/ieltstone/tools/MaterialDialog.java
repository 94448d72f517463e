/*
 * Builds a title-less confirmation Dialog in code: a message TextView above a right-aligned row
 * that holds a negative Button followed by a positive Button. Both buttons start GONE and become
 * visible only when their setter is called, so a dialog with neither setter shows just the text.
 * Setters return this for chaining before show(). Click listeners are attached as given, so a
 * button click does not close the dialog unless its listener calls dismiss().
 */
package com.jalrodex.ieltstone.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一行提示文字，下面"确认"/"取消"两个按钮。
 * 各个set方法返回自身，可以链式调用，最后show()。
 */
public class MaterialDialog {

	private Dialog mDialog;
	private TextView mMessageView;
	private Button mPositiveButton;
	private Button mNegativeButton;

	public MaterialDialog(Context context) {
		mDialog = new Dialog(context);
		// requestWindowFeature has to be called before setContentView, which this constructor does
		// last.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16dp converted to pixels; at density 2.0, pad is 32px and the bottom padding, half of
		// it, is 16px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);

		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.parseColor("#333333"));
		mMessageView.setTextSize(16);
		mMessageView.setPadding(0, 0, 0, pad);
		root.addView(mMessageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Right gravity with the negative button added first puts cancel to the left of confirm,
		// and the pair sits against the right edge.
		buttons.setGravity(Gravity.RIGHT);
		mNegativeButton = new Button(context);
		mNegativeButton.setVisibility(View.GONE);
		mPositiveButton = new Button(context);
		mPositiveButton.setVisibility(View.GONE);
		buttons.addView(mNegativeButton);
		buttons.addView(mPositiveButton);
		root.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mDialog.setContentView(root);
	}

	public MaterialDialog setMessage(CharSequence message) {
		mMessageView.setText(message);
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
		mPositiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listener);
		mNegativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
