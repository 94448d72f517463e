/*
 * Scores a recorded WAV file through native code when the activity starts and shows the result.
 * onCreate finds the views, then initData builds three paths under external storage, logs the
 * native version and, only when storage is mounted, calls scoreVideo and writes the total point
 * and recognition result into the text view.
 */
package com.jalrodex.xiaomajni;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.jni.Jni;

import java.io.File;

public class MainActivity extends Activity {

	private TextView point;
	private Button score;
	private File file1;
	private File file2;
	private File file3;
	private Jni jni;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
		// Must run before initData, which writes into point; reversed, point would still be null
		// there.
		findView();
		initData();
		setListener();
	}

	private void initData() {
		boolean state_card=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// The files stay null when storage is not mounted, so the same flag guards their use
		// below.
		if(state_card){
			file1  = new File(Environment.getExternalStorageDirectory()+"/test/test.wav");
			file2 = new File(Environment.getExternalStorageDirectory().toString()+"/HMM/HMM/hmms");
			file3 = new File(Environment.getExternalStorageDirectory().toString()+"/HMM/HMM/marks");
		}
		jni = new Jni();
		double doubleresult = jni.getVersion();
		Log.i("jni","double=="+doubleresult);
		
		if(state_card){
			Voice v=jni.scoreVideo(file1.getPath(), file2.getPath(), file3.getPath(), "a1_1");
			point.setText(v.getTotalPoint()+"         枚举="+v.getRecognizeResult());
		}
	}

	private void setListener() {
		
	}

	private void findView() {
		point = (TextView) findViewById(R.style.Base_Widget_AppCompat_DrawerArrowToggle);
		score = (Button) findViewById(R.style.Base_Theme_AppCompat_DialogWhenLarge);
	}

}
