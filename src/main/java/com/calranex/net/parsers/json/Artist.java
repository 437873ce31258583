/*
 * Holds one artist's fields and parcels them: writeToParcel writes them in a fixed order that the
 * (Parcel, byte) constructor reads back one for one. Album, CategoryArtist and Item carry lists of
 * these and rebuild them with Artist's class loader.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.Map;

/**
 * 
 * 歌手，字段由 ArtistParser 填充
 * 
 */
public class Artist implements Parcelable, ApiResult {
	
	public int artistId;
	// "image-pattern" 等图片路径，键值对
	public Map imagePathMap;
	public String name;
	public String translatedName;
	public String pinyinName;
	public String gender;
	public String region;
	public String description;
	public String genre;
	// 歌手的 rating 是字符串
	public String rating;
	
	public Artist() {
	}
	
	/**
	 * Reads in the order writeToParcel writes. The byte parameter only tells this constructor
	 * apart from the public one.
	 */
	Artist(Parcel in, byte unused) {
		this.artistId = in.readInt();
		this.imagePathMap = in.readHashMap(String.class.getClassLoader());
		this.name = in.readString();
		this.translatedName = in.readString();
		this.pinyinName = in.readString();
		this.gender = in.readString();
		this.region = in.readString();
		this.description = in.readString();
		this.genre = in.readString();
		// rating goes through the parcel as a string, last in both orders, unlike Album's int
		// rating.
		this.rating = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any new field needs the same position here and in the constructor.
		dest.writeInt(artistId);
		dest.writeMap(imagePathMap);
		dest.writeString(name);
		dest.writeString(translatedName);
		dest.writeString(pinyinName);
		dest.writeString(gender);
		dest.writeString(region);
		dest.writeString(description);
		dest.writeString(genre);
		dest.writeString(rating);
	}
	
	public static final Parcelable.Creator CREATOR = new ArtistCreator();
}
