/*
 * Holds one cached song row: its online and local ids, download progress and state, audio details,
 * and text and URL fields. All seventeen fields are flattened into an Android Parcel. The
 * package-visible constructor reads them back, so its reads and writeToParcel's writes form one
 * fixed layout that must be kept in step.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 缓存歌曲数据实体（Cache 表第 0-16 列）
 * 
 */
public class CacheEntity implements Parcelable {
	public int id;// 在线歌曲ID
	public int musicId;// 下载后的本地歌曲ID（Music._id）
	public String title;// 音乐名称
	public long fileSize;// 文件大小
	public int progress;// 已下载大小
	public int downloadState;// 0 完成，1 下载中，2 等待，3 暂停，-1 失败
	public int bitRate;// 比特率
	public String samplingRate;// 采样率
	public int duration;// 时长
	public String artistName;// 歌手名称
	public String albumName;// 专辑名称
	public String localMusicPath;// 本地音频路径
	public String onlineMusicUrl;// 在线音频URL
	public String onlineLrcUrl;// 在线歌词URL
	public String onlineCoverUrl;// 在线封面URL
	public int collect;// 是否喜欢
	public long dateTime;// 添加时间

	public CacheEntity() {
	}

	// 供 CacheEntityCreator 调用
	CacheEntity(Parcel in, byte marker) {
		// Each read mirrors the write at the same position in writeToParcel. A new field must be
		// added at the same spot in both.
		id = in.readInt();
		musicId = in.readInt();
		title = in.readString();
		// fileSize and dateTime are written as longs, so they must be read with readLong. An int
		// read here would misalign every later field.
		fileSize = in.readLong();
		progress = in.readInt();
		downloadState = in.readInt();
		bitRate = in.readInt();
		samplingRate = in.readString();
		duration = in.readInt();
		artistName = in.readString();
		albumName = in.readString();
		localMusicPath = in.readString();
		onlineMusicUrl = in.readString();
		onlineLrcUrl = in.readString();
		onlineCoverUrl = in.readString();
		collect = in.readInt();
		dateTime = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CacheEntity> CREATOR = new CacheEntityCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(musicId);
		dest.writeString(title);
		dest.writeLong(fileSize);
		dest.writeInt(progress);
		dest.writeInt(downloadState);
		dest.writeInt(bitRate);
		dest.writeString(samplingRate);
		dest.writeInt(duration);
		dest.writeString(artistName);
		dest.writeString(albumName);
		dest.writeString(localMusicPath);
		dest.writeString(onlineMusicUrl);
		dest.writeString(onlineLrcUrl);
		dest.writeString(onlineCoverUrl);
		dest.writeInt(collect);
		dest.writeLong(dateTime);
	}
}
