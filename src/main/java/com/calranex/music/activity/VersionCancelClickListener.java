/*
 * Closes the update prompt dialog on click without starting any download.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;

final class VersionCancelClickListener implements View.OnClickListener{
		final VersionCheckTask owner;
		private final Dialog dialog;
		
		VersionCancelClickListener(VersionCheckTask owner, Dialog dialog){
			this.owner = owner;
			this.dialog = dialog;
		}
		@Override
		public void onClick( View v){
			this.dialog.cancel();
		}
	}
