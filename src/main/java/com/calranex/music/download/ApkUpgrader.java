/*
 * Downloads an application update APK and shows its progress as a system notification.
 * requestApkUrl fills UpdateParams, builds a signed query with buildUpdateUrl, and takes the APK
 * address from the redirect the update endpoint answers with; getUrl hands that address to the
 * DownloadTask base. setApkName and setDlId must be called before a download starts, as
 * UpgradeRunner does, because they fix the file name and the request's dlId. isDownloaded and
 * getApkUri look for the finished file at <sd card>/calranex/upgrade/<apkName>.apk.
 */
package com.calranex.music.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.activity.MainActivity;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.Md5Utils;
import com.calranex.music.util.StringUtils;
import com.calranex.music.util.TimeUtils;
import com.calranex.net.AppInfo;
import com.calranex.net.MusicApi;
import com.calranex.net.client.HttpConnectionFactory;
import com.calranex.net.client.SessionPrefs;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ApkUpgrader extends DownloadTask{
	public static final String updateUrl = MusicApi.siteUrl + "/repository/ws/version/update.html";
	/**
	 * Refilled on each requestApkUrl call and read by buildUpdateUrl.
	 */
	private UpdateParams params = null;
	/**
	 * File base name only; ".apk" is appended separately by getExtension and the path checks
	 * below.
	 */
	private String apkName = "";
	private int dlId = 0;	
	public ApkUpgrader(Context context){
		super(context);
		params = new UpdateParams(this);
	}
	public void setDlId(int dlId){
		this.dlId = dlId;
	}		
	public void setApkName(String apkName){
		this.apkName = apkName;
	}
	@Override
	protected String getExtension() {
		return ".apk";
	}
	@Override
	protected String getDirectory(){
		return "/calranex/upgrade";
	}
	@Override
	protected String getFileName(){
		return apkName;
	}				
	/**
	 * Builds a new notification on every call and posts it under id 102, so each update replaces
	 * the previous one.
	 */
	@Override
	protected void onProgress(DownloadInfo task) {
		try{
			int state = task.resultState;
			long total = task.totalSize;
			int current = task.downloadedSize;
			App context = App.getInstance();
			NotificationManager systemService = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification();
			n.tickerText = "正在下载更新";
			n.icon = R.drawable.new_icon_32;
			n.when = System.currentTimeMillis();
			// A finished download can be dismissed, while an unfinished one stays pinned.
			if(total == current){
				n.flags = Notification.FLAG_AUTO_CANCEL;
			}
			else{
				n.flags = Notification.FLAG_NO_CLEAR;
			}
			String summary = "";
			// States 1 and 3 show a percentage, and any state outside -1..3 gets the same label as
			// state 2.
			switch(state){
			case -1:
				summary = "下载失败";
				break;
			case 0:
				summary = "完成下载";
				break;
			case 1:
				// Integer percentage: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25%.
				summary = "" + (current * 100)/total + "%";
				break;
			case 2:
				summary = "等待中";
				break;
			case 3:
				summary = "暂停 " + (current * 100)/total + "%";
				break;
			default:
				summary = "等待中";
				break;
			}
			Intent i = new Intent(context,MainActivity.class);
			// Tapping brings an existing MainActivity to the front instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pend = PendingIntent.getActivity(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(context, "下载更新", summary, pend);
			systemService.notify(102, n);
		}
		catch(Exception e){}

	}

	@Override
	protected String getUrl() {
		return requestApkUrl();
	}
	@Override
	protected boolean isDownloaded(long totalSize){
		// True only when the file exists, is a regular file and its length equals totalSize
		// exactly; any error yields false.
		boolean rc = false;
		try{
	        File file = new File(FileUtils.getSdCardPath() + "/calranex/upgrade/" + apkName + ".apk");
	        if(file.exists() && file.isFile()){
	        	if(file.length() == totalSize){
	        		rc = true;
	        	}
	        }
		}
		catch(Exception e){}
		return rc;
	}
	protected Uri getApkUri() {
		Uri uri = null;
		try{
	        // Unlike isDownloaded this checks existence only, not size; null when absent or on
	        // error.
	        File file = new File(FileUtils.getSdCardPath() + "/calranex/upgrade/" + apkName + ".apk");
	        if(file.exists()){
	        	uri = Uri.fromFile(file);
	        }
		}
		catch(Exception e){}
		return uri;
	}
	private String buildUpdateUrl(){
		String rc = "";
		try {
			StringBuilder requestUrl = new StringBuilder(updateUrl);
			requestUrl.append("?dlId=").append(params.dlId);
			// command and sequenceId must stay in step with the values hashed into the signature
			// in requestApkUrl.
			requestUrl.append("&command=").append("99998");
			requestUrl.append("&sequenceId=").append("0");
			requestUrl.append("&app=").append("97ting");		
			requestUrl.append("&pt=").append("100");
			requestUrl.append("&imei=").append(AppInfo.deviceId);
			requestUrl.append("&model=").append(Build.MODEL);
			requestUrl.append("&oem=").append(params.oem);
			requestUrl.append("&os=").append("android " + Build.VERSION.RELEASE);
			requestUrl.append("&v=").append(params.version);
			requestUrl.append("&ver=").append(params.appVersion);
			requestUrl.append("&sv=").append(params.signature);
			rc = requestUrl.toString();							
		} catch (Exception e) {
		}
		return rc;
	}
	/**
	 * Returns the APK address from a 301 or 302 Location header, an empty string for a 200, any
	 * other status or any failure, and null only when no request URL could be built.
	 */
	private String requestApkUrl(){
		String rc = "";
		try{
		    int length = 0;
		    byte[] buffer = new byte[getReadBufferSize()];	
			try{
				String mid = SessionPrefs.readMid();
				params.dlId = this.dlId;
				params.mid = new String(mid);
				params.platform = Integer.valueOf("100");
				params.version = new String("1.0");
				params.oem = Integer.valueOf("2017");
				params.appVersion = new String(AppInfo.appVersion);
				// MD5 hex of a fixed prefix, the command 99998, sequence 0, version "1.0" and the
				// current hour as yyyyMMddHH, so the signature changes every hour.
				String sign = Md5Utils.md5Hex("YOUR_SIGN_KEY" + 99998 + 0 + "1.0" + TimeUtils.formatNow("yyyyMMddHH"));
				params.signature = new String(sign);				
			}
			catch(Exception e0){}

			String url = buildUpdateUrl();
			if(StringUtils.isEmpty(url)){
				rc = null;
			}
			else{
		        HttpURLConnection conn = HttpConnectionFactory.openConnection(url);
		        // Redirects must not be followed, or the Location header holding the APK address
		        // would be lost.
		        conn.setInstanceFollowRedirects(false);
				conn.setConnectTimeout(getConnectTimeout());
				conn.setReadTimeout(getReadTimeout());
				conn.connect();
				int status = conn.getResponseCode();
				if(status == HttpURLConnection.HTTP_MOVED_PERM 
				    || status == HttpURLConnection.HTTP_MOVED_TEMP){			
					rc = conn.getHeaderField("location");
				}
				else if(status == HttpURLConnection.HTTP_OK){
					// A 200 body is read to the end and discarded, so rc keeps its empty value.
					InputStream input = conn.getInputStream();
					if(input != null){
						int read;
						while((read = input.read(buffer)) > 0){
							length = length + read;
							DebugLog.log();
						}
						input.close();
					}
				}
			    conn.disconnect();
				// A redirect without a Location header leaves null, turned into an empty string
				// here.
				if(rc == null){
					rc = "";
				}
			}			
			
		}
		catch(Exception e){
			rc = "";
		}
		return rc;
	}	
	// query parameters of the upgrade request (buildUpdateUrl)
	static final class UpdateParams{
		int dlId = 0;
		String mid = "";
		int platform = 0;
		String version = "";
		int oem = 0;
		String appVersion = "";
		String signature = "";
		UpdateParams(ApkUpgrader owner){
		}
	}
}
