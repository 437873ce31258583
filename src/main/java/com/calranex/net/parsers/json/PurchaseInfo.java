/*
 * Plain holder of a purchase's order id, flags, download counts, fee and point; unlike the other
 * result classes it is not Parcelable.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

/**
 * 
 * 购买信息，字段由 PurchaseInfoParser 填充
 * 
 */
public final class PurchaseInfo implements ApiResult {
	
	public String orderId;
	public boolean mustBuyItem;
	public boolean purchaseFlag;
	public boolean redownload;
	public int monthlyDownloadCount;
	public int dailyDownloadCount;
	public int fee;
	public int point;
}
