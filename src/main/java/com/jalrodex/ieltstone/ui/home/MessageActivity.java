/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more on scroll.
 * refreshData fetches page number page, size 10. Page 1 replaces tempList, sets up the footer and
 * records totalPage; later pages are appended to tempList. The pull listener resets page to 1, and
 * the scroll listener raises it when the footer is reached, so both paths share page and
 * pullRefreshFlag with the callbacks. Tapping a message marks it read on the server, then opens
 * its detail screen.
 */
package com.jalrodex.ieltstone.ui.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.ui.correct.RecordDetailActivity;
import com.jalrodex.ieltstone.utils.RatingBarUtils;
import com.jalrodex.ieltstone.widgets.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private MyAdapter adapter;
	/**
	 * Holds every loaded message in display order; the adapter and the click handler both index
	 * into it.
	 */
	private ArrayList<MessageBean> tempList = new ArrayList<MessageBean>();
	private ArrayList<MessageBean> morelist = new ArrayList<MessageBean>();
	private PullToRefreshListView listview;
	private ProgressBar mFooterProgressBar;
	private LinearLayout mFooterView;
	private LinearLayout nodata;
	private ProgressDialog loadingDialog;
	private TextView mFooterTextView;
	private FinalHttp fp;
	/**
	 * The page most recently requested. A failed later page steps it back, so the next scroll asks
	 * for the same page again.
	 */
	private int page = 1;
	/**
	 * True while a pull refresh is running; it blocks a second refresh and load-more until the
	 * response or failure clears it.
	 */
	private boolean pullRefreshFlag = false;
	private int totalPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setBarTitle("消息中心", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		initLoadingDialog();
		initView();
		init();
	}

	@Override
	protected void init() {
		refreshData();
	}

	/**
	 * Requests page number page with a fixed size of 10 and the user's token. The callback treats
	 * page 1 and later pages differently.
	 */
	private void refreshData() {
		this.loadingDialog.show();
		AjaxParams params = new AjaxParams();
		params.put("pageNo", "" + page);
		params.put("pageSize", "10");
		fp.addHeader("token", UserDataInfo.token);
		fp.get("https://ielts.example/ielts/service/message/list",params, new AjaxCallBack<String>() {


			@Override
			public void onSuccess(String t) {
				MessageActivity.this.loadingDialog.dismiss();
				// The pull indicator is closed only when this request came from a pull, and that
				// happens before the empty-response check, so an empty body still ends the
				// refresh.
				if (pullRefreshFlag) {
					pullRefreshFlag = false;
					listview.onRefreshComplete();
				}
				if(!TextUtils.isEmpty(t)){
					if(page == 1){
						if (mFooterView == null) {
							mFooterView = (LinearLayout) LayoutInflater.from(
									MessageActivity.this).inflate(
											R.layout.spoken_pull_up_refresh_bottom,
											null);
							mFooterProgressBar = (ProgressBar) mFooterView
									.findViewById(R.id.spoken_listview_foot_progress);
							mFooterTextView = (TextView) mFooterView
									.findViewById(R.id.spoken_listview_foot_more);
						}

						// The footer is added once and then hidden; load-more shows it again when
						// the user scrolls to it.
						if (listview.getFooterViewsCount() <= 0) {
							listview.addFooterView(mFooterView);
						}
						mFooterView.setVisibility(View.GONE);
						JSONObject json = JSON.parseObject(t);
						String contentString = json.getString("content");
						JSONObject content = JSON.parseObject(contentString);
						// For example, totalPage 3 lets load-more request pages 2 and 3, then show
						// the "all loaded" text.
						totalPage = content.getInteger("totalPage");
						String list = content.getString("list");
						tempList = (ArrayList<MessageBean>) JSONArray.parseArray(list, MessageBean.class);
						if(tempList.size() > 0){
							nodata.setVisibility(View.GONE);
							listview.setAdapter(adapter);
						}else{
							nodata.setVisibility(View.VISIBLE);
						}
						
					}else{
						JSONObject jsonobject = JSON.parseObject(t);
						String contentString = jsonobject.getString("content");
						JSONObject content = JSON.parseObject(contentString);
						String list = content.getString("list");
						morelist = (ArrayList<MessageBean>) JSONArray.parseArray(list, MessageBean.class);
						// Appends, keeping earlier pages in place, then redraws through the
						// already attached adapter.
						for (MessageBean msg : morelist) {
							tempList.add(msg);
						}
						adapter.notifyDataSetChanged();
						mFooterView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				MessageActivity.this.loadingDialog.dismiss();
				if (pullRefreshFlag) {
					pullRefreshFlag = false;
					listview.onRefreshComplete();
				}
				// Only a load-more failure rolls page back; a failed first page keeps page at 1.
				if (page > 1) {
					page = page - 1;
					mFooterView.setVisibility(View.GONE);
				}
			}

		});
	}

	private void initLoadingDialog() {
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setMessage(this.getResources().getString(
				R.string.load_course));
		this.loadingDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected void initView() {
		fp = new FinalHttp();
		adapter = new MyAdapter();
		listview = (PullToRefreshListView) findViewById(R.id.lv_msg);
		nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Ignored while a pull is already running; otherwise the list restarts from the
				// first page.
				if (!pullRefreshFlag) {
					pullRefreshFlag = true;
					page = 1;
					refreshData();
				}
			}

		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list's own scroll handling is forwarded, because this listener takes the
				// list's only scroll-listener slot.
				listview.onScrollStateChanged(view, scrollState);

				// Fewer than 10 loaded items means the first page was short and no more pages
				// exist, so load-more stops here.
				if (pullRefreshFlag
						|| (tempList != null && tempList.size() < 10)) {
					return;
				}
				// 加载更多
				boolean endFlag = false;

				if (view != null) {
					try {
						// The footer counts as reached when its position equals the last visible
						// position; if the lookup throws, the scroll is treated as not at the end.
						if (null != mFooterView
								&& view.getPositionForView(mFooterView) == view
										.getLastVisiblePosition()) {
							endFlag = true;
						}
					} catch (Exception e) {
						endFlag = false;
						e.printStackTrace();
					}
				}

				if (endFlag) {
					mFooterTextView.setText(MessageActivity.this
							.getResources().getString(
									R.string.spoken_load_more));
					mFooterView.setVisibility(View.VISIBLE);
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterProgressBar.setVisibility(View.VISIBLE);
					// Example: with page 2 and totalPage 3, page becomes 3 and is fetched; at page
					// 3, 4 > 3, so the footer shows "all loaded" with the spinner hidden.
					if(totalPage >= page + 1){
						page = page + 1;
						refreshData();
					}else{
						mFooterTextView.setText(MessageActivity.this
								.getResources().getString(R.string.spoken_load_all));
						mFooterProgressBar.setVisibility(View.INVISIBLE);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Click positions are one higher than tempList indexes, so position - 1 is the
				// message index; a shifted index past the end, such as the footer's, is ignored.
				if (position - 1 >= tempList.size()) {
					return;
				}
				loadingDialog.show();
				FinalHttp fp = new FinalHttp();
				fp.addHeader("token", UserDataInfo.token);
				// Posts the read mark for the tapped message, using a separate FinalHttp with its
				// own token header.
				fp.post("https://ielts.example/ielts/service/message/" + tempList.get(position - 1).getId() + "/read", new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						loadingDialog.dismiss();
						if(!TextUtils.isEmpty(t)){
							JSONObject jsonobject = JSON.parseObject(t);
							int status = jsonobject.getInteger("status");
							// Status 1 means accepted. The row's unread dot is cleared locally and
							// the message content is passed to the detail screen; any other status
							// shows the server's message.
							if(status == 1){
								tempList.get(position - 1).setIsRead(true);
								adapter.notifyDataSetChanged();
								Intent msgDetail = new Intent(MessageActivity.this,RecordDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("bean", tempList.get(position - 1).getMessageContent());
								msgDetail.putExtras(bundle);
								startActivity(msgDetail);
							}else{
								Toast.makeText(getApplicationContext(), jsonobject.getString("message"), 1000).show();
							}
						}
							
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						loadingDialog.dismiss();
						super.onFailure(t, errorNo, strMsg);
					}

				});

			}
		});

	}

	private void isShowPoint(int msgState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
		case R.id.btn_Left:
			finish();
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tempList.size();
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.msg_item, null);

				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_msg_content);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_msg_title);
				viewHolder.star = (RatingBar) convertView
						.findViewById(R.id.rb_msg_star);
				// A step of 0.1 lets the stars show fractional scores rather than whole or half
				// stars.
				viewHolder.star.setStepSize((float) 0.1);
				viewHolder.score = (TextView) convertView
						.findViewById(R.id.tv_msg_score);
				viewHolder.next = (TextView) convertView
						.findViewById(R.id.tv_msg_next);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.img_point);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The point image marks unread messages and is hidden once isIsRead is true.
			if(tempList.get(position).isIsRead()){
				viewHolder.image.setVisibility(View.GONE);
			}else{
				viewHolder.image.setVisibility(View.VISIBLE);
			}
			SimpleDateFormat sdf = null;
			// createTime is read as epoch milliseconds and formatted as a date in the format
			// string's year-month-day order.
			long finishTime = tempList.get(position).getCreateTime();
			sdf = new SimpleDateFormat("yyyy年MM月dd日");
			String time = sdf.format(new Date(finishTime));
			viewHolder.time.setText(time);
			viewHolder.content.setText(tempList.get(position).getMessageContent().getContent()+"");
			viewHolder.score
					.setText(tempList.get(position).getMessageContent().getComprehensiveScore()+"");
			RatingBarUtils.setRating(viewHolder.star, tempList.get(position).getMessageContent().getComprehensiveScore());
			return convertView;
		}

	}

	class ViewHolder {
		private TextView score, content, time, title, next;
		private RatingBar star;
		private ImageView image;

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
