/*
 * Every 500 ms until the manager is stopped, takes the first pending update task, downloads it
 * through the manager's ApkUpgrader, copies the outcome into the matching list entry and, on
 * success, opens the package installer for the APK.
 */
package com.calranex.music.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class UpgradeRunner implements Runnable {
	final UpgradeManager owner;
	UpgradeRunner(UpgradeManager owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		// One reused working copy, so list entries are only touched under the lock when results
		// are written back.
		UpgradeTask working = new UpgradeTask();
		while(!this.owner.stopped){
			UpgradeTask pend = null;
			try{
				pend = this.owner.findPendingTask();
				if(pend != null){
					DownloadInfo.copy(working, pend);
					// dlId is declared on UpgradeTask, so it is set here explicitly.
					working.dlId = pend.dlId;
					this.owner.upgrader.setApkName(working.id);
					this.owner.upgrader.setDlId(working.dlId);
					int rc = this.owner.upgrader.download(working);
					// download's 0 becomes state 0, -1 becomes 3, and any other result -1.
					if(rc == 0){
						working.resultState = 0;
					}
					else if(rc == -1){
						working.resultState = 3;
					}
					else{
						working.resultState = -1;
					}
					synchronized(this.owner.tasks){
						for(int i = 0;i < this.owner.tasks.size();i++){
							if(((UpgradeTask)this.owner.tasks.get(i)).id.equals(working.id)){
								((UpgradeTask)this.owner.tasks.get(i)).resultState = working.resultState;
								((UpgradeTask)this.owner.tasks.get(i)).totalSize = working.totalSize;
								((UpgradeTask)this.owner.tasks.get(i)).downloadedSize = working.downloadedSize;
								break;
							}
						}
					}
					if(working.resultState == 0){
						Uri uri = this.owner.upgrader.getApkUri();
						if(uri != null){
							Context context = this.owner.context;	
					        Intent intent = new Intent(Intent.ACTION_VIEW);
					        intent.setDataAndType(uri, "application/vnd.android.package-archive");
					        // NEW_TASK is needed because the context need not be an Activity.
					        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        context.startActivity(intent);								
						}
					}
				}
			}
			catch(Exception e){
				// Marking a still-pending task failed keeps it from being picked again on every
				// pass.
				if(pend != null && pend.resultState == 2){
					pend.resultState = -1;
				}
			}
			try{
				Thread.sleep(500);
			}
			catch(Exception e){}
		
		}		
	}
}
