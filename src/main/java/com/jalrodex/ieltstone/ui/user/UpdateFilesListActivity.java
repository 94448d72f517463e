/*
 * Shows the update-files layout and binds its ListView; init does nothing, so no adapter or data
 * is attached here.
 */
package com.jalrodex.ieltstone.ui.user;

import android.os.Bundle;
import android.widget.ListView;

import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;

public class UpdateFilesListActivity extends BaseActivity {
	private ListView lvUpdate;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_update_list);
		initView();
		init();
	}

	@Override
	protected void initView() {
		lvUpdate = (ListView) findViewById(R.id.lv_update_files);
	}

	@Override
	protected void init() {

	}
}
