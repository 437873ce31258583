/*
 * Parcelable.Creator that rebuilds SearchAlbum from a Parcel and allocates SearchAlbum arrays of
 * the requested size.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchAlbumCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new SearchAlbum(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SearchAlbum[size];
	}
}
