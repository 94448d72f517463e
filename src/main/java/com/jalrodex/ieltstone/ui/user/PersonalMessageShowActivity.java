/*
 * Shows the user's profile screen and lets the user replace the avatar. onCreate reads the
 * reset-password flag, then initView binds the views and loads the avatar, initData fills the
 * number, name and password rows from the "UserDataInfo" intent extra, and setListener wires the
 * rows to onClick. Tapping the avatar row opens a FindPicturPopuwindow. Its results come back
 * through onActivityResult, usually pass through the system crop screen, and end in storage.
 * storage saves the bitmap, shows it rounded by toRoundBitmap, uploads it and then calls
 * noticeServer to record the new avatar URL. The static UserDataInfo fields userId, token and
 * headImg are shared state that is read and written along this path.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.upyun.UploadTask;
import com.upyun.bean.ReturnBean;
import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.GetPicturePath;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.widgets.FindPicturPopuwindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 描述： 个人设置界面
 */
public class PersonalMessageShowActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "PersonalMessageShowActivity";

	private RelativeLayout personMessageShowHead;
	private RelativeLayout personMessageShowLoginNumber;
	private RelativeLayout personMessageShowLoginName;
	private RelativeLayout personMessageShowUpdatePass;
	private ImageView personMessageShowHeadImg;
	private ImageView personMessageShowLoginNumberArrow;
	private TextView personMessageShowLoginNumberTxt;
	private TextView personMessageShowLoginNameTxt;
	private TextView personMessageShowUpdatePassTxt;
	/**
	 * Created on the first avatar tap and reused afterwards; storage dismisses it once the new
	 * avatar is shown.
	 */
	private FindPicturPopuwindow choosePic;
	/**
	 * The PNG most recently written by storage; it is the file handed to the upload.
	 */
	private File file;
	/**
	 * The avatar copy that storage writes, at vko/<userId> under external storage; getHeadImg
	 * checks it first.
	 */
	private File filexit;
	/**
	 * A copy of the remote avatar saved after a network load, at the same path plus "3"; it is
	 * used only when filexit is absent.
	 */
	private File file3;
	/**
	 * Read from shared preferences in onCreate; it decides whether the change-password row is
	 * visible.
	 */
	private Boolean authRestPwd = false;
	private Intent intent;
	/**
	 * Comes from the "UserDataInfo" intent extra. initData dereferences it directly, so callers
	 * must always supply it.
	 */
	private UserDataInfo userDataInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;
	private ImageView personMessageShowLoginUpdataPassArrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back_exit = true;
		setContentView(R.layout.activity_personal_message_show);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setBarTitle("个人信息", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		// This flag must be read before initData runs, because initData uses it to show or hide
		// the password row.
		authRestPwd = SharedPreferencesTools.ReadBoolean(
				PersonalMessageShowActivity.this, "authRestPwd");
		// initView must come first, because initData and setListener both use the views it looks
		// up.
		initView();
		initData();
		setListener();

	}

	@Override
	protected void init() {

	}

	@Override
	protected void initView() {
		personMessageShowHead = (RelativeLayout) super.findViewById(R.id.person_message_show_head);
		personMessageShowLoginNumber = (RelativeLayout) super.findViewById(R.id.person_message_show_login_number);
		personMessageShowLoginName = (RelativeLayout) super.findViewById(R.id.person_message_show_login_name);
		personMessageShowUpdatePass = (RelativeLayout) super.findViewById(R.id.person_message_show_update_pass);

		personMessageShowHeadImg = (ImageView) super.findViewById(R.id.person_message_show_head_img);
		personMessageShowLoginNumberArrow = (ImageView) super.findViewById(R.id.person_message_show_login_number_arrow);
		// The avatar is looked up only for a logged-in user with a non-empty headImg. Otherwise
		// the default drawable is set as the view's background.
		if (!TextUtils.isEmpty(UserDataInfo.headImg) && UserDataInfo.isLogined) {
			getHeadImg();
		} else {
			personMessageShowHeadImg.setBackgroundResource(R.drawable.adm);
		}


		personMessageShowLoginNumberTxt = (TextView) super.findViewById(R.id.person_message_show_login_number_txt);
		personMessageShowLoginNameTxt = (TextView) super.findViewById(R.id.person_message_show_login_name_txt);
		personMessageShowUpdatePassTxt = (TextView) super.findViewById(R.id.person_message_show_update_pass_txt);
		personMessageShowLoginUpdataPassArrow = (ImageView) super.findViewById(R.id.person_message_show_login_updata_pass_arrow);

	}

	private void initData() {
		intent = this.getIntent();
		userDataInfo = (UserDataInfo) intent
				.getSerializableExtra("UserDataInfo");
		// The literal string "null" counts as missing, so the row falls back to the email. The
		// arrow is made visible in both branches.
		if (!TextUtils.isEmpty(userDataInfo.getPhoneNum()) && !userDataInfo.getPhoneNum().equals("null")) {
			this.personMessageShowLoginNumberTxt.setText(userDataInfo.getPhoneNum());
			this.personMessageShowLoginUpdataPassArrow.setVisibility(View.VISIBLE);
		} else {
			this.personMessageShowLoginNumberTxt.setText(userDataInfo.getEmail());
			this.personMessageShowLoginUpdataPassArrow.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(userDataInfo.getUserName())) {
			this.personMessageShowLoginNameTxt.setText(userDataInfo.getUserName());
		} else {
			// With no user name, the number row also shows the not-set text if neither phone nor
			// email filled it.
			if (TextUtils.isEmpty(this.personMessageShowLoginNumberTxt.getText())) {
				this.personMessageShowLoginNumberTxt.setText("未设置");
			}
			this.personMessageShowLoginNameTxt.setText("未设置");
		}
		if (authRestPwd) {
			this.personMessageShowUpdatePass.setVisibility(View.VISIBLE);
		} else {
			this.personMessageShowUpdatePass.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		personMessageShowHead.setOnClickListener(this);
		personMessageShowLoginNumber.setOnClickListener(this);
		personMessageShowLoginName.setOnClickListener(this);
		personMessageShowUpdatePass.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.person_message_show_head:
				openPopuwindow(v);
				break;

			case R.id.person_message_show_login_number:

				// A bound phone number makes this row inert. Only an empty number opens the phone
				// setting screen.
				if (!TextUtils.isEmpty(userDataInfo.getPhoneNum())) {
					personMessageShowLoginNumber.setClickable(false);
				} else {
					personMessageShowLoginNumber.setClickable(true);
					Intent intent1 = new Intent(this, PhoneNumberSettingActivity.class);
					startActivity(intent1);
				}
				break;

			case R.id.person_message_show_login_name:
				Intent intent2 = new Intent(this, PersonalNameSettingActivity.class);
				startActivity(intent2);
				break;

			case R.id.person_message_show_update_pass:

				personMessageShowUpdatePass.setClickable(true);
				Intent intent4 = new Intent(this, PersonalPwdUpdateActivity.class);
				startActivity(intent4);
				break;
			// setLeftButton was given this listener in onCreate. The left title button opens the
			// personal home page as a new activity instead of finishing this one.
			case R.id.btn_Left:
			case R.id.tv_left:
				Intent in = new Intent(PersonalMessageShowActivity.this, PersonalHomePageActivity.class);
				startActivity(in);
				break;
			default:
				break;
		}
	}

	/**
	 * Dims the whole window to 0.3 opacity while the popup is open. The dismiss listener restores
	 * full opacity, so every way of closing it, including storage's dismiss, removes the dim.
	 */
	private void openPopuwindow(View view) {

		if (choosePic == null) {
			choosePic = new FindPicturPopuwindow(PersonalMessageShowActivity.this);
		}
		choosePic.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PersonalMessageShowActivity.this.setBackground(1f);
			}
		});
		setBackground(0.3f);
		choosePic.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Setting alpha on the window's layout params fades the entire activity window, not a single
	 * view.
	 */
	private void setBackground(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Turns a picker or crop result into the new avatar. It decodes the file behind data.getData()
	 * first and falls back to the bitmap in the "data" extra, which startPhotoZoom asks the crop
	 * screen to return. It returns quietly if neither source gives a bitmap.
	 */
	private void storage(Intent data) {
		Bitmap bitmap = null;

		Uri photoUri = data.getData();
		if (photoUri != null) {
			String path = GetPicturePath.getPath(getApplicationContext(),
					photoUri);
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap == null) {
			Bundle extra = data.getExtras();
			if (extra != null) {
				bitmap = (Bitmap) extra.get("data");
			}
		}
		if (bitmap == null) {
			return;
		}
		// If external storage is not mounted, nothing is saved, shown or uploaded.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sdName = Environment.getExternalStorageDirectory().toString();

			DateFormat df = new DateFormat();
			String str = UserDataInfo.userId;
			// The directory is created before the stream opens. The file is named only by userId,
			// with no extension, which is the path getHeadImg checks first.
			File file1 = new File(sdName + File.separator + "vko" + File.separator);
			file1.mkdirs();
			String str1 = sdName + File.separator + "vko" + File.separator + str;
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(str1));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();

				file = new File(str1);

				// The written file is decoded again, so the view shows the stored PNG rather than
				// the in-memory bitmap.
				Bitmap bit3 = BitmapFactory.decodeFile(file
						.getAbsolutePath());

				Bitmap bit4 = toRoundBitmap(bit3);
				personMessageShowHeadImg.setImageBitmap(bit4);
				choosePic.dismiss();

				// Uploads under the key imghead/<userId>.PNG and ignores progress. Only a result
				// that parses into a ReturnBean with code 200 leads to noticeServer; any other
				// result is dropped without a message.
				new UploadTask(file, "imghead/" + UserDataInfo.userId + ".PNG", new ProgressListener() {
					@Override
					public void transferred(long transferedBytes, long totalBytes) {
					}
				}, new CompleteListener() {
					@Override
					public void result(boolean isComplete, String result,
					                   String error) {
						ReturnBean bean = JSON
								.parseObject(result, ReturnBean.class);
						if (null == bean) {
							return;
						}
						if (200 == bean.getCode()) {
							noticeServer(bean);
						}
					}
				}).execute(new Void[0]);
			} catch (FileNotFoundException e1) {
				// A failed open or write stops here, before the view changes, the popup closes or
				// an upload starts; the error is only logged.
				e1.printStackTrace();
			} catch (IOException e1) {

				e1.printStackTrace();
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// PAIZHAO expects the image at image.jpg in the external storage root and crops it.
		// XIANGCE goes straight to storage. XIANGCE_44 turns the picked Uri into a file path and
		// crops that. CAIJIAN is the crop result and goes to storage.
		if (requestCode == FindPicturPopuwindow.PAIZHAO) {
			if (resultCode == RESULT_OK) {

				File picture = new File(
						Environment.getExternalStorageDirectory()
								+ "/image.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}

		} else if (requestCode == FindPicturPopuwindow.XIANGCE) {

			if (resultCode == RESULT_OK) {

				storage(data);
			}

		} else if (requestCode == FindPicturPopuwindow.XIANGCE_44) {

			// This branch acts on any non-null data, whatever resultCode is.
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String imagePath = GetPicturePath.getPath(this,
							selectedImage);
					Uri newUri = Uri.parse("file:///" + imagePath);
					startPhotoZoom(newUri);
				}
			}

		} else if (requestCode == FindPicturPopuwindow.CAIJIAN) {
			if (resultCode == RESULT_OK) {
				storage(data);
			}
		}
	}


	/**
	 * 调用系统的裁剪功能
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The 1:1 aspect and 200x200 output make a square image. Setting return-data makes the
		// crop screen hand the bitmap back in the "data" extra that storage falls back to.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// The crop result returns to onActivityResult under CAIJIAN.
		startActivityForResult(intent, FindPicturPopuwindow.CAIJIAN);
	}


	/**
	 * Tells the user update endpoint the uploaded file's path as the avatar field, sending the
	 * token and JSON Accept headers. Success is judged by the body's status, not only by the HTTP
	 * code.
	 */
	private void noticeServer(final ReturnBean bean) {
		Header[] headers = new BasicHeader[2];
		HttpEntity httpEntity = null;

		// Exceptions while building the headers or body are ignored, and the post is sent with
		// whatever was built.
		try {
			headers[0] = new BasicHeader("token", UserDataInfo.token);
			headers[1] = new BasicHeader("Accept", "application/json");
			// The static headImg is overwritten before the request goes out, so it holds the new
			// URL whatever the server answers.
			UserDataInfo.headImg = "http://img.example" + bean.getPath();
			JSONObject json = new JSONObject();
			json.put("avatar", UserDataInfo.headImg);
			String content = json.toString();
			httpEntity = new StringEntity(content, "UTF-8");

		} catch (Exception e) {
		}
		HttpTools.getClient().post(
				PersonalMessageShowActivity.this,
				"https://api.example/ielts/service/user/updateMe", headers, httpEntity,
				"application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
					                      byte[] responseBody) {
						String content = new String(responseBody);
						if (!"1".equals(JSON.parseObject(content).getString("status"))) { // 服务器没有收下新头像（如令牌失效）
							Toast.makeText(PersonalMessageShowActivity.this,
									"头像修改失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Stores the userDataInfo that came through the intent. This method sets
						// the new URL only on the static headImg, not on that object.
						UserDataInfoDao.getInstance().updateUserInfo(userDataInfo);

						Toast.makeText(PersonalMessageShowActivity.this,
								"头像修改成功", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
					                       byte[] responseBody, Throwable error) {
						// Network and HTTP errors show the same failure toast as a rejected
						// status.
						Toast.makeText(PersonalMessageShowActivity.this,
								"头像修改失败", Toast.LENGTH_SHORT).show();
					}

				});
	}


	/**
	 * 圆型图片处理
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
		// Crops to a square whose side is the shorter edge. A tall image keeps its top square,
		// from (0,0) to (width,width); a wide image keeps the square centred horizontally.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dstLeft = 0;
			dstTop = 0;
			dstRight = width;
			dstBottom = width;
		} else {
			// Example: a 300x200 image gives roundPx 100, clip 50, the source rect (50,0,250,200)
			// and a 200x200 output. width/2 and the clip use integer division, so for 301x200 clip
			// is 50 and a source 201 pixels wide is scaled into 200.
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dstLeft = 0;
			dstTop = 0;
			dstRight = height;
			dstBottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight,
				(int) dstBottom);
		RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Starts from a fully transparent canvas and paints an opaque rounded rect whose corner
		// radius is half its side, which is a full circle.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the circle was painted and leaves the
		// corners transparent. The circle's own fill colour does not remain visible.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Picks the avatar source in this order: the PNG saved by storage, the cached copy ending in
	 * "3", the remote headImg URL unless it is the literal "null", and finally the default
	 * drawable. A local copy is decoded and rounded on the spot.
	 */
	private void getHeadImg() {

		String filename = Environment.getExternalStorageDirectory().toString()
				+ File.separator
				+ "vko" + File.separator
				+ UserDataInfo.userId;
		String filename3 = filename + "3";
		filexit = new File(filename);
		file3 = new File(filename3);

		if (filexit.exists()) {

			Bitmap bitmap3 = BitmapFactory.decodeFile(filexit.getAbsolutePath());

			Bitmap bitmap6 = toRoundBitmap(bitmap3);
			personMessageShowHeadImg.setImageBitmap(bitmap6);

		} else if (file3.exists()) {

			Bitmap bitmap3 = BitmapFactory.decodeFile(file3.getAbsolutePath());

			Bitmap bitmap6 = toRoundBitmap(bitmap3);
			personMessageShowHeadImg.setImageBitmap(bitmap6);

		} else if ((UserDataInfo.headImg != null)
				&& (!UserDataInfo.headImg.equals("null"))) {

			// After a successful load the rounded bitmap is shown and the unrounded original is
			// written to filename3, so the next visit finds the cached copy without the network.
			// Failures are only printed.
			imageLoader.displayImage(UserDataInfo.headImg,
					personMessageShowHeadImg,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
						                            FailReason failReason) {
							System.out.println("failed:::::" + failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
						                              View view, Bitmap loadedImage) {

							Bitmap bitmap3 = PersonalMessageShowActivity.toRoundBitmap(loadedImage);
							personMessageShowHeadImg.setImageBitmap(bitmap3);

							try {
								BufferedOutputStream bos = new BufferedOutputStream(
										new FileOutputStream(
												filename3));
								loadedImage.compress(Bitmap.CompressFormat.PNG,
										100, bos);
								bos.flush();
								bos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
						                               View view) {

						}
					});

		} else {
			personMessageShowHeadImg.setBackgroundResource(R.drawable.head_portrait_new);
		}

	}


}
