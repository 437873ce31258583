/*
 * Drives the Online tab of a freshly launched app against CatalogueServer. It covers sign-in and
 * token refresh, the menu rows and the recommended strip, lists that load a second page from their
 * foot, search, covers, liking a song, and failures with no network, an unreachable server or
 * refused tokens. Each test resets the static token, device id and dialog flag before booting the
 * device, then reaches the tab through MainMenuTest.launch and openTab or openOnlineTab. The user
 * steps each end with a short Device.wait, and until polls a condition while the looper and
 * background threads run; tap and until are shared with OnlineDownloadTest.
 */
package com.calranex.music.activity;

import static com.calranex.music.activity.LocalLibraryTest.row;
import static com.calranex.music.activity.LocalLibraryTest.text;
import static com.calranex.music.activity.LocalLibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calranex.music.App;
import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.util.DialogHelper;
import com.calranex.music.util.ImageUtils;
import com.calranex.music.util.Md5Utils;
import com.calranex.net.AppInfo;
import com.calranex.net.MusicApi;
import com.calranex.net.parsers.json.Album;
import com.calranex.net.parsers.json.Item;
import com.calranex.net.parsers.json.SearchItem;
import com.calranex.stub.CatalogueServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Online tab against the catalogue stand-in (stubs/catalogue/catalogue.tsv), started as a user
 * starts it: LogoActivity, then MainActivity and its Online tab button.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {

	/**
	 * A fresh folder for each test, used as the device's storage root.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private MainActivity main;

	@Before
	public void newInstall() {
		// a new process: no token in memory and no network dialog up (statics outlive a test)
		MusicApi.accessToken = null;
		AppInfo.deviceId = "";
		DialogHelper.netDialogShowing = false;
		Device.boot(sdcard.getRoot());
		// what a device gives the app: its IMEI, READ_PHONE_STATE granted at install (targetSdk 10)
		shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("861234567890123");
	}

	@Test
	public void signInAtLaunchKeepsMidAndTokensAndRefreshesAnExpiredToken() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The logo screen signs in on its own. The test waits for the device id, an M followed by
		// 14 digits, and then for its copy in mid.txt.
		until("mid", () -> !AppInfo.deviceId.isEmpty());
		assertTrue(AppInfo.deviceId, AppInfo.deviceId.matches("M\\d{14}"));
		File mid = new File(App.getInstance().getFilesDir(), "mid.txt");
		until("mid.txt", mid::isFile);
		assertEquals(AppInfo.deviceId, new String(Files.readAllBytes(mid.toPath()), StandardCharsets.UTF_8));

		// Gives the logo screen a second to start MainActivity, whose Intent is then taken from
		// the shadow.
		Device.wait(1000);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
		OnlineMusicActivity online = openOnlineTab();
		// the first request got 1201: the app logged in with the device id and kept the tokens
		SharedPreferences net = App.getInstance().getSharedPreferences("Calranex_Net", Context.MODE_PRIVATE);
		String access = net.getString("AccessToken", null), refresh = net.getString("RefreshToken", null);
		assertNotNull(access);
		assertNotNull(refresh);
		assertNotNull(net.getString("TokenSecret", null));
		// The token in memory is the one stored in the preferences.
		assertEquals(access, MusicApi.accessToken);
		// a new process starts from the stored token
		assertEquals(access, loadedAfresh(MusicApi.class).getField("accessToken").get(null));

		// 1202: the token is refreshed and the chart still opens
		CatalogueServer.expireTokens(MusicApi.siteUrl);
		tap(online, "排行榜");
		tap(online, "华语榜");
		until("chart songs", () -> titles(online.musicList).size() == 4);
		assertNotEquals(access, net.getString("AccessToken", null));
		assertEquals(net.getString("AccessToken", null), MusicApi.accessToken);
		// The refresh keeps the same refresh token and replaces only the access token.
		assertEquals(refresh, net.getString("RefreshToken", null));
	}

	@Test
	public void menuRowsOpenWhatTheirLabelsSayAndTheStripShowsRecommendedAlbums() throws Exception {
		OnlineMusicActivity online = launch();
		// The strip fills once the categories load; three cards are expected.
		until("recommended strip", () -> online.layoutRecommend.getChildCount() == 3);
		assertEquals(View.VISIBLE, online.hsvRecommend.getVisibility());
		assertEquals("夏日海岸", text(online.layoutRecommend.getChildAt(0), R.id.txt_album));
		assertEquals("林夏", text(online.layoutRecommend.getChildAt(0), R.id.txt_artist));

		tap(online, "排行榜");
		assertEquals("排行榜", online.prevText.getText().toString());
		assertEquals(List.of("华语榜", "欧美榜", "日韩榜", "全球榜"), titles(online.musicList));
		// Back after each menu row returns to the top list, which is why viewStack ends at size 1.
		back(online);
		tap(online, "专辑");
		assertEquals("专辑", online.prevText.getText().toString());
		// the recommended entry feeds the strip, not this list
		assertEquals(List.of("华语专辑", "欧美专辑", "原声专辑", "日韩专辑", "其他专辑"), titles(online.musicList));
		back(online);
		tap(online, "歌手");
		assertEquals("歌手", online.prevText.getText().toString());
		assertEquals(12, titles(online.musicList).size());
		assertEquals("华语男歌手", titles(online.musicList).get(0));
		back(online);
		tap(online, "流派");
		assertEquals("流派", online.prevText.getText().toString());
		assertEquals(List.of("流行", "摇滚", "嘻哈", "另类流行", "古典", "爵士"), titles(online.musicList));
		back(online);
		assertEquals(1, online.viewStack.size());

		// a card of the strip opens its album's songs
		online.layoutRecommend.getChildAt(1).performClick();
		until("album songs", () -> titles(online.musicList).equals(List.of("Paper Compass", "Quiet Harbour")));
		// The foot shows the total once every song is loaded.
		assertEquals("共2条记录", online.loadText.getText().toString());
	}

	@Test
	public void browseChartsAlbumsArtistsAndGenresLoadingMoreAtTheFoot() throws Exception {
		OnlineMusicActivity online = launch();
		tap(online, "排行榜");
		tap(online, "全球榜");
		until("chart songs", () -> titles(online.musicList).size() == 4);
		assertEquals("日落之前", titles(online.musicList).get(0));
		assertEquals("共4条记录", online.loadText.getText().toString());
		// Two backs: first the chart's songs, then the chart menu.
		back(online);
		back(online);

		tap(online, "专辑");
		tap(online, "其他专辑");
		until("albums", () -> titles(online.musicList).equals(List.of("Winter Suites", "Etudes")));
		assertEquals("其他专辑", online.prevText.getText().toString());
		tap(online, "Etudes");
		// Checks both pages, and that the foot is disabled once all 24 are shown.
		loadsInTwoPages(online, "Etude No.1", "Etude No.24");
		back(online);
		assertEquals(List.of("Winter Suites", "Etudes"), titles(online.musicList));
		back(online);
		back(online);

		tap(online, "歌手");
		tap(online, "其他女歌手");
		until("artists", () -> titles(online.musicList).equals(List.of("Elena Varga")));
		tap(online, "Elena Varga");
		loadsInTwoPages(online, "Etude No.1", "Etude No.24");
		back(online);
		back(online);
		back(online);

		tap(online, "流派");
		tap(online, "古典");
		// The genre's first page holds 20 songs; the foot fetches the remaining 8, making 28.
		until("genre songs", () -> titles(online.musicList).size() == 20);
		assertEquals("Winter Suite No.1", titles(online.musicList).get(0));
		foot(online);
		until("more genre songs", () -> titles(online.musicList).size() == 28);
		assertEquals("Etude No.24", titles(online.musicList).get(27));
		// the device's back key goes the same way as the page's back button
		backKey();
		assertEquals("流派", online.prevText.getText().toString());
		backKey();
		assertEquals(1, online.viewStack.size());
	}

	@Test
	public void searchPagesThroughResultsAndRefusesAnEmptyBox() throws Exception {
		OnlineMusicActivity online = launch();
		// A box of only spaces counts as empty: a toast appears and no search page is pushed.
		search(online, "   ");
		assertEquals("请输入歌手名或歌曲名", ShadowToast.getTextOfLatestToast());
		assertEquals(1, online.viewStack.size());

		search(online, "林夏");
		assertEquals(2, online.viewStack.size());
		// The first search pushes one page, raising viewStack from 1 to 2.
		until("first results", () -> results(online).size() == 5);

		// a second search reuses the page, and its foot pages the second word
		search(online, "etude");
		assertEquals(2, online.viewStack.size());
		until("results", () -> results(online).size() == 20);
		assertEquals("查看更多", online.loadText.getText().toString());
		foot(online);
		until("more results", () -> results(online).size() == 24);
		SearchItem last = results(online).get(23);
		// The last result's id, name and duration text, as parsed from the server's answer.
		assertEquals(3042, last.itemId);
		assertEquals("Etude No.24", last.name);
		assertEquals("03:42.750", last.duration);
		foot(online);
		// A foot tap after the last page turns the foot into the total count.
		until("end of results", () -> "共24条记录".equals(online.loadText.getText().toString()));
		// one back leaves search
		back(online);
		assertEquals(1, online.viewStack.size());
	}

	@Test
	public void coversLoadIntoTheStripAndListsAndAMissingOneKeepsThePlaceholder() throws Exception {
		OnlineMusicActivity online = launch();
		until("recommended strip", () -> online.layoutRecommend.getChildCount() == 3);
		ImageView card = (ImageView) online.layoutRecommend.getChildAt(0).findViewById(R.id.img_cover);
		// fromCoverFolder holds only once the picture was decoded from a file under
		// calranex/cover, so the download reached storage.
		until("strip cover", () -> fromCoverFolder(card));

		tap(online, "专辑");
		tap(online, "其他专辑");
		until("albums", () -> titles(online.musicList).size() == 2);
		// Each try also advances the looper, so the rows are redrawn with any cover that has
		// arrived.
		until("album covers", () -> {
			Device.wait(100);
			return fromCoverFolder(row(online.musicList, 0).findViewById(R.id.img_cover));
		});
		// the server has no picture for "Etudes": once its download has failed, the row keeps the
		// placeholder
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			Device.wait(100);
		}
		// The shadow bitmap's description records its source, which for the placeholder is the
		// new_list_album drawable.
		String placeholder = shadowOf(bitmap(row(online.musicList, 1).findViewById(R.id.img_cover))).getDescription();
		assertTrue(placeholder, placeholder.contains("drawable/new_list_album"));
	}

	@Test
	public void coverAddressesOfOtherHostsStayAsGivenAndTheirFilesAreNamedByTheMd5OfTheirText() {
		String other = "http://img.example.com/covers/large/x/album/1.jpg";
		// normalizeCoverUrl leaves addresses on other hosts unchanged, whether http or https.
		assertEquals(other, ImageUtils.normalizeCoverUrl(other));
		String secure = "https://img.example.com/album/1.jpg";
		assertEquals(secure, ImageUtils.normalizeCoverUrl(secure));
		// the standard MD5 of the address's UTF-8 bytes
		assertEquals("BFD7370904C5038D4C7B0F22A47AD2FD", Md5Utils.md5Hex("http://img.example.com/封面/林夏.jpg"));
	}

	@Test
	public void aCoverSentWithoutALengthStillLoads() throws Exception {
		main = MainMenuTest.launch();
		String images = MusicApi.imageUrl;
		// the stand-in's pictures, sent chunked
		HttpServer chunked = serve(ex -> fetch(MusicApi.siteUrl + ex.getRequestURI(), new byte[0]), 0);
		MusicApi.imageUrl = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/images/";
		try {
			OnlineMusicActivity online = openOnlineTab();
			until("recommended strip", () -> online.layoutRecommend.getChildCount() == 3);
			ImageView card = (ImageView) online.layoutRecommend.getChildAt(0).findViewById(R.id.img_cover);
			until("strip cover", () -> fromCoverFolder(card));
		} finally {
			// Restored in finally, because MusicApi.imageUrl is static and would otherwise point
			// later tests at a stopped server.
			MusicApi.imageUrl = images;
			chunked.stop(0);
		}
	}

	@Test
	public void aSongInAListCanBeLiked() throws Exception {
		OnlineMusicActivity online = launch();
		tap(online, "排行榜");
		tap(online, "欧美榜");
		until("chart songs", () -> titles(online.musicList).size() == 3);
		// The heart of row 1, Quiet Harbour, is tapped.
		View heart = row(online.musicList, 1).findViewById(R.id.layout_collect);
		heart.performClick();
		Item song = (Item) adapter(online).getItems().get(1);
		assertEquals("Quiet Harbour", song.name);
		assertEquals(0, song.collectState);
		// A second of looper time lets the write finish before a row is fetched again.
		Device.wait(1000);
		// a new row reads the state back from the collect table
		ImageView redrawn = (ImageView) row(online.musicList, 1).findViewById(R.id.img_collect);
		assertEquals(R.drawable.new_heart_d, shadowOf(redrawn.getDrawable()).getCreatedFromResId());
		assertEquals(1, ((Item) adapter(online).getItems().get(0)).collectState);
	}

	@Test
	public void withoutNetworkMenusSayNoCategoriesAndASearchShowsTheNetDialogOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed before launch, so the categories never load; launch(false) does
		// not wait for them.
		shadowOf(cm).setActiveNetworkInfo(null);
		OnlineMusicActivity online = launch(false);
		Device.wait(1000);
		assertNull(online.categoryInfo);
		tap(online, "排行榜");
		assertEquals("暂无分类", ShadowToast.getTextOfLatestToast());
		// Without categories, a menu row only shows a toast and pushes no page.
		assertEquals(1, online.viewStack.size());

		search(online, "海风");
		// Only the network dialog is counted; netDialogs picks it by its btn_set button.
		until("net dialog", () -> netDialogs().size() == 1);
		Dialog dialog = netDialogs().get(0);
		assertTrue(dialog.isShowing());
		// a second try gets no second dialog while the first is up
		search(online, "海风");
		Device.wait(1000);
		assertEquals(1, netDialogs().size());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling clears the static flag that blocks a second dialog.
		assertFalse(DialogHelper.netDialogShowing);
	}

	@Test
	public void aServerOutOfReachGivesATimeoutToastAndTheFootLoadsAgain() throws Exception {
		OnlineMusicActivity online = launch();
		String site = MusicApi.siteUrl;
		// Binding port 0 and closing the socket leaves a local port with nothing listening, so
		// requests to it fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			MusicApi.siteUrl = "http://127.0.0.1:" + closed.getLocalPort();
		}
		try {
			search(online, "海风");
			until("reload prompt", () -> "重新加载".equals(online.loadText.getText().toString()));
			assertEquals("网络连接超时，请稍候", ShadowToast.getTextOfLatestToast());
			assertTrue(results(online).isEmpty());
		} finally {
			// Restoring the site before the foot tap lets the reload reach the working server,
			// which returns 2 results.
			MusicApi.siteUrl = site;
		}
		foot(online);
		until("results", () -> results(online).size() == 2);
		assertEquals("海风", results(online).get(0).name);
	}

	@Test
	public void aServerThatKeepsRefusingTheTokensEndsTheSearchWithTheReloadPrompt() throws Exception {
		OnlineMusicActivity online = launch();
		String site = MusicApi.siteUrl;
		AtomicInteger status = new AtomicInteger();
		// the device-id login goes to the stand-in and succeeds; every other request gets the status
		HttpServer refusing = serve(ex -> "/api/token".equals(ex.getRequestURI().getPath())
				? fetch(site + ex.getRequestURI(), ex.getRequestBody().readAllBytes())
				: ("{\"responseHeader\":{\"status\":" + status + ",\"errorinfo\":\"refused\"}}").getBytes(StandardCharsets.UTF_8), -1);
		MusicApi.siteUrl = "http://127.0.0.1:" + refusing.getAddress().getPort();
		try {
			// 1201 asks for a new login, 1202 for a refresh, which is refused too
			for (int refused : new int[] {1201, 1202}) {
				status.set(refused);
				// Each search must end on the reload prompt, whichever refusal the server sends.
				search(online, "海风");
				until("reload prompt after " + refused, () -> "重新加载".equals(online.loadText.getText().toString()));
			}
		} finally {
			MusicApi.siteUrl = site;
			refusing.stop(0);
		}
	}

	// ---- a user's steps ----

	private OnlineMusicActivity launch() throws Exception {
		return launch(true);
	}

	private OnlineMusicActivity launch(boolean waitForCategories) throws Exception {
		main = MainMenuTest.launch();
		// launch(false) returns before the categories load, for the no-network test.
		OnlineMusicActivity online = waitForCategories ? openOnlineTab() : openTab();
		return online;
	}

	private OnlineMusicActivity openTab() {
		main.findViewById(R.id.btn_online_music).performClick();
		Device.wait(100);
		return (OnlineMusicActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private OnlineMusicActivity openOnlineTab() throws Exception {
		OnlineMusicActivity online = openTab();
		until("categories", () -> online.categoryInfo != null);
		return online;
	}

	/** taps the row of the current list whose title reads label */
	static void tap(OnlineMusicActivity online, String label) throws Exception {
		ListView list = online.musicList;
		int position = titles(online.musicList).indexOf(label);
		// The message lists the shown titles when the label is missing.
		assertTrue(label + " in " + titles(online.musicList), position >= 0);
		// The row view is null, and the position serves as both position and id.
		list.performItemClick(null, position, position);
		Device.wait(100);
	}

	private static void back(OnlineMusicActivity online) {
		online.findViewById(R.id.layout_back).performClick();
		Device.wait(100);
	}

	private void backKey() {
		// A down event and an up event together make one back-key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.wait(100);
	}

	private static void foot(OnlineMusicActivity online) {
		// The foot must be enabled. After the last page it is disabled, as loadsInTwoPages checks.
		assertTrue(online.loadLayout.isEnabled());
		online.loadLayout.performClick();
		Device.wait(100);
	}

	private static void search(OnlineMusicActivity online, String words) {
		((EditText) online.findViewById(R.id.edt_search)).setText(words);
		// The search button reads the box at the moment of the tap.
		online.findViewById(R.id.img_search).performClick();
		Device.wait(100);
	}

	/** a song list of 24: 20 at first, the rest from the foot, then the foot tells the total */
	private static void loadsInTwoPages(OnlineMusicActivity online, String first, String last) throws Exception {
		// 20 songs on the first page, and the foot says there are more.
		until("first page", () -> titles(online.musicList).size() == 20);
		assertEquals(first, titles(online.musicList).get(0));
		assertEquals("查看更多", online.loadText.getText().toString());
		foot(online);
		until("second page", () -> titles(online.musicList).size() == 24);
		assertEquals(last, titles(online.musicList).get(23));
		foot(online);
		until("end of list", () -> "共24条记录".equals(online.loadText.getText().toString()));
		assertFalse(online.loadLayout.isEnabled());
	}

	// ---- what the screen shows ----

	@SuppressWarnings("rawtypes")
	private static com.calranex.music.adapter.ListBaseAdapter adapter(OnlineMusicActivity online) {
		// Raw type, because the item type depends on the list: categories, songs or search
		// results.
		return (com.calranex.music.adapter.ListBaseAdapter) LocalLibraryTest.adapter(online.musicList);
	}

	@SuppressWarnings("unchecked")
	private static List<SearchItem> results(OnlineMusicActivity online) {
		// Unchecked: the items of a search page are taken to be SearchItem.
		return adapter(online).getItems();
	}

	/** the network-info dialogs shown so far */
	private static List<Dialog> netDialogs() {
		List<Dialog> dialogs = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only the network dialog has btn_set, which tells it apart from the other dialogs
			// shown.
			if (dialog.findViewById(R.id.btn_set) != null) {
				dialogs.add(dialog);
			}
		}
		return dialogs;
	}

	private static Bitmap bitmap(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	private static boolean fromCoverFolder(View image) {
		// the picture decoded from a file of the cover folder (and scaled to the view)
		return shadowOf(bitmap(image)).getDescription().contains("/calranex/cover/");
	}

	/** the class as a new process loads it, its statics set afresh (the classes it uses are shared) */
	private static Class<?> loadedAfresh(Class<?> type) throws Exception {
		byte[] code;
		// Reads the class file that sits next to the class and defines it in a child loader.
		// Reading its static field then runs its initialiser afresh, while the classes it uses
		// still come from the parent loader.
		try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
			code = in.readAllBytes();
		}
		return new ClassLoader(type.getClassLoader()) {
			Class<?> define() {
				return defineClass(type.getName(), code, 0, code.length);
			}
		}.define();
	}

	/** a server on a free port of this machine that answers each request with the handler's body, of the given length (0: chunked) */
	private static HttpServer serve(Body handler, int length) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = handler.of(ex);
			// A length of 0 makes HttpServer send the body chunked; a length of -1 here sends the
			// body's exact length instead.
			ex.sendResponseHeaders(200, length < 0 ? body.length : 0);
			ex.getResponseBody().write(body);
			// Closing the exchange ends the response, which a chunked body needs in order to
			// finish.
			ex.close();
		});
		server.start();
		return server;
	}

	private interface Body {
		byte[] of(HttpExchange ex) throws IOException;
	}

	/** what the stand-in answers at the url, posting the body if there is one */
	private static byte[] fetch(String url, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A body turns the request into a POST through setDoOutput; an empty body leaves a GET.
		if (body.length > 0) {
			c.setDoOutput(true);
			c.getOutputStream().write(body);
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** lets the main looper and the app's threads run until the condition holds, up to 10 s */
	static void until(String what, BooleanSupplier condition) throws Exception {
		// 400 tries at 25 ms each give about 10 s. Each try sleeps in real time for the background
		// threads and advances the looper by the same amount.
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
			Device.wait(25);
		}
		// Fails with the label, so that a timeout names what never happened.
		fail("timed out waiting for " + what);
	}
}
