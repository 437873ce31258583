/*
 * Holds one download's identity, sizes, range support and its two result values. copy lets a task
 * take a working copy of the caller's object and later write the outcome back.
 */
package com.calranex.music.download;

/**
 * 下载任务的信息
 */
public class DownloadInfo {

	public String id = "";
	public String url = "";
	public long totalSize = 0;
	public int downloadedSize = 0;
	
	/**
	 * 是否支持断点续传
	 */
	public boolean rangeSupported = true;
	
	/**
	 * 下载结果状态, 0表示成功. 1表示正在下载, -1表示失败, 3表示已取消
	 */
	public int resultState = 0;
	
	/**
	 * 下载结果反馈码, 0表示一切正常, 1表示网络出错, -1表示被取消或文件出错, -2表示正在下载, -3表示尚未开始下载
	 */
	public int resultCode = -3;
	

	/**
	 * 用source去初始化target
	 */
	public static void copy(DownloadInfo target, DownloadInfo source) {
		
		// Strings are copied into new instances, and every field, including both results, is
		// overwritten in target.
		target.id = new String(source.id);
		target.url = new String(source.url);
		target.totalSize = source.totalSize;
		target.downloadedSize = source.downloadedSize;
		target.rangeSupported = source.rangeSupported;
		
		target.resultState = source.resultState;
		target.resultCode = source.resultCode;
	}

}
