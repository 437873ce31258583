/*
 * Parcelable.Creator for AlbumEntity: builds entities through AlbumEntity's constructor taking a
 * Parcel and a byte, and allocates arrays.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumEntityCreator implements Parcelable.Creator<AlbumEntity> {

	@Override
	public AlbumEntity createFromParcel(Parcel source) {
		return new AlbumEntity(source, (byte) 0);
	}

	@Override
	public AlbumEntity[] newArray(int size) {
		return new AlbumEntity[size];
	}

}
