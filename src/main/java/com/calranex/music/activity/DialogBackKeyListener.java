/*
 * Stops a running music scan when Back is pressed in a dialog; returning false leaves the key to
 * the dialog's own handling.
 */
package com.calranex.music.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calranex.music.receiver.MusicScanner;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener{
	MainActivity activity;
	DialogBackKeyListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// This runs for each Back key event, down and up alike.
			MusicScanner.stopScan();
			break;
		}
		return false;
	}
}
