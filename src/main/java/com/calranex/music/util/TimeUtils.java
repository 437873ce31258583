/*
 * Formats durations and the current Beijing time. formatNow starts from the device clock shifted
 * to the Asia/Shanghai offset. Once TimeSyncTask has stored ntpTime and localTimeAtSync, it adds
 * their difference as a correction.
 */
package com.calranex.music.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final public class TimeUtils {
	/**
	 * Both values are volatile because TimeSyncTask writes them on a background thread while
	 * formatNow reads them.
	 */
	static volatile long localTimeAtSync = 0;
	static volatile long ntpTime = 0;

	/**
	 * 格式化时间
	 * 
	 * @param duration
	 *            ms
	 * @return 03:55
	 */
	public static String formatDuration(int duration) {
		String result = "";
		try {
			int dSecond = duration / 1000;
			int wSecond = dSecond % 60;
			int mSecond = dSecond - wSecond;
			int hour = 0;
			int times = 0;
			// Example: 3725000 ms gives 3725 s, wSecond 5 and mSecond 3720. That makes 62 minutes,
			// so hour is 1 and times is 2.
			if (mSecond > 0) {
				times = mSecond / 60;
				if (times > 0) {
					hour = times / 60;
					times = times % 60;
				}
			}
			// Hours appear only when there is at least one hour. Example: 235000 ms gives "03:55",
			// and 3725000 gives "01:02:05".
			if (hour > 0) {
				result = String.format("%02d:%02d:%02d", hour, times, wSecond);
			} else {
				result = String.format("%02d:%02d", times, wSecond);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 格式化时间
	 * 
	 * @param duration
	 *            ms
	 * @return 03:55:00
	 */
	public static String formatDurationHms(int duration) 
	{
		String result = "";
		try {
			int dSecond = duration / 1000;
			int wSecond = dSecond % 60;
			int mSecond = dSecond - wSecond;
			int hour = 0;
			int times = 0;
			if (mSecond > 0) 
			{
				times = mSecond / 60;
				if (times > 0) 
				{
					hour = times / 60;
					times = times % 60;
				}
			}
			// Always three fields. Example: 235000 ms gives "00:03:55".
			result = String.format("%02d:%02d:%02d", hour, times, wSecond);
		} 
		catch (Exception e) 
		{
			
		}
		return result;
	}
	
	// Beijing time from the NTP server (the "calranex.ntp.host" setting), or 0 if the request failed
	static long getNtpTime()
	{
		NtpClient client = new NtpClient();
		return client.requestTime(System.getProperty("calranex.ntp.host", "ntp.fudan.edu.cn"))
				? client.getTime() + (System.nanoTime() / 1000L - client.getLocalMicros()) / 1000L
						- TimeZone.getDefault().getRawOffset()
						+ TimeZone.getTimeZone("Asia/Shanghai").getRawOffset()
				: 0L;
	}
	
	static long getBeijingTime()
	{
		TimeZone curZone = TimeZone.getDefault();		
		long curTime = System.currentTimeMillis();
		
		long curOffset = curZone.getRawOffset();
	    // getRawOffset leaves out daylight saving, so only the standard offset is removed before
	    // Shanghai's is added.
	    long utc = curTime - curOffset;
	    
	    long newOffset = TimeZone.getTimeZone("Asia/Shanghai").getRawOffset();
	    
	    return utc + newOffset;
	}
	
	//  yyyy-MM-dd HH:mm:ss
	public static String formatNow(String format)
	{
		long localTime = getBeijingTime();
		// While ntpTime is still 0, each call starts a new sync thread, including calls after a
		// failed sync. The time is then formatted without correction.
		if(0 == ntpTime)
		{
			Thread sync = new Thread(new TimeSyncTask());
			sync.start();
		}
		else
		{
			// Adds the server-minus-local difference recorded at sync time.
			localTime = localTime + ntpTime - localTimeAtSync;
		}
		
		SimpleDateFormat formater = new SimpleDateFormat(format);
		
		Date d = new Date(localTime);
		
		return formater.format(d);
	}
}
