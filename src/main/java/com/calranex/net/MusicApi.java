package com.calranex.net;

import com.calranex.music.App;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the catalogue server's requests. Every builder returns a form POST to siteUrl + a path,
 * made by MusicApiClient's api executor (UTF-8 form body, null values dropped), and each request
 * carries the access token as "accessToken". The replies are read by the parsers named below;
 * JsonResponseParser looks only at the first top-level key: "response" hands that object to the
 * parser, "data" the whole object, and "responseHeader" gives {status, errorinfo}.
 * Status 1201 in a responseHeader asks the client to log in again, 1202 to refresh its token.
 */
public final class MusicApi {

	/** 服务器地址, from the "calranex.site.url" setting; it points at this machine. */
	public static String siteUrl = System.getProperty("calranex.site.url", "http://127.0.0.1:8765");

	/** 图片地址前缀: cover patterns such as "album/x.jpg" are appended to it. */
	public static String imageUrl = siteUrl + "/images/";

	/** Starts from the stored token, set by SessionPrefs.saveAccessToken; sent with every request. */
	public static String accessToken = App.getInstance().getSharedPreferences("Calranex_Net", App.MODE_PRIVATE)
			.getString("AccessToken", null);

	// posts the form to siteUrl + path, with the access token added
	private static HttpPost post(String path, NameValuePair... params) {
		NameValuePair[] all = new NameValuePair[params.length + 1];
		System.arraycopy(params, 0, all, 0, params.length);
		all[params.length] = new BasicNameValuePair("accessToken", accessToken);
		return MusicApiClient.getInstance().api.createPost(siteUrl + path, all);
	}

	private static NameValuePair pair(String name, Object value) {
		return new BasicNameValuePair(name, value == null ? null : String.valueOf(value));
	}

	/**
	 * /api/categories, no parameters. RankCategoriesParser:
	 * {"response":{"docs":{"rankCategories":[T],"albumCategories":[T],"artistCategories":[T],"genres":[T]}}},
	 * T = {"name","url" (the category code),"imgUrl" (absolute URL)}.
	 */
	public static HttpPost buildCategoryRequest() {
		return post("/api/categories");
	}

	/**
	 * /api/category/albums: categoryCode, offset, limit. CategoryAlbumParser:
	 * {"response":{"docs":{"categoryID","categoryType","name","categoryCode","offset","size","albums":[Album]}}}.
	 */
	public static HttpPost buildCategoryAlbumsRequest(String categoryCode, int offset, int limit) {
		return post("/api/category/albums", pair("categoryCode", categoryCode), pair("offset", offset),
				pair("limit", limit));
	}

	/**
	 * /api/category/artists: categoryCode, offset, limit. CategoryArtistParser:
	 * {"response":{"docs":{"categoryID","name","categoryCode","categoryType","image","thumbnail",
	 * "description","offset","size","artists":[Artist]}}}.
	 */
	public static HttpPost buildCategoryArtistsRequest(String categoryCode, int offset, int limit) {
		return post("/api/category/artists", pair("categoryCode", categoryCode), pair("offset", offset),
				pair("limit", limit));
	}

	/**
	 * /api/category/items: format, categoryCode, offset, limit. CategoryItemBySubItemTypeParser:
	 * {"response":{"docs":{"categoryID","name","categoryCode","categoryType","offset","size","items":[Item]}}}.
	 */
	public static HttpPost buildCategoryItemsRequest(String format, String categoryCode, int offset, int limit) {
		return post("/api/category/items", pair("format", format), pair("categoryCode", categoryCode),
				pair("offset", offset), pair("limit", limit));
	}

	/**
	 * /api/genre/items: format, genre, offset, limit. ItemInfoByGenreParser:
	 * {"response":{"docs":[Item],"start","numFound"}}.
	 */
	public static HttpPost buildGenreItemsRequest(String format, String genre, int offset, int limit) {
		return post("/api/genre/items", pair("format", format), pair("genre", genre), pair("offset", offset),
				pair("limit", limit));
	}

	/**
	 * /api/album/items: albumId, format, offset, limit, option (always "N"). PagedAlbumParser:
	 * {"response":{"docs":[Item],"start","numFound"}}.
	 */
	public static HttpPost buildAlbumItemsRequest(String albumId, String format, int offset, int limit, String option) {
		return post("/api/album/items", pair("albumId", albumId), pair("format", format), pair("offset", offset),
				pair("limit", limit), pair("option", option));
	}

