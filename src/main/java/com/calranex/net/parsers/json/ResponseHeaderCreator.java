/*
 * Parcelable.Creator that rebuilds ResponseHeader from a Parcel and allocates ResponseHeader
 * arrays of the requested size.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseHeaderCreator  implements Parcelable.Creator {
	
	@Override  
    public Object createFromParcel(Parcel source) {  
        return new ResponseHeader(source);  
    }

	@Override
	public Object[] newArray(int size) {
		return new ResponseHeader[size];
	}
}
