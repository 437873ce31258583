package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calranex.music.receiver.MusicScanner;

/**
 * Stops any scan first, then shows the SD card unplugged notice.
 */
final class ServiceStateReceiver extends BroadcastReceiver{
	MainActivity activity;
	ServiceStateReceiver(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MusicScanner.stopScan();
		activity.playerReceiverRegistrar.showSdcardUnplugged( activity);
	}
}
