/*
 * Closes the update dialog and calls PlayerControl.downloadUpgrade with a name made of the label,
 * an underscore and the version, plus versionId; for example, label "app" and version "2.1" give
 * "app_2.1".
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;

import com.calranex.music.util.PlayerControl;
import com.calranex.net.parsers.json.VersionInfo;

final class VersionConfirmClickListener implements View.OnClickListener{
		final VersionCheckTask owner;
		private final Dialog dialog;
		private final VersionInfo info;
		
		VersionConfirmClickListener(VersionCheckTask owner, Dialog dialog, VersionInfo info){
			this.owner = owner;
			this.dialog = dialog;
			this.info = info;
		}
		
		@Override
		public void onClick( View v){
			this.dialog.cancel();
			PlayerControl.downloadUpgrade( this.info.label +"_"+ this.info.version, this.info.versionId);
		}
	}
