/*
 * Base class for one download at a time. Subclasses supply the URL, directory, file name,
 * extension, completion check and progress callback. download copies the caller's info, then
 * retries up to 100 passes: each pass checks the network, calls checkRemote, and then either
 * resumes with downloadRanged or restarts with downloadFull. Data goes into a ".dwl" file under
 * the SD card path plus getDirectory, which switchFileName swaps with the final extension once it
 * is complete. cancelById and cancel set a volatile flag that the read loops and the retry loop
 * check, so another thread can stop a transfer.
 */
package com.calranex.music.download;

import android.content.Context;

import com.calranex.music.util.FileUtils;
import com.calranex.music.util.NetworkHelper;
import com.calranex.music.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载任务的抽象类
 */
public abstract class DownloadTask {

	private Context context = null;
	/**
	 * Working copy filled during download. The caller's object only receives its values at the end
	 * of download.
	 */
	private DownloadInfo info = null;
	
	/**
	 * 下载任务状态, 0表示正在下载, 1表示取消, 2表示删除
	 */
	private volatile int cancelState = 0;
	
	/**
	 * 可重复下载最大次数
	 */
	private long maxRetries = 100;
	
	/**
	 * 构造方法
	 */
	public DownloadTask(Context context) {
		this.context = context;
		this.info = new DownloadInfo();
	}

	/**
	 * 移除或插入下载文件的扩展名
	 * @param toDownload
	 *            true去掉.dwl后缀, false加上.dwl后缀
	 */
	private final void switchFileName(boolean toDownload) {
		
		// Both paths differ only in suffix, ".dwl" versus getExtension(). The flag picks which way
		// the file is moved between them.
		String downloadFile = FileUtils.getSdCardPath() + getDirectory() + "/"
				+ getFileName() + ".dwl";
		String finalFile = FileUtils.getSdCardPath() + getDirectory() + "/"
				+ getFileName() + getExtension();
		if (toDownload) {
			FileUtils.moveFile(finalFile, downloadFile);
		} else {
			FileUtils.moveFile(downloadFile, finalFile);
		}
	}
	
	/**
	 * 获取读取缓冲区大小
	 * 判断是否连上WIFI,若连上就用16K,没连上就用64K
	 */
	protected static int getReadBufferSize() {
		// Read buffer sizes are half the write buffer sizes below, and the copy loops rely on the
		// write buffer being at least as large as the read buffer.
		if (NetworkHelper.checkWifiState()) {
			return 16384;
		} else {
			return 65536;
		}
	}
	
	/**
	 * 获取连接超时时间
	 * 判断是否连上WIFI,若连上就用50s,没连上就用20s
	 */
	protected static int getConnectTimeout() {
		if (NetworkHelper.checkWifiState()) {
			return 50000;
		} else {
			return 20000;
		}
	}
	
	/**
	 * 获取读取超时时间
	 */
	protected static int getReadTimeout() {
		if (NetworkHelper.checkWifiState()) {
			return 50000;
		} else {
			return 20000;
		}
	}

	/**
	 * 获取写缓冲区大小
	 * 若当前没连WIFI，那么就将写缓冲区设置大一点
	 */
	private static int getWriteBufferSize() {
		if (NetworkHelper.checkWifiState()) {
			return 32768;
		} else {
			return 131072;
		}
	}
	
	/**
	 * 获取刷新阈值
	 */
	private static int getFlushThreshold() {

		if (NetworkHelper.checkWifiState()) {
			return 16384;
		} else {
			return 65536;
		}
	}
	
