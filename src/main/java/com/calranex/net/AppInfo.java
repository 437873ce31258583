package com.calranex.net;

/**
 * Client identity sent to the server.
 */
public final class AppInfo {

	/** MID, 由服务器分配 (HeaderFetchTask), also kept in files/mid.txt. */
	public static String deviceId = "";

	/** 客户端版本号, as android:versionName in the manifest. */
	public static String appVersion = "1.0.0.1";
}
