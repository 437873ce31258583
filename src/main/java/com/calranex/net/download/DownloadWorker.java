package com.calranex.net.download;

import android.os.Message;

/**
 * A download job in two halves: runTask runs on a worker thread (DownloadRunnable), and
 * handleWorkerMessage gets, on the handler's thread, each message posted to its DownloadHandler.
 */
abstract class DownloadWorker {

	abstract void handleWorkerMessage(Message message);

	abstract void runTask();
}
