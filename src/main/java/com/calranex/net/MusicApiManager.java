/*
 * Wraps MusicApiClient calls so that each one first checks NetworkHelper.checkNetwork() and
 * returns early when it reports -1001. Every public instance request then repeats its call while
 * shouldRetry allows it. A result that is not a ResponseHeader, including null, ends the loop and
 * is returned as is. A ResponseHeader goes to shouldRetry, which may log in again with the device
 * id or refresh the token, saving new tokens in SessionPrefs before allowing another pass. Each
 * method keeps its own attempt counter, capped by maxRetries. requestSignedUrl chains two such
 * loops to turn a PurchaseInfo into a DownloadLimit URL.
 */
package com.calranex.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calranex.music.App;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.NetworkHelper;
import com.calranex.net.response.ApiResult;
import com.calranex.net.client.SessionPrefs;
import com.calranex.net.parsers.json.ResponseHeader;
import com.calranex.net.parsers.json.DownloadLimit;
import com.calranex.net.parsers.json.PurchaseInfo;
import com.calranex.net.parsers.json.TokenResult;

public final class MusicApiManager {
	private static String TAG = "MusicApiManage";
	public Context context;

	/**
	 * Leaves context null; only the two-argument constructor sets it.
	 */
	public MusicApiManager() {
		DebugLog.debug();
	}

	public MusicApiManager(Context context) {
		DebugLog.debug();
		this.context = context;
	}

	public static void init() {
	}

	/**
	 * Decides whether a caller should send its request again after receiving a header, with mRetry
	 * being the number of attempts the caller has already made. With maxRetries at 3, a -1000
	 * status lets attempts 1 and 2 repeat and stops after the third. Statuses 1201 and 1202 store
	 * new tokens in SessionPrefs before answering, so the next attempt runs with fresh
	 * credentials. Any other status returns false.
	 */
	private boolean shouldRetry(ResponseHeader responseHeader, int mRetry) {
		boolean isReTry = false;
		switch (responseHeader.status) {
		case -1000:
			isReTry = mRetry < maxRetries;
			break;
		// After a successful device-id login, retried only while fewer than maxRetries attempts
		// have been made.
		case 1201: {
			// log in again with the device id and store the new tokens
			ApiResult loginResult = loginWithDeviceId();
			// A null login result, or any ResponseHeader such as the -1001 one from
			// loginWithDeviceId, means no tokens were obtained, so the caller is told to stop.
			if ((loginResult != null)
					&& (!(loginResult instanceof ResponseHeader))) {
				// Any non-null result that is not a header is treated as a TokenResult; all three
				// values are saved before the caller's next attempt reads them.
				TokenResult tokenResult = (TokenResult) loginResult;
				SessionPrefs.saveAccessToken(tokenResult.accessToken);
				SessionPrefs.saveRefreshToken(tokenResult.refreshToken);
				SessionPrefs.saveTokenSecret(tokenResult.tokenSecret);
				isReTry = mRetry < maxRetries;
			} else {
				isReTry = false;
			}
			break;
		}
		// Refreshes the token, then asks for a retry only if the refresh produced a TokenResult
		// and fewer than maxRetries attempts have been made.
		case 1202: {
			// refresh the access token with the stored refresh token and secret
			ApiResult refreshResult;
			// When offline, this uses the same -1001 header that loginWithDeviceId builds, so the
			// check after the loop treats it as a failed refresh.
			if (-1001 == NetworkHelper.checkNetwork()) {
				ResponseHeader header = new ResponseHeader();
				header.status = -1001;
				refreshResult = header;
			} else {
				refreshResult = null;
				boolean retry = true;
				int retryCount = 0;
				// A null result, -1000 or a rejected refresh followed by a login uses up one of
				// maxRetries passes; any other header ends the loop and is kept as the result.
				while (retry) {
					retryCount++;
					// The refresh token and secret are read from the "Calranex_Net" preferences on
					// every pass, so tokens saved by a login in the previous pass are used here.
					refreshResult = MusicApiClient.requestRefreshToken(
							App.getInstance().getSharedPreferences("Calranex_Net", 0).getString("RefreshToken", ""),
							App.getInstance().getSharedPreferences("Calranex_Net", 0).getString("TokenSecret", ""));
					if (refreshResult == null) {
						retry = retryCount < maxRetries;
					} else if (!(refreshResult instanceof ResponseHeader)) {
						// A non-header result counts as a successful refresh and ends the loop.
						retry = false;
					} else {
						// Example: three -1000 headers in a row. Passes 1 and 2 set retry to true,
						// pass 3 sets it to false, and the header is kept, so isReTry below
						// becomes false.
						switch (((ResponseHeader) refreshResult).status) {
						case -1000:
							retry = retryCount < maxRetries;
							break;
						// If the refresh itself is rejected, log in with the device id, and on
						// success try the refresh again while passes of maxRetries remain.
						case 1201:
						case 1202: {
							ApiResult loginResult = loginWithDeviceId();
							if ((loginResult != null)
									&& (!(loginResult instanceof ResponseHeader))) {
								TokenResult tokenResult = (TokenResult) loginResult;
								SessionPrefs.saveAccessToken(tokenResult.accessToken);
								SessionPrefs.saveRefreshToken(tokenResult.refreshToken);
								SessionPrefs.saveTokenSecret(tokenResult.tokenSecret);
								retry = retryCount < maxRetries;
							} else {
								retry = false;
							}
							break;
						}
						default:
							retry = false;
						}
					}
				}
			}
			// Only the new access token from the refresh is saved; the stored refresh token and
			// secret stay as they were.
			if ((refreshResult != null)
					&& (!(refreshResult instanceof ResponseHeader))) {
				SessionPrefs.saveAccessToken(((TokenResult) refreshResult).accessToken);
				isReTry = mRetry < maxRetries;
			} else {
				isReTry = false;
			}
			break;
		}
		default:
			isReTry = false;
		}
		return isReTry;
	}

