/*
 * Runs each remote music API call through a static method that gets an HttpPost from MusicApi,
 * executes it on the executor held by the singleton, and hands the reply to a parser chosen for
 * that call. Every request method follows the same path. A null request from the builder returns
 * null at once. The executor's result is returned as is, and any of the four caught exceptions
 * becomes a ResponseHeader whose errorInfo holds the exception message. Most methods then log a
 * null or error result, and the version and category calls also walk their results for debug
 * output. getInstance creates the singleton on first use, and initClient builds the pooled HTTP
 * client and the executor that all requests share.
 */
package com.calranex.net;

import com.calranex.music.util.DebugLog;
import com.calranex.music.util.NetworkHelper;
import com.calranex.net.exception.ApiException;
import com.calranex.net.exception.EmptyResponseException;
import com.calranex.net.exception.UnauthorizedException;
import com.calranex.net.download.AuthHttpClient;
import com.calranex.net.download.HttpExecutor;
import com.calranex.net.parsers.json.ResponseHeader;
import com.calranex.net.parsers.json.BannerParser;
import com.calranex.net.parsers.json.CategoryAlbumParser;
import com.calranex.net.parsers.json.CategoryArtistParser;
import com.calranex.net.parsers.json.CategoryItemBySubItemTypeParser;
import com.calranex.net.parsers.json.DataParser;
import com.calranex.net.parsers.json.DownloadLimitParser;
import com.calranex.net.parsers.json.ItemInfoByGenreParser;
import com.calranex.net.parsers.json.LyricContentParser;
import com.calranex.net.parsers.json.MultiListResult;
import com.calranex.net.parsers.json.PagedAlbumParser;
import com.calranex.net.parsers.json.PagedArtistParser;
import com.calranex.net.parsers.json.PurchaseInfoParser;
import com.calranex.net.parsers.json.RankCategoriesParser;
import com.calranex.net.parsers.json.SearchParser;
import com.calranex.net.parsers.json.TextResult;
import com.calranex.net.parsers.json.TokenParser;
import com.calranex.net.parsers.json.VersionInfo;
import com.calranex.net.parsers.json.VersionInfoParser;
import com.calranex.net.response.ApiResult;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * All entry points are static and share the singleton and its api executor. A caller gets one of
 * three outcomes from each request method: null, a ResponseHeader describing a failure, or the
 * object the named parser produced. Each caller must check for all three before casting.
 */
public final class MusicApiClient {
	private static String logTag = "MusicApi";
	/**
	 * Rebuilt on every initClient call, so it always points at the client created by the latest
	 * initClient.
	 */
	private DefaultHttpClient httpClient;

	/**
	 * Replaced on every initClient call; a caller that keeps an old reference keeps using the
	 * previous client and its proxy setting.
	 */
	public HttpExecutor api;
	private static MusicApiClient instance;
	
