package com.calranex.music.cache;

import com.calranex.music.util.FileUtils;
import com.calranex.music.util.MusicInfoBean;

/**
 * {@link LyricDownloader}歌词下载完成的回调事件抽象封装
 */
public abstract class LyricCallback {

	/**
	 * 歌曲请求信息。
	 */
	public MusicInfoBean request;

	/**
	 * 歌词下载完成之后调用。
	 * 
	 * @param path
	 *            下载之后本地路径，失败时为null。
	 * @param key
	 *            歌词下载队列中的key值。
	 */
	public abstract void onDownloaded(String path, String key);

	/**
	 * @param request
	 *            歌曲请求信息。
	 */
	public LyricCallback(MusicInfoBean request) {
		// LyricDownloadTask reads request.flag and request.title from the first callback queued
		// for an id.
		this.request = request;
	}

	/**
	 * 将临时文件的位置与给定存储地址对应起来。
	 * 
	 * @param path
	 *            存储的地址
	 * @return 返回临时文件的地址。
	 */
	public final String saveTo(String path) {
		// 获取临时文件路径。
		String temp = FileUtils.getLrcPath(this.request.title);

		// The temporary path comes from the request's title. When path equals it, nothing is
		// copied. The temporary path is returned either way.
		if (!path.equals(temp)) {
			// 如果文件已经存在，先删除
			if (FileUtils.isRegularFile(temp)) {
				FileUtils.deleteFileByPath(temp);
			}
			FileUtils.copyFile(temp, path);
		}

		return temp;
	}

}
