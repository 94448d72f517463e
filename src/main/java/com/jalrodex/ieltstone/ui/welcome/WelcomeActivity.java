/*
 * Shows the splash screen, plays a logo animation, and when the animation ends opens the home page
 * with the extra "current" set to "one", then finishes. It first reads the "isfirst" flag from the
 * "first" preferences and, on a first launch, also opens the guide screen. While the animation
 * runs, it syncs the default feedback conversation and records any developer reply as 1 under
 * "note". The update check starts only after the animation.
 */
package com.jalrodex.ieltstone.ui.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.util.Res;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.tools.ChannelUtil;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.guide.GuideActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Conversation mComversation;
	private ImageView logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome); // 设置引导页
		sp = getSharedPreferences("first", MODE_PRIVATE);
		logo = (ImageView) findViewById(R.id.logo);
		setTitleVisibility(View.GONE);
		// A missing key reads as true, so a fresh install opens the guide.
		if (sp.getBoolean("isfirst", true)) {
			openActivity(GuideActivity.class, null);
		}

		// Set before the feedback agent is created on the next lines.
		Res.setPackageName(R.class.getPackage().getName());

		FeedbackAgent agent = new FeedbackAgent(this);
		mComversation = agent.getDefaultConversation();
		sync();
		// 加入动画效果
		Animation logo_anim = AnimationUtils
				.loadAnimation(this, R.anim.logoanim);
		logo.startAnimation(logo_anim);
		logo_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The update check and the navigation wait for the animation's end, so the logo
				// stays on screen for the animation's full length.
				BaiDuUp();
				Intent intent = new Intent(WelcomeActivity.this, NewHomePageActivity.class);
				intent.putExtra("current", "one");
				startActivity(intent);
				// Finishing drops the splash from the back stack, so Back from the home page does
				// not come here.
				finish();
			}
		});
	}
	private void BaiDuUp() {
		BDAutoUpdateSDK.uiUpdateAction(this,
				new MyUICheckUpdateCallback());
	}
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
		}

	}

	/**
	 * 发送意见反馈到友盟平台
	 */
	private void sync() {
		mComversation.sync(new SyncListener() {
			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				// Any non-empty reply list sets the flag to 1. An empty list leaves the stored
				// value as it was.
				if (replyList.size() > 0) {
					SharedPreferences sp = getSharedPreferences("note",
							MODE_PRIVATE);
					// The editor goes into the activity's field, and commit writes synchronously
					// before the callback returns.
					editor = sp.edit();
					editor.putInt("note", 1);
					editor.commit();
				}
				if (replyList != null && replyList.size() < 1) {
				}
			}

			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}
		});
	}

	@SuppressWarnings("unused")
	private void initChannel() {
		// The channel name is logged and then passed to the analytics config so reports carry it.
		String channel = ChannelUtil.getChannel(this);
		Logger.i("initChannel", "Current apk channel is: " + channel);
		AnalyticsConfig.setChannel(channel);
	}

	@Override
	public void initView() {

	}

	@Override
	public void init() {

	}

}
