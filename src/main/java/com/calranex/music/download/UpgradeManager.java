/*
 * Holds at most one update task and feeds it to a single UpgradeRunner thread started by the
 * constructor. A task with resultState 2 is pending; the runner finds it through findPendingTask,
 * downloads it with the shared ApkUpgrader and writes the outcome back into the list.
 */
package com.calranex.music.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UpgradeManager{
	List tasks = null;
	ApkUpgrader upgrader = null;
	Context context = null;
	boolean stopped = false;
	public UpgradeManager(Context context){
		this.context = context;
		this.tasks = new ArrayList();
		this.upgrader = new ApkUpgrader(context);
		new Thread(new UpgradeRunner(this)).start();
	}
	final UpgradeTask findPendingTask(){
		UpgradeTask rc = null;
		synchronized(this.tasks){
			for(int i = 0;i < this.tasks.size();i++){
				if(((UpgradeTask)this.tasks.get(i)).resultState == 2){
					rc = ((UpgradeTask)this.tasks.get(i));
					break;
				}
			}
		}
		return rc;
	}	
	/**
	 * The runner loop exits after its current pass.
	 */
	public void stop(){
		this.stopped = true;
		this.upgrader.cancel();
	}
	/**
	 * Re-adding the current id requeues it only if it failed or finished; a new id cancels and
	 * deletes the files of every existing task before replacing them.
	 */
	public void addTask(UpgradeTask t){
		try{
			boolean exist = false;
			synchronized(this.tasks){
				for(int i = 0;i < this.tasks.size();i++){
					if(((UpgradeTask)this.tasks.get(i)).id.equals(t.id)){
						exist = true;
						if(((UpgradeTask)this.tasks.get(i)).resultState == -1 || ((UpgradeTask)this.tasks.get(i)).resultState == 0){
							((UpgradeTask)this.tasks.get(i)).resultState = 2;
						}
						break;
					}
				}
				if(!exist){
					synchronized(this.tasks){
						for(int i = 0;i < this.tasks.size();i++){
							String id = ((UpgradeTask)this.tasks.get(i)).id;
							this.upgrader.cancelById(id);
							this.upgrader.deleteFiles(id);						
						}
						this.tasks.clear();
					}
					t.resultState = 2;
					this.tasks.add(t);
				}
			}
		}
		catch(Exception e){}
	}	
}
