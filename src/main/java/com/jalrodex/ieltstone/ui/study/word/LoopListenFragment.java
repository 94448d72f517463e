/*
 * Shows one word card for the loop-listen screen: the spelling, explanation and pronunciation of
 * the word given to getInstance, an "n/size" progress label and a collect icon. When
 * LoopListenActivity.isManual is true, the icon shows whether the spelling is in the NewWordDao
 * word list, and tapping it toggles that entry. A tap either deletes the entry or adds the static
 * showWordInfo stamped with today's date. onResume and onPause report page start and end to
 * MobclickAgent under the class's simple name.
 */
package com.jalrodex.ieltstone.ui.study.word;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.database.NewWordDao;
import com.jalrodex.ieltstone.entiy.NewWordInfo;
import com.jalrodex.ieltstone.entiy.TpoWord;

import java.util.ArrayList;

public class LoopListenFragment extends Fragment implements View.OnClickListener{

	public static String TAG = "LoopListenFragment";
	private ViewHolder holder;
	private int index;
	private int size;
	private TpoWord word;
	private ArrayList<NewWordInfo> newWordInfoList = new ArrayList<NewWordInfo>();
	/**
	 * Static, so every instance shares it. The collect toggle adds or deletes this object rather
	 * than the fragment's own word, so whichever code last assigned it decides what a tap affects.
	 */
	public static NewWordInfo showWordInfo = new NewWordInfo();
	
	/**
	 * Fields are assigned directly on the new instance. index is zero-based and is only used for
	 * the progress label.
	 */
	public static LoopListenFragment getInstance(int index ,int size,TpoWord word){
		LoopListenFragment instance = new LoopListenFragment();
		instance.index = index;
		instance.size  = size;
	    instance.word  = word;
		return instance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = View.inflate(getActivity(), R.layout.item_looplisten, null);
		holder = new ViewHolder();
		holder.img_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
		holder.tv_english = (TextView) convertView.findViewById(R.id.tv_english);
		holder.tv_pronunce = (TextView) convertView.findViewById(R.id.tv_pronunce);
		holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_chinese);
		holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
		holder.img_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(LoopListenActivity.isManual){
			    	// Membership is tested by comparing the spelling string against the list
			    	// returned by findWordList. The same test in onCreateView picks the icon drawn
			    	// at start.
			    	if(NewWordDao.getInstance().findWordList().contains(showWordInfo.getSpelling())){
						NewWordDao.getInstance().delete(showWordInfo.getSpelling());
						holder.img_collect.setImageDrawable(getResources().getDrawable(R.drawable.word_collection_0));
					}else{
						// Only a newly added entry gets the date. Deleting goes by spelling alone.
						showWordInfo.setDate(getDate());
					NewWordDao.getInstance().addNewWord(showWordInfo);
					holder.img_collect.setImageDrawable(getResources().getDrawable(R.drawable.word_collection));
					}
			    }
			}
		});
		convertView.setTag(holder);
		holder.tv_english.setText(word.getSpelling());
		holder.tv_chinese.setText(word.getExplanation());
		holder.tv_pronunce.setText(word.getPs_origin());
		// Outside manual mode the icon keeps the layout's default drawable, and the listener above
		// ignores taps.
		if(LoopListenActivity.isManual){
		if(NewWordDao.getInstance().findWordList().contains(word.getSpelling())){
			holder.img_collect.setImageDrawable(getResources().getDrawable(R.drawable.word_collection));
		}
		}
		// For example, index 0 with size 20 gives "1/20".
		holder.tv_progress.setText((index+1) + "/" + size);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView img_collect;
		private TextView tv_english;
		private TextView tv_chinese;
		private TextView tv_pronunce;
		private TextView tv_sample;
		private TextView tv_progress;
		private RelativeLayout layout_word;
	}
	
	@Override
	public void onClick(View v) {
		// Only logs. The toggling is done by the anonymous listener set on the icon in
		// onCreateView.
		switch (v.getId()) {
		case R.id.iv_collect:
			Log.e("frag", "-----on click-----");
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LoopListenFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LoopListenFragment.class.getSimpleName());
	}

	/**
	 * Time.month counts from 0, hence the +1. Only the month is zero-padded: month index 2 becomes
	 * "-03-", while day 5 stays "5".
	 */
	private String getDate(){
    	Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year     = t.year;
		int month    = t.month + 1;
		int date     = t.monthDay;
		String  strDate = "";
		if(month < 10)
			strDate = year + "-0" + month + "-" + date;
		else
		    strDate = year + "-" + month + "-" + date;
    	return strDate;
    }
	
	/**
	 * Shows a non-cancelable bubble dialog offset by x 30 and y -360. A background thread sleeps
	 * 1.5 s and then cancels the dialog in finally, so it closes even if the sleep is interrupted.
	 */
	void popBubble(){
		LayoutInflater inflater  =  getActivity().getLayoutInflater();
		View layout=inflater.inflate(R.layout.pop_bubble,null);
		TextView text=(TextView)layout.findViewById(R.id.bubble_text);
		text.setText("亲爱的，您添加的单词已经收藏到生词本");
		final Dialog bubbleAlert = new Dialog(getActivity(),R.style.bubble_dialog); 
		Window win=bubbleAlert.getWindow();
		WindowManager.LayoutParams win_params=win.getAttributes();
		win_params.x=30;
		win_params.y=-360;
		win.setAttributes(win_params);
		bubbleAlert.setCancelable(false);    
		bubbleAlert.setContentView(layout);  
		bubbleAlert.show();
		Thread thread = new Thread(){
		   public void run() {
			   try {    sleep(1500);}
			   catch(Exception e) {     e.printStackTrace();} 
		       finally{     bubbleAlert.cancel();    }
			}   };    
			thread.start();  
	 }
}
