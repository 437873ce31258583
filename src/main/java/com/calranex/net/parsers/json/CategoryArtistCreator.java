/*
 * Rebuilds CategoryArtist objects from a Parcel and allocates typed CategoryArtist arrays, serving
 * as its Parcelable.Creator.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryArtistCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CategoryArtist(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CategoryArtist[size];
    }
}
