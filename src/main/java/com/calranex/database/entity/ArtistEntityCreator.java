/*
 * Parcelable.Creator for ArtistEntity: builds entities through ArtistEntity's constructor taking a
 * Parcel and a byte, and allocates arrays.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ArtistEntityCreator implements Parcelable.Creator<ArtistEntity> {

	@Override
	public ArtistEntity createFromParcel(Parcel source) {
		return new ArtistEntity(source, (byte) 0);
	}

	@Override
	public ArtistEntity[] newArray(int size) {
		return new ArtistEntity[size];
	}

}
