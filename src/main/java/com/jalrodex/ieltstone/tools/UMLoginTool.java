/*
 * Keeps a process-wide UMLoginTool and checks whether a given package is installed. getInstance
 * creates the object on first call with the context passed then, and ignores contexts passed
 * later. The constructor itself also sets the static instance, so calling it directly replaces
 * what getInstance returns.
 */
package com.jalrodex.ieltstone.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class UMLoginTool {

	private final String TAG = "UMLoginTool";
	private static UMLoginTool instance = null;
	private Context context;
	
	public UMLoginTool(Context context) {
		
		this.context=context;
		this.instance=this;
	}
	
	public static UMLoginTool getInstance(Context context){
		if (instance==null) {
			synchronized (UMLoginTool.class) {
				if (instance==null) {
					instance=new UMLoginTool(context);
				}
			}
		}
		return instance;
		
	}
	
    public void initWeixinLogin(Context context) {
	}
	
	public void initQZoneSso(Activity act){
	}

	public void initQQSso(Activity act){
	}

	 /**
     * 判断是否安装微信
     */
    public boolean isInstallWeiXin(Context activity) {
        boolean isInstallWeInXin = false;
        PackageManager pm = activity.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        // Linear scan over all installed packages that stops at the first exact name match;
        // returns false when no package matches.
        for (PackageInfo pi : installedPackages) {
            String packageName = pi.applicationInfo.packageName;
            if (packageName.equals("com.tencent.mm")) {
                isInstallWeInXin = true;
                break;
            }
        }
        return isInstallWeInXin;
    }
}
