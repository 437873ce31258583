/*
 * Holds one lyric file's item id, file name extension, sub item type and text, all strings, and
 * parcels them in that order, which the Parcel constructor reads back.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

/**
 * 
 * 歌词内容，字段由 LyricContentParser 填充
 * 
 */
public class LyricContent implements Parcelable, ApiResult {
	
	/**
	 * itemId is a string here, where Item keeps its id as an int.
	 */
	public String itemId;
	public String fileNameExt;
	public String subItemType;
	// LRC 文本
	public String content;
	
	public LyricContent() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	LyricContent(Parcel in) {
		this.itemId = in.readString();
		this.fileNameExt = in.readString();
		this.subItemType = in.readString();
		this.content = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemId);
		dest.writeString(fileNameExt);
		dest.writeString(subItemType);
		dest.writeString(content);
	}
	
	public static final Parcelable.Creator CREATOR = new LyricContentCreator();
}
