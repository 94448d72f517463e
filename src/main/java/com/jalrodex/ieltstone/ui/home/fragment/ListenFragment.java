/*
 * Shows a fixed ten-row ranking list whose rows are styled purely from their position, with no
 * data behind them. onCreateView inflates the layout and calls init, which finds the list and
 * header, attaches the adapter and tints the header. The adapter's getView reuses row views
 * through a ViewHolder stored in the view tag. Each row gets a rank number, a progress value that
 * falls with position, and a per-row drawable and number background.
 */
package com.jalrodex.ieltstone.ui.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;

public class ListenFragment extends Fragment {

	private View view;
	private LinearLayout top;
	private ListView list;
	private MyAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_speed, null);

		init();

		return view;
	}

	/**
	 * Must run after onCreateView has assigned view, since every lookup here searches that
	 * inflated layout.
	 */
	private void init() {
		mAdapter = new MyAdapter();
		list = (ListView) view.findViewById(R.id.ls_speed);
		top = (LinearLayout) view.findViewById(R.id.ll_top);
		list.setAdapter(mAdapter);
		top.setBackgroundColor(Color.parseColor("#fee1b2"));
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The count is fixed at ten, so getView only ever sees positions 0 to 9.
			return 10;
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder holder;
			// A new row is inflated only when the list offers no recycled view; the holder kept in
			// the tag lets later calls skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.speed_item,
						null);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The displayed rank is one-based, so position 0 shows "1".
			holder.num.setText((position + 1) + "");
			holder.progress.setMax(100);
			// Progress drops by 5 per row against a maximum of 100: row 0 shows 100, row 3 shows
			// 85 and row 9 shows 55.
			holder.progress.setProgress(100 - position * 5);
			// Rows 0 to 6 each get their own drawable and colour, and rows 7 to 9 share the last
			// pair. Every branch sets both values, so a recycled row never keeps the styling of
			// its earlier position.
			if (position == 0) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg));
				holder.num.setBackgroundColor(Color.parseColor("#b16c00"));
			} else if (position == 1) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg1));
				holder.num.setBackgroundColor(Color.parseColor("#b27311"));
			} else if (position == 2) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg2));
				holder.num.setBackgroundColor(Color.parseColor("#b17a23"));
			} else if (position == 3) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg3));
				holder.num.setBackgroundColor(Color.parseColor("#b28135"));
			} else if (position == 4) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg4));
				holder.num.setBackgroundColor(Color.parseColor("#b28847"));
			} else if (position == 5) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg5));
				holder.num.setBackgroundColor(Color.parseColor("#b19058"));
			} else if (position == 6) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg6));
				holder.num.setBackgroundColor(Color.parseColor("#b2966a"));
			} else {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg7));
				holder.num.setBackgroundColor(Color.parseColor("#b29d7b"));
			}

			return convertView;
		}

	}

	/**
	 * Caches a row's child views so that reused rows need no new lookups.
	 */
	class ViewHolder {
		/** 名次 */
		TextView num;
		/** 进度条 */
		ProgressBar progress;
	}
}
