/*
 * Carries one song's fields through a Parcel. writeToParcel writes fourteen fields in a fixed
 * order, and readFromParcel reads them back in that same order; the Parcel constructor also relies
 * on readFromParcel.
 */
package com.calranex.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能介绍:在PlayerInterface上传递的歌曲信息,字段与MusicInfoBean一一对应(lyric除外)
 */
public final class MusicInfoEntity implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new MusicInfoEntityCreator();

	public String album; // 专辑
	public String title; // 歌曲
	public String artist; // 歌手
	public String localMusicPath; // 本地音频路径
	public int musicId; // 歌曲ID
	public int collect; // 是否喜欢
	public long fileSize; // 文件大小
	public int bitRate; // 比特率
	public int duration; // 播放时长
	public String samplingRate; // 采样率
	public String url; // 下载地址
	public String onlineLrcUrl; // 在线歌词URL
	public String imagePattern; // 封面图命名规则
	public int flag; // 类型标识

	public MusicInfoEntity()
	{
	}

	/**
	 * Builds an entity from the Parcel's current position. MusicInfoListEntity uses this for each
	 * element of a list.
	 */
	MusicInfoEntity(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public void readFromParcel(Parcel in)
	{
		// The order here must match writeToParcel field for field. A field added to only one
		// method, or moved in one, shifts every later read onto the wrong bytes.
		album = in.readString();
		title = in.readString();
		artist = in.readString();
		localMusicPath = in.readString();
		musicId = in.readInt();
		collect = in.readInt();
		// fileSize is the only long, so it must be read with readLong to keep the following ints
		// aligned.
		fileSize = in.readLong();
		bitRate = in.readInt();
		duration = in.readInt();
		samplingRate = in.readString();
		url = in.readString();
		onlineLrcUrl = in.readString();
		imagePattern = in.readString();
		flag = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(album);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(localMusicPath);
		out.writeInt(musicId);
		out.writeInt(collect);
		out.writeLong(fileSize);
		out.writeInt(bitRate);
		out.writeInt(duration);
		out.writeString(samplingRate);
		out.writeString(url);
		out.writeString(onlineLrcUrl);
		out.writeString(imagePattern);
		out.writeInt(flag);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
