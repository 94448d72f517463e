/*
 * Shows a bottom popup with three buttons for getting a picture. One launches the camera to write
 * a photo to image.jpg at the root of external storage, one opens an image picker, and one closes
 * the popup. Results return to the owning Activity's onActivityResult under the request codes
 * declared here. That Activity must therefore handle PAIZHAO for the camera file, and XIANGCE or
 * XIANGCE_44 for the picker depending on API level. Every button click ends by dismissing the
 * popup.
 */
package com.jalrodex.ieltstone.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalrodex.ieltstone.R;

import java.io.File;

public class FindPicturPopuwindow extends PopupWindow implements
        View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult.
     */
    public static final int PAIZHAO = 0, XIANGCE = 1, CAIJIAN = 5;
    private Button btnPhoto;// 拍照
    private Button btnXiangce;// 相册
    private Button btnCancel;// 取消
    View contentView;
    /**
     * Used in place of XIANGCE for the picker on KitKat and later.
     */
    public static final int XIANGCE_44 = 4;
    /**
     * Intents are launched through this Activity, so their results are delivered to it.
     */
    private Activity activity;

    public FindPicturPopuwindow(Activity activity) {
        super(activity);
        this.activity = activity;
        initView(activity);
    }

    private void initView(Context context) {
        // Inflated with a null parent, so the layout root's size params are not applied. The popup
        // size is set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_uipopupwindow,
                null);
        btnPhoto = (Button) view
                .findViewById(R.id.uipopupwindow_photo);
        btnXiangce = (Button) view
                .findViewById(R.id.uipopupwindow_xiangce);
        btnCancel = (Button) view
                .findViewById(R.id.uipopupwindow_cancel);
        btnPhoto.setOnClickListener(this);
        btnXiangce.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.AnimBottom);

        // Focus plus a non-null background drawable lets outside touches and the back key dismiss
        // the popup, which PopupWindow needs on older platform versions.
        this.setFocusable(true);

        this.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.uipopupwindow_photo:
                gotoPhoto();
                break;
            case R.id.uipopupwindow_xiangce:
                gotoPictrue();
                break;
            case R.id.uipopupwindow_cancel:
                dismiss();
                break;
        }
        // Runs after every branch, so any click closes the popup.
        dismiss();
    }

    private void gotoPhoto() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the image to this fixed file, so the receiver must read image.jpg from
		// external storage. Each capture overwrites the previous one.
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    	activity.startActivityForResult(openCameraIntent, PAIZHAO);  
    }

    private void gotoPictrue() {

        Intent openAlbumIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            openAlbumIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        String IMAGE_UNSPECIFIED = "image/*";
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType(IMAGE_UNSPECIFIED);
        // These extras ask a crop-capable picker for a square 200 by 200 crop, returned inline in
        // the result data.
        openAlbumIntent.putExtra("crop", "true");
        openAlbumIntent.putExtra("aspectX", 1);
        openAlbumIntent.putExtra("aspectY", 1);
        openAlbumIntent.putExtra("outputX", 200);
        openAlbumIntent.putExtra("outputY", 200);
        openAlbumIntent.putExtra("return-data", true);
        // The request code tells onActivityResult which intent action produced the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.startActivityForResult(openAlbumIntent, XIANGCE_44);
        } else {
            activity.startActivityForResult(openAlbumIntent, XIANGCE);
        }
    }

}
