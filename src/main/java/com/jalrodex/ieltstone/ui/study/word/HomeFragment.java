package com.jalrodex.ieltstone.ui.study.word;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrodex.ieltstone.R;

public class HomeFragment extends Fragment {

	public static String TAG = "MyFragment";

	private ViewHolder holder;
	private int index;
	private int size;
	private int drawable;//图片id

	/**
	 * The drawable id is held in a field and in the arguments Bundle, and becomes the background
	 * of img_help1 each time the view is inflated.
	 */
	public static HomeFragment getInstance(int drawable) {
		HomeFragment frag = new HomeFragment();
		frag.drawable = drawable;
		Bundle args = new Bundle();
		args.putInt("drawable", drawable);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.item_home, null);

		holder = new ViewHolder();
		
		// Only img_help1 is looked up and filled; the other holder fields stay null.
		holder.img_help1 = (ImageView) view.findViewById(R.id.img_help1);
		if (getArguments() != null) {
			drawable = getArguments().getInt("drawable", drawable);
		}
		holder.img_help1.setBackgroundResource(drawable);
	
		return view;
	}
	
	class ViewHolder{
		private ImageView img_help1;
		private ImageView img_help2;
		private ImageView img_help3;
		
	}
	
}
