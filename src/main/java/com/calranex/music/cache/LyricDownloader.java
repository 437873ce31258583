/*
 * Queues lyric requests by song id in pendingRequests, which LyricDownloadTask reads and empties,
 * and starts that task's thread on the first request. Callbacks for an id already queued join its
 * list, so one download answers them all.
 */
package com.calranex.music.cache;

import com.calranex.music.util.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 歌词下载器，启动单独的线程来下载内容，保存路径由回调调用者来决定。
 */
public final class LyricDownloader {

	/**
	 * 保存引用关系
	 */
	static Map pendingRequests = new Hashtable();

	/**
	 * 下载线程
	 */
	private static Thread downloadThread;

	/**
	 * 将歌曲放入歌词下载队列。
	 * 
	 * @param id
	 *            歌曲资源的id
	 * @param callback
	 *            下载完成之后的事件
	 */
	public static void enqueueLyricDownload(String id, LyricCallback callback) {
		DebugLog.debug();

		// 登记到下载队列
		synchronized (pendingRequests) {
			// 已经登记该歌曲
			if (pendingRequests.containsKey(id)) {
				DebugLog.info();

				// 添加进去即可。
				((List) pendingRequests.get(id)).add(callback);

			} else {
				DebugLog.info();

				// 新建列表添加进去。
				List requests = new ArrayList();
				requests.add(callback);
				pendingRequests.put(id, requests);
			}
		}

		// 启动下载线程
		if (null == downloadThread) {
			// The thread is made only while the field is null; since the field stays set, no new
			// thread starts after the task returns.
			downloadThread = new Thread(new LyricDownloadTask());
			downloadThread.start();
		}

	}

}
