/*
 * Flat record of one search hit's item fields. It is Parcelable: writeToParcel writes every field
 * except the two lists in a fixed order, and the Parcel constructor reads them back in the same
 * order.
 */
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
	 public String keyword;
	 public String productId;
	 public String name;
	 public String translatedName;
	 public String pinyinName;
	 public String nameKey;
	 public String languageType;
	 public String startDate;
	 public String endDate;
	 public String isrc;
	 public String itemType;
	 public String exclusivity;
	 public int rating; 
	 public String cpItemId;
	 public String genre;
	 
	 /**
	  * Held as an int, so it is written and read with writeInt and readInt, not as a string.
	  */
	 public int contentProviderId; 
	 public String releaseDate; 
	 public String owner; 
	 public String description;
	
	 public String lyricist;
	 public String territory;
	
	 //其他字段
	 public String duration;
	 public String publisher;
	 public String composer;
	 /**
	  * side and trackNumber are strings here, whereas ItemParser reads the corresponding Item
	  * fields with getInt.
	  */
	 public String side;
	
	 public String suggestedRetailPrice;
	 public String trackNumber;
	
	 public String copyright;
	 public String producer;
	 public String releaseType;
	 public String supplierName;
	 public String priceCode;
	
	 /**
	  * Written with writeIntArray, which also records a null array, so a null here comes back as
	  * null from createIntArray.
	  */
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
	  * Must read exactly the sequence that writeToParcel writes: itemId, 13 strings, rating, 2
	  * strings, contentProviderId, 16 strings, then the two int arrays. Adding, removing or
	  * reordering a field in one method but not the other shifts every later read.
	  */
	 SearchItem(Parcel in) {
		 this.itemId = in.readInt();
		 this.itemCode = in.readString();
		 this.keyword = in.readString();
		 this.productId = in.readString();
		 this.name = in.readString();
		 this.translatedName = in.readString();
		 this.pinyinName = in.readString();
		 this.nameKey = in.readString();
		 this.languageType = in.readString();
		 this.startDate = in.readString();
		 this.endDate = in.readString();
		 this.isrc = in.readString();
		 this.itemType = in.readString();
		 this.exclusivity = in.readString();
		 // rating sits between strings, so it must stay a readInt. A readString here would
		 // misalign everything after it.
		 this.rating = in.readInt();
		 this.cpItemId = in.readString();
		 this.genre = in.readString();
		 this.contentProviderId = in.readInt();
		 this.releaseDate = in.readString();
		 this.owner = in.readString();
		 this.description = in.readString();
		 this.lyricist = in.readString();
		 this.territory = in.readString();
		 this.duration = in.readString();
		 this.publisher = in.readString();
		 this.composer = in.readString();
		 this.side = in.readString();
		 this.suggestedRetailPrice = in.readString();
		 this.trackNumber = in.readString();
		 this.copyright = in.readString();
		 this.producer = in.readString();
		 this.releaseType = in.readString();
		 this.supplierName = in.readString();
		 this.priceCode = in.readString();
		 this.artistIds = in.createIntArray();
		 this.albumIds = in.createIntArray();
	 }

	/**
	 * 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order mirrors the Parcel constructor, and the two lists are not written.
		dest.writeInt(itemId);
		dest.writeString(itemCode);
		dest.writeString(keyword);
		dest.writeString(productId);
		dest.writeString(name);
		dest.writeString(translatedName);
		dest.writeString(pinyinName);
		dest.writeString(nameKey);
		dest.writeString(languageType);
		dest.writeString(startDate);
		dest.writeString(endDate);
		dest.writeString(isrc);
		dest.writeString(itemType);
		dest.writeString(exclusivity);
		dest.writeInt(rating);
		dest.writeString(cpItemId);
		dest.writeString(genre);
		dest.writeInt(contentProviderId);
		dest.writeString(releaseDate);
		dest.writeString(owner);
		dest.writeString(description);
		dest.writeString(lyricist);
		dest.writeString(territory);
		dest.writeString(duration);
		dest.writeString(publisher);
		dest.writeString(composer);
		dest.writeString(side);
		dest.writeString(suggestedRetailPrice);
		dest.writeString(trackNumber);
		dest.writeString(copyright);
		dest.writeString(producer);
		dest.writeString(releaseType);
		dest.writeString(supplierName);
		dest.writeString(priceCode);
		dest.writeIntArray(artistIds);
		dest.writeIntArray(albumIds);
	}
	
	public static final Parcelable.Creator CREATOR = new SearchItemCreator();
}
