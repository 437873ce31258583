/*
 * Result of a genre item query: the paging offset, the total match count and the list of items. It
 * is Parcelable so it can be written to and read from a Parcel.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;

/**
 * 
 * 根据 Genre 返回的Item集合
 * 
 */
public class ItemInfoByGenre implements Parcelable, ApiResult {
	
    public int start;
    public int numFound;
    public List items;
    
    public ItemInfoByGenre() {
    }
    
    ItemInfoByGenre(Parcel in) {
    	this.start = in.readInt();
    	this.numFound = in.readInt();
        // Reads must follow the write order in writeToParcel (start, numFound, then the list).
        // List elements are loaded with Item's class loader.
        this.items = in.readArrayList(Item.class.getClassLoader());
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
    }
    
    public static final Parcelable.Creator CREATOR = new ItemInfoByGenreCreator();
    
    
}
