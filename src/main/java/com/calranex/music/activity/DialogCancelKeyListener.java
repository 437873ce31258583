/*
 * On Back in a dialog, cancels the activity's current dialog, if one is set, and enables the tab
 * buttons. False is returned, so the key still reaches the dialog's own handling.
 */
package com.calranex.music.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogCancelKeyListener implements DialogInterface.OnKeyListener{
	MainActivity activity;
	DialogCancelKeyListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if( activity.dialog!=null){
				activity.dialog .cancel();
				activity.enableTabButtons();
			}
			break;
		}
		return false;
	}
}
