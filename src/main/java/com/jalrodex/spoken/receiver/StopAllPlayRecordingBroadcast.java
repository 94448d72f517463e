/*
 * Broadcast receiver whose onReceive is empty, so any delivered intent has no effect.
 */
package com.jalrodex.spoken.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopAllPlayRecordingBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
