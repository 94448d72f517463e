/*
 * Fills a list with ten fixed rows, each showing its 1-based rank and a progress bar that drops
 * five points per row, on a screen that reuses the speed layout but shows its record views.
 * onCreateView inflates the layout, then init binds the inner adapter to the list and reveals the
 * record views. The adapter's getView builds or recycles each row through a ViewHolder kept in the
 * row's tag. No data source is read: counts, fill values and colors are all constants in the
 * adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;

public class RecordFragment extends Fragment {

	private View view;
	private ListView list;
	private MyAdapter adapter;
	private RelativeLayout play;
	private TextView content;
	private LinearLayout top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The record screen inflates the same fragment_speed layout as the speed screen, and init
		// turns on the record-specific views inside it.
		view = inflater.inflate(R.layout.fragment_speed, null);
		init();
		return view;
	}

	/**
	 * Must run after view is assigned, since every lookup goes through it.
	 */
	private void init() {
		adapter = new MyAdapter();
		list = (ListView) view.findViewById(R.id.ls_speed);
		list.setAdapter(adapter);
		play = (RelativeLayout) view.findViewById(R.id.rl_record);
		play.setVisibility(View.VISIBLE);
		top = (LinearLayout) view.findViewById(R.id.ll_top);
		top.setBackgroundColor(Color.parseColor("#cbccf8"));
		content = (TextView) view.findViewById(R.id.tv_record);
		content.setVisibility(View.VISIBLE);
	}

	/**
	 * The row count is fixed and items carry no data, so getItem and getItemId return placeholders
	 * and each row is drawn from its position alone.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in its tag, so the findViewById lookups
			// run only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.record_item, null);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.num.setText((position + 1) + "");
			holder.progress.setMax(100);
			// Fill drops by five per row: position 0 gives 100, position 3 gives 85 and position 9
			// gives 55.
			holder.progress.setProgress(100 - (position * 5));
			// Every branch sets both the drawable and the color, so a recycled row never keeps the
			// previous row's style. Rows 5 through 9 all share the last style.
			if (position == 0) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.record_bg));
				holder.num.setBackgroundColor(Color.parseColor("#3b389f"));
			} else if (position == 1) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.record_bg1));
				holder.num.setBackgroundColor(Color.parseColor("#4844a2"));
			} else if (position == 2) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.record_bg2));
				holder.num.setBackgroundColor(Color.parseColor("#534fa3"));
			} else if (position == 3) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.record_bg3));
				holder.num.setBackgroundColor(Color.parseColor("#5e5ca5"));
			} else if (position == 4) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.record_bg4));
				holder.num.setBackgroundColor(Color.parseColor("#6b69a8"));
			} else {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.record_bg5));
				holder.num.setBackgroundColor(Color.parseColor("#7575a7"));
			}
			return convertView;
		}

	}

	class ViewHolder {
		ProgressBar progress;
		TextView num;
	}

}
