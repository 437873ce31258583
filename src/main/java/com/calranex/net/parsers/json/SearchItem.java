package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;

/**
 * 
 * 搜索返回的Item默认字段
 * 
 */
public class SearchItem implements Parcelable, ApiResult {
	
	//item 基本字段
	 public int itemId;
	 public String itemCode;
	 public String translatedName;
	 public String itemType;
	 public String name;
	 public String languageType;
	 public String label;
	 public String nameKey;
	 public String exclusivity;
	 public String description;
	 public String releaseDate;
	 public String genre;
	 public String cpItemId;
	 public String explicitFlag;
	 public int rating; 
	 public String subtitle;
	 public String copyright;
	 
	//track 的字段
	 public int trackNumber; 
	 public String side; 
	 public String lyricsAvailable; 
	 public String videoUrl;
	
	 //图片字段
	 public String imageUrl;
	 public String coverUrl;
	
	 //其他字段
	 public String duration;
	 public String albumName;
	 public String artistId;
	 public String albumId;
	
	 public String shareUrl;
	 public String subtitle2;
	
	 public String sourceName;
	 public String sourceId;
	 public String extraInfo;
	 public String extraInfo2;
	 public String remark;
	
	 public int[] artistIds; 
	
	 public int[] albumIds;
	 
	 /**
	  * artistList and albumList are not written to the Parcel, so they come back null after a
	  * round trip.
	  */
	 public List artistList;
	 public List albumList;
	 
	 public SearchItem() {
	 }
	 
	 /**
	  * Every read must keep the same position and type as its write in writeToParcel. Adding,
	  * removing or reordering a field on one side only shifts every later value.
	  */
	 SearchItem(Parcel in) {
		 this.itemId = in.readInt();
		 this.itemCode = in.readString();
		 this.translatedName = in.readString();
		 this.itemType = in.readString();
		 this.name = in.readString();
		 this.languageType = in.readString();
		 this.label = in.readString();
		 this.nameKey = in.readString();
		 this.exclusivity = in.readString();
		 this.description = in.readString();
		 this.releaseDate = in.readString();
		 this.genre = in.readString();
		 this.cpItemId = in.readString();
		 this.explicitFlag = in.readString();
		 this.rating = in.readInt();
		 this.subtitle = in.readString();
		 this.copyright = in.readString();
		 this.trackNumber = in.readInt();
		 this.side = in.readString();
		 this.lyricsAvailable = in.readString();
		 this.videoUrl = in.readString();
		 this.imageUrl = in.readString();
		 this.coverUrl = in.readString();
		 this.duration = in.readString();
		 this.albumName = in.readString();
		 this.artistId = in.readString();
		 this.albumId = in.readString();
		 this.shareUrl = in.readString();
		 this.subtitle2 = in.readString();
		 this.sourceName = in.readString();
		 this.sourceId = in.readString();
		 this.extraInfo = in.readString();
		 this.extraInfo2 = in.readString();
		 this.remark = in.readString();
		 // The int arrays go last. A null array written by writeIntArray comes back null from
		 // createIntArray.
		 this.artistIds = in.createIntArray();
		 this.albumIds = in.createIntArray();
	 }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be added at the same place here and in the Parcel constructor.
		dest.writeInt(itemId);
		dest.writeString(itemCode);
		dest.writeString(translatedName);
		dest.writeString(itemType);
		dest.writeString(name);
		dest.writeString(languageType);
		dest.writeString(label);
		dest.writeString(nameKey);
		dest.writeString(exclusivity);
		dest.writeString(description);
		dest.writeString(releaseDate);
		dest.writeString(genre);
		dest.writeString(cpItemId);
		dest.writeString(explicitFlag);
		dest.writeInt(rating);
		dest.writeString(subtitle);
		dest.writeString(copyright);
		dest.writeInt(trackNumber);
		dest.writeString(side);
		dest.writeString(lyricsAvailable);
		dest.writeString(videoUrl);
		dest.writeString(imageUrl);
		dest.writeString(coverUrl);
		dest.writeString(duration);
		dest.writeString(albumName);
		dest.writeString(artistId);
		dest.writeString(albumId);
		dest.writeString(shareUrl);
		dest.writeString(subtitle2);
		dest.writeString(sourceName);
		dest.writeString(sourceId);
		dest.writeString(extraInfo);
		dest.writeString(extraInfo2);
		dest.writeString(remark);
		dest.writeIntArray(artistIds);
		dest.writeIntArray(albumIds);
	}
	
	/**
	 * Rebuilds a SearchItem from a Parcel through the package-private constructor.
	 */
	public static final Parcelable.Creator CREATOR = new SearchItemCreator();
}
