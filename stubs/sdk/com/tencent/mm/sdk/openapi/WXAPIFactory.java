// Stand-in for the WeChat SDK's factory and the WeChat client behind it. When the WeChat client (package com.tencent.mm) is installed, a
// sign-in request is granted at once for the client's signed-in WeChat user, and the answer (an authorization code and the request's state)
// is handed to the app's own <package>.wxapi.WXEntryActivity, as WeChat does; without the client a request is not sent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

	// 微信客户端上登录的测试用户
	private static final String TEST_OPENID = "test_weixin";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req) || !installed(context))
					return false;
				// 授权码：用户的 openid 加一次性随机串，微信接口用它换 access_token
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("wx_errcode", 0);
				intent.putExtra("wx_code", TEST_OPENID + "." + UUID.randomUUID().toString().replace("-", ""));
				intent.putExtra("wx_state", ((SendAuth.Req) req).state);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_errcode"))
					return false;
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("wx_errcode", -1);
				resp.code = intent.getStringExtra("wx_code");
				resp.state = intent.getStringExtra("wx_state");
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static boolean installed(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
