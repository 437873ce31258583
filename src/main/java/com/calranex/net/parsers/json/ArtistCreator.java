/*
 * Rebuilds Artist objects from a Parcel and allocates typed Artist arrays, serving as the
 * Parcelable.Creator for Artist.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ArtistCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Artist(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Artist[size];
    }
}
