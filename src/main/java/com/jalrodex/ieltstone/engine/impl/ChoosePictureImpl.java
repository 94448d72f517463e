/*
 * Lets the user pick a picture from the gallery or the camera through a full-screen bottom popup,
 * sends it through a crop screen, then shows the cropped bitmap in an ImageView, saves a one-third
 * thumbnail, and uploads files to OSS or through UploadTask. showPopu must run first, because it
 * sets defaultpath, the slot number in BaseParameters.takePhoto and the target ImageView that
 * later steps read. The gallery and camera are started for result with codes 202 and 303.
 * choosePhotograph and takePhotograph then start the crop screen with code 102. readCropImage
 * decodes the cropped Uri, displays it and writes the thumbnail.
 */
package com.jalrodex.ieltstone.engine.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.android.oss.OSSClient;
import com.upyun.api.UploadTask;
import com.upyun.api.utils.ChangeFileToStream;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.engine.ChoosePicture;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.utils.SmartScale;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class ChoosePictureImpl implements ChoosePicture {

	private static final String TAG = "ChoosePictureImpl";
	/**
	 * Captured once when the object is built, so uploadFile's date folder is the creation date of
	 * this instance, not the upload date.
	 */
	private Calendar cal = Calendar.getInstance();
	private OSSClient ossClient = new OSSClient();
	private UUID uuid;
	private Bitmap photo;
	private Bitmap photoScale;
	private File myScale;
	private FileOutputStream streamScale;
	/**
	 * Set by getCameraTempFile when the camera is launched; takePhotograph crops this file, so it
	 * is only meaningful after a camera capture.
	 */
	private Uri cropUri;
	/**
	 * Folder created in showPopu; it holds the camera file and the thumbnails, and it is the
	 * prefix for both uploadFile paths.
	 */
	private String defaultpath = null;
	private ImageView take_photos;
	private UUID uuid1;
	InputStream is = null;
	private String ossPath;

	@Override
	public void takePhotograph(Activity c) {
		// 拍摄照片时直接传入裁剪功能
		startPhotoCrop(c, cropUri, null, 102);
	}

	@Override
	public void choosePhotograph(Activity c, Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				startPhotoCrop(c, uri, null, 102);
			}
		}

	}

	@Override
	public void setStatus() {

	}

	@Override
	public void cancel() {

	}

	/**
	 * 公用方法：启动裁剪
	 **/
	private void startPhotoCrop(Activity c, Uri uri, String duplicatePath, int reqCode) {
		// Starts the crop screen by its custom action with the source under the "iamge_uri" extra;
		// the result comes back to readCropImage under "crop_image_uri".
		Intent intent = new Intent("android.intent.action.JALRODEX_TPO_CROP");
		intent.putExtra("iamge_uri", uri);
		c.startActivityForResult(intent, reqCode);
	}

	/**
	 * 用当前时间给取得的图片命名
	 **/
	private Uri getCameraTempFile(Activity c) {
		// Names have second resolution (14 digits plus ".jpg"), so two captures in the same second
		// share one file.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String cropFileName = timeStamp + ".jpg";
		String protraitPath = defaultpath + "/" + cropFileName;
		File protraitFile = new File(protraitPath);
		cropUri = Uri.fromFile(protraitFile);
		return cropUri;
	}

	/**
	 * 拍照获取图片
	 **/
	private void getCameraImage(Activity c, int reqCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full-size image to this file, so the result
		// Intent carries no picture and takePhotograph reads cropUri instead.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile(c));
		c.startActivityForResult(intent, reqCode);
	}

	@Override
	public void showPopu(final Activity c, View square_photograph, ImageView image,int state) {
		defaultpath = FileOperate.createPictureFolder("square");

		// 设置拍照的是第几个位置状态
		BaseParameters.takePhoto=state;
		take_photos=image;

		View v = LayoutInflater.from(c).inflate(R.layout.square_choose_picture, null);

		// 创建弹窗
		final PopupWindow p = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets the focusable popup be dismissed by outside touches and Back.
		p.setBackgroundDrawable(new BitmapDrawable());
		// Sized to the whole screen so the all_cancel area covers everything around the options.
		p.setWidth(c.getWindowManager().getDefaultDisplay().getWidth());
		p.setHeight(SmartScale.getScreenHeight(c));
		p.showAtLocation(square_photograph, Gravity.BOTTOM, 0, 0);

		// 选择照片
		TextView photograph = (TextView) v.findViewById(R.id.photograph);
		LinearLayout all_cancel = (LinearLayout) v.findViewById(R.id.all_cancel);
		TextView select_photos = (TextView) v.findViewById(R.id.select_photos);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		all_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.dismiss();
			}
		});

		// 取消
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.dismiss();
			}
		});
		// 从相册选择
		select_photos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Popup is dismissed after the picker is launched; the result arrives with code
				// 202.
				getLocalImage(c, 202);
				p.dismiss();
			}
		});

		// 拍照
		photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getCameraImage(c, 303);
				p.dismiss();
			}
		});

	}

	@Override
	public void readCropImage(Activity c, Intent data) {
		if (data != null) {
			// A fresh uuid is made on each crop, and display and thumbnail only happen when
			// decoding gave a bitmap.
			uri = (Uri) data.getParcelableExtra("crop_image_uri");
			photo = getBitmap(c, uri);
			uuid = UUID.randomUUID();
			if (photo != null) {
				setBitMapSize(take_photos, photo);
				setScaleImage(photo);
			}
		}
	}

	Uri uri;

	/**
	 * 取得本地的图片
	 **/
	private void getLocalImage(Activity c, int reqCode) {
		Intent intent;
		try {
			// Tries the media-store picker first; if starting it throws, it falls back to
			// ACTION_GET_CONTENT, and if that also throws, no result ever arrives.
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			c.startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			try {
				// 用户没有图库，调起文件程序
				 intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				c.startActivityForResult(intent, reqCode);
			} catch (Exception e1) {

			}
		}

	}

	/**
	 * 将获取到的地址Uri 转化为bitmap
	 * 
	 * @param uri
	 * @return
	 */
	public Bitmap getBitmap(Activity c, Uri uri) {
		Bitmap sendPhoto = null;
		try {
			is = getInputStream(c, uri);
			BaseParameters.uri=uri;
			sendPhoto = BitmapFactory.decodeStream(is);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return sendPhoto;
	}

	/**
	 * 缩小为原来的1/3并保存
	 * 
	 * @param photo2
	 */
	private void setScaleImage(Bitmap photo2) {

		try {

			// extractThumbnail scales and centre-crops to exactly a third per side, e.g. 3000x2400
			// becomes 1000x800.
			photoScale = ThumbnailUtils.extractThumbnail(photo2, photo2.getWidth() / 3, photo2.getHeight() / 3);
			// Slot 1 writes scale1.jpg, slot 2 writes scale2.jpg, and any other value writes
			// scale3.jpg, each overwriting the previous file.
			if (BaseParameters.takePhoto == 1) {
				myScale = new File(defaultpath + "/scale1.jpg");
			}
			else if(BaseParameters.takePhoto == 2)
			{
				myScale = new File(defaultpath + "/scale2.jpg");
			}
			else {
				myScale = new File(defaultpath + "/scale3.jpg");
			}
			streamScale = new FileOutputStream(myScale);

			// Quality 100; the stream is closed in finally whether or not compress succeeded.
			boolean b = photoScale.compress(Bitmap.CompressFormat.JPEG, 100, streamScale);
			if (b) {
				streamScale.flush();
				streamScale.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (streamScale != null) {
				try {
					streamScale.close();
				} catch (IOException e) {
				}
			}
		}

	}

	private InputStream getInputStream(Activity c, Uri mUri) throws IOException {
		InputStream is = null;
		try {
			is = mUri.getScheme().equals("file") ? new FileInputStream(mUri.getPath())
					: c.getContentResolver().openInputStream(mUri);
		} catch (FileNotFoundException ex) {

		}
		return is;
	}

	/**
	 * Scales each axis to 800 independently, so the aspect ratio can change, unless either factor
	 * exceeds 2.5, in which case both become 2.5. For 1600x1200 the factors are 0.5 and 0.667,
	 * giving 800x800. For 400x200 they are 2.0 and 4.0, giving 1000x500.
	 */
	public void setBitMapSize(ImageView image, Bitmap bm) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		// 设置想要的大小
		int newWidth = 800;
		int newHeight = 800;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		if (scaleWidth > 2.5 || scaleHeight > 2.5) {
			matrix.postScale(2.5f, 2.5f);
		} else {
			matrix.postScale(scaleWidth, scaleHeight);
		}
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		image.setImageBitmap(newbm);
		BaseParameters.photoHave = true;
	}

	/**
	 * 将图片上传到阿里云上
	 */
	@Override
	public String uploadFile(String picturepath) {
		try {

			// Key is date folder plus uuid plus the file's extension, e.g. "/scale1.jpg" gives
			// "QACenter/Y/M/D/<uuid>.jpg"; MONTH is zero-based, hence +1. A path without a dot
			// makes substring throw, so null is returned.
			uuid = UUID.randomUUID();

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DATE);
			String folder = "QACenter/" + year + "/" + month + "/" + day;
			String bucket = "word";
			// Bucket and folder creation are requested before every upload.
			ossClient.createBucket(bucket);
			ossClient.createFolder(bucket, folder);
			BaseParameters.objectKey = folder + "/" + uuid

					+ (defaultpath + picturepath)
							.substring((defaultpath + picturepath).lastIndexOf("."));
			// 将图片换成二进制数组上传
			ossClient.uploadObject(bucket, BaseParameters.objectKey,
					ChangeFileToStream.fileToBytes((defaultpath + picturepath)));
			// The URL is built from the bucket host and key; any exception above returns null
			// while BaseParameters.objectKey may keep the new key.
			ossPath = "http://" + bucket + "." + "oss-cn-hangzhou.aliyuncs.com" + "/" + BaseParameters.objectKey;

		} catch (Exception e) {
			e.printStackTrace();

			if (BaseParameters.objectKey != null) {
			}

			ossPath=null;
		}
		return ossPath;
	}

	@Override
	public void uploadFile(String picturepath, String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
		try {
			// A null byte array is reported with status 2 and nothing is uploaded; an IOException
			// is logged and reported with status 2 as well.
			byte[] b = FileOperate.fileToBytes((defaultpath + picturepath));
			if (b == null) {
				cbif.callBack(viewId, 2, null);
			} else {
				new UploadTask(b, code, uuid, cbif, viewId).execute();
			}
		} catch (IOException e) {
			e.printStackTrace();
			cbif.callBack(viewId, 2, null);
		}
	}

}
