/*
 * Drains BitmapCache.pendingCallbacks on a background thread, one URL per pass, until App reports
 * it is initialized. Each pass takes the first key and fetches it over HTTP into the MD5-named
 * cover file. On success it records the path in downloadedPaths and hands it to every callback
 * queued for that URL. On failure it deletes any partial file, records an empty path and gives the
 * callbacks null. Callbacks run on this thread while the pendingCallbacks lock is held.
 */
package com.calranex.music.cache;

import com.calranex.music.App;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * 图片下载任务
 */
final class ImageDownloadTask implements Runnable {

	@Override
	public final void run() {

		// 状态标志置位之前，持续处理下载队列
		while (!App.getInstance().isInitialized()) {

			// 尝试清除图片缓存，并暂停一下
			try {
				// Trimming here means the bitmap table is also checked while no bitmap is being
				// requested.
				BitmapCache.trimCache();
				Thread.sleep(300L);
			} catch (InterruptedException e) {
			}

			try {

				// Hashtable gives no key order, so which queued URL is served first is not fixed.
				Iterator i = BitmapCache.pendingCallbacks.keySet().iterator();

				// 队列为空，等待一会再检查
				if (!i.hasNext()) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				// 取出当前下载项
				String downloadUrl = (String) i.next();

				InputStream inStream = null;
				OutputStream outStream = null;
				File file = null;
				boolean downloaded = false;

				try {
					URL url = new URL(downloadUrl);
					HttpURLConnection httpConn = (HttpURLConnection) url
							.openConnection();
					httpConn.setDoInput(true);
					httpConn.connect();

					// Any status other than 200 leaves downloaded false, so the URL takes the
					// failure path with no file to delete.
					if (HttpURLConnection.HTTP_OK == httpConn
							.getResponseCode()) {

						// 创建新的文件，开始下载
						file = FileUtils.ensureFile(FileUtils
								.getCoverPath(Md5Utils.md5Hex(downloadUrl)));

						// 获取下载文件长度
						int length = httpConn.getContentLength();

						// 获取文件内容
						inStream = httpConn.getInputStream();
						outStream = new FileOutputStream(file);
						byte[] data = new byte[1024];

						// 写入文件
						int read = 0;
						// Copies in 1 KB chunks until read reports the end of the stream.
						while ((read = inStream.read(data)) > 0) {
							outStream.write(data, 0, read);
						}
						outStream.flush();

						// 如果文件读取完整，执行后续操作 (a length of -1, as with chunked transfer,
						// means the server sent none and the stream was read to its end)
						if (length < 0 || length == file.length()) {

							// 记录本地文件路径
							synchronized (BitmapCache.downloadedPaths) {
								// Reached only when the byte count matches Content-Length, e.g.
								// 5000 declared and 5000 written; with 4096 written the file is
								// treated as failed. The path is recorded before callbacks run, so
								// a later downloadImage for this URL returns it directly.
								BitmapCache.downloadedPaths.put(downloadUrl,
										file.getPath());
							}

							// 执行回调
							synchronized (BitmapCache.pendingCallbacks) {
								List callbacks = (List) BitmapCache.pendingCallbacks
										.remove(downloadUrl);
								for (Iterator iCallback = callbacks.iterator(); iCallback
										.hasNext();) {
									((ImageLoadCallback) iCallback.next())
											.onDownloaded(file.getPath(),
													downloadUrl);
								}
							}
							downloaded = true;
						}

					}
				} catch (MalformedURLException e) {
					DebugLog.error();
				} catch (IOException e) {
					DebugLog.error();
				} finally {

					try {
						if (inStream != null) {
							inStream.close();
						}
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e) {
						DebugLog.error();
					}

				}

				// A finished download skips the failure handling below.
				if (downloaded) {
					continue;
				}

				// 图片下载失败，删除不完整的文件
				if (file != null) {
					file.delete();
				}

				// 记录为空路径，之后不再下载
				synchronized (BitmapCache.downloadedPaths) {
					// The empty string makes downloadImage return it for this URL from now on
					// instead of queueing it again.
					BitmapCache.downloadedPaths.put(downloadUrl, "");
				}

				// 执行回调
				synchronized (BitmapCache.pendingCallbacks) {
					List callbacks = (List) BitmapCache.pendingCallbacks
							.remove(downloadUrl);
					for (Iterator iCallback = callbacks.iterator(); iCallback
							.hasNext();) {
						((ImageLoadCallback) iCallback.next()).onDownloaded(
								null, downloadUrl);
					}
				}

			} catch (Exception e) {
				// An exception not handled above is logged and the loop goes on; an entry not yet
				// removed stays queued and is tried on a later pass.
				DebugLog.error();
			}

		}

	}

}
