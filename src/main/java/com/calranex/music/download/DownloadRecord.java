package com.calranex.music.download;

import android.os.Handler;

/**
 * One streaming download of DownloadPool. state: 2 waiting, 1 downloading, 0 complete, -1 failed.
 * Progress goes to handler, when set, as a Message whose Bundle carries
 * com.calranex.music.pooldownload.{id,musicid,bitrate,total,current,state}.
 */
public final class DownloadRecord {
	public int id;
	public int musicId;
	public int state;
	public int total;
	public int current;
	public int bitrate;
	public String filePath = "";
	public String url = "";
	public Object extra;
	public boolean stopped;
	public boolean rangeSupported;
	public Handler handler;
}
