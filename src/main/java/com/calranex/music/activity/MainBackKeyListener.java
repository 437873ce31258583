/*
 * On Back over a view, cancels the activity's dialog when one is set and enables the tab buttons;
 * false is returned, so the key is never consumed here.
 */
package com.calranex.music.activity;

import android.view.KeyEvent;
import android.view.View;

final class MainBackKeyListener implements View.OnKeyListener{
	MainActivity activity;
	MainBackKeyListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
		if( activity.dialog!=null){
			activity.dialog.cancel();
			activity.enableTabButtons();
		}
		break;
		}
		return false;
	}
}
