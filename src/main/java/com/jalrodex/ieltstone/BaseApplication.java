/*
 * Application entry point that sets up shared services once per process: MultiDex in
 * attachBaseContext, then in onCreate the request manager, image loader, update checks,
 * DataCenter, analytics, push service, the user preferences and the QQ login objects. The static
 * mInstance exposes the Application to other code, and the saved user's visa token is copied into
 * GlobalParameters.token through setVToken.
 */
package com.jalrodex.ieltstone;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.jalrodex.android.http.RequestManager;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.data.DataCenter;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.tools.ImageLoaderConfig;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.shoppinglib.global.GlobalParameters;

public class BaseApplication extends FrontiaApplication {
    
	public static BaseApplication mInstance;
	
	@Override  
    protected void attachBaseContext(Context base) {  
        super.attachBaseContext(base);  
        // Installed before onCreate so classes kept in secondary dex files can be loaded on
        // platforms without built-in multidex support.
        MultiDex.install(this);
    }  
    
    @Override
    public void onCreate() {
        super.onCreate();
        
		mInstance = this;
		
		RequestManager.getInstance().init(this);
        // Skips setup when the ImageLoader singleton was already initialized; images cache under
        // the given relative path.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfig.initImageLoader(this,
                    "/xiaomatpo/cache/images/");
        }
		
		//自动更新
        UmengUpdateAgent.update(this);
        DataCenter.init(this);
        
        MobclickAgent.updateOnlineConfig(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Disables automatic activity timing, so pages are tracked only by BaseActivity's
        // onPageStart and onPageEnd calls.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);
        PushManager.startWork(getApplicationContext(), 0,  "YOUR_BAIDU_PUSH_API_KEY");
        
        initUserInfo();
        initQQLogin();
        // Runs after initUserInfo and the other setup; setVToken is public and static, so the
        // token can be replaced later.
        setVToken(UserDataInfoDao.getInstance().findUserDataInfo().getVisaToken());
    }
    
    public static BaseApplication getInstance(){
    	return mInstance;
    }
    
    private void initQQLogin() {
        BaseParameters.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID"
                , getApplicationContext());
        BaseParameters.mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }
    
    public static void setVToken(String token) {
    	GlobalParameters.token = token;
    }
    
    //初始化用户信息对象,读取保存的用户信息
    private void initUserInfo(){
    	// Preferences file named user, opened with the application context so it is not tied to
    	// any one activity.
    	BaseParameters.userInfo = new SharedPreferencesTools(this.getApplicationContext(), "user");
    }
}
