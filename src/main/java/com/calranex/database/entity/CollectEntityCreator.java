/*
 * Parcelable.Creator for CollectEntity: builds entities through CollectEntity's constructor taking
 * a Parcel and a byte, and allocates typed arrays.
 */
package com.calranex.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectEntityCreator implements Parcelable.Creator<CollectEntity> {

	@Override
	public CollectEntity createFromParcel(Parcel source) {
		return new CollectEntity(source, (byte) 0);
	}

	@Override
	public CollectEntity[] newArray(int size) {
		return new CollectEntity[size];
	}

}
