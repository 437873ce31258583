package com.calranex.music.receiver;

import android.media.MediaPlayer;
import android.os.Handler;

import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans directory for media files and notifies about them via a listener
 * interface.
 */
public final class MusicScanner {
	/**
	 * This is static, so stopScan stops every scanner. startScan resets it.
	 */
	static volatile boolean stopRequested = false;
	Handler handler;
	/**
	 * Filled by the listener during the scan and drained by IndexTask, which removes entries under
	 * the list's lock.
	 */
	public List pendingFiles = new ArrayList();

	private Map extensions = new HashMap();

	/**
	 * 100 * 1024 = 102400 bytes. Smaller files are never treated as audio.
	 */
	private int minFileSize = 100 * 1024;

	/**
	 * One player is reused by IndexTask to read durations, and it is released when indexing ends.
	 */
	MediaPlayer player = new MediaPlayer();

	public MusicScanner(Handler handler_) {
		this.handler = handler_;

		// Keys are lowercase with the dot, matching the lowercased suffix that isAudioFile looks
		// up.
		extensions.put(".amr", true);
		extensions.put(".mp3", true);
		extensions.put(".wav", true);
		extensions.put(".mid", true);
	}

	public static void stopScan() {
		DebugLog.debug();
		stopRequested = true;
	}

	/**
	 * Scans directory with media files and notifies listener about each file
	 * found.
	 * 
	 * @param dir
	 *            directory to scan
	 */
	public static void scanDirectory(File dir, final ScanListener listener) {
		// The walk is breadth-first. Files in dir are reported first, then queued subdirectories
		// in FIFO order. Hidden entries, including whole hidden directories, are skipped.
		// Unreadable directories (listFiles null) are skipped. After a stop, the queue is still
		// drained but nothing more is reported.
		List subdirs = new ArrayList();
		File[] files = dir.listFiles();
		if (files != null) {
			// add all dirs to list of all directories
			for (int i = 0; i < files.length; i++) {
				if (stopRequested) {
					break;
				}
				if (files[i].isHidden()) {
					continue;
				}
				if (files[i].isDirectory()) {
					subdirs.add(files[i]);
				} else {
					listener.onFileFound(files[i]);
				}
			}
			while (subdirs.size() > 0) {
				File currentDir = (File) subdirs.remove(0);
				File[] currentFiles = currentDir.listFiles();
				if (currentFiles != null) {
					for (int i = 0; i < currentFiles.length; i++) {
						if (stopRequested) {
							break;
						}
						if (currentFiles[i].isHidden()) {
							continue;
						}
						if (currentFiles[i].isDirectory()) {
							subdirs.add(currentFiles[i]);
						} else {
							listener.onFileFound(currentFiles[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the value of dataText from the .inf file that belongs to a file in
	 * the music directory; returns dataDefault if there is none.
	 */
	static String resolveName(String filePath, String fileName,
			String dataText, String dataDefault) {

		String name = dataDefault;

		try {
			// Only files under musicDir have an .inf file. For example, "song.mp3" reads
			// "song.inf" in infoDir. A name without a dot makes substring throw, which yields
			// dataDefault.
			if (filePath.startsWith(FileUtils.musicDir)) {
				// 构造文件info信息
				String infoFilePath = FileUtils.buildFilePath(
						FileUtils.infoDir,
						fileName.substring(0, fileName.lastIndexOf(".")),
						".inf");

				// 读取文件info
				String readText = FileUtils.readProperty(infoFilePath,
						dataText);

				if (!StringUtils.isEmpty(readText)) {
					name = readText;
				}
			}
		} catch (Exception e) {
		}

		return name;
	}

	/**
	 * Starts scanning in a new thread; found files are reported to the
	 * listener.
	 */
	public final void startScan(final ScanListener listener) {
		// The flag is reset before the thread starts so a previous stop doesn't end this scan at
		// once.
		stopRequested = false;

		Thread th = new Thread(new ScanRunnable(this, listener));
		th.start();
	}

	public final boolean isAudioFile(File file) {
		// reject too small files
		long size = file.length();
		if (size < minFileSize) {
			return false;
		}

		String name = file.getName();
		// The extension runs from the last dot. For example, "a.MP3" gives ".mp3".
		int ixDot = name.toLowerCase().lastIndexOf(".");
		if (ixDot < 0) {
			return false;
		}
		String ext = name.toLowerCase().substring(ixDot);
		if (extensions.get(ext) != null) {
			return true;
		}

		return false;
	}

	/**
	 * The actual indexing of the music files happens in another thread, which
	 * iterates over the list of pending files.
	 */
	public final void startIndexing() {

		Thread th = new Thread(new IndexTask(this));

		th.start();
	}
}
