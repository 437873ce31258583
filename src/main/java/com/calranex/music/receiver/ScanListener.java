package com.calranex.music.receiver;

import java.io.File;

/**
 * This interface is the definition of the media scan listener. When a file is
 * found the method onFileFound will be called.
 */
public interface ScanListener {
	/**
	 * Called on the scan thread for every non-hidden file, not just audio files.
	 */
	void onFileFound(File file);

	/**
	 * Called once after the walk ends, stopped or not.
	 */
	void onScanFinished();
}
