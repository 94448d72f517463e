/*
 * Declares picture handling driven from an Activity: a popup with a maximum count, taking or
 * choosing a photo, reading a crop result, cancelling, and two uploads, one returning a String and
 * one reporting through a callback with a code.
 */
package com.jalrodex.ieltstone.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

public interface ChoosePicture {
    public final static String TAG="ChoosePicture";
    public void showPopu(Activity activity, View view, ImageView plusSign,int maxCount);
    public void takePhotograph(Activity activity);
    public void choosePhotograph(Activity activity,Intent data);
    public void cancel();
    public String uploadFile(String img);
    public void uploadFile(String tvName, String fileName ,String filePath, CallBackInterfaceZdy obj,int code);
    public void readCropImage(Activity activity,Intent data);
    public void setStatus();
}