	/**
	 * Sends the banner request for the given size and reads the reply with BannerParser. When
	 * MusicApi builds no request, it returns null before any network or logging step.
	 */
	public static ApiResult requestBanners(String size) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildBannersRequest(size);
		if (method == null) {
			return null;
		}
		// Exceptions from execute are never rethrown. Each branch below builds a fresh
		// ResponseHeader and sets only errorInfo from the message, so the exception type itself is
		// not kept in the result.
		try {
			// NetworkHelper rebuilds the HTTP client when the proxy setting changes, so that change
			// applies to this request.
			apiResult = MusicApiClient.getInstance().api.execute(method, new BannerParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		// A null from execute is only logged and is not turned into a header, so the caller still
		// receives null. A ResponseHeader here may come from a catch block above or from execute
		// itself, and both are logged the same way.
		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	/**
	 * Pages through the artists of one category. offset and limit go to the request builder
	 * unchanged, and the reply is read with CategoryArtistParser.
	 */
	public static ApiResult requestCategoryArtists(String categoryCode, int offset, int limit) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildCategoryArtistsRequest(categoryCode, offset, limit);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new CategoryArtistParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	/**
	 * Same null and error contract as requestBanners; the reply is read with LyricContentParser.
	 */
	public static ApiResult requestLyric(String format, String itemId) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildLyricRequest(format, itemId);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new LyricContentParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	

	
	/**
	 * Lists items of one genre in the given format, paged by offset and limit, and reads the reply
	 * with ItemInfoByGenreParser. The error handling matches requestBanners.
	 */
	public static ApiResult requestGenreItems(String format, String genre, int offset, int limit) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildGenreItemsRequest(format, genre, offset, limit);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new ItemInfoByGenreParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	
	/**
	 * Passes its four arguments, in this order, to buildConfirmDownloadRequest and reads the reply
	 * with DownloadLimitParser. The order must match that builder's parameters, because all four
	 * are plain strings and a swap would not be caught at compile time.
	 */
	public static ApiResult requestCatalogFourKeys(String genreID, String albumItemID, String resID, String format) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildConfirmDownloadRequest(genreID, albumItemID, resID, format);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new DownloadLimitParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	/**
	 * Takes no arguments: MusicApi builds the whole request, and DataParser reads the reply.
	 */
	public static ApiResult requestMid() {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildMidRequest();
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new DataParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader) apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	
	
	/**
	 * Sends the feedback text and reads the reply with BannerParser, the same parser
	 * requestBanners uses, so a success result here has that parser's type.
	 */
	public static ApiResult requestFeedback(String content) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildFeedbackRequest(content);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new BannerParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	
	public static ApiResult requestSearchRange(String queryStr, int offset, int limit) {
		DebugLog.debug();
		ApiResult apiResult = null;
		// The caller sets only the query and paging. Both trailing values are fixed here, so every
		// search from this method asks for "ITEM,ARTIST" together with the same second value.
		HttpPost method = MusicApi.buildSearchRequest(queryStr, offset, limit, "ITEM,ARTIST", "FTD");
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new SearchParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	
	
	
	/**
	 * Items of one artist, paged by offset and limit, with a fixed "N" as the last builder
	 * argument. The reply is read with PagedArtistParser.
	 */
	public static ApiResult requestArtistItems(String artistId, String format, int offset, int limit) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildArtistItemsRequest(artistId, format, offset, limit, "N");
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new PagedArtistParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	
	/**
	 * Checks the client version with VersionInfoParser. Besides the usual error logging, it logs
	 * the version fields when the reply parses.
	 */
	public static ApiResult requestVersion() {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildVersionCheckRequest();
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new VersionInfoParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}
		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		} else if (apiResult instanceof VersionInfo) {
			VersionInfo vi = (VersionInfo) apiResult;
			// the log methods take no message; the texts are still built
			String versionIdText = "版本ID: " + vi.versionId;
			DebugLog.info();
			String codeText = "客户端平台: " + vi.code;
			DebugLog.info();
			String promptText = "内容提示: " + vi.prompt;
			DebugLog.info();
			String labelText = "此版本的名称: " + vi.label;
			DebugLog.info();
			String versionText = "最新版本号或当前版本号: " + vi.version;
			DebugLog.info();
			String latestText = "用户当前版本是否最新版本: " + vi.latest;
			DebugLog.info();
		}

		return apiResult;
	}
	
	

	
	/**
	 * Pages through the albums of one category with CategoryAlbumParser. The null and error
	 * contract is the same as requestCategoryArtists.
	 */
	public static ApiResult requestCategoryAlbums(String categoryCode, int offset, int limit) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildCategoryAlbumsRequest(categoryCode, offset, limit);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new CategoryAlbumParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	
	public static ApiResult requestAlbumItems(String albumId, String format, int offset, int limit) {
		DebugLog.debug();
		ApiResult apiResult = null;
		// The trailing "N" is passed on every call, as in requestArtistItems.
		HttpPost method = MusicApi.buildAlbumItemsRequest(albumId, format, offset, limit, "N");
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new PagedAlbumParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	
	/**
	 * Unlike most request methods, neither token method logs a null or error result, so the caller
	 * gets it back with no log output. The device id goes straight to the builder, and TokenParser
	 * reads the reply.
	 */
	public static ApiResult requestAccessToken(String deviceId) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildAccessTokenRequest(deviceId);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new TokenParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}
		return apiResult;
	}
	
	
	
