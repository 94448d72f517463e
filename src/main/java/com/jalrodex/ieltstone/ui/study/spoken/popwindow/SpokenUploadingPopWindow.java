/*
 * Small popup that shows the uploading layout above an anchor view and dims the host Activity
 * while it is open. The constructor sizes and builds the window, and showWindow computes its
 * position from the anchor's on-screen location. Both disMiss and the dismiss listener restore
 * full opacity, so the screen is undimmed however the popup closes. mContext must be an Activity
 * for the window casts to work.
 */
package com.jalrodex.ieltstone.ui.study.spoken.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.spoken.utils.SpokenLoger;

public class SpokenUploadingPopWindow {

	private View view;
	private Context mContext;
	private int width;
	private PopupWindow popupWindow;
	private RelativeLayout layout;

	private ImageView mCloseImg;
	private TextView mUploadingTv;
	private RoundProgressBar mRoundProgressBar;

	public SpokenUploadingPopWindow(Context context, View view, int width) {
		mContext = context;
		this.view = view;
		this.width = width;
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_uploading_window, null);

		popupWindow = new PopupWindow(layout);
		// The popup takes half of the given width.
		popupWindow.setWidth(width / 2);
		popupWindow.setHeight(-2);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
				params.alpha = 1f;
				((Activity) mContext).getWindow().setAttributes(params);
			}
		});
	}

	public void showWindow() {
		if (popupWindow != null) {
			WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
			params.alpha = 0.7f;
			((Activity) mContext).getWindow().setAttributes(params);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// For example, with width 800 and the anchor at (100, 1200), the popup is placed at
			// (300, 800): a quarter width to the right and half the width above the anchor.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + width / 4, location[1] - width / 2);
		} else {
			SpokenLoger.e("ForecastTitlePopWindow", "ForecastTitlePopwindow is null");
		}
	}

	public void disMiss() {
		if (popupWindow != null) {
			// Restores opacity before dismissing; the dismiss listener does the same, which covers
			// closes that do not go through this method.
			WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
			params.alpha = 1f;
			((Activity) mContext).getWindow().setAttributes(params);
			popupWindow.dismiss();

		}
	}

}
