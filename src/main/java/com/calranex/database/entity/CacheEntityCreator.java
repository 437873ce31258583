/*
 * Parcelable.Creator for CacheEntity: builds entities through CacheEntity's constructor taking a
 * Parcel and a byte, and allocates arrays.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheEntityCreator implements Parcelable.Creator<CacheEntity> {

	@Override
	public CacheEntity createFromParcel(Parcel source) {
		return new CacheEntity(source, (byte) 0);
	}

	@Override
	public CacheEntity[] newArray(int size) {
		return new CacheEntity[size];
	}

}