	/**
	 * Token refresh, read with the same TokenParser as requestAccessToken; it also skips the error
	 * logging step.
	 */
	public static ApiResult requestRefreshToken(String refreshToken, String tokenSecret) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildRefreshTokenRequest(refreshToken, tokenSecret);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new TokenParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		return apiResult;
	}
	
	/**
	 * Lists items of one category in the given format, paged by offset and limit, and reads the
	 * reply with CategoryItemBySubItemTypeParser.
	 */
	public static ApiResult requestCategoryItems(String format, String categoryCode, int offset, int limit) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildCategoryItemsRequest(format, categoryCode, offset, limit);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new CategoryItemBySubItemTypeParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	/**
	 * Passes key1 to key4 in order to buildPurchaseInfoRequest and reads the reply with
	 * PurchaseInfoParser. What each key means is set by that builder, not here.
	 */
	public static ApiResult requestWithFourKeys(String key1, String key2, String key3, String key4) {
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildPurchaseInfoRequest(key1, key2, key3, key4);
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new PurchaseInfoParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		}
		return apiResult;
	}
	
	// request 分类
	public static ApiResult requestCategories() {
		// Fetches all category lists in one request with RankCategoriesParser. When the reply
		// parses into a MultiListResult, it logs every entry of the four lists.
		DebugLog.debug();
		ApiResult apiResult = null;
		HttpPost method = MusicApi.buildCategoryRequest();
		if (method == null) {
			return null;
		}
		try {
			apiResult = MusicApiClient.getInstance().api.execute(method, new RankCategoriesParser());
		} catch (UnauthorizedException e) {
			// 授权失败
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (EmptyResponseException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (ApiException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		} catch (IOException e) {
			apiResult = new ResponseHeader();
			((ResponseHeader)apiResult).errorInfo = e.getMessage();
		}

		if (apiResult == null) {
			DebugLog.error();
		} else if (apiResult instanceof ResponseHeader) {
			logErrorHeader((ResponseHeader) apiResult);
		} else if (apiResult instanceof MultiListResult) {
			// Only a MultiListResult is walked. Each of the four lists gets its own size check, so
			// a null list is skipped without stopping the others.
			DebugLog.verbose();
			MultiListResult mlr = (MultiListResult) apiResult;
			int sz;
			// A null list gives sz = -1, so the loop runs zero times because 0 < -1 is false. An
			// empty list gives 0, also zero times, and a list of 3 visits indices 0, 1 and 2.
			sz = mlr.rankCategories == null ? -1 : mlr.rankCategories.size();
			int i = 0;
			// the log methods take no message; the texts are still built
			while (i < sz) {
				// The cast requires every element to be a TextResult. Any other type throws
				// ClassCastException here, after the try block, so no catch above turns it into a
				// ResponseHeader.
				TextResult tr = (TextResult) mlr.rankCategories.get(i);
				String nameText = "排行分类名称:" + tr.name;
				DebugLog.verbose();
				String urlText = "排行分类访问地址:" + tr.url;
				DebugLog.verbose();
				i++;
			}
			// sz and i are shared by the four loops and reset before each one. A new loop added
			// here must reset both, or it starts where the previous list ended.
			sz = mlr.albumCategories == null ? -1 : mlr.albumCategories.size();
			i = 0;
			while (i < sz) {
				TextResult tr = (TextResult) mlr.albumCategories.get(i);
				String nameText = "专辑分类名称:" + tr.name;
				DebugLog.verbose();
				String urlText = "专辑分类访问地址:" + tr.url;
				DebugLog.verbose();
				i++;
			}
			sz = mlr.artistCategories == null ? -1 : mlr.artistCategories.size();
			i = 0;
			while (i < sz) {
				TextResult tr = (TextResult) mlr.artistCategories.get(i);
				String nameText = "歌手分类名称:" + tr.name;
				DebugLog.verbose();
				String urlText = "歌手分类访问地址:" + tr.url;
				DebugLog.verbose();
				i++;
			}
			sz = mlr.genres == null ? -1 : mlr.genres.size();
			i = 0;
			while (i < sz) {
				TextResult tr = (TextResult) mlr.genres.get(i);
				String nameText = "流派分类名称:" + tr.name;
				DebugLog.verbose();
				String urlText = "流派分类访问地址:" + tr.url;
				DebugLog.verbose();
				i++;
			}
			
			
		}

		return apiResult;
	}

	/**
	 * Writes three error-level log calls for one failed header. Every request method except the
	 * two token methods calls it whenever its result is a ResponseHeader.
	 */
	private static void logErrorHeader(ResponseHeader rh) {
		DebugLog.error();
		// the log methods take no message; the texts are still built
		String statusText = "返回错误包状态: " + rh.status;
		DebugLog.error();
		String errorText = "返回错误包信息: " + rh.errorInfo;
		DebugLog.error();
	}
	
	/**
	 * Creates the instance and its client lazily, so requests share one connection manager;
	 * NetworkHelper calls initClient again when the proxy setting changes. Nothing here
	 * synchronizes the null check.
	 */
	public static MusicApiClient getInstance() {
		if (instance == null) {
			instance = new MusicApiClient();
			// initClient runs right after construction, inside the same null check, so api is set
			// before the first request reads it through getInstance().api.
			instance.initClient();
		}
		return instance;
	}

	/**
	 * Each call builds a new connection manager and client and replaces httpClient and api. A
	 * caller that read api earlier keeps the previous executor, and new requests through
	 * getInstance use the new one.
	 */
	public final void initClient() {
		// Only two schemes are registered: plain sockets on port 80 and SSL on port 443. A request
		// URL with any other scheme has no socket factory in this registry.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 
				PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", 
				SSLSocketFactory.getSocketFactory(), 443));
		
		BasicHttpParams params = new BasicHttpParams();
		// With stale checking off, a pooled connection is reused without an extra probe first.
		// This saves a read per request, but a connection the server has already closed fails on
		// use with an IOException, which the catch blocks above turn into a ResponseHeader.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Connect and read timeouts are each 30*1000 = 30000 ms. A server that stops responding
		// makes execute fail after about 30 seconds with an IOException subtype, caught like any
		// other I/O error.
		HttpConnectionParams.setConnectionTimeout(params, 30*1000);
		HttpConnectionParams.setSoTimeout(params, 30*1000);
		// Sets the socket buffer to 8192 bytes for both reading and writing on every connection
		// this client opens.
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// With redirects off, a 3xx reply is passed to the executor and parser as is, and the
		// client does not request the new location.
		HttpClientParams.setRedirecting(params, false);
		
		// The thread-safe manager lets requests from several threads share this one client and its
		// pooled connections, using the same params as the client.
		ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry); 
		httpClient = new DefaultHttpClient(ccm, params);
		
		// The proxy flag and host are read once per initClient call, so a later change takes
		// effect only after initClient runs again. The proxy port is always 80, whatever host is
		// given.
		if(NetworkHelper.proxyEnabled) {
			HttpHost proxy = new HttpHost(NetworkHelper.proxyHost, 80);
			httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
			DebugLog.error();
			// Setting DEFAULT_PROXY on the client params routes every request made by this client
			// through the proxy host.
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		// api is assigned last, after the proxy setting, so the executor it wraps already has its
		// full route configuration when it is replaced.
		api = new AuthHttpClient(httpClient);
	}
}
