/*
 * Lists ContentItem entries that the caller hands over in the "listobj" serializable extra. A
 * "title" extra is passed straight through to FileDownAdapter. onCreate reads the list first,
 * initView binds the title bar views and the ListView, and init sets the title bar texts and
 * attaches the adapter. The extra is read before init runs because init reads listObj.
 */
package com.jalrodex.ieltstone.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.adapter.FileDownAdapter;
import com.jalrodex.ieltstone.entiy.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class FileDownActivity extends Activity implements View.OnClickListener {
	private ListView lv_file_delete;
	private FileDownAdapter mAdapter;
	private List<ContentItem> fileContens = new ArrayList<ContentItem>();
	String content;
	ArrayList<ContentItem> listObj;
	private Context mContext;
	private TextView tvBack, tvTitle, tvDelete;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_down_list);
		listObj = (ArrayList<ContentItem>) getIntent().getSerializableExtra(
				"listobj");
		mContext = this;
		initView();
		init();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The left title view is relabelled as cancel in init; tapping it just closes the screen.
		case R.id.tv_back_left:
			finish();
			break;
		default:
			break;
		}

	}

	private void init() {
		tvTitle.setText("本地文件管理");
		tvBack.setText("取消");

		// The adapter is only attached when at least one item arrived; with an empty list the
		// ListView is left without an adapter.
		if (listObj.size() > 0) {
			mAdapter = new FileDownAdapter(this, listObj, getIntent().getStringExtra("title"));
			lv_file_delete.setAdapter(mAdapter);
		}
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.tv_back_left);
		tvTitle = (TextView) findViewById(R.id.tv_common_title);
		tvDelete = (TextView) findViewById(R.id.tv_right_delete);
		tvBack.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		lv_file_delete = (ListView) findViewById(R.id.lv_down_files);
	}

}
