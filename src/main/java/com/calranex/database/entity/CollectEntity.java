/*
 * Holds one liked song: its id, the song id it points to, audio details, text and URL fields, and
 * the local flag. All fourteen fields are flattened into an Android Parcel. The package-visible
 * constructor reads them back in writeToParcel's order.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 喜欢的歌曲数据实体（Collect 表第 0-13 列）
 * 
 */
public class CollectEntity implements Parcelable {
	public int id;// ID
	public int musicId;// 歌曲ID（Local 为 0 时是 Music._id，为 1 时是 Cache._id）
	public String title;// 音乐名称
	public long fileSize;// 文件大小
	public int bitRate;// 比特率
	public String samplingRate;// 采样率
	public int duration;// 时长
	public String artistName;// 歌手名称
	public String albumName;// 专辑名称
	public String localMusicPath;// 本地音频路径
	public String onlineMusicUrl;// 在线音频URL
	public String onlineLrcUrl;// 在线歌词URL
	public String onlineCoverUrl;// 在线封面URL
	public int local;// 0 本地歌曲，1 缓存歌曲

	public CollectEntity() {
	}

	// 供 CollectEntityCreator 调用
	CollectEntity(Parcel in, byte marker) {
		// This sequence must stay identical to writeToParcel's. Unlike CacheEntity, there are no
		// progress, state, collect or date fields.
		id = in.readInt();
		musicId = in.readInt();
		title = in.readString();
		fileSize = in.readLong();
		bitRate = in.readInt();
		samplingRate = in.readString();
		duration = in.readInt();
		artistName = in.readString();
		albumName = in.readString();
		localMusicPath = in.readString();
		onlineMusicUrl = in.readString();
		onlineLrcUrl = in.readString();
		onlineCoverUrl = in.readString();
		// local is read last and must also stay the last write, since it decides which table
		// musicId refers to.
		local = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CollectEntity> CREATOR = new CollectEntityCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(musicId);
		dest.writeString(title);
		dest.writeLong(fileSize);
		dest.writeInt(bitRate);
		dest.writeString(samplingRate);
		dest.writeInt(duration);
		dest.writeString(artistName);
		dest.writeString(albumName);
		dest.writeString(localMusicPath);
		dest.writeString(onlineMusicUrl);
		dest.writeString(onlineLrcUrl);
		dest.writeString(onlineCoverUrl);
		dest.writeInt(local);
	}
}
