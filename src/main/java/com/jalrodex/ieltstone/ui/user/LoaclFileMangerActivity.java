/*
 * Shows the locally stored audio packages as reported back by an update-check service. getFiles
 * collects every file record from FileManagerDao, wraps them in a FileListsEntity and posts that
 * JSON asynchronously. On success the response text is kept in content, its "content" array
 * becomes FileCotentEntity rows, and setDatas shows them. The right-hand "编辑" action hands that
 * same raw content to FileManagerActivity, so content only holds data once a response has arrived.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.adapter.FileManageAdapter;
import com.jalrodex.ieltstone.data.database.FileManagerDao;
import com.jalrodex.ieltstone.entiy.FileCotentEntity;
import com.jalrodex.ieltstone.entiy.FileListsEntity;
import com.jalrodex.ieltstone.entiy.FileManagerEntity;
import com.jalrodex.ieltstone.net.HttpTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class LoaclFileMangerActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView lv_file_manger;
	private FileManageAdapter mAdapter;
	private List<FileCotentEntity> fileContens = new ArrayList<FileCotentEntity>();
	String content;
	private Context mContext;
	private Button btChuji, btzhognji, btCihui;
	private Button btChujiUpdate, btzhognjiUpdate, btCihuiUpdate;
	private ProgressBar pbChuji,pbCihui,pbzhongji;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_mange);
		setBarTitle("本地文件管理", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		setRightText("编辑", this);
		mContext = this;
		initView();
		init();
	}

	@Override
	protected void init() {

		getFiles();

	}

	private void getFiles() {
		String Url = "https://service.example/ielts/service/checkUpdate/audioZip";
		RequestParams params = new RequestParams();
		// Every stored file record is sent, so the server sees the full local package set in one
		// request.
		List<FileManagerEntity> files = FileManagerDao.getInstance()
				.getAllFiles();
		FileListsEntity enen = new FileListsEntity();
		enen.setAudioZips(files);
		JSONObject jsonObj1 = new JSONObject();
		jsonObj1.put("", enen);
		// strip the wrapping {"": ... } to keep only the serialized entity
		String entity = jsonObj1.toString().substring(4,
				jsonObj1.toString().length() - 1);
		params.put("audioZips", entity);
		String contentType = "application/json";
		HttpEntity httpEntity = null;
		try {
			httpEntity = new StringEntity(entity, "UTF-8");
		} catch (Exception e) {
		}

		// The JSON string travels as the request body with an application/json content type; the
		// null argument means no extra headers are added.
		HttpTools.getClient().post(getApplicationContext(), Url, null,
				httpEntity, contentType, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						if (null != responseBody) {
							// Stored in the field so the edit action can forward the raw response
							// unchanged.
							content = new String(responseBody);
							JSONArray jsonArray = JSON.parseObject(
									content.toString()).getJSONArray("content");
							// A response without a "content" array leaves the previous list and
							// adapter as they were.
							if (jsonArray == null) {
								return;
							}
							// Replaces the list reference; setDatas then builds a new adapter from
							// it rather than refreshing an old one.
							fileContens = JSON.parseArray(jsonArray.toString(),
									FileCotentEntity.class);
							setDatas();

						}

					}
				});

	}

	@Override
	protected void initView() {
		lv_file_manger = (ListView) findViewById(R.id.lv_file_manger);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_title_Right:
			Intent intent = new Intent();
			// Passes the raw response text, which FileManagerActivity parses again itself.
			intent.putExtra("content", content);
			intent.setClass(LoaclFileMangerActivity.this,
					FileManagerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void setDatas() {
		// With an empty result no new adapter is set, so any list already shown stays on screen.
		if (fileContens.size() > 0) {
			mAdapter = new FileManageAdapter(this, fileContens);
			lv_file_manger.setAdapter(mAdapter);
		}
	}

	private void updateDatas() {

	}
}
