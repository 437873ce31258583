/*
 * Holds one content provider entry (group and provider ids, names, alt names and code) and parcels
 * it; Album.cpInfo is a list of these, rebuilt with CPInfo's class loader. writeToParcel and the
 * (Parcel, byte) constructor handle the two ints first and last and the five strings between, in
 * one order.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

/**
 * 
 * 内容提供商信息，字段由 CPInfoParser 填充
 * 
 */
public class CPInfo implements Parcelable, ApiResult {
	
	public int contentProviderGroupId;
	public String cpGroupName;
	public String cpGroupAltName;
	public String cpName;
	public String cpAltName;
	public String cpCode;
	public int contentProviderId;
	
	public CPInfo() {
	}
	
	/**
	 * Reads in the order writeToParcel writes.
	 */
	CPInfo(Parcel in, byte unused) {
		this.contentProviderGroupId = in.readInt();
		this.cpGroupName = in.readString();
		this.cpGroupAltName = in.readString();
		this.cpName = in.readString();
		this.cpAltName = in.readString();
		this.cpCode = in.readString();
		this.contentProviderId = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the constructor's reads.
		dest.writeInt(contentProviderGroupId);
		dest.writeString(cpGroupName);
		dest.writeString(cpGroupAltName);
		dest.writeString(cpName);
		dest.writeString(cpAltName);
		dest.writeString(cpCode);
		dest.writeInt(contentProviderId);
	}
	
	public static final Parcelable.Creator CREATOR = new CPInfoCreator();
}
