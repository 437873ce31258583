/*
 * Rebuilds CategoryItemBySubItemType objects from a Parcel through its two-argument constructor,
 * and allocates typed arrays of the requested size for Parcelable unmarshalling.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryItemBySubItemTypeCreator implements Parcelable.Creator<CategoryItemBySubItemType> {

	@Override
	public final CategoryItemBySubItemType createFromParcel(Parcel source) {
		return new CategoryItemBySubItemType(source, (byte) 0);
	}

	@Override
	public final CategoryItemBySubItemType[] newArray(int size) {
		return new CategoryItemBySubItemType[size];
	}
}
