/*
 * On a media-mount broadcast, calls only the activity's receiverRegistrar.showSdcardInserted; the
 * intent and context are not read.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainMediaMountReceiver extends BroadcastReceiver{
	MainActivity activity;
	MainMediaMountReceiver(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		this.activity.receiverRegistrar.showSdcardInserted( this.activity);
	}
}
