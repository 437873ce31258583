/*
 * Holds one category page of artists with its image, thumbnail and description strings, its offset
 * and size, and the Artist list, and parcels it: writeToParcel writes one int, six strings, two
 * ints and the list, the order the (Parcel, byte) constructor reads.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;

/**
 * 
 * 分类下的歌手列表，字段由 CategoryArtistParser 填充
 * 
 */
public class CategoryArtist implements Parcelable, ApiResult {
	
	public int categoryId;
	public String name;
	public String categoryCode;
	public String categoryType;
	public String image;
	public String thumbnail;
	public String description;
	public int offset;
	public int size;
	public List<Artist> artists;
	
	public CategoryArtist() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	CategoryArtist(Parcel in, byte unused) {
		this.categoryId = in.readInt();
		this.name = in.readString();
		this.categoryCode = in.readString();
		this.categoryType = in.readString();
		this.image = in.readString();
		this.thumbnail = in.readString();
		this.description = in.readString();
		this.offset = in.readInt();
		this.size = in.readInt();
		// Artist's class loader lets the Parcel rebuild the Artist elements written by writeList
		// in writeToParcel.
		this.artists = in.readArrayList(Artist.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(categoryId);
		dest.writeString(name);
		dest.writeString(categoryCode);
		dest.writeString(categoryType);
		dest.writeString(image);
		dest.writeString(thumbnail);
		dest.writeString(description);
		dest.writeInt(offset);
		dest.writeInt(size);
		dest.writeList(artists);
	}
	
	public static final Parcelable.Creator CREATOR = new CategoryArtistCreator();
}
