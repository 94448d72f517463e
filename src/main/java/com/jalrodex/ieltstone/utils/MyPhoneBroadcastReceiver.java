/*
 * On a phone-state broadcast, reads the call state. If the phone is ringing and the shared player
 * holds a MediaPlayer, it sets the static isPlay flag and calls playAndPause.
 */
package com.jalrodex.ieltstone.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jalrodex.ieltstone.tools.MyMediaPlayer;

public class MyPhoneBroadcastReceiver extends BroadcastReceiver {
	private MyMediaPlayer myPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {

		myPlayer = MyMediaPlayer.getInstance(context);
		if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Only CALL_STATE_RINGING has a case. Off-hook and idle fall through without action.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (myPlayer != null && myPlayer.getPlayer() != null) {
					MyMediaPlayer.isPlay = true;
					myPlayer.playAndPause();
				}
				break;
			}
		}
	}

}
