/*
 * Shows a list of recommended courses that the user can join. init fetches the list, stores the
 * parsed Course entries in course, and attaches the MyCourse adapter only when the list is
 * non-empty; otherwise it shows the no-data layout. MyCourse draws each row. For a row not yet
 * joined, tapping it posts a join request, and success marks the row as joined and adds its
 * position to joinedPositions so that redrawn rows keep that state. A user who is not logged in is
 * sent to the login screen instead.
 */
package com.jalrodex.ieltstone.ui.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.Course;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class AddCourseActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Created in initView but attached to listview only after a successful, non-empty fetch, so an
	 * empty or failed load leaves the list without an adapter.
	 */
	private MyCourse adapter;
	/**
	 * Replaced wholesale by each successful fetch; MyCourse reads it directly for count and row
	 * data.
	 */
	private List<Course> course = new ArrayList<Course>();
	private ListView listview;
	private ImageLoader imageLoader;
	private FinalHttp fp;
	private ProgressDialog loadingDialog;
	private LinearLayout isShow;
	/**
	 * Rows joined during this screen's lifetime, kept because a successful join does not change
	 * the Course entry's own isSelected value.
	 */
	private Set<Integer> joinedPositions = new HashSet<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		setBarTitle("选择课程", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		this.imageLoader = ImageLoader.getInstance();

		// The dialog must exist before init runs, because init shows it at once, and initView must
		// run before init because the response callback uses listview, adapter and isShow.
		initLoadingDialog();
		initView();
		init();
	}

	private void initLoadingDialog() {
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setMessage(this.getResources().getString(
				R.string.load_course));
		this.loadingDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Sends one GET for recommended classes. The loading dialog stays up until either callback
	 * dismisses it.
	 */
	@Override
	protected void init() {
		this.loadingDialog.show();

		Header headerAccepts = new BasicHeader("Accept", "application/json");
		Header[] headers;
		// A user id equal to the device IMEI counts as a guest. A guest is marked logged out and
		// sent with a token of "-1" instead of the stored token.
		if (UserDataInfo.isLogined && !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			headers = new Header[] {
					headerAccepts,
					new BasicHeader("token", UserDataInfo.token),
			};
		} else {
			UserDataInfo.isLogined = false;
			headers = new Header[]{headerAccepts,new BasicHeader("token","-1")};
		}
		HttpTools.getClient()
				.get(getApplicationContext(),
						"https://ielts.example/ielts/service/class/recommendedClassesNew", headers, null,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								AddCourseActivity.this.loadingDialog.dismiss();
								String responseString = new String(responseBody);
								// A response whose code check fails dismisses the dialog but
								// leaves the screen empty, with neither the list nor the no-data
								// layout shown.
								if (JsonParse.checkCodeOk(responseString)) {
									course = JsonParse.getBodyList(
											responseString, Course.class);
									if (course.size() > 0) {
										listview.setAdapter(adapter);
									} else {
										isShow.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable e) {
								Toast.makeText(getApplicationContext(),
										"请检查网络", Toast.LENGTH_SHORT).show();
								AddCourseActivity.this.loadingDialog.dismiss();
							}
						});
	}

	@Override
	protected void initView() {
		adapter = new MyCourse();
		listview = (ListView) findViewById(R.id.ls_mycourse);
		this.isShow = (LinearLayout) this.findViewById(R.id.ll_nodata);
		// The image loader is a process-wide singleton; it is configured here with defaults before
		// any row calls displayImage.
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(getApplicationContext());
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Left:
		case R.id.tv_left:
			finish();
			break;
		}

	}

	class MyCourse extends BaseAdapter {

		@Override
		public int getCount() {
			return course.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Viewholder viewholder;
			// Standard holder reuse: views are looked up once per inflated row and then fetched
			// back from the tag.
			if (convertView == null) {
				viewholder = new Viewholder();
				// 2.得到View服务对象
				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				// 3.将资源文件转换成View
				convertView = inflater.inflate(R.layout.item_addcourse, null);
				viewholder.classIcon = (ImageView) convertView
						.findViewById(R.id.ls_mycourse);
				viewholder.className = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewholder.count = (TextView) convertView
						.findViewById(R.id.tv_count);
				viewholder.join = (TextView) convertView
						.findViewById(R.id.tv_join);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}

			viewholder.className.setText(course.get(position).getName());
			viewholder.count.setText(course.get(position).getUserCount() + "");
			// A row shows as joined if the server already marked it selected or if it was joined
			// here; both branches reset every visual property because the holder may come from a
			// recycled row.
			if (course.get(position).getIsSelected()
					|| joinedPositions.contains(position)) {
				viewholder.join
						.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
				viewholder.join.setTextColor(Color.rgb(178, 178, 178));
				viewholder.join.setText("已加入");
				viewholder.join.setClickable(false);
			} else {
				viewholder.join
						.setBackgroundResource(R.drawable.circle_rectangle_shape);
				viewholder.join.setTextColor(Color.rgb(255, 130, 0));
				viewholder.join.setText("现在加入");
				viewholder.join.setClickable(true);
				// Captured so the async success callback can restyle the row that was tapped.
				final Viewholder viewholder_f = viewholder;
				// 现在加入按钮的点击事件
				viewholder.join.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AddCourseActivity.this.loadingDialog.show();
						// The same guest rule as in init applies: only a real logged-in user can
						// join; anyone else goes to login.
						if (UserDataInfo.isLogined
								&& !UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
							String contentType = "application/json";
							Header[] headers = new Header[] {
									new BasicHeader("Accept",
											"application/json"),
									new BasicHeader("token",
											UserDataInfo.token), };
							HttpEntity httpEntity = null;
							// POSTs to the class's add endpoint with the course id in the path and
							// no body, so the request carries only the headers.
							HttpTools
									.getClient()
									.post(getApplicationContext(),
											"https://ielts.example/ielts/service/class/"
													+ course.get(position)
															.getId() + "/add",
											headers, httpEntity, contentType,
											new AsyncHttpResponseHandler() {
												@Override
												public void onFinish() {
													super.onFinish();
												}

												@Override
												public void onSuccess(
														int arg0,
														Header[] arg1,
														byte[] arg2) {
													AddCourseActivity.this.loadingDialog
															.dismiss();
													String str = new String(arg2);
													if (JsonParse
															.checkCodeOk(str)) {
														Toast.makeText(
																getApplicationContext(),
																"添加成功",
																Toast.LENGTH_SHORT)
																.show();
														// Recording the position makes later getView calls
														// draw this row as joined, so the restyle below
														// survives scrolling.
														joinedPositions.add(position);
														viewholder_f.join
																.setClickable(false);
														viewholder_f.join
																.setText("已加入");
														viewholder_f.join
																.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
														viewholder_f.join
																.setTextColor(Color
																		.rgb(178,
																				178,
																				178));
													}
												}

												@Override
												public void onFailure(
														int arg0, Header[] arg1,
														byte[] arg2, Throwable e) {
													AddCourseActivity.this.loadingDialog
															.dismiss();
													Toast.makeText(
															getApplicationContext(),
															"请检查网络",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
						} else {
							UserDataInfo.isLogined = false;
							AddCourseActivity.this.loadingDialog.dismiss();
							// Records which screen sent the user to login before this activity
							// finishes.
							Constants.loginClassFrom = "AddCourseActivity";
							Intent intent = new Intent(AddCourseActivity.this,
									LoginSelfActivity.class);
							startActivity(intent);
							AddCourseActivity.this.finish();
						}
					}
				});
			}

			// Each row loads its icon from the server base URL joined with the course's mini image
			// path; only load failures are acted on, by printing the reason.
			imageLoader.displayImage("http://ielts.example/ielts/" + course.get(position).getMiniImgUrl(), viewholder.classIcon,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							System.out.println("failed:::::" + arg2);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
			return convertView;
		}

	}

	class Viewholder {
		private ImageView classIcon;
		private TextView className, count, join;
	}

}
