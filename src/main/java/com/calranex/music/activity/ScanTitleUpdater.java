/*
 * Runs on the handler after a scan ends: enables the tab buttons, then shows the scan result
 * dialog with the final file count.
 */
package com.calranex.music.activity;

import com.calranex.music.R;

final class ScanTitleUpdater implements Runnable{
		final ScanProgressListener owner;
		
		ScanTitleUpdater(ScanProgressListener owner){
			this.owner = owner;
		}
		
		@Override
		public void run() {
			this.owner.activity.enableTabButtons();
			this.owner.activity.showScanResultDialog( R.string.scan_music_file_ing, this.owner.fileCount);
		}
	}
