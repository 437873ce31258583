/*
 * Rebuilds Album objects from a Parcel and allocates typed Album arrays, serving as the
 * Parcelable.Creator for Album.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Album(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Album[size];
    }
}
