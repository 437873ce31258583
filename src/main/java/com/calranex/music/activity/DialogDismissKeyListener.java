/*
 * Closes the activity's menu popup when Back or Menu is pressed while it is showing, and consumes
 * that key; any other key, or a hidden popup, returns false.
 */
package com.calranex.music.activity;

import android.view.KeyEvent;
import android.view.View;

final class DialogDismissKeyListener implements View.OnKeyListener{
	MainActivity activity;
	
	DialogDismissKeyListener( MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onKey( View v, int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Only ACTION_DOWN is handled, so one press dismisses once and the matching key-up passes
		// through unconsumed.
		if( event.getAction()!=KeyEvent.ACTION_DOWN){
			return result;
		}
		
		switch( keyCode){
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			if( KeyEvent.KEYCODE_BACK== keyCode){
				if( this.activity.menuPopup.isShowing()){
					this.activity.menuPopup.dismiss();
					return true;
				}
			} else if( KeyEvent.KEYCODE_MENU== keyCode){
				if( this.activity.menuPopup.isShowing()){
					this.activity.menuPopup.dismiss();
					return true;
				}
			}
			break;
		}
		
		return result;
	}
}
