/*
 * On the handler's thread, shows the path of the file just scanned and the listener's audio-file
 * count, formatted with the scan_music_file_count string.
 */
package com.calranex.music.activity;

import android.widget.TextView;

import com.calranex.music.R;

import java.io.File;

final class ScanPathUpdater implements Runnable{
		final ScanProgressListener owner;
		private final TextView pathView;
		private final File file;
		private final TextView countView;
		
		ScanPathUpdater(ScanProgressListener owner, TextView pathView, File file, TextView countView){
			this.owner = owner;
			this.pathView = pathView;
			this.file = file;
			this.countView = countView;
		}
		
		@Override
		public void run() {
			this.pathView.setText( this.file.getPath());
			// fileCount is read when the runnable runs, so it can be higher than when the runnable
			// was posted.
			this.countView.setText( owner.activity.getString( R.string.scan_music_file_count, owner.fileCount));
		}
	}