	/**
	 * 检查远程资源, 获取相关文件信息
	 * 给info的totalSize,downloadedSize,rangeSupported赋值
	 * @return 错误码. 1出错, 0没有错误, -2已下载
	 */
	private final int checkRemote() {
		
		try {
			// The directory is created before any file under it is checked or written.
			FileUtils.ensureDirectory(FileUtils.getSdCardPath()
					+ getDirectory());

			File downloadFile = new File(FileUtils.getSdCardPath()
					+ getDirectory() + "/" + getFileName() + ".dwl");
			// An existing partial file sets the resume offset. Its size is cast to int, so the
			// offset is limited to int range.
			if (downloadFile.exists() && downloadFile.isFile()) {
				info.downloadedSize = (int) downloadFile.length();
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(info.url)
					.openConnection();

			conn.setConnectTimeout(getConnectTimeout());
			conn.setReadTimeout(getReadTimeout());

			// The server's content length and Accept-Ranges header decide the file size and
			// whether a Range request can resume the transfer.
			int length = conn.getContentLength();
			String acceptRanges = conn.getHeaderField("accept-ranges");

			if (null != acceptRanges && acceptRanges.equals("bytes")) {
				info.rangeSupported = true;
			} else {
				info.rangeSupported = false;
			}
			conn.disconnect();

			// A total that was never known (zero or less) is taken from the server.
			if (info.totalSize <= 0) {
				info.totalSize = length;
			}

			if (length > 0) {
				// A changed size or an oversized partial file makes the partial data useless. For
				// example, a recorded total of 5,000,000 against a server length of 5,200,000
				// deletes the .dwl file and restarts from 0.
				if (info.totalSize != length
						|| info.downloadedSize > info.totalSize) {

					if (downloadFile.exists() && downloadFile.isFile()) {
						downloadFile.delete();
					}
					info.totalSize = length;
					info.downloadedSize = 0;
				}
				if (info.totalSize > 0) {
					// Returns -2 when the subclass reports the file complete, or when the .dwl
					// file already has the full length. Otherwise it returns 0 so the transfer
					// proceeds. A length of zero or less, or any exception, gives 1.
					if (isDownloaded(info.totalSize)) {
						switchFileName(false);
						return -2;
					} else {
						File finalFile = new File(FileUtils.getSdCardPath()
								+ getDirectory() + "/" + getFileName() + ".dwl");
						if (finalFile.exists() && finalFile.isFile()
								&& finalFile.length() == info.totalSize) {
							return -2;
						} else {
							return 0;
						}
					}
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		} catch (Exception e) {}
		
		return 1;
	}

	/**
	 * 分段下载文件
	 * @return 下载结果反馈码
	 */
	private final int downloadRanged() {
		try {
			InputStream in = null;
			RandomAccessFile outputFile = null;
			HttpURLConnection conn;
			byte[] readBuffer = new byte[getReadBufferSize()];
			byte[] writeBuffer = new byte[getWriteBufferSize()];

			try {
				int toReadCount = 0;
				int toPosition = 0;
				int toFlush = 0;
				int lastFlush = 0;

				URL url = new URL(info.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(getConnectTimeout());
				conn.setReadTimeout(getReadTimeout());
				// Requests bytes from the current offset onward. For example, with 1,000 bytes
				// already saved and a total of 5,000, the header is "bytes=1000-5000".
				String property = "bytes=" + info.downloadedSize + "-"
						+ info.totalSize;
				conn.setRequestProperty("Range", property);
				in = conn.getInputStream();

				if (in != null) {
					outputFile = new RandomAccessFile(FileUtils.getSdCardPath()
							+ getDirectory() + "/" + getFileName() + ".dwl",
							"rwd");
					// "rwd" writes the content synchronously, and seek places new data after the
					// bytes already in the file.
					outputFile.seek(info.downloadedSize);

					long lastTime = System.currentTimeMillis();

					do {
						// The loop ends at end of stream, or after a read once cancelState is no
						// longer 0.
						if ((toReadCount = in.read(readBuffer)) <= 0) {
							break;
						}

						for (int i = 0; i < toReadCount; i++) {
							writeBuffer[toPosition + i] = readBuffer[i];
						}

						toPosition += toReadCount;

						// The buffer is flushed once it could no longer take a full read. With
						// 16,384 and 32,768, a flush happens when more than 16,384 bytes are held,
						// so the buffer never holds more than 32,768.
						if (toPosition > writeBuffer.length - readBuffer.length) {

							outputFile.write(writeBuffer, 0, toPosition);
							info.downloadedSize += toPosition;
							toPosition = 0;
							toFlush++;
						}

						// Progress is reported at most once a second, and only after at least one
						// new flush.
						if (System.currentTimeMillis() - lastTime > 1000
								&& toFlush > lastFlush) {
							onProgress(info);
							lastTime = System.currentTimeMillis();
							lastFlush = toFlush;
						}
					} while (cancelState == 0);

					// Any tail still buffered, including on cancel, is written and reported so
					// downloadedSize matches the file.
					if (toPosition > 0) {
						outputFile.write(writeBuffer, 0, toPosition);
						info.downloadedSize += toPosition;
						onProgress(info);
					}

					in.close();
					outputFile.close();
					conn.disconnect();
					
					// Success requires the byte count to equal the total exactly. A short read,
					// such as after a cancel, returns code 1.
					if (info.downloadedSize == info.totalSize) {
						info.resultState = 0;
						info.resultCode = 0;
					} else {
						info.resultState = -1;
						info.resultCode = 1;
					}
				} else {
					info.resultState = -1;
					info.resultCode = 1;
				}
			} catch (Exception e) {
				info.resultState = -1;
				info.resultCode = 1;
			}
			return info.resultCode;
		} catch (Exception e) {
			info.resultState = -1;
			info.resultCode = 1;
		}
		
		return info.resultCode;
	}

	/**
	 * 完整下载文件
	 * @return 下载结果反馈码
	 */
	private final int downloadFull() {
		try {
			InputStream in = null;
			FileOutputStream out = null;
			byte[] readBuffer = new byte[getReadBufferSize()];
			byte[] writeBuffer = new byte[getWriteBufferSize()];

			try {
				int length = 0;
				int toReadCount = 0;
				int toFlush = 0;
				int lastFlush = 0;

				URL url = new URL(info.url);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(getConnectTimeout());
				conn.setReadTimeout(getReadTimeout());
				in = conn.getInputStream();

				// A full download ignores any earlier total and offset: the partial file is
				// deleted and counting restarts at 0. A missing or non-positive content length
				// fails with code 1.
				info.totalSize = conn.getContentLength();

				if ((in != null) && (info.totalSize > 0)) {
					File outputFile = new File(FileUtils.getSdCardPath()
							+ getDirectory() + "/" + getFileName() + ".dwl");
					if (outputFile.exists()) {
						outputFile.delete();
					}
					info.downloadedSize = 0;

					out = new FileOutputStream(outputFile);

					long lastTime = System.currentTimeMillis();

					do {
						if ((toReadCount = in.read(readBuffer)) <= 0) {
							break;
						}

						for (int i = 0; i < toReadCount; i++) {
							writeBuffer[length + i] = readBuffer[i];
						}

						length += toReadCount;

						// Same flush rule as the ranged loop: the write buffer is flushed before
						// it could overflow on the next read.
						if (length > writeBuffer.length - readBuffer.length) {

							out.write(writeBuffer, 0, length);
							info.downloadedSize += length;
							length = 0;
							toFlush++;
						}

						if (System.currentTimeMillis() - lastTime > 1000
								&& toFlush > lastFlush) {

							onProgress(info);
							lastTime = System.currentTimeMillis();
							lastFlush = toFlush;
						}
					} while (cancelState == 0);

					if (length > 0) {
						out.write(writeBuffer, 0, length);
						info.downloadedSize += length;
						onProgress(info);
					}

					in.close();
					out.close();
					if (info.downloadedSize == info.totalSize) {
						info.resultState = 0;
						info.resultCode = 0;
					} else {
						info.resultState = -1;
						info.resultCode = 1;
					}
				} else {
					info.resultState = -1;
					info.resultCode = 1;
				}
			} catch (Exception e) {
				info.resultState = -1;
				info.resultCode = 1;
			}
			return info.resultCode;
		} catch (Exception e) {
			info.resultState = -1;
			info.resultCode = 1;
		}
		return info.resultCode;
	}

	/**
	 * Called at the start of every retry pass; an empty result fails that pass, and the loop
	 * retries after 500 ms.
	 */
	protected abstract String getUrl();

	/**
	 * Receives this task's own working object, not the caller's, and is called from the thread
	 * running download.
	 */
	protected abstract void onProgress(DownloadInfo info);

	/**
	 * 完整文件是否已经下载好
	 * @param totalSize 大小
	 * @return true已下载好, 否则没有
	 */
	protected abstract boolean isDownloaded(long totalSize);

	/**
	 * 取消下载任务
	 * @param id 下载任务id
	 */
	public final void cancelById(String id) {
		// Only the transfer currently loaded into info can be cancelled. The read loops see the
		// flag after their current read returns.
		if (info.id.equals(id)) {
			cancelState = 1;
		}
	}

	
	/**
	 * 下载
	 */
	public final int download(DownloadInfo info) {
		
		// Copying the caller's values into the working object resets this task's state for the new
		// id and URL.
		DownloadInfo.copy(this.info, info);
		
		// 恢复任务状态
		cancelState = 0;
		// State 1 with code -2 means in progress; it is reported before the first attempt.
		this.info.resultState = 1;
		this.info.resultCode = -2;
		onProgress(this.info);
		
		int count = 0;  // 代表进行下载的次数
		
		int result = -1;  // 返回结果
		
		// Each pass that neither succeeds nor is cancelled sleeps 500 ms, so 100 failed passes
		// take at least about 50 seconds. A network check result of -1001 ends the loop at once
		// with state -1.
		while (count < maxRetries) {
			
			this.info.resultState = 1;
			this.info.resultCode = -2;
			
			// 如果网络出错
			if (-1001 == NetworkHelper.checkNetwork()) {
				this.info.resultState = -1;
				this.info.resultCode = 1;
				break;
			}
			
			String url = getUrl();
			
			// 如果URL不为空
			if (!StringUtils.isEmpty(url)) {
				this.info.url = new String(url);
				// For check 0, result is the transfer's code (0 success, 1 failure). For -2, the
				// file is already there and counts as success. Any other check value gives result
				// 1 while the state stays in progress, so the pass is retried.
				int check = checkRemote();
				
				if (check == 0) {
					
					// 文件已准备好
					if (this.info.rangeSupported) {
						result = downloadRanged();
					} else {
						result = downloadFull();
					}
				}
				
				// 文件已下载
				else if (-2 == check) {
					this.info.resultState = 0;
					result = 0;
				} else {
					this.info.resultCode = -1;
					result = 1;
				}
			} else {
				this.info.resultState = -1;
				this.info.resultCode = 1;
			}
			
			// 如果下载状态显示为因取消而停止
			if (cancelState == 1) {
				// Cancel is checked after the transfer returns, so it overrides a short-read
				// failure: state 3, code -1, and -1 is returned.
				this.info.resultState = 3;
				this.info.resultCode = -1;
				result = this.info.resultCode;
				break;
			}
			
			// 如果下载状态显示为因删除而取消
			else if (cancelState == 2) {
				// Cancel state 2 also deletes both the partial and the final file.
				this.info.resultState = -1;
				this.info.resultCode = -1;
				result = this.info.resultCode;
				deleteFiles(getFileName());
				break;
			}
			
			// 如果下载已完成
			else if (this.info.resultState == 0) {
				// Success renames the completed file through switchFileName(true), then stops
				// retrying.
				switchFileName(true);
				break;
			}
			
			// 下载进行异常啦
			else {
				try {
					Thread.sleep(500);
				} catch (Exception e) {}
			}
			
			count++;
		}
		
		// Writes the outcome back into the caller's object and sends a last progress report with
		// the final state.
		DownloadInfo.copy(info, this.info);
		onProgress(this.info);
		return result;
	}

	protected abstract String getDirectory();

	/**
	 * 删除指定文件名的文件
	 * 参数fileName为文件名
	 */
	public final void deleteFiles(String fileName) {
		try {
			// Removes both the .dwl file and the file with the final extension for the given name,
			// if they exist. Exceptions are ignored.
			File outputFile = new File(FileUtils.getSdCardPath()
					+ getDirectory() + "/" + fileName + ".dwl");

			if (outputFile.exists() && outputFile.isFile()) {
				outputFile.delete();
			}

			outputFile = new File(FileUtils.getSdCardPath() + getDirectory()
					+ "/" + fileName + getExtension());

			if (outputFile.exists() && outputFile.isFile()) {
				outputFile.delete();
			}
		} catch (Exception e) {}
	}

	protected abstract String getFileName();

	protected abstract String getExtension();

	/**
	 * 取消下载任务
	 * cancel
	 */
	public final void cancel() {
		// Cancels whichever transfer is currently loaded, by its id.
		cancelById(this.info.id);
	}

}
