package com.calranex.music.util;

/**
 * 识别字节数据的字符编码: 有 UTF-16 字节序标记的为 UTF-16, 是合法 UTF-8 序列的为 UTF-8, 否则按 GBK
 */
public final class CharsetDetector {

	/**
	 * @param data 文件开头的字节, 可以在多字节字符中间截断
	 * @return CharsetTable.charsets 的下标
	 */
	public int detect(byte[] data) {
		if (data == null) {
			return CharsetTable.GBK;
		}
		if (data.length >= 2 && ((data[0] == (byte) 0xFF && data[1] == (byte) 0xFE)
				|| (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF))) {
			return CharsetTable.UTF16;
		}
		return isUtf8(data) ? CharsetTable.UTF8 : CharsetTable.GBK;
	}

	private static boolean isUtf8(byte[] data) {
		int i = 0;
		while (i < data.length) {
			int b = data[i] & 0xFF;
			int more;
			if (b < 0x80) {
				i++;
				continue;
			} else if (b >= 0xC2 && b <= 0xDF) {
				more = 1;
			} else if (b >= 0xE0 && b <= 0xEF) {
				more = 2;
			} else if (b >= 0xF0 && b <= 0xF4) {
				more = 3;
			} else {
				return false;
			}
			for (int k = 1; k <= more; k++) {
				// A sequence cut off by the end of the sample still counts as valid.
				if (i + k >= data.length) {
					return true;
				}
				if ((data[i + k] & 0xC0) != 0x80) {
					return false;
				}
			}
			i += more + 1;
		}
		return true;
	}

}
