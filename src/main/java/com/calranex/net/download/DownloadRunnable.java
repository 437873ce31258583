/*
 * Adapts a DownloadWorker into a Runnable whose run simply calls the worker's runTask.
 */
package com.calranex.net.download;

final class DownloadRunnable implements Runnable {

	final DownloadWorker owner;

	DownloadRunnable(DownloadWorker worker) {
		this.owner = worker;
	}

	@Override
	public final void run() {
		owner.runTask();
	}
}
