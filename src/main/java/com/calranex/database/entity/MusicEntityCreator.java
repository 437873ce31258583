/*
 * Parcelable.Creator for MusicEntity: builds entities through the package-level constructor taking
 * a Parcel and an ignored byte, and allocates arrays.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicEntityCreator implements Parcelable.Creator<MusicEntity> {

	@Override
	public MusicEntity createFromParcel(Parcel source) {
		return new MusicEntity(source, (byte) 0);
	}

	@Override
	public MusicEntity[] newArray(int size) {
		return new MusicEntity[size];
	}

}
