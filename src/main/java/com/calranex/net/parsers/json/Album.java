/*
 * Carries one album's fields and moves them through an Android Parcel: writeToParcel writes every
 * field in one fixed order and the package-private (Parcel, byte) constructor reads them back in
 * that same order, so the two must change together. The artists and cpInfo lists travel as lists
 * whose elements are Artist and CPInfo, which parcel themselves the same way. getArtistName builds
 * one display string from the artists list.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;
import java.util.Map;

/**
 * 
 * 专辑，字段由 AlbumParser 填充
 * 
 */
public class Album implements Parcelable, ApiResult {
	
	public int albumId;
	// "image-pattern" 等图片路径，键值对
	public Map imagePathMap;
	public String name;
	public String translatedName;
	public String pinyinName;
	public String languageType;
	public String description;
	public String genre;
	// 专辑内的歌手（Artist），只有 id 和名字
	public List artists;
	public String releaseDate;
	public int totalDisk;
	public int totalTrack;
	public int rating;
	public int explicit;
	public String weiboId;
	// CPInfo 列表
	public List cpInfo;
	
	public Album() {
	}
	
	/**
	 * Reads in the order writeToParcel writes. The byte parameter only tells this constructor
	 * apart from the public one.
	 */
	Album(Parcel in, byte unused) {
		this.albumId = in.readInt();
		this.imagePathMap = in.readHashMap(String.class.getClassLoader());
		this.name = in.readString();
		this.translatedName = in.readString();
		this.pinyinName = in.readString();
		this.languageType = in.readString();
		this.description = in.readString();
		this.genre = in.readString();
		// Artist's class loader lets the Parcel rebuild the Artist elements that writeList put in.
		this.artists = in.readArrayList(Artist.class.getClassLoader());
		this.releaseDate = in.readString();
		this.totalDisk = in.readInt();
		this.totalTrack = in.readInt();
		this.rating = in.readInt();
		this.explicit = in.readInt();
		this.weiboId = in.readString();
		this.cpInfo = in.readArrayList(CPInfo.class.getClassLoader());
	}
	
	/**
	 * The artists' names joined with ",", or null when the album has no artists.
	 */
	public String getArtistName() {
		if (artists == null || artists.isEmpty()) {
			return null;
		}
		StringBuilder names = new StringBuilder();
		// Every element must be an Artist or the cast throws ClassCastException; artists named "A"
		// and "B" give "A,B", and a null name is appended as "null".
		for (Object artist : artists) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(((Artist) artist).name);
		}
		return names.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the read order of the (Parcel, byte) constructor; a field added in
		// only one of the two places shifts every later read.
		dest.writeInt(albumId);
		dest.writeMap(imagePathMap);
		dest.writeString(name);
		dest.writeString(translatedName);
		dest.writeString(pinyinName);
		dest.writeString(languageType);
		dest.writeString(description);
		dest.writeString(genre);
		dest.writeList(artists);
		dest.writeString(releaseDate);
		dest.writeInt(totalDisk);
		dest.writeInt(totalTrack);
		dest.writeInt(rating);
		dest.writeInt(explicit);
		dest.writeString(weiboId);
		dest.writeList(cpInfo);
	}
	
	public static final Parcelable.Creator CREATOR = new AlbumCreator();
}
