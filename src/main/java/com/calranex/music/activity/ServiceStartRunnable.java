/*
 * Starts a version check in the background, then binds to PlayerService with BIND_AUTO_CREATE and
 * also starts it. A started service keeps running after the activity unbinds.
 */
package com.calranex.music.activity;

import android.content.Context;
import android.content.Intent;

import com.calranex.music.service.PlayerService;

final class ServiceStartRunnable implements Runnable{
		final MainActivity activity;
		ServiceStartRunnable(MainActivity activity){
			this.activity = activity;
		}
		@Override
		public void run() {
			new VersionCheckTask( this.activity).execute(null, null);
			
			this.activity.bindService( new Intent( this.activity, PlayerService.class), this.activity.serviceConnection, Context.BIND_AUTO_CREATE);
			this.activity.startService( new Intent( this.activity, PlayerService.class));
		}
		
	}
