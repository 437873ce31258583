package com.calranex.music.util;

import java.util.Locale;

/**
 * 生成数据库 Sort_Key 列的排序键
 */
public final class SortKeyUtils {

	/**
	 * 排序键为去掉首尾空白后的小写文字; 搜索时关键字同样转为小写后按 LIKE 匹配
	 * @param text 歌曲、歌手或专辑名称, null 视为空
	 */
	public static String getSortKey(String text) {
		if (text == null) {
			return "";
		}
		return text.trim().toLowerCase(Locale.ENGLISH);
	}

}
