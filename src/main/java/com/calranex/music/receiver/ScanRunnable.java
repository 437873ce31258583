/*
 * Runs one scan on its own thread: it starts the indexer, walks external storage, and then sets
 * the stop flag so the indexer empties its list and exits.
 */
package com.calranex.music.receiver;

import android.os.Environment;

import com.calranex.music.util.DebugLog;

import java.io.File;

final class ScanRunnable implements Runnable {
	private final ScanListener listener;
	final MusicScanner scanner;


	ScanRunnable(MusicScanner scanner_, ScanListener listener_) {
		this.scanner = scanner_;
		this.listener = listener_;
	}

	@Override
	public final void run() {
		DebugLog.debug();

		// 启动索引线程
		scanner.startIndexing();

		File sdcard = Environment.getExternalStorageDirectory();
		// 开始文件扫描
		scanner.scanDirectory(sdcard, listener);

		// 停止扫描
		scanner.stopScan();

		// 扫描结束
		listener.onScanFinished();

		DebugLog.debug();
	}

}
