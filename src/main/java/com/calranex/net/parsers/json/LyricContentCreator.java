/*
 * Parcelable.Creator that rebuilds LyricContent from a Parcel and allocates LyricContent arrays of
 * the requested size.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class LyricContentCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new LyricContent(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new LyricContent[size];
	}

}
