// Stand-in for Umeng social's platform enum (the platforms the app signs in with).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, RENREN
}
