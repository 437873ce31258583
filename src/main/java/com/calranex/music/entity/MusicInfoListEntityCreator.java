/*
 * Parcelable creator: rebuilds a MusicInfoListEntity from a Parcel through its Parcel constructor
 * and allocates typed MusicInfoListEntity arrays of the requested length.
 */
package com.calranex.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicInfoListEntityCreator implements Parcelable.Creator {
    public Object[] newArray(int i) {
        return new MusicInfoListEntity[i];
    }

    public Object createFromParcel(Parcel parcel) {
        return new MusicInfoListEntity(parcel);
    }
}
