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
	public String sortName; // 排序Key
	public int kind; // 歌曲类型
	public int id; // 歌曲ID
	public long fileSize; // 文件大小
	public int bitRate; // 比特率
	public int durationText; // 播放时长
	public String playCount; // 播放次数
	public String url; // 下载地址
	public String localPath; // 本地歌曲地址
	public String imagePattern; // 封面图命名规则
	public int flag; // 类型标识

	public MusicInfoEntity()
	{
	}

	MusicInfoEntity(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public void readFromParcel(Parcel in)
	{
		album = in.readString();
		title = in.readString();
		artist = in.readString();
		sortName = in.readString();
		kind = in.readInt();
		id = in.readInt();
		fileSize = in.readLong();
		bitRate = in.readInt();
		durationText = in.readInt();
		playCount = in.readString();
		url = in.readString();
		localPath = in.readString();
		imagePattern = in.readString();
		flag = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(album);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(sortName);
		out.writeInt(kind);
		out.writeInt(id);
		out.writeLong(fileSize);
		out.writeInt(bitRate);
		out.writeInt(durationText);
		out.writeString(playCount);
		out.writeString(url);
		out.writeString(localPath);
		out.writeString(imagePattern);
		out.writeInt(flag);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
