/*
 * Adapts an Android Handler so every message it receives is passed on to its DownloadWorker's
 * handleWorkerMessage.
 */
package com.calranex.net.download;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {

	final DownloadWorker owner;

	DownloadHandler(DownloadWorker worker) {
		this.owner = worker;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		this.owner.handleWorkerMessage(message);
	}
}
