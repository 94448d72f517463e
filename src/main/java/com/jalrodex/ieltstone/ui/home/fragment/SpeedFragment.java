/*
 * Shows a fixed ranking of ten rows, each with its 1-based number and a progress bar filled to 100
 * minus five times its position, under a tinted header band. onCreateView inflates the layout, and
 * init wires the inner adapter to the list and tints the header. getView then styles each row by
 * its position, reusing rows through a ViewHolder kept in the view's tag. Nothing is loaded:
 * values and colors are constants.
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

public class SpeedFragment extends Fragment {

	private View view;
	private ListView list;
	private MyAdapter adapter;
	private LinearLayout top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_speed, null);
		init();
		return view;
	}

	/**
	 * Relies on view having been set by onCreateView first, since every lookup goes through it.
	 */
	private void init() {
		adapter = new MyAdapter();
		list = (ListView) view.findViewById(R.id.ls_speed);
		list.setAdapter(adapter);
		top = (LinearLayout) view.findViewById(R.id.ll_top);
		top.setBackgroundColor(Color.parseColor("#c4ecfc"));
	}

	/**
	 * The count is fixed at 10. getItem and getItemId return placeholders because getView uses
	 * only the position.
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
			// When convertView is null, a new row is inflated and its child views are cached in a
			// ViewHolder. Otherwise the cached holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				// Uses the fragment's activity here and its resources below, so it relies on the
				// fragment being attached when rows are built.
				convertView = View.inflate(getActivity(), R.layout.speed_item, null);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Converted to a String because setText with an int would be treated as a resource id.
			holder.num.setText((position + 1) + "");
			holder.progress.setMax(100);
			// For example, position 2 fills 90 of 100, position 7 fills 65 and the last row,
			// position 9, fills 55.
			holder.progress.setProgress(100 - (position * 5));
			// Rows 0 to 6 each get their own drawable and color, and rows 7 to 9 fall through to
			// the last style. Setting both values in every branch keeps a recycled row from
			// carrying a former row's style.
			if (position == 0) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg));
				holder.num.setBackgroundColor(Color.parseColor("#2d86a7"));
			} else if (position == 1) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg1));
				holder.num.setBackgroundColor(Color.parseColor("#3b8ba9"));
			} else if (position == 2) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg2));
				holder.num.setBackgroundColor(Color.parseColor("#488faa"));
			} else if (position == 3) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg3));
				holder.num.setBackgroundColor(Color.parseColor("#5494ab"));
			} else if (position == 4) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg4));
				holder.num.setBackgroundColor(Color.parseColor("#6298ad"));
			} else if (position == 5) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg5));
				holder.num.setBackgroundColor(Color.parseColor("#6f9ead"));
			} else if (position == 6) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg6));
				holder.num.setBackgroundColor(Color.parseColor("#7ca1af"));
			} else {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg7));
				holder.num.setBackgroundColor(Color.parseColor("#8aa5af"));
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's two child views so a recycled row skips the lookups.
	 */
	class ViewHolder {
		ProgressBar progress;
		TextView num;
	}
}
