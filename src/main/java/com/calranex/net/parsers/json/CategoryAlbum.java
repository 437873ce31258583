/*
 * Holds one category page of albums (category id, type, name, code, paging offset and size, and
 * the albums) and parcels it in a fixed field order that the (Parcel, byte) constructor mirrors.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;

/**
 * 
 * 分类下的专辑列表，字段由 CategoryAlbumParser 填充
 * 
 */
public class CategoryAlbum implements Parcelable, ApiResult {
	
	public int categoryId;
	public String categoryType;
	public String name;
	public String categoryCode;
	public int offset;
	public int size;
	public List<Album> albums;
	
	public CategoryAlbum() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	CategoryAlbum(Parcel in, byte unused) {
		this.categoryId = in.readInt();
		this.categoryType = in.readString();
		this.name = in.readString();
		this.categoryCode = in.readString();
		this.offset = in.readInt();
		this.size = in.readInt();
		// readArrayList returns an untyped ArrayList; Album's class loader is what lets the Parcel
		// rebuild the Album elements writeToParcel wrote.
		this.albums = in.readArrayList(Album.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(categoryId);
		dest.writeString(categoryType);
		dest.writeString(name);
		dest.writeString(categoryCode);
		dest.writeInt(offset);
		dest.writeInt(size);
		dest.writeList(albums);
	}
	
	public static final Parcelable.Creator CREATOR = new CategoryAlbumCreator();
}
