/*
 * DownloadInfo subclass adding the dlId that UpgradeRunner passes to ApkUpgrader.
 */
package com.calranex.music.download;

/**
 * 应用更新任务数据结构
 * 
 * **/
public final class UpgradeTask extends DownloadInfo{
	public int dlId = 0;
}
