/*
 * Sets the main activity's play button image to the play selector drawable when run.
 */
package com.calranex.music.activity;

import com.calranex.music.R;

final class PlayButtonRunnable implements Runnable{
	MainActivity activity;
	PlayButtonRunnable(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.playImage.setImageResource( R.drawable.selector_new_player_play);
	}
}
