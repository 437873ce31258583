/*
 * Holds an album's id, name and song count. writeToParcel flattens them into an Android Parcel,
 * and the package-visible constructor restores them.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专辑信息数据实体
 * 
 */
public class AlbumEntity implements Parcelable {
	public int id;// ID
	public String name;// 名称
	public int count;// 歌曲数量

	public AlbumEntity() {
	}

	// 供 AlbumEntityCreator 调用
	AlbumEntity(Parcel in, byte marker) {
		// Reads follow writeToParcel's order: id, then name, then count. Any mismatch shifts every
		// later field.
		id = in.readInt();
		name = in.readString();
		count = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AlbumEntity> CREATOR = new AlbumEntityCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(count);
	}
}
