/*
 * Shows a drop-down list of SpokenExperience titles just under an anchor view and passes taps to
 * the caller's item listener. The constructor does all the setup: it inflates the list layout,
 * attaches the inner adapter, and configures the PopupWindow. After that, showWindow and disMiss
 * only open and close it. The adapter reads straight from the list passed in, because mList keeps
 * that reference rather than a copy.
 */
package com.jalrodex.ieltstone.ui.study.spoken.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.SpokenExperience;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.util.ArrayList;

public class SpokenTitlePopWindow {

	private View view;
	private ListView listView;
	private Context mContext;
	int width;
	private PopupWindow popupWindow;
	private LinearLayout layout;

	public SpokenTitlePopWindow(View view, int width, Context context, ArrayList<SpokenExperience> dataList, AdapterView.OnItemClickListener itemClickListener) {
		mContext = context;
		mList = dataList;
		this.itemClickListener = itemClickListener;
		this.view = view;
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_s_forecast, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		MyspinnerAdapter adapter = new MyspinnerAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The anchor view is only the initial content here; setContentView below replaces it with
		// the inflated list layout.
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(width);
		popupWindow.setHeight(-2);
		// The background drawable, together with the outside-touchable and focusable settings
		// below, lets a tap outside the list close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				// Puts the host window back to full opacity whenever the popup closes, however it
				// was dismissed; mContext must be an Activity for this cast to work.
				WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
				params.alpha = 1f;
				((Activity) mContext).getWindow().setAttributes(params);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
	}

	public void showWindow() {
		if (popupWindow != null) {
			// Places the list 2 pixels below the anchor's bottom-left corner.
			popupWindow.showAsDropDown(view, 0, 2);
		} else {
			SpokenLoger.e("ForecastTitlePopWindow", "ForecastTitlePopwindow is null");
		}
	}

	public void disMiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();

		}
	}

	/**
	 * Shared with the adapter; the caller must not pass null, since getCount calls size() on it.
	 */
	ArrayList<SpokenExperience> mList = null;
	private AdapterView.OnItemClickListener itemClickListener;



	/**
	 * Binds one title row per SpokenExperience, in list order, recycling row views through a
	 * ViewHolder kept in each view's tag.
	 */
	public class MyspinnerAdapter extends BaseAdapter {

		@Override

		public int getCount() {
			return mList.size();
		}





		@Override

		public Object getItem(int position) {
			return mList.get(position);
		}






		@Override

		public long getItemId(int position) {
			// Uses the position itself as the id, so ids are stable only while the list order does
			// not change.
			return position;
		}






		@Override

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its child views are looked up once; recycled rows reuse
			// the cached holder and only get their text reset.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_s_forecast_items, null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.spoken_spinner_dropdown_layout);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.spoken_spinner_dropdown_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			viewHolder.textView.setText(mList.get(position).getTitle());
			return convertView;

		}

		public class ViewHolder {
			TextView textView;
			RelativeLayout layout;
		}
	}
}
