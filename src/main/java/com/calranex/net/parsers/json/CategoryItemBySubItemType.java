/*
 * Holds one category's page of songs as Item objects, with its id, name, code, type, offset and
 * size, and parcels it in a fixed order that the (Parcel, byte) constructor reads back.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

import java.util.List;

/**
 * 
 * 分类（榜单）下的歌曲列表，字段由 CategoryItemBySubItemTypeParser 填充
 * 
 */
public class CategoryItemBySubItemType implements Parcelable, ApiResult {
	
	public int categoryId;
	public String name;
	public String categoryCode;
	public String categoryType;
	public int offset;
	public int size;
	public List<Item> items;
	
	public CategoryItemBySubItemType() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	CategoryItemBySubItemType(Parcel in, byte unused) {
		this.categoryId = in.readInt();
		this.name = in.readString();
		this.categoryCode = in.readString();
		this.categoryType = in.readString();
		this.offset = in.readInt();
		this.size = in.readInt();
		// The Item elements come back through Item's class loader; each Item then reads its own
		// albums and artists lists the same way.
		this.items = in.readArrayList(Item.class.getClassLoader());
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
		dest.writeInt(offset);
		dest.writeInt(size);
		dest.writeList(items);
	}
	
	/**
	 * CREATOR is typed with this class, so createFromParcel results need no cast.
	 */
	public static final Parcelable.Creator<CategoryItemBySubItemType> CREATOR = new CategoryItemBySubItemTypeCreator();
}
