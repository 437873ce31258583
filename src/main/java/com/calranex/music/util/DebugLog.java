/*
 * Writes trace lines to the Android log under one tag, each naming the code that called it as
 * class.method:line. The public methods differ only in log level and an optional leading word such
 * as enter or click, and all of them share caller() to find the location.
 */
package com.calranex.music.util;

import android.util.Log;

/**
 * Trace points: each call logs the calling class and method under the tag "calranex", at the
 * level its name says.
 */
public final class DebugLog {

	private static final String TAG = "calranex";

	private DebugLog() {
	}

	private static String caller() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// A fresh Throwable's stack has caller() at index 0, the public log method at 1 and that
		// method's caller at 2. So caller() names the right frame only when it is called directly
		// from one of these methods. For example, PlaylistManager.open calling error() logs
		// com.calranex.music.player.PlaylistManager.open with its source line.
		StackTraceElement e = stack.length > 2 ? stack[2] : stack[stack.length - 1];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}

	public static void d() { Log.d(TAG, caller()); }
	public static void debug() { Log.d(TAG, caller()); }
	public static void logDebug() { Log.d(TAG, caller()); }
	public static void error() { Log.e(TAG, caller()); }
	public static void info() { Log.i(TAG, caller()); }
	public static void logInfo() { Log.i(TAG, caller()); }
	public static void log() { Log.i(TAG, caller()); }
	public static void verbose() { Log.v(TAG, caller()); }
	public static void trace() { Log.v(TAG, caller()); }
	public static void logTrace() { Log.v(TAG, caller()); }
	public static void logEnter() { Log.v(TAG, "enter " + caller()); }
	public static void mark() { Log.v(TAG, "mark " + caller()); }
	public static void logMark() { Log.v(TAG, "mark " + caller()); }
	public static void start() { Log.v(TAG, "start " + caller()); }
	public static void stop() { Log.v(TAG, "stop " + caller()); }
	public static void showLoading() { Log.v(TAG, "loading " + caller()); }
	public static void hideLoading() { Log.v(TAG, "loaded " + caller()); }
	public static void traceClick() { Log.i(TAG, "click " + caller()); }
	public static void traceLongClick() { Log.i(TAG, "long click " + caller()); }
	public static void logUserAction() { Log.i(TAG, "user action " + caller()); }
	public static void traceReceive() { Log.i(TAG, "receive " + caller()); }
	public static void logReceive() { Log.i(TAG, "receive " + caller()); }
}
