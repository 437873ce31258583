/*
 * Cancels the activity's dialog on click and enables the tab buttons again; with a null dialog the
 * click does nothing.
 */
package com.calranex.music.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{
	MainActivity activity;
	CancelClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if( activity.dialog !=null){
			activity.dialog .cancel();
			activity.enableTabButtons();
		}
	}
}
