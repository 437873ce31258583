package com.calranex.music.download;

/**
 * 缓存歌曲下载任务的信息, 字段依次对应 Cache 表的 17 列
 */
public class CacheDownloadInfo {

	public int id = 0;// _id, 在线歌曲ID
	public int musicId = 0;// Music_ID
	public String title = "";// Name
	public long total = 0;// Size
	public int current = 0;// Progress
	public int state = 0;// Download_State: 0完成, 1下载中, 2等待, 3暂停, -1失败
	public int bitrate = 0;// Bit_Rate
	public String samplingRate = "";// Sampling_Rate
	public int duration = 0;// Duration
	public String artistName = "";// Artist_Name
	public String albumName = "";// Album_Name
	public String localMusicPath = "";// Local_Music_Path
	public String url = "";// Online_Music_Url
	public String lrcUrl = "";// Online_Lrc_Url
	public String coverUrl = "";// Online_Cover_Url
	public int collect = 0;// Collect
	public long dateTime = 0;// Date_Time

	/**
	 * 下载结果反馈码, 0表示成功, 1表示出错, -1表示被取消, -2表示正在下载, -3表示尚未开始下载
	 */
	public int result = -3;

	/**
	 * 是否支持断点续传
	 */
	public boolean acceptRanges = false;

	/**
	 * 用source去初始化target
	 */
	public static void copy(CacheDownloadInfo target, CacheDownloadInfo source) {
		target.id = source.id;
		target.musicId = source.musicId;
		target.title = source.title;
		target.total = source.total;
		target.current = source.current;
		target.state = source.state;
		target.bitrate = source.bitrate;
		target.samplingRate = source.samplingRate;
		target.duration = source.duration;
		target.artistName = source.artistName;
		target.albumName = source.albumName;
		target.localMusicPath = source.localMusicPath;
		target.url = source.url;
		target.lrcUrl = source.lrcUrl;
		target.coverUrl = source.coverUrl;
		target.collect = source.collect;
		target.dateTime = source.dateTime;
		target.result = source.result;
		target.acceptRanges = source.acceptRanges;
	}

}
