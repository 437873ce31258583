/*
 * Holds one song: its id and type, the data fields, the albums and artists it belongs to, and
 * collectState. writeToParcel writes all twenty-one fields in one order and the Parcel constructor
 * reads them in that same order; albums and artists go as lists whose elements parcel themselves
 * as Album and Artist.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;

/**
 * 
 * 歌曲 Item，字段由 ItemParser 填充
 * 
 */
public class Item implements Parcelable, ApiResult {
	
	public int itemId;
	public String itemType;
	
	// datainfo 中的字段
	public String name;
	public String translateName;
	public String pinyinName;
	public String languageType;
	public String cpItemId;
	// "mm:ss.SSS"
	public String duration;
	public String genre;
	public String exclusivity;
	public String label;
	public String priceCode;
	public int side;
	public int trackNumber;
	public int rating;
	public int explicit;
	public String releaseDate;
	public String description;
	
	// Album 与 Artist 列表
	public List albums;
	public List artists;
	
	// 收藏状态，0 表示已收藏
	public int collectState;
	
	public Item() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	Item(Parcel in) {
		this.itemId = in.readInt();
		this.itemType = in.readString();
		this.name = in.readString();
		this.translateName = in.readString();
		this.pinyinName = in.readString();
		this.languageType = in.readString();
		this.cpItemId = in.readString();
		this.duration = in.readString();
		this.genre = in.readString();
		this.exclusivity = in.readString();
		this.label = in.readString();
		this.priceCode = in.readString();
		this.side = in.readInt();
		this.trackNumber = in.readInt();
		this.rating = in.readInt();
		this.explicit = in.readInt();
		this.releaseDate = in.readString();
		this.description = in.readString();
		// Each list needs its element class's loader so the Parcel can rebuild Album and Artist
		// objects; each Album in turn reads its own artists and cpInfo.
		this.albums = in.readArrayList(Album.class.getClassLoader());
		this.artists = in.readArrayList(Artist.class.getClassLoader());
		this.collectState = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemId);
		dest.writeString(itemType);
		dest.writeString(name);
		dest.writeString(translateName);
		dest.writeString(pinyinName);
		dest.writeString(languageType);
		dest.writeString(cpItemId);
		dest.writeString(duration);
		dest.writeString(genre);
		dest.writeString(exclusivity);
		dest.writeString(label);
		dest.writeString(priceCode);
		dest.writeInt(side);
		dest.writeInt(trackNumber);
		dest.writeInt(rating);
		dest.writeInt(explicit);
		dest.writeString(releaseDate);
		dest.writeString(description);
		dest.writeList(albums);
		dest.writeList(artists);
		// collectState is written last and read last; a field added after it must go after it in
		// both places.
		dest.writeInt(collectState);
	}
	
	public static final Parcelable.Creator CREATOR = new ItemCreator();
}
