/*
 * Asks MusicApiManager for version data on a background thread. Back on the main thread, it shows
 * an update dialog when the result is a VersionInfo whose latest flag is false. The dialog shows
 * the prompt text. Its confirm and cancel buttons get listeners that hold this task and the
 * dialog.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;

import com.calranex.music.R;
import com.calranex.net.MusicApiManager;
import com.calranex.net.parsers.json.VersionInfo;
import com.calranex.net.response.ApiResult;

final class VersionCheckTask extends AsyncTask<Object, Integer, Object>{
		final MainActivity activity;
		VersionCheckTask( MainActivity activity){
			this.activity = activity;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			MusicApiManager manager = new MusicApiManager();
			return manager.requestVersion();
		}
		
		@Override
		protected void onPostExecute( Object obj){
			// The cast accepts null; the instanceof test then fails, so a null or other result
			// shows nothing.
			ApiResult result = (ApiResult) obj;

			if (result instanceof VersionInfo) {
				final VersionInfo versionInfo = (VersionInfo)result;
				
				if( !versionInfo.latest){
					final Dialog dialog = new Dialog( this.activity, R.style.basedialog);
					dialog.setContentView( R.layout.dialog_check_version);
					dialog.show();
					
					TextView msg = (TextView)dialog.findViewById( R.id.txt_msg);
					msg.setText( versionInfo.prompt);
					final Button btn_confirm = (Button)dialog .findViewById( R.id.btn_confirm);
					btn_confirm.setOnClickListener( new VersionConfirmClickListener( this, dialog, versionInfo));
					
					final Button btn_cancel = (Button)dialog .findViewById( R.id.btn_cancel);
					btn_cancel.setOnClickListener( new VersionCancelClickListener( this, dialog));
				}
			}
		}
	}
