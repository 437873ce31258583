/*
 * Parcelable creator: rebuilds a MusicInfoEntity from a Parcel through its Parcel constructor and
 * allocates typed MusicInfoEntity arrays of the requested length.
 */
package com.calranex.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicInfoEntityCreator implements Parcelable.Creator {
    public Object[] newArray(int i) {
        return new MusicInfoEntity[i];
    }

    public Object createFromParcel(Parcel parcel) {
        return new MusicInfoEntity(parcel);
    }
}
