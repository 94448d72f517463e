/*
 * Keeps one ProgressDialog in a static field so any screen can show a cancelable dialog with a
 * message, close it, or ask whether it is up. Each show call builds a new dialog and stores it in
 * that field.
 */
package com.jalrodex.ieltstone.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {
	public static ProgressDialog progressDialog;

	public static void showProgressDialog(String message, Context mContext) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public static void dissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Clearing the field makes isShow return false until the next show.
			progressDialog = null;
		}
	}

	public static boolean isShow() {
		boolean isShow = false;
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				isShow = true;
			} else {
				isShow = false;
			}
		}

		return isShow;
	}
}
