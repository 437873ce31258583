/*
 * Serves LyricDownloader.pendingRequests on a background thread, one key per pass, until App
 * reports it is initialized. The request of the first queued callback decides the lyric id. Flag 0
 * searches by title and takes the first hit's item id, flag 1 uses the queue key itself, and any
 * other flag fails at once. A fetched lyric is written to the LRC path for the key, passed to each
 * queued callback and then deleted, so callbacks must copy it inside onDownloaded. Every other
 * outcome removes the key and gives each callback null.
 */
package com.calranex.music.cache;

import com.calranex.music.App;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.net.MusicApiManager;
import com.calranex.net.parsers.json.LyricContent;
import com.calranex.net.parsers.json.Search;
import com.calranex.net.parsers.json.SearchItem;
import com.calranex.net.response.ApiResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

/**
 * 歌词下载任务。
 */
final class LyricDownloadTask implements Runnable {

	@Override
	public final void run() {

		// One API client is reused for every pass.
		MusicApiManager api = new MusicApiManager();

		while (true) {

			// 状态标志置位后结束线程
			if (App.getInstance().isInitialized()) {
				// Checked at the top of each pass, so a lyric already being fetched is finished
				// before the thread ends.
				return;
			}

			// 先暂停一下
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}

			try {

				Iterator i = LyricDownloader.pendingRequests.keySet()
						.iterator();

				// 队列为空，等待一会再检查
				if (!i.hasNext()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				// Only the first callback's request is read; later callbacks on the same key get
				// whatever lyric it yields.
				String key = (String) i.next();

				// 获取一般歌曲请求
				MusicInfoBean musicRequest = ((LyricCallback) ((List) LyricDownloader.pendingRequests
						.get(key)).get(0)).request;

				// 获取歌曲搜索key值。
				String musicKey = null;

				// 是否去获取歌词
				boolean goingforSearch = false;

				// 先搜索得到一个ID
				if (0 == musicRequest.flag) {

					// A Search with no items, or a result of another type, leaves goingforSearch
					// false, so the key goes to the failure callbacks.
					ApiResult result = api.requestSearchFirstPage(musicRequest.title);
					if (result instanceof Search) {
						Search search = (Search) result;
						if (search.items != null && search.items.size() > 0) {

							// 获取第一个元素id。
							musicKey = String.valueOf(((SearchItem) search.items
									.get(0)).itemId);
							goingforSearch = true;

						}

					} else {
						musicKey = key;
					}

					// 直接包含Key值，省去一次搜索
				} else if (1 == musicRequest.flag) {

					musicKey = key;
					goingforSearch = true;

				} else {
					musicKey = key;
				}

				if (goingforSearch) {

					// 获取歌词信息。
					ApiResult result = api.requestLyric("LRC-LRC",
							musicKey);

					// Any result other than LyricContent sends the key to the failure callbacks.
					if (result instanceof LyricContent) {
						LyricContent lyric = (LyricContent) result;

						// 文件保存
						File musicLyric = null;
						BufferedWriter fileWriter = null;
						boolean saved = false;
						try {

							musicLyric = FileUtils.ensureFile(FileUtils
									.getLrcPath(key));
							fileWriter = new BufferedWriter(new FileWriter(
									musicLyric));

							fileWriter.write(lyric.content);
							fileWriter.flush();

							// The file is deleted only after all callbacks return, still under the
							// lock.
							synchronized (LyricDownloader.pendingRequests) {
								List request = (List) LyricDownloader.pendingRequests
										.remove(key);
								for (Iterator iCallback = request.iterator(); iCallback
										.hasNext();) {
									LyricCallback callback = (LyricCallback) iCallback
											.next();
									callback.onDownloaded(musicLyric.getPath(),
											key);
								}

								// 回调处理完毕，删除临时文件
								musicLyric.delete();
							}
							saved = true;

						} catch (Exception e) {
							DebugLog.error();
						} finally {

							// 关闭文件流
							if (fileWriter != null) {
								try {
									fileWriter.close();
								} catch (Exception e) {
									DebugLog.error();
								}
							}

						}

						if (saved) {
							continue;
						}

						// 保存失败，删除临时文件
						if (musicLyric != null) {
							// When writing or a callback throws, the partial file is removed
							// before the failure callbacks run.
							musicLyric.delete();
						}
					}

				}

				// 下载失败，执行回调
				synchronized (LyricDownloader.pendingRequests) {

					// Reached for every key whose lyric was not saved.
					List request = (List) LyricDownloader.pendingRequests
							.remove(key);
					for (Iterator iCallback = request.iterator(); iCallback
							.hasNext();) {
						((LyricCallback) iCallback.next()).onDownloaded(null,
								key);
					}
				}

			} catch (Exception e) {
				DebugLog.error();
			}

		}

	}

}
