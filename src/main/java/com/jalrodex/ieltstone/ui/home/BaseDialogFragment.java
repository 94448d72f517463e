/*
 * Builds one of two dialogs chosen by an int "type" in the fragment arguments. TYPE_DEFAULT (1)
 * gives a network notice with two buttons, and TYPE_LOADING (2) gives a custom loading layout.
 */
package com.jalrodex.ieltstone.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;

public class BaseDialogFragment extends DialogFragment {

	private TextView titleName;
	private int type;

	/**
	 * 网络提示对话框常量
	 */
	public static final int TYPE_DEFAULT = 1;
	
	/**
	 * loading对话框常量
	 */
	public static final int TYPE_LOADING = 2;
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments, type stays at its previous value, which is 0 for a new fragment.
			type = bundle.getInt("type");
		}

		return initLayoutByType(type).create();
	}

	private AlertDialog.Builder initLayoutByType(int type) {
		AlertDialog.Builder builder = null;
		switch (type) {
		case TYPE_DEFAULT:
			builder = creatAlertDialog();
			break;
		case TYPE_LOADING:
			builder = creatDialog();
			break;
		}
		return builder;
	}

	private AlertDialog.Builder creatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_loading, null);
		initView(view);
		builder.setView(view);
		return builder;
	}

	private AlertDialog.Builder creatAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.notice_net);
		builder.setPositiveButton(R.string.bt_next,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.bt_back, null);
		return builder;
	}


	private void initView(View view) {
		titleName = (TextView) view.findViewById(R.id.title);
	}
	
	/**
	 * titleName is set only when the loading layout is built, so this needs onCreateDialog to have
	 * run with TYPE_LOADING first.
	 */
	public void setTitleName(int name) {
		this.titleName.setText(name);
	}
}