	/**
	 * Makes a single attempt with no retry. When checkNetwork reports -1001 it returns null, not a
	 * -1001 header.
	 */
	public static ApiResult requestMid() {
		ApiResult apiResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			apiResult = null;
		} else {
			apiResult = MusicApiClient.requestMid();
		}
		return apiResult;
	}

	/**
	 * Makes a single attempt with no retry and no token handling. When offline it returns the
	 * -1001 header.
	 */
	public static ApiResult sendFeedback(String content) {
		ApiResult apiResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			apiResult = header;
		} else {
			apiResult = MusicApiClient.requestFeedback(content);
		}
		return apiResult;
	}

	/**
	 * Requests tokens for the TelephonyManager device id, repeating while the result is null or
	 * has status -1000 and fewer than maxRetries attempts have been made. It returns the last
	 * result, which may be null, a header or the token result. It does not save tokens; the
	 * callers in shouldRetry do that.
	 */
	private ApiResult loginWithDeviceId() {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			String deviceId = ((TelephonyManager) App.getInstance()
					.getSystemService("phone")).getDeviceId();

			retResult = null;
			boolean retry = true;
			int retryCount = 0;
			while (retry) {
				retryCount++;
				retResult = MusicApiClient.requestAccessToken(deviceId);
				if (retResult == null) {
					if (retryCount < maxRetries)
						retry = true;
					else
						retry = false;
				} else if (!(retResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					switch (((ResponseHeader) retResult).status) {
					case -1000:
						if (retryCount < maxRetries){
							retry = true;
							break;
						}
						// out of retries: falls through
					default:
						retry = false;
					}
				}
			}
		}
		return retResult;
	}

	/**
	 * Caps every retry loop here. Each counter is incremented before it is compared with <, so a
	 * value of 3 allows at most three calls per loop.
	 */
	private int maxRetries = 3;

	/**
	 * Fetches results from offset 0 with a limit of 10, using the same loop as requestSearchPage.
	 */
	public final ApiResult requestSearchFirstPage(String query) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestSearchRange(query, 0, 10);
				// instanceof is false for null, so a null client result also ends the loop and is
				// returned as null.
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	/**
	 * Offset and limit are passed to the client unchanged on every attempt.
	 */
	public final ApiResult requestCategoryAlbums(String categoryCode, int offset,
			int limit) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestCategoryAlbums(categoryCode, offset, limit);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	public final ApiResult requestCategoryItems(String format,
			String categoryCode, int offset, int limit) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestCategoryItems(format,
						categoryCode, offset, limit);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	/**
	 * Looks up a download URL in two steps. The first request uses the subscription plan id and
	 * member id; if it returns a PurchaseInfo, a second request uses its orderId. When offline it
	 * returns the string "-1001" instead of null, so callers must tell that apart from a URL.
	 */
	public final String requestSignedUrl(String uri, String id) {
		if (-1001 == NetworkHelper.checkNetwork()) {
			return String.valueOf(-1001);
		}

		int mSubId = SessionPrefs.getSubscriptionPlanId();
		int memId = SessionPrefs.getMemberId();
		// A zero plan id or member id makes the method return null before any request is sent.
		if ((mSubId == 0) || (memId == 0)) {
			mSubId = SessionPrefs.getSubscriptionPlanId();
			memId = SessionPrefs.getMemberId();

			if ((mSubId == 0) || (memId == 0)) {
				return null;
			}
		}

		ApiResult localApiResult = null;
		int retryCount = 0;
		boolean retry = true;
		while (retry) {
			retryCount++;
			localApiResult = MusicApiClient.requestWithFourKeys(uri,
					String.valueOf(mSubId), String.valueOf(memId), id);
			if (localApiResult instanceof ResponseHeader) {
				retry = shouldRetry((ResponseHeader) localApiResult,
						retryCount);
			} else {
				retry = false;
			}
		}
		// If the first step returned anything other than PurchaseInfo, the second loop is skipped
		// and that result decides the return value.
		if (localApiResult instanceof PurchaseInfo) {
			PurchaseInfo purchaseInfo = (PurchaseInfo) localApiResult;
			retry = true;
			int mRetry = 0;
			while (retry) {
				mRetry++;
				localApiResult = MusicApiClient.requestCatalogFourKeys(uri,
						purchaseInfo.orderId, String.valueOf(memId), id);
				if (!(localApiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) localApiResult,
							mRetry);
				}
			}
		}
		// A header, null or any other type gives null; only a DownloadLimit yields its url.
		return (localApiResult instanceof DownloadLimit) ? ((DownloadLimit) localApiResult).url
				: null;
	}

	/**
	 * When offline this returns null rather than a -1001 header, as requestVersion and
	 * requestCategories also do.
	 */
	public final ApiResult requestBanners(String size) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			retResult = null;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestBanners(size);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	/**
	 * Same loop as the other list requests; format and itemId are passed through unchanged.
	 */
	public final ApiResult requestLyric(String format,
			String itemId) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestLyric(format,
						itemId);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}

			retResult = apiResult;
		}
		return retResult;
	}

	public final ApiResult requestGenreItems(String format,
			String genre, int offset, int limit) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestGenreItems(format,
						genre, offset, limit);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	public final ApiResult requestCategoryArtists(String categoryCode, int offset,
			int limit) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestCategoryArtists(categoryCode,
						offset, limit);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	/**
	 * Takes no arguments, so every attempt sends an identical request.
	 */
	public final ApiResult requestVersion() {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			retResult = null;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestVersion();
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	public final ApiResult requestArtistItems(String artistId,
			String format, int offset, int limit) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestArtistItems(artistId,
						format, offset, limit);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	/**
	 * Same as requestSearchFirstPage, except that the caller chooses offset and limit.
	 */
	public final ApiResult requestSearchPage(String query, int offset,
			int limit) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestSearchRange(query,
						offset, limit);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	public final ApiResult requestCategories() {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			retResult = null;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestCategories();
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

	/**
	 * Returns the -1001 header when offline, like the other requests that take paging arguments.
	 */
	public final ApiResult requestAlbumItems(String albumId,
			String format, int offset, int limit) {
		ApiResult retResult;
		if (-1001 == NetworkHelper.checkNetwork()) {
			ResponseHeader header = new ResponseHeader();
			header.status = -1001;
			retResult = header;
		} else {
			int retryCount = 0;
			ApiResult apiResult = null;
			boolean retry = true;
			while (retry) {
				retryCount = retryCount + 1;
				apiResult = MusicApiClient.requestAlbumItems(albumId,
						format, offset, limit);
				if (!(apiResult instanceof ResponseHeader)) {
					retry = false;
				} else {
					retry = shouldRetry((ResponseHeader) apiResult, retryCount);
				}
			}
			retResult = apiResult;
		}
		return retResult;
	}

}
