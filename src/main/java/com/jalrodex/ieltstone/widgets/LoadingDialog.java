/*
 * Shows a modal loading dialog built from a layout resource, created only through getDialog. It
 * cannot be closed by touching outside or pressing back, so it stays until code dismisses it.
 */
package com.jalrodex.ieltstone.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalrodex.ieltstone.R;

public class LoadingDialog extends AlertDialog {


	public static LoadingDialog getDialog(Context context) {
		LoadingDialog loadingDialog = new LoadingDialog(context);
		return loadingDialog;
	}
	/**
	 * Dismiss helper for any Dialog that does nothing on null.
	 */
	public static void dismiss(Dialog dialog) {
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	private LoadingDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_loaddialog);
		setCanceledOnTouchOutside(false);
		
	}
    /**
     * Consuming the back key here keeps the dialog open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
