/*
 * Download-limit result: order id, URL, and monthly and daily download counts, filled by
 * DownloadLimitParser.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

/**
 * 
 * 下载限制类
 * 
 */
public final class DownloadLimit implements ApiResult {
	
    public String orderId;
    public String url;  		
    public int monthlyDownloadCount;
    public int dailyDownloadCount;
}
