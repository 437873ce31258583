/*
 * Holds a search hit's album id and name and parcels them as an int then a string, the order its
 * Parcel constructor reads back.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

/**
 * 
 * 搜索返回的专辑
 * 
 */
public class SearchAlbum implements Parcelable, ApiResult {
	
	public int albumId;
	public String name;
	
	public SearchAlbum() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	SearchAlbum(Parcel in) {
		this.albumId = in.readInt();
		this.name = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(albumId);
		dest.writeString(name);
	}
	
	public static final Parcelable.Creator CREATOR = new SearchAlbumCreator();
}
