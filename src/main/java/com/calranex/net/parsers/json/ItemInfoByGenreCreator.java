/*
 * Parcelable.Creator that rebuilds ItemInfoByGenre from a Parcel and allocates ItemInfoByGenre
 * arrays of the requested size.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemInfoByGenreCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new ItemInfoByGenre(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new ItemInfoByGenre[size];
	}
}
