/*
 * Holds one local song's fields, with its artist and album as nested entities, and can be sent in
 * a Parcel. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌曲信息数据实体
 * 
 */
public class MusicEntity implements Parcelable {
	public int musicId;// 音乐自带ID
	public String title;// 音乐名称
	public long fileSize;// 文件大小
	public int bitRate;// 比特率
	public String samplingRate;// 采样率
	public int duration;// 时长
	public ArtistEntity artist;// 歌手信息
	public AlbumEntity album;// 专辑信息
	public String localPath;// 本地音频路径
	public int collect;// 是否喜欢

	public MusicEntity() {
	}

	private MusicEntity(Parcel in) {
		// Fields are read in exactly the order writeToParcel writes them; reordering either side
		// would shift every later value.
		musicId = in.readInt();
		title = in.readString();
		fileSize = in.readLong();
		bitRate = in.readInt();
		samplingRate = in.readString();
		duration = in.readInt();
		artist = in.readParcelable(ArtistEntity.class.getClassLoader());
		album = in.readParcelable(AlbumEntity.class.getClassLoader());
		localPath = in.readString();
		collect = in.readInt();
	}

	// 供 MusicEntityCreator 调用
	MusicEntity(Parcel in, byte marker) {
		// The byte argument is ignored. It only gives MusicEntityCreator a package-level route to
		// the private Parcel constructor.
		this(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild MusicEntity objects from a Parcel.
	 */
	public static final Parcelable.Creator<?> CREATOR = new MusicEntityCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The nested artist and album are written with flag 0 and read back with their own class
		// loaders.
		dest.writeInt(musicId);
		dest.writeString(title);
		dest.writeLong(fileSize);
		dest.writeInt(bitRate);
		dest.writeString(samplingRate);
		dest.writeInt(duration);
		dest.writeParcelable(artist, 0);
		dest.writeParcelable(album, 0);
		dest.writeString(localPath);
		dest.writeInt(collect);
	}
}
