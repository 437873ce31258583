/*
 * Parcelable.Creator for SearchItem: rebuilds a SearchItem from a Parcel and allocates SearchItem
 * arrays.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new SearchItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new SearchItem[size];
	}
}
