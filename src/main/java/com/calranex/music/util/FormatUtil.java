/*
 * Formats numbers for display and parses lyric timestamps, each in its own static method with no
 * shared state. Millisecond durations become zero-padded clock strings, byte counts become short
 * strings with a KB, MB or GB suffix, strings are checked digit by digit, and LRC time tags become
 * milliseconds.
 */
package com.calranex.music.util;

import java.text.DecimalFormat;

public final class FormatUtil
{
	/**
	 * 格式化时间
	 */
    public static String formatDuration(int millis)
    {
        StringBuilder builder = new StringBuilder();
        int hours;
        int minutes;
        int seconds;
        // Converts to whole seconds, dropping the remainder, then wraps at one day, so 90,000,000
        // ms (25 hours) prints as 01:00:00.
        millis /= 1000;
        if (millis >= 86400)
            millis %= 86400;
        // The hour field appears only from 3600 s on: 3,725,000 ms gives 01:02:05, while 65,000 ms
        // gives just 01:05.
        if (millis >= 3600)
        {
            hours = millis / 3600;
            if (hours < 10)
                builder.append(0);
            builder.append(hours);
            builder.append(":");
            millis %= 3600;
        }
        minutes = millis / 60;
        if (minutes < 10)
            builder.append(0);
        builder.append(minutes);
        builder.append(":");
        seconds = millis % 60;
        if (seconds < 10)
            builder.append(0);
        builder.append(seconds);
        return builder.toString();
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size)
    {
        // Values under 1000 return the bare number with no unit. From 1000 up the value is divided
        // by 1024, so 1000 bytes becomes 0.98KB.
        if (size < 1000L)
            return String.valueOf(size);
        double d = size / 1024.0D;
        // Decimal places shrink as the value grows: two below 10, one below 100, none below 1000.
        // For example, 1500 bytes is 1.4648 KB, printed as 1.46KB. At 1000 KB or more the same
        // steps repeat in MB, and at 1000 MB or more the value is shown in GB.
        if (d < 10.0D)
			return new StringBuilder(String.valueOf(new DecimalFormat("0.00").format(d)))
					.append("KB").toString();
		if (d < 100.0D)
			return new StringBuilder(String.valueOf(new DecimalFormat("0.0")
					.format(d))).append("KB").toString();
		else if (d < 1000.0D)
			return new StringBuilder(String.valueOf(new DecimalFormat("0")
					.format(d))).append("KB").toString();
		else {
			d /= 1024.0D;
			if (d < 10.0D)
				return new StringBuilder(String.valueOf(new DecimalFormat(
						"0.00").format(d))).append("MB").toString();
			else if (d < 100.0D)
				return new StringBuilder(String.valueOf(new DecimalFormat(
						"0.0").format(d))).append("MB").toString();
			else if (d < 1000.0D)
				return new StringBuilder(String.valueOf(new DecimalFormat("0")
						.format(d))).append("MB").toString();
			else
				return new StringBuilder(String.valueOf(new DecimalFormat("0.00")
						.format(d / 1024.0D))).append("GB").toString();
        }
    }

    /**
     * 判断是否是数字
     */
    public static boolean isNumeric(String str)
    {
        boolean result = false;
        // null gives false, but an empty string skips the loop and gives true. Character.isDigit
        // also accepts non-ASCII Unicode digits, while a sign or a decimal point gives false.
        if (str != null)
        {
            for (int i = 0; i < str.length(); i++)
            {
                if (!Character.isDigit(str.charAt(i)))
                    return result;
            }
            return true;
        }
        return result;
    }

    /**
     * 解析LRC时间
     */
    public static int parseLrcTime(String time)
    {
        // The whole string must match the pattern. A null argument throws NullPointerException
        // here, and any other mismatch returns -1.
        if (!time.matches("\\d{1,2}:\\d{1,2}\\.\\d{1,3}"))
            return -1;
        // Example "01:02.5": minutes "01", seconds "02" and fraction "5", which becomes 500,
        // giving 500 + 2000 + 60000 = 62500.
        String minutes = time.substring(0, time.indexOf(":"));
        String seconds = time.substring(1 + time.indexOf(":"), time.indexOf("."));
        String millis = time.substring(1 + time.indexOf("."));
        return Integer.parseInt((millis + "00").substring(0, 3)) // .8 and .80 are 800 ms
                + Integer.parseInt(seconds) * 1000
                + Integer.parseInt(minutes) * 60 * 1000;
    }
}
