/*
 * Exercises streaming and downloading online songs against CatalogueServer, which serves one
 * 40333-byte file for every song and logs the Range header of each media request. Each test opens
 * a chart through chart. That helper launches the app and registers two receivers: one records
 * download broadcasts into downloads, the other records player-state broadcasts into playerStates.
 * openOnlineTab, status, cacheList and delete then act as a user would, while rowState, cache,
 * music and newRanges read back what the app stored and requested. CatalogueServer.media throttles
 * or cuts the media, and the After method resets it so a throttled test cannot slow the next.
 */
package com.calranex.music.activity;

import static com.calranex.music.activity.LocalLibraryTest.row;
import static com.calranex.music.activity.LocalLibraryTest.rows;
import static com.calranex.music.activity.LocalLibraryTest.titles;
import static com.calranex.music.activity.OnlineMusicTest.tap;
import static com.calranex.music.activity.OnlineMusicTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.database.MediaDao;
import com.calranex.database.contract.AlbumUri;
import com.calranex.database.contract.ArtistUri;
import com.calranex.database.contract.CacheUri;
import com.calranex.database.contract.MusicUri;
import com.calranex.database.entity.CacheEntity;
import com.calranex.music.App;
import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.adapter.CacheAdapter;
import com.calranex.music.util.DialogHelper;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.PlayerControl;
import com.calranex.net.AppInfo;
import com.calranex.net.MusicApi;
import com.calranex.stub.CatalogueServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Online songs against the catalogue stand-in: playing one streams it through DownloadPool's
 * buffer; the download buttons cache it through DownloadCache into the music folder and the
 * library; the Local tab's cache list pauses, resumes, retries and deletes. The stand-in serves
 * every song as stubs/catalogue/silence.mp3 (40333 bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDownloadTest {

	/**
	 * Length of the file served for every song. The expected ranges, progress totals and stored
	 * sizes are all built from it.
	 */
	private static final int SIZE = 40333;

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private MainActivity main;
	private OnlineMusicActivity online;
	/**
	 * Each entry holds the musicid, state, current and total of one download broadcast, in arrival
	 * order.
	 */
	private final List<int[]> downloads = new ArrayList<>();
	/**
	 * Player state extras from the player broadcasts, in arrival order. A test reads the last one.
	 */
	private final List<Integer> playerStates = new ArrayList<>();
	/**
	 * Number of media requests already in the server's log before this test, so that newRanges
	 * returns only this test's requests.
	 */
	private int rangesBefore;

	@Before
	public void newInstall() {
		// Static fields outlive a test in the same JVM, so the token, device id and network-dialog
		// flag are put back to a new install's values before boot.
		MusicApi.accessToken = null;
		AppInfo.deviceId = "";
		DialogHelper.netDialogShowing = false;
		Device.boot(sdcard.getRoot());
		// Sign-in needs READ_PHONE_STATE and a device id; the shadow TelephonyManager supplies a
		// fixed one.
		shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("861234567890123");
		// Taken after boot and before any request of this test.
		rangesBefore = ranges().size();
		// the app's folders are fixed at its first start in this process: empty, as on a new card
		FileUtils.deleteDirectoryContents(FileUtils.appDir);
	}

	@After
	public void mediaAtFullSpeed() {
		// Runs even when a test fails, so a throttled rate set by one test does not carry into the
		// next.
		CatalogueServer.media(MusicApi.siteUrl, "rate=0");
	}

	@Test
	public void aSongTappedInAChartStreamsThroughTheBufferAndPlays() throws Exception {
		chart("欧美榜");
		// Throttling the media keeps the buffer filling long enough for the buffering state to be
		// seen before playback starts.
		CatalogueServer.media(MusicApi.siteUrl, "rate=4096");
		tap(online, "Quiet Harbour");
		// the mini player shows buffering while the buffer fills, then playing
		assertEquals(View.VISIBLE, main.bufferProgress.getVisibility());
		assertEquals(View.GONE, main.playImage.getVisibility());
		// State 3 is what the player reports while the mini player shows the buffering spinner.
		// The until below waits for state 1, which the test calls playing.
		assertEquals(3, PlayerControl.getState());
		until("playing", () -> PlayerControl.getState() == 1);
		assertEquals(1, (int) playerStates.get(playerStates.size() - 1));
		assertEquals(View.GONE, main.bufferProgress.getVisibility());
		assertEquals(View.VISIBLE, main.playImage.getVisibility());
		assertEquals("Quiet Harbour", main.songText.getText().toString());
		// a probe, then one ranged request filled the buffer file the player reads
		assertEquals(List.of("null", "bytes=0-" + SIZE), newRanges());
		// Exactly one buffer file exists, and it holds the full served file byte for byte.
		File[] buffer = new File(sdcard.getRoot(), "calranex/buffer").listFiles();
		assertEquals(1, buffer.length);
		assertArrayEquals(media(), Files.readAllBytes(buffer[0].toPath()));
		Device.wait(1000);
		// After another second of playback, the reported position must have moved by at least
		// 1000.
		assertTrue(PlayerControl.getPosition() >= 1000);
	}

	@Test
	public void withoutNetworkAStreamSaysSoAndPlaysOnceTheNetworkIsBack() throws Exception {
		chart("欧美榜");
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the tap only shows the no-connection toast. The player stays at
		// state -1 and no media request is logged.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(online, "Paper Compass");
		until("toast", () -> App.getInstance().getString(R.string.net_not_connection_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, PlayerControl.getState());
		assertTrue(newRanges().isEmpty());

		// Putting the saved NetworkInfo back lets the same tap stream normally.
		shadowOf(cm).setActiveNetworkInfo(network);
		tap(online, "Paper Compass");
		until("playing", () -> PlayerControl.getState() == 1);
		assertEquals("Paper Compass", main.songText.getText().toString());
	}

	@Test
	public void downloadButtonsOfTheListAndThePlayerScreenAddLibrarySongs() throws Exception {
		chart("欧美榜");
		// The row's status button queues the song, and the toast confirms that it joined the cache
		// list.
		status("Quiet Harbour").performClick();
		assertEquals("Quiet Harbour已加入缓存列表", ShadowToast.getTextOfLatestToast());
		ListView cache = cacheList();
		assertEquals(List.of("Quiet Harbour"), titles(cache));
		File info = new File(FileUtils.infoDir, "3007.inf");
		// The wait ends only when the list row reports state 0 and the info file, named after id
		// 3007, holds the album line.
		until("downloaded", () -> rowState(3007) == 0 && read(info).contains("AlbumName=Paper Compass"));
		// the broadcasts drove the row from downloading to done
		assertEquals(1, downloads.get(0)[1]);
		assertArrayEquals(new int[] { 3007, 0, SIZE, SIZE }, downloads.get(downloads.size() - 1));
		// Once done, the row hides its percent text and progress bar; they are found by tags built
		// from the id.
		assertEquals(View.GONE, cache.findViewWithTag("Text3007").getVisibility());
		assertEquals(View.GONE, cache.findViewWithTag("Progress3007").getVisibility());

		File song = new File(FileUtils.getMusicFilePath("3007"));
		assertArrayEquals(media(), Files.readAllBytes(song.toPath()));
		// The partial file under the download path is gone once the song is in the music folder.
		assertFalse(new File(FileUtils.getDownloadPath("3007")).exists());
		// The fields are name, artist, album, size and collect flag of the library row. The artist
		// and album rows each count one song.
		assertEquals("Quiet Harbour|Northbound Lights|Paper Compass|" + SIZE + "|1", music(song));
		assertEquals(1, rows(ArtistUri.contentUri, "Name=? AND Count=?", "Northbound Lights", "1"));
		assertEquals(1, rows(AlbumUri.contentUri, "Name=? AND Count=?", "Paper Compass", "1"));
		// the cache row points at the library song and keeps the cover link; the info file names it
		assertEquals(1, rows(CacheUri.contentUri, "_id=? AND Music_ID>? AND Online_Cover_Url LIKE ?", "3007", "0", "album/%"));
		assertTrue(read(info), read(info).contains("MusicName=Quiet Harbour"));
		// Notification 101 is the one the download posted. FLAG_AUTO_CANCEL makes a tap on it
		// dismiss it.
		Notification notification = shadowOf((NotificationManager) App.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
		assertEquals("正在下载Quiet Harbour", notification.tickerText.toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// the player screen's button caches the song being played
		openOnlineTab();
		tap(online, "Blue Hour");
		until("playing", () -> PlayerControl.getState() == 1);
		// The player screen's download button queues the song now playing; Blue Hour is stored
		// under id 3008.
		PlayerActivity player = PlaybackTest.openPlayer(main);
		player.findViewById(R.id.layout_download).performClick();
		Device.wait(100);
		assertEquals("已加入缓存列表", ShadowToast.getTextOfLatestToast());
		until("in the library", () -> rows(MusicUri.contentUri, "Name=?", "Blue Hour") == 1);
		assertEquals("Blue Hour|Mara Quill|Blue Hour Sessions|" + SIZE + "|1",
				music(new File(FileUtils.getMusicFilePath("3008"))));
	}

	@Test
	public void theCacheListPausesResumesAndDeletesAndASongIsCachedOnce() throws Exception {
		chart("欧美榜");
		// A slow rate keeps the download running long enough to pause it partway.
		CatalogueServer.media(MusicApi.siteUrl, "rate=1024");
		status("Paper Compass").performClick();
		ListView cache = cacheList();
		// cache(3006) reads the stored row from the database, so the wait ends once some bytes
		// have been recorded.
		until("downloading", () -> cache(3006).progress > 0);
		Device.wait(100);
		// Tapping a downloading row pauses it. The Local tab's receiver then sets state 3 on the
		// row.
		cache.findViewWithTag("Layout3006").performClick();
		until("paused", () -> rowState(3006) == 3);
		// A short wait lets the stopped download settle before its progress is read.
		Device.wait(100);
		int stopped = cache(3006).progress;
		assertTrue(stopped + " of " + SIZE, stopped > 0 && stopped < SIZE);
		// The partial file's length equals the stored progress, which is the offset a resumed
		// request starts from.
		assertEquals(stopped, new File(FileUtils.getDownloadPath("3006")).length());
		// The row shows a whole percent. For example, 12000 bytes of 40333 gives 1200000 / 40333 =
		// 29, shown as 29%.
		assertEquals(stopped * 100 / SIZE + "%", ((TextView) cache.findViewWithTag("Text3006")).getText().toString());
		assertEquals(R.drawable.new_download_resume, resourceOf(cache.findViewWithTag("Image3006")));

		// Full speed before resuming, so the rest arrives quickly. The row first shows the waiting
		// label.
		CatalogueServer.media(MusicApi.siteUrl, "rate=0");
		cache.findViewWithTag("Layout3006").performClick();
		assertEquals("等待中", ((TextView) cache.findViewWithTag("Text3006")).getText().toString());
		until("in the library", () -> rows(MusicUri.contentUri, "Name=?", "Paper Compass") == 1);
		// it went on from the byte where it stopped
		List<String> ranges = newRanges();
		// The last request starts at the stopped offset, so the file was resumed rather than
		// fetched again from byte 0.
		assertEquals("bytes=" + stopped + "-" + SIZE, ranges.get(ranges.size() - 1));
		assertArrayEquals(media(), Files.readAllBytes(new File(FileUtils.getMusicFilePath("3006")).toPath()));

		// A song already in the cache list is refused with a toast. Queuing Quiet Harbour then
		// brings the album's song count to 2.
		status("Paper Compass").performClick();
		assertEquals("Paper Compass已在缓存列表中", ShadowToast.getTextOfLatestToast());
		status("Quiet Harbour").performClick();
		until("in the library", () -> rows(AlbumUri.contentUri, "Name=? AND Count=?", "Paper Compass", "2") == 1);

		// deleted without its file: the library song stays
		cache = cacheList();
		delete(cache, "Paper Compass", false);
		assertEquals(0, rows(CacheUri.contentUri, "_id=?", "3006"));
		assertTrue(new File(FileUtils.getMusicFilePath("3006")).isFile());
		assertEquals(1, rows(MusicUri.contentUri, "Name=?", "Paper Compass"));
		// with its file: the file and the library song go too
		delete(cache, "Quiet Harbour", true);
		assertEquals(0, rows(CacheUri.contentUri, "_id=?", "3007"));
		assertFalse(new File(FileUtils.getMusicFilePath("3007")).exists());
		assertEquals(0, rows(MusicUri.contentUri, "Name=?", "Quiet Harbour"));
		// Removing Quiet Harbour's library song drops the album's count back to 1.
		assertEquals(1, rows(AlbumUri.contentUri, "Name=? AND Count=?", "Paper Compass", "1"));
		assertEquals(List.of(), titles(cache));
	}

	@Test
	public void aDownloadCutByALostNetworkFailsAndRetryGoesOnWhereItStopped() throws Exception {
		chart("欧美榜");
		CatalogueServer.media(MusicApi.siteUrl, "rate=1024");
		status("Blue Hour").performClick();
		ListView cache = cacheList();
		until("downloading", () -> cache(3008).progress > 0);
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Dropping the network and cutting the media connection together make the running download
		// fail; its row reaches state -1.
		shadowOf(cm).setActiveNetworkInfo(null);
		CatalogueServer.media(MusicApi.siteUrl, "cut=1");
		until("failed", () -> rowState(3008) == -1);
		Device.wait(100);
		int stopped = cache(3008).progress;
		assertTrue(stopped + " of " + SIZE, stopped > 0 && stopped < SIZE);
		assertEquals(stopped, new File(FileUtils.getDownloadPath("3008")).length());
		assertEquals("缓存失败", ((TextView) cache.findViewWithTag("Text3008")).getText().toString());
		// A failed row shows the reload icon; a tap on it retries the download.
		assertEquals(R.drawable.new_download_reload, resourceOf(cache.findViewWithTag("Image3008")));

		shadowOf(cm).setActiveNetworkInfo(network);
		CatalogueServer.media(MusicApi.siteUrl, "rate=0");
		// The retry asks for the bytes from the partial file's length, as the last Range shows.
		cache.findViewWithTag("Layout3008").performClick();
		until("in the library", () -> rows(MusicUri.contentUri, "Name=?", "Blue Hour") == 1);
		List<String> ranges = newRanges();
		assertEquals("bytes=" + stopped + "-" + SIZE, ranges.get(ranges.size() - 1));
		assertArrayEquals(media(), Files.readAllBytes(new File(FileUtils.getMusicFilePath("3008")).toPath()));
	}

	@Test
	public void aLongPressOnACachedSongOpensItsMenuAndPlaysNothing() throws Exception {
		chart("欧美榜");
		status("Quiet Harbour").performClick();
		ListView cache = cacheList();
		// the finger goes down on the row's title, stays past the long-press time, then lifts
		View row = cache.getChildAt(0);
		String song = main.songText.getText().toString();
		// A point inside the title near its left edge, at the row's vertical middle.
		float x = row.findViewById(R.id.txt_title).getX() + 5, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		cache.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for a second, past the long-press timeout, makes the list fire its long click
		// instead of a plain tap on release.
		Device.wait(1000);
		cache.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		Device.wait(100);
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title);
		assertEquals("Quiet Harbour", title.getText().toString());
		// The mini player's title is unchanged, so the release did not also play the song.
		assertEquals(song, main.songText.getText().toString());
	}

	// ---- a user's steps ----

	/** starts the app as a new user does and opens a chart of the Online tab */
	private void chart(String name) throws Exception {
		main = MainMenuTest.launch();
		// Registered before any download starts, so every broadcast is recorded, the first state
		// included.
		App.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String key = "com.calranex.music.download.";
				// The total is sent as a long and narrowed to int; the sizes here fit.
				downloads.add(new int[] { intent.getIntExtra(key + "musicid", 0), intent.getIntExtra(key + "state", 0),
						intent.getIntExtra(key + "current", 0), (int) intent.getLongExtra(key + "total", 0) });
			}
		}, new IntentFilter("com.calranex.music.download"));
		App.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				playerStates.add(intent.getIntExtra("com.calranex.music.player.state", 0));
			}
		}, new IntentFilter("com.calranex.music.player"));
		openOnlineTab();
		tap(online, "排行榜");
		tap(online, name);
		// Waits until the chart lists more than one song and includes Blue Hour, which some tests
		// queue later.
		until("chart songs", () -> titles(online.musicList).size() > 1 && titles(online.musicList).contains("Blue Hour"));
	}

	private void openOnlineTab() throws Exception {
		main.findViewById(R.id.btn_online_music).performClick();
		Device.wait(100);
		online = (OnlineMusicActivity) main.getLocalActivityManager().getCurrentActivity();
		// categoryInfo stays null until the categories have loaded, and the menu rows need it.
		until("categories", () -> online.categoryInfo != null);
	}

	/** the Local tab's cache list */
	private ListView cacheList() {
		main.findViewById(R.id.btn_local_music).performClick();
		Device.wait(100);
		// Looked up by its id LocalMusic, since the current activity of the manager may be
		// another.
		LocalMusicActivity local = (LocalMusicActivity) main.getLocalActivityManager().getActivity("LocalMusic");
		// If the cache entry is not on screen, back is pressed once to reach the screen that has
		// it.
		if (local.findViewById(R.id.layout_cache) == null) {
			local.findViewById(R.id.layout_back).performClick();
		}
		local.findViewById(R.id.layout_cache).performClick();
		Device.wait(100);
		return (ListView) local.findViewById(R.id.lst_music);
	}

	/** the download button of a song's row in the online list */
	private View status(String title) {
		int position = titles(online.musicList).indexOf(title);
		// indexOf gives -1 for a title that is not listed, and the row lookup fails on it.
		return row(online.musicList, position).findViewById(R.id.layout_status);
	}

	/** long press, the menu's delete, the confirm dialog's file box and button */
	private static void delete(ListView list, String title, boolean withFile) {
		int position = titles(list).indexOf(title);
		// Calls the long-click listener directly with the row's view, using the position as the id
		// too.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_menu);
		// Entry 2 of the row's menu is delete.
		entries.performItemClick(row(entries, 2), 2, 2);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((CheckBox) confirm.findViewById(R.id.cb_del_file)).setChecked(withFile);
		confirm.findViewById(R.id.btn_confirm).performClick();
		Device.wait(100);
	}

	// ---- what the device and the stand-in show ----

	/** the state that the Local tab's own receiver last put on the song's row of its cache list */
	private int rowState(int id) {
		LocalMusicActivity local = (LocalMusicActivity) main.getLocalActivityManager().getActivity("LocalMusic");
		// Reads the Local tab adapter's own items, not the database, so the result follows that
		// tab's receiver.
		for (Object item : ((CacheAdapter) local.musicList.getAdapter()).getItems()) {
			if (((CacheEntity) item).id == id) {
				return ((CacheEntity) item).downloadState;
			}
		}
		// A song with no row in the list gives 2.
		return 2;
	}

	private static CacheEntity cache(int id) {
		// Reads the database row, whose progress field the pause and failure tests compare with
		// the partial file.
		return MediaDao.getCacheById(id);
	}

	/** Name, Artist_Name, Album_Name, Size, Collect of the library song at the path */
	private static String music(File file) {
		// Finds the library song by its stored file path. Columns 1, 7, 9, 2 and 11 are read by
		// position, so a change of column order breaks this helper.
		try (Cursor c = App.getInstance().getContentResolver().query(MusicUri.contentUri, null,
				"Local_Music_Path=?", new String[] { file.getPath() }, null)) {
			assertTrue("no library song at " + file, c.moveToNext());
			return c.getString(1) + "|" + c.getString(7) + "|" + c.getString(9) + "|" + c.getLong(2) + "|" + c.getInt(11);
		}
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// A missing or unreadable file reads as empty, so an until condition on its text keeps
			// waiting instead of throwing.
			return "";
		}
	}

	private static byte[] media() throws Exception {
		// Read relative to the working directory: the file the server sends for every song.
		return Files.readAllBytes(new File("stubs/catalogue/silence.mp3").toPath());
	}

	private static List<String> ranges() {
		// An empty query returns the server's log of Range headers, one per line. An empty log
		// gives an empty list rather than one empty entry, which split would produce.
		String log = CatalogueServer.media(MusicApi.siteUrl, "");
		return log.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(log.split("\n")));
	}

	/** the Range headers of the media requests made during this test */
	private List<String> newRanges() {
		List<String> all = ranges();
		// Skips the requests counted in newInstall. For example, 5 logged before and 7 now gives
		// the last 2.
		return all.subList(rangesBefore, all.size());
	}

	private static int resourceOf(View image) {
		// The id of the drawable resource that the shadow recorded when the image was set.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
