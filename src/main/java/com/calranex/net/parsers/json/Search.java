/*
 * Search result: paging start, total found, and separate lists of matched items and albums. It is
 * Parcelable so it can be written to a Parcel.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;

/**
 * 
 * 搜索返回的数据
 * 
 */
public class Search implements Parcelable, ApiResult {
	
	public int start;
	public int numFound;
	public List items;
	public List albums;
	
	public Search() {
	}
	
	Search(Parcel in) {
		this.start = in.readInt();
		this.numFound = in.readInt();
		// The lists are read back in write order, using the SearchItem and SearchAlbum class
		// loaders. Swapping the order in either method makes each list read the other's data.
		this.items = in.readArrayList(SearchItem.class.getClassLoader());
		this.albums = in.readArrayList(SearchAlbum.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(start);
		dest.writeInt(numFound);
		dest.writeList(items);
		dest.writeList(albums);
	}
	
	 public static final Parcelable.Creator CREATOR = new SearchCreator();
	

}
