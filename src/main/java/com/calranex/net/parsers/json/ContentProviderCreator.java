/*
 * Parcelable.Creator that rebuilds ContentProvider objects from a Parcel and allocates
 * ContentProvider arrays of the requested size.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentProviderCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new ContentProvider(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new ContentProvider[size];
	}
}
