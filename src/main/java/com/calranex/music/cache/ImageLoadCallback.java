package com.calranex.music.cache;

import com.calranex.music.util.FileUtils;

/**
 * {@link BitmapCache}图片下载完成的回调事件抽象封装
 */
public abstract class ImageLoadCallback {

	/**
	 * 下载的图片请求地址。
	 */
	public String url;

	public ImageLoadCallback() {
	}

	/**
	 * @param url
	 *            下载的图片请求地址。
	 */
	public ImageLoadCallback(String url) {
		// The url is also the input for the temporary path in saveTo.
		this.url = url;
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
		String temp = FileUtils.getCoverPath(url);

		// When path equals the temporary path, nothing is copied. The temporary path is returned
		// either way.
		if (!path.equals(temp)) {
			// 如果文件已经存在，先删除
			if (FileUtils.isRegularFile(temp)) {
				FileUtils.deleteFileByPath(temp);
			}
			FileUtils.copyFile(temp, path);
		}

		return temp;
	}

	/**
	 * 图片下载完成之后触发的方法。<br>
	 * 
	 * @param path
	 *            下载完成的本地路径，失败时为null。
	 * @param url
	 *            图片请求地址
	 */
	public abstract void onDownloaded(String path, String url);

}
