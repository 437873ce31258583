/*
 * Parcelable.Creator for Item: rebuilds an Item from a Parcel and allocates Item arrays of the
 * requested size.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new Item(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new Item[size];
	}

}
