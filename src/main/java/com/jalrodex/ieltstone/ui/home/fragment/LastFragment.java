/*
 * Shows a fixed ten-row ranking list filled with placeholder values. onCreateView inflates the
 * layout, and init attaches an inner adapter to the ListView and tints the header strip. The
 * adapter has no data source: each row's number, bar length and colors come from its position
 * alone. Rows are recycled through a ViewHolder kept in each row view's tag.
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

public class LastFragment extends Fragment {

	private View view;
	private ListView list;
	private LinearLayout top;
	private MyAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing null as the root means the view is not attached here; it is returned so the
		// framework can attach it to the fragment's container.
		view=inflater.inflate(R.layout.fragment_speed, null);
		init();
		return view;
	}

	private void init() {
		adapter=new MyAdapter();
		list=(ListView) view.findViewById(R.id.ls_speed);
		list.setAdapter(adapter);
		top=(LinearLayout) view.findViewById(R.id.ll_top);
		top.setBackgroundColor(Color.parseColor("#d5f1b9"));
	
	}
	class ViewHolder{
		TextView num;
		ProgressBar progress;
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed at ten whatever else happens, so getView only ever sees
			// positions 0 to 9.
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
			// A recycled row already carries its ViewHolder in the tag, so the findViewById
			// lookups run only when a row is first inflated.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=View.inflate(getActivity(), R.layout.speed_item, null);
				holder.num=(TextView) convertView.findViewById(R.id.tv_num);
				holder.progress=(ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// Evaluated left to right, so the int sum comes before string concatenation: position
			// 0 shows "1", not "01".
			holder.num.setText(position+1+"");
			holder.progress.setMax(100);
			// The bar shrinks by 5 out of 100 per row: position 0 fills 100 and position 9 fills
			// 55.
			holder.progress.setProgress(100-5*position);
			// Rows 0 to 6 each get their own drawable and number color, and rows 7 to 9 share the
			// last style. Both are set on every call because a recycled row still carries its
			// previous row's style.
			if (position==0) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg));
				holder.num.setBackgroundColor(Color.parseColor("#529411"));
			}else if (position==1) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg1));
				holder.num.setBackgroundColor(Color.parseColor("#5c9621"));
			}else if (position==2) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg2));
				holder.num.setBackgroundColor(Color.parseColor("#649a31"));
			}else if (position==3) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg3));
				holder.num.setBackgroundColor(Color.parseColor("#6d9d42"));
			}else if (position==4) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg4));
				holder.num.setBackgroundColor(Color.parseColor("#78a152"));
			}else if (position==5) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg5));
				holder.num.setBackgroundColor(Color.parseColor("#81a262"));
			}else if (position==6) {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg6));
				holder.num.setBackgroundColor(Color.parseColor("#8ca672"));
			}else {
				holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.last_bg7));
				holder.num.setBackgroundColor(Color.parseColor("#95a981"));
			}
			return convertView;
		}
		
	}

	

	
}
