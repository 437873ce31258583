/*
 * Rebuilds CategoryAlbum objects from a Parcel and allocates typed CategoryAlbum arrays, serving
 * as its Parcelable.Creator.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryAlbumCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CategoryAlbum(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CategoryAlbum[size];
    }
}
