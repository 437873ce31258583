/*
 * Null-tolerant string helpers.
 */
package com.calranex.music.util;

final public class StringUtils {

	public static boolean isEmpty(String value) {
		// Whitespace-only strings count as empty. Example: "  " trims to length 0.
		if (value == null || value.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static String nonNullString(String value) {
		// Returns a new String, "" for null.
		return new String(value == null ? "" : value);
	}
}
