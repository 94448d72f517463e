/*
 * Lets the user pick groups of downloaded packages and delete them from local storage. The caller
 * passes a raw JSON response in the "content" extra. init parses that response's "content" array
 * into FileCotentEntity rows for FileDeleteAdapter. The delete action then passes each checked
 * group's title to FileManagerDao.deleteGroup and closes the screen.
 */
package com.jalrodex.ieltstone.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.adapter.FileDeleteAdapter;
import com.jalrodex.ieltstone.data.database.FileManagerDao;
import com.jalrodex.ieltstone.entiy.FileCotentEntity;

import java.util.ArrayList;
import java.util.List;

public class FileManagerActivity extends Activity implements View.OnClickListener {
	private ListView lv_file_delete;
	private FileDeleteAdapter mAdapter;
	private List<FileCotentEntity> fileContens = new ArrayList<FileCotentEntity>();
	String content;
	private Context mContext;
	private TextView tvBack, tvTitle, tvDelete;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_delete);
		content = getIntent().getExtras().getString("content");
		mContext = this;
		initView();
		init();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_left:
			finish();
			break;
		case R.id.tv_right_delete:// 删除勾选分组已下载的包
			// mAdapter exists only when the parsed list was non-empty, so with nothing listed the
			// delete action just closes the screen.
			if (mAdapter != null) {
				for (FileCotentEntity group : mAdapter.checked) {
					// The group's title is the only value handed to the DAO for removal.
					FileManagerDao.getInstance().deleteGroup(group.getTitle());
				}
			}
			finish();
			break;
		default:
			break;
		}

	}

	private void init() {
		tvTitle.setText("本地文件管理");
		tvBack.setText("取消");

		JSONArray jsonArray = JSON.parseObject(content).getJSONArray("content");
		// A response without a "content" array returns early, leaving fileContens empty and the
		// list without an adapter.
		if (jsonArray == null) {
			return;
		}
		fileContens = JSON.parseArray(jsonArray.toString(),
				FileCotentEntity.class);

		// An empty array likewise skips the adapter, which is why onClick checks mAdapter for
		// null.
		if (fileContens.size() > 0) {
			mAdapter = new FileDeleteAdapter(this, fileContens);
			lv_file_delete.setAdapter(mAdapter);
		}
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.tv_back_left);
		tvTitle = (TextView) findViewById(R.id.tv_common_title);
		tvDelete = (TextView) findViewById(R.id.tv_right_delete);
		tvBack.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		lv_file_delete = (ListView) findViewById(R.id.lv_file_delete);
	}

}
