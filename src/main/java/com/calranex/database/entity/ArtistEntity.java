/*
 * Holds an artist's id, name and song count. writeToParcel flattens them into an Android Parcel,
 * and the package-visible constructor rebuilds them.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌手信息数据实体
 * 
 */
public class ArtistEntity implements Parcelable {
	public int id;// ID
	public String name;// 名称
	public int count;// 歌曲数量

	public ArtistEntity() {
	}

	// 供 ArtistEntityCreator 调用
	ArtistEntity(Parcel in, byte marker) {
		// Read order must match writeToParcel exactly, or name and count receive the wrong values.
		id = in.readInt();
		name = in.readString();
		count = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ArtistEntity> CREATOR = new ArtistEntityCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(count);
	}
}
