/*
 * Rebuilds CPInfo objects from a Parcel and allocates typed CPInfo arrays, serving as the
 * Parcelable.Creator for CPInfo.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class CPInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CPInfo(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CPInfo[size];
    }
}
