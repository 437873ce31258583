/*
 * Tracks a music scan for the main activity. Each found file the scanner accepts as audio raises
 * fileCount and is added to scanner.pendingFiles under that list's lock. Progress is posted to the
 * handler at most once per 200 ms. When the scan finishes, the listener cancels the dialog and
 * posts ScanTitleUpdater.
 */
package com.calranex.music.activity;

import android.widget.TextView;

import com.calranex.music.receiver.MusicScanner;
import com.calranex.music.receiver.ScanListener;

import java.io.File;

final class ScanProgressListener implements ScanListener{
		final MainActivity activity;
		private final MusicScanner scanner;
		private final TextView pathView;
		private final TextView countView;
		private long lastUpdateTime;
		int fileCount;
		
		ScanProgressListener(MainActivity activity, MusicScanner scanner, 
				TextView pathView, TextView countView){
			this.activity = activity;
			this.scanner = scanner;
			this.pathView = pathView;
			this.countView = countView;
			this.fileCount = 0;
			this.lastUpdateTime = System.currentTimeMillis();
		}
		
		@Override
		public void onScanFinished() {
			activity.dialog.cancel();
			// Views are touched on the main thread only, so the tabs are enabled by the posted
			// updater.
			activity.handler.post( new ScanTitleUpdater( this));
		}

		@Override
		public void onFileFound(File file) {
			if( scanner.isAudioFile( file)){
				this.fileCount++;
				
				synchronized( scanner.pendingFiles){
					scanner.pendingFiles.add( file);
				}
			}
			
			long nowTime = System.currentTimeMillis();
			
			// For example, with the last update at 1000 ms, files found at 1150 post nothing,
			// while one at 1201 posts and moves lastUpdateTime to 1201. Non-audio files can also
			// be the path shown.
			if( nowTime-this.lastUpdateTime>200){
				activity.handler.post( new ScanPathUpdater( this, pathView, file, countView));
				this.lastUpdateTime = nowTime;
			}
		}
	}
