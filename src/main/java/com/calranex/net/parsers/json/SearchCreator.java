/*
 * Parcelable.Creator for Search: rebuilds a Search from a Parcel and allocates Search arrays.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new Search(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new Search[size];
	}
}
