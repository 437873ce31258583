/*
 * Builds an HttpURLConnection from a URL string. Each character is percent-encoded except the URL
 * delimiters. When NetworkHelper.proxyEnabled is set, the host is replaced by
 * NetworkHelper.proxyHost on port 80, and the replaced host is sent in an X-Online-Host header.
 */
package com.calranex.net.client;

import com.calranex.music.util.DebugLog;
import com.calranex.music.util.NetworkHelper;
import com.calranex.music.util.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class HttpConnectionFactory {

	public static HttpURLConnection openConnection(String url) throws IOException {
		
		if (!StringUtils.isEmpty(url)) {
			StringBuilder encode = new StringBuilder();
			char[] origin = url.toCharArray();
			for (int i = 0 ; i < origin.length ; i++) {
				String s = url.substring(i, i+1);
				// %, /, :, =, & and ? pass through unchanged, so existing escapes and the URL
				// structure survive. Every other character is encoded as UTF-8, for example "é"
				// becomes "%C3%A9".
				if (s.matches("[%/:=&?]+")) {
					encode.append(s);
				} else {
					// URLEncoder turns a space into "+", so it is rewritten as "%20": "a b"
					// becomes "a%20b".
					encode.append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
				}
			}
			
			String realUrl = encode.toString();
			
			DebugLog.debug();
			URL u = new URL(realUrl);
			if (NetworkHelper.proxyEnabled) {
				String host = u.getHost();
				int port = u.getPort();
				// With an explicit port, both the replaced text and the header value are
				// "host:port". Without one, only the bare host is replaced and sent.
				if (port!=-1) {
					host = host+":"+port;
					realUrl = realUrl.replace(host, NetworkHelper.proxyHost+":80");
				} else {
					realUrl = realUrl.replace(host, NetworkHelper.proxyHost+":80");
				}
				
				URL proxyUrl = new URL(realUrl);
				// 获得连接对象，并强制类型转化
				HttpURLConnection conn = (HttpURLConnection) proxyUrl.openConnection();
				conn.setRequestProperty("X-Online-Host", host);
				return conn;
			}
			return  (HttpURLConnection) u.openConnection();
		}
		// An empty URL yields null, so callers must check the result before using it.
		return null;
	}
}
