package com.calranex.music.util;

/**
 * 可识别的字符编码, CharsetDetector.detect 返回其中的下标
 */
public final class CharsetTable {

	public static final int GBK = 0;
	public static final int UTF8 = 1;
	public static final int UTF16 = 2;

	/**
	 * "UTF-16" reads the byte order mark itself, so both byte orders share one entry.
	 */
	public static final String[] charsets = { "GBK", "UTF-8", "UTF-16" };

}
