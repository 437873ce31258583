/*
 * Fills a PurchaseInfo from the "docs" object of a purchase response: order id, three boolean
 * flags, monthly and daily download counts, fee and point. Each field is copied only when its key
 * exists.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseInfoParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
    	
        // Null is returned when "docs" is missing or is not an object.
        PurchaseInfo info = null;
        
        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONObject) {
                info = new PurchaseInfo();
                
                JSONObject obj2 = (JSONObject) obj;

                if (obj2.has("orderid")) {
                    info.orderId = obj2.getString("orderid");
                }

                if (obj2.has("mustbuyItem")) {
                    // getBoolean accepts a JSON boolean or the strings "true"/"false" in any case.
                    // Any other value throws JSONException and ends the parse.
                    info.mustBuyItem = obj2.getBoolean("mustbuyItem");
                }
                
                if (obj2.has("purchaseflag")) {
                    info.purchaseFlag = obj2.getBoolean("purchaseflag");
                }
                
                if (obj2.has("redownload")) {
                    info.redownload = obj2.getBoolean("redownload");
                }

                if (obj2.has("monthlydlcount")) {
                    info.monthlyDownloadCount = obj2.getInt("monthlydlcount");
                }
                
                if (obj2.has("dailydlcount")) {
                    info.dailyDownloadCount = obj2.getInt("dailydlcount");
                }
                
                if (obj2.has("fee")) {
                    // fee and point go through getInt, so a fractional value such as 1.9 becomes
                    // 1.
                    info.fee = obj2.getInt("fee");
                }
                
                if (obj2.has("point")) {
                    info.point = obj2.getInt("point");
                }
            }
        }

        return info;
    }
}
