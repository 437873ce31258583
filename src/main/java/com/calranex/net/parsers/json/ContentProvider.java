/*
 * Holds a content provider's id and name and parcels them as an int followed by a string, the
 * order the one-argument Parcel constructor reads.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

/**
 * 
 * 内容提供商
 * 
 */
public class ContentProvider implements Parcelable, ApiResult {
	
	public int contentProviderId;
	public String cpName;
	
	public ContentProvider() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	ContentProvider(Parcel in) {
		this.contentProviderId = in.readInt();
		this.cpName = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the constructor's two reads.
		dest.writeInt(contentProviderId);
		dest.writeString(cpName);
	}
	
	public static final Parcelable.Creator CREATOR = new ContentProviderCreator();
}