	/**
	 * /api/artist/items: artistId, format, offset, limit, option (always "N"). PagedArtistParser:
	 * {"response":{"docs":[Item],"start","numFound"}}.
	 */
	public static HttpPost buildArtistItemsRequest(String artistId, String format, int offset, int limit, String option) {
		return post("/api/artist/items", pair("artistId", artistId), pair("format", format), pair("offset", offset),
				pair("limit", limit), pair("option", option));
	}

	/**
	 * /api/search: query, offset, limit, types ("ITEM,ARTIST"), delivery ("FTD"). SearchParser:
	 * {"response":{"start","numFound","docs":[{"ItemID":int,"Name","Artists":[Artist],"Albums":[Album],
	 * "Attribute":{"Duration"}}]}}.
	 */
	public static HttpPost buildSearchRequest(String query, int offset, int limit, String types, String delivery) {
		return post("/api/search", pair("query", query), pair("offset", offset), pair("limit", limit),
				pair("types", types), pair("delivery", delivery));
	}

	/**
	 * /api/lyric: format ("LRC-LRC"), itemId. LyricContentParser:
	 * {"response":{"docs":{"itemID","filenameext","subitemtype","content":"LRC text"}}}.
	 */
	public static HttpPost buildLyricRequest(String format, String itemId) {
		return post("/api/lyric", pair("format", format), pair("itemId", itemId));
	}

	/**
	 * /api/purchase: itemId, planId, memberId, format. PurchaseInfoParser:
	 * {"response":{"docs":{"orderid","mustbuyItem","purchaseflag","redownload","monthlydlcount",
	 * "dailydlcount","fee","point"}}}.
	 */
	public static HttpPost buildPurchaseInfoRequest(String itemId, String planId, String memberId, String format) {
		return post("/api/purchase", pair("itemId", itemId), pair("planId", planId), pair("memberId", memberId),
				pair("format", format));
	}

	/**
	 * /api/download: itemId, orderId (from the purchase reply), memberId, format. DownloadLimitParser:
	 * {"response":{"docs":{"orderid","url":"media URL","monthlydlcount","dailydlcount"}}}.
	 */
	public static HttpPost buildConfirmDownloadRequest(String itemId, String orderId, String memberId, String format) {
		return post("/api/download", pair("itemId", itemId), pair("orderId", orderId), pair("memberId", memberId),
				pair("format", format));
	}

	/**
	 * /api/token: deviceId (the IMEI). TokenParser:
	 * {"response":{"docs":{"access_token","refresh_token","token_secret","expires_in":int}}}.
	 */
	public static HttpPost buildAccessTokenRequest(String deviceId) {
		return post("/api/token", pair("deviceId", deviceId));
	}

	/**
	 * /api/token/refresh: refreshToken, tokenSecret. TokenParser, same reply as buildAccessTokenRequest.
	 */
	public static HttpPost buildRefreshTokenRequest(String refreshToken, String tokenSecret) {
		return post("/api/token/refresh", pair("refreshToken", refreshToken), pair("tokenSecret", tokenSecret));
	}

	/**
	 * /api/mid, no parameters. DataParser: {"data":"the mid"}.
	 */
	public static HttpPost buildMidRequest() {
		return post("/api/mid");
	}

	/**
	 * /api/version: version (AppInfo.appVersion). VersionInfoParser:
	 * {"response":{"version_info":{"id":int,"version","prompt","latest":bool}}}.
	 */
	public static HttpPost buildVersionCheckRequest() {
		return post("/api/version", pair("version", AppInfo.appVersion));
	}

	/**
	 * /api/feedback: content. Success is {"responseHeader":{"status":0}}.
	 */
	public static HttpPost buildFeedbackRequest(String content) {
		return post("/api/feedback", pair("content", content));
	}

	/**
	 * /api/banners: size ("WIDTHxHEIGHT"). BannerParser:
	 * {"data":[{"id":int,"name","attrList":[{"attrName":"link"|"image"|"display","attrValue"}]}]}.
	 */
	public static HttpPost buildBannersRequest(String size) {
		return post("/api/banners", pair("size", size));
	}
}
