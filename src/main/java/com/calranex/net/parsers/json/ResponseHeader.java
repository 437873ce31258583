/*
 * Holds the status code and error text of a response header and maps the code to a display
 * message. It is Parcelable so it can be written to a Parcel.
 */
package com.calranex.net.parsers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.net.response.ApiResult;

public class ResponseHeader implements Parcelable, ApiResult {

	public int status;
    public String errorInfo;
    
    public String getStatusMessage() {
    	String message="";
        // Only -1002, 0, -1001 and -1000 have their own messages. Any other code, for example 404,
        // falls to the default "访问失败".
        switch (status) {
        	case -1002:
        		message = "手机联网正常";
        		break;
            
        	case 0: 
            	message = "访问成功";
            	break;
            
        	case -1001:
                message = "手机联网不正常";
                break;
            
        	case -1000:
                message = "网络连接超时，请稍候";
                break;
                
            default: 
            	message = "访问失败";
        }
        
        return message;
    }
    
    public ResponseHeader() {
    	// Starts at -1000, the code that maps to the timeout message, so a header whose status is
    	// never set reports a timeout.
    	this.status = -1000;
    }
    
    ResponseHeader(Parcel in) {
    	// Reads in the same order as writeToParcel: status first, then errorInfo.
    	this.status = in.readInt();
    	this.errorInfo = in.readString();
    }
    
    @Override
    public int describeContents() {
    	return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(status);
    	dest.writeString(errorInfo);
    }
    
    public static final Parcelable.Creator CREATOR = new ResponseHeaderCreator(); 
}
