/*
 * Drives the app under Robolectric with a TemporaryFolder as the SD card: each test calls
 * Device.boot on it, writes MP3 files that mp3 builds byte by byte, builds MainActivity and mostly
 * starts the scan from the first-run dialog, then waits for the end toast. Checks then go two
 * ways: straight to the app's content provider through App's content resolver (rows, song), and
 * through the Local tab's views (list, adapter, row, titles, tap, longPressAndPick).
 * MediaStoreStandIn is registered under the "media" authority only inside the ringtone test.
 */
package com.calranex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.database.contract.AlbumUri;
import com.calranex.database.contract.ArtistUri;
import com.calranex.database.contract.CacheUri;
import com.calranex.database.contract.CollectUri;
import com.calranex.database.contract.MusicUri;
import com.calranex.music.App;
import com.calranex.music.Device;
import com.calranex.music.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The local library as a new user meets it: the first-run scan of an SD card holding MP3 files
 * with ID3 tags, then the Local tab's lists, the main menu's search, likes, delete, song info,
 * ringtone and the SD card notices.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {

	/**
	 * JUnit gives each test a new empty folder, so no file written in one test is seen by the
	 * next.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/** Two artists, three albums, five tagged songs, one untagged, one under 100 KB, one hidden. */
	private void writeSongs() throws IOException {
		// firstRunScanFillsTheLibrary expects six of these eight files in the library: the 40 KB
		// short.mp3 and the file under .hidden stay out, the untagged Demo Take is named after its
		// file with 未知歌手 and 未知专辑, and the album "Harbor Songs - Live" is stored as "Harbor
		// Songs".
		File root = sdcard.getRoot();
		mp3(new File(root, "Music/Alice/morning.mp3"), "Morning Rain", "Alice Brook", "First Light", false, 120);
		mp3(new File(root, "Music/Alice/evening.mp3"), "Evening Tide", "Alice Brook", "First Light", false, 130);
		mp3(new File(root, "Music/Alice/boats.mp3"), "Paper Boats", "Alice Brook", "Harbor Songs - Live", false, 110);
		// The only file with just an ID3v1 tag; its expected fourth song field is 0, as is Demo
		// Take's, where the ID3v2-tagged songs expect 44.
		mp3(new File(root, "Music/Bruno/northern.mp3"), "Northern Lights", "Bruno Vale", "Cold Roads", true, 140);
		mp3(new File(root, "silver.mp3"), "Silver Line", "Bruno Vale", "Cold Roads", false, 105);
		mp3(new File(root, "Download/Demo Take.mp3"), null, null, null, false, 101);
		mp3(new File(root, "Music/short.mp3"), "Short Jingle", "Alice Brook", "First Light", false, 40);
		mp3(new File(root, ".hidden/secret.mp3"), "Secret", "Alice Brook", "First Light", false, 120);
	}

	/**
	 * Writes an MP3 file: an ID3v2.3 tag (title, artist, album) unless v1 is asked for or title is
	 * null, silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) up to the size, and an ID3v1 tag
	 * at the end when v1 is true.
	 */
	static void mp3(File file, String title, String artist, String album, boolean v1, int kb)
			throws IOException {
		// Traced through Device.length, (0xfb & 0x18) == 0x18 picks the MPEG-1 table and 0x90 >> 4
		// = 9 picks 128 kbit/s, so a file's length in ms is its audio bytes × 8 / 128.
		mp3(file, title, artist, album, v1, kb, 0, new byte[] { (byte) 0xff, (byte) 0xfb, (byte) 0x90 });
	}

	/** As above, with a cover (APIC, JPEG data) of the given size ahead of the text frames, on frames with the header. */
	static void mp3(File file, String title, String artist, String album, boolean v1, int kb, int cover,
			byte[] header) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null title, or v1, means no ID3v2 tag at all, so the file starts straight with audio
		// frames.
		if (title != null && !v1) {
			ByteArrayOutputStream frames = new ByteArrayOutputStream();
			if (cover > 0) {
				byte[] jpeg = new byte[cover];
				// Only the first four bytes, the JPEG start-of-image and APP0 markers, are set;
				// the rest of the cover stays zero.
				System.arraycopy(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0 }, 0, jpeg, 0, 4);
				// ISO-8859-1 maps each byte 0 to 255 to one char and back, so the raw cover bytes
				// survive the String round trip in frame. The MIME type's terminator, picture type
				// 3 and an empty description's terminator follow it; frame adds the leading
				// text-encoding byte.
				frame(frames, "APIC", "image/jpeg\0\3\0" + new String(jpeg, StandardCharsets.ISO_8859_1));
			}
			frame(frames, "TIT2", title);
			frame(frames, "TPE1", artist);
			frame(frames, "TALB", album);
			frames.write(new byte[64]); // padding
			int size = frames.size();
			// The size covers the frames and padding but not these 10 header bytes, split into
			// four 7-bit bytes; morning.mp3's 131 bytes give 0, 0, 1, 3. Device.length adds the 10
			// back when it skips the tag.
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) ((size >> 21) & 0x7f),
					(byte) ((size >> 14) & 0x7f), (byte) ((size >> 7) & 0x7f), (byte) (size & 0x7f) });
			frames.writeTo(out);
		}
		// Each 417-byte frame is the header followed by zeros.
		byte[] audio = new byte[417];
		System.arraycopy(header, 0, audio, 0, 3);
		// Whole frames are written until the file, tag included, reaches kb × 1024 bytes, so it
		// overshoots by up to 416 bytes; for morning.mp3, 122,880 bytes and a 141-byte tag take
		// 295 frames, 123,156 bytes in all.
		while (out.size() < kb * 1024) {
			out.write(audio);
		}
		if (v1) {
			// The 128-byte ID3v1 tag holds "TAG", then title, artist and album in 30-byte slots at
			// 3, 33 and 63; year, comment and genre stay zero. With v1 all three texts must be
			// non-null, as put reads their bytes.
			byte[] tag = new byte[128];
			System.arraycopy("TAG".getBytes(StandardCharsets.ISO_8859_1), 0, tag, 0, 3);
			put(tag, 3, title);
			put(tag, 33, artist);
			put(tag, 63, album);
			out.write(tag);
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			out.writeTo(stream);
		}
	}

	private static void frame(ByteArrayOutputStream out, String id, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		// The size counts the text plus one byte: of the three zeros written after the four size
		// bytes, the first two are the frame flags and the third is the text-encoding byte 0.
		// Frame sizes are plain big-endian here, as ID3v2.3 frames use.
		int size = data.length + 1;
		out.write(id.getBytes(StandardCharsets.ISO_8859_1));
		out.write(new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 0 });
		out.write(data);
	}

	private static void put(byte[] tag, int at, String text) {
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		// Text longer than 30 bytes is cut at 30; shorter text leaves the rest of the slot zero.
		System.arraycopy(data, 0, tag, at, Math.min(30, data.length));
	}

	/** Boots the device with the songs, opens the app and lets the player service connect. */
	private MainActivity openApp() throws Exception {
		// Songs are written after boot has mounted the folder and before MainActivity exists, so
		// its first-run scan sees them.
		Device.boot(sdcard.getRoot());
		writeSongs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.wait(1000);
		return main;
	}

	/**
	 * Waits until the scan's end (message 10000) has closed the dialogs and toasted, and the last
	 * song's count refresh (message 10001, sent later) has come.
	 */
	private static void awaitScanEnd(MainActivity main) throws InterruptedException {
		// Clearing the toasts first keeps an end toast from an earlier scan, as in
		// rescanFromTheMenuAddsOnlyNewFiles, from ending the wait at once.
		ShadowToast.reset();
		// The scan runs off the main thread, so each round sleeps 50 ms of real time and then runs
		// 100 ms of looper time; 200 rounds give about ten real seconds before failing.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			Device.wait(100);
			if (main.getString(R.string.scan_music_file_end).equals(ShadowToast.getTextOfLatestToast())) {
				Device.wait(500);
				return;
			}
		}
		throw new AssertionError("the scan did not end");
	}

	/** Opens the app and scans from the first-run prompt. */
	private MainActivity scanned() throws Exception {
		MainActivity main = openApp();
		dialogWith(R.id.btn_start_scan).findViewById(R.id.btn_start_scan).performClick();
		awaitScanEnd(main);
		return main;
	}

	/** The last dialog shown that holds the view. */
	private static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searching from the newest dialog back returns the latest one holding the view;
		// getShownDialogs also keeps dialogs already closed, which firstRunScanFillsTheLibrary
		// relies on to read the result dialog.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog with " + id);
	}

	/** Taps a view of the Local tab and lets the screen settle. */
	private static void click(LocalMusicActivity local, int id) {
		local.findViewById(id).performClick();
		Device.wait(100);
	}

	private static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.lst_music);
	}

	/** The list's own adapter, out of the wrapper that a foot view puts around it. */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A HeaderViewListAdapter would count the foot view as a row; unwrapping gives counts and
		// rows of the data alone.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A list row as its adapter draws it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh view on each call, so the same row
		// asked for twice gives two views.
		return adapter(list).getView(position, null, list);
	}

	/** The titles the list shows, in order; none while it has no adapter. */
	static List<String> titles(ListView list) {
		ListAdapter a = adapter(list);
		List<String> titles = new ArrayList<>();
		// The null check yields an empty list when the ListView has no adapter yet.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			titles.add(text(row(list, i), R.id.txt_title));
		}
		return titles;
	}

	private static int position(ListView list, String title) {
		int position = titles(list).indexOf(title);
		// Fails with the titles shown, so a missing row names what was there instead.
		assertTrue(title + " not in " + titles(list), position >= 0);
		return position;
	}

	private static void tap(ListView list, String title) {
		int position = position(list, title);
		// performItemClick gets the position as the id too, so listeners that read the id see the
		// position.
		list.performItemClick(row(list, position), position, position);
		Device.wait(100);
	}

	/** Long-presses the row, which consumes the press (lifting the finger clicks nothing), and picks the entry of the menu that opens. */
	private static void longPressAndPick(ListView list, String title, int entry) {
		int position = position(list, title);
		// The long-click listener is called directly and must return true; the newest dialog is
		// then the menu, which must show the song's title and close once an entry is picked. The
		// tests use entry 0 for song info, 1 for ringtones and 2 for delete.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(title, text(menu.getWindow().getDecorView(), R.id.txt_title));
		ListView entries = (ListView) menu.findViewById(R.id.lst_menu);
		entries.performItemClick(row(entries, entry), entry, entry);
		assertFalse(menu.isShowing());
	}

	private static String homeCounts(LocalMusicActivity local) {
		// Joins the five home counts, such as "7 首, 4 位歌手, 5 张专辑, 0 首, 2 首" after
		// browseSongsArtistsAlbumsLikedAndCached.
		return text(local.getWindow().getDecorView(), R.id.txt_all_music_count) + ", "
				+ text(local.getWindow().getDecorView(), R.id.txt_artist_count) + ", "
				+ text(local.getWindow().getDecorView(), R.id.txt_album_count) + ", "
				+ text(local.getWindow().getDecorView(), R.id.txt_like_count) + ", "
				+ text(local.getWindow().getDecorView(), R.id.txt_cache_count);
	}

	private static LocalMusicActivity local(MainActivity main) {
		// "LocalMusic" is the id under which MainActivity's LocalActivityManager holds the Local
		// tab.
		return (LocalMusicActivity) main.getLocalActivityManager().getActivity("LocalMusic");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int rows(android.net.Uri uri, String where, String... args) {
		// A null where counts every row of the table; the cursor is closed once the count is read.
		try (Cursor c = App.getInstance().getContentResolver().query(uri, null, where, args, null)) {
			return c.getCount();
		}
	}

	/** Name, Duration, Artist_Name, Album_Name, Sampling_Rate, Collect of the song at the path. */
	private static String song(File file) {
		try (Cursor c = App.getInstance().getContentResolver().query(MusicUri.contentUri, null,
				"Local_Music_Path=?", new String[] { file.getPath() }, null)) {
			assertTrue("no row for " + file, c.moveToNext());
			// The fields are columns 1, 7, 9 and 4, whether column 5 is positive, and column 11;
			// morning.mp3, for one, gives "Morning Rain|Alice Brook|First Light|44|true|1".
			return c.getString(1) + "|" + c.getString(7) + "|" + c.getString(9) + "|" + c.getString(4) + "|"
					+ (c.getInt(5) > 0) + "|" + c.getInt(11);
		}
	}

	@Test
	public void firstRunScanFillsTheLibrary() throws Exception {
		MainActivity main = openApp();
		dialogWith(R.id.btn_start_scan).findViewById(R.id.btn_start_scan).performClick();
		// The progress dialog with the file path must be up while the scan runs.
		assertTrue(dialogWith(R.id.txt_file_path).isShowing());
		awaitScanEnd(main);

		Dialog result = dialogWith(R.id.txt_count);
		// The result dialog counts the six scanned files and has closed by the time the end toast
		// came.
		assertEquals(main.getString(R.string.scan_music_file_ing, 6), text(result.getWindow().getDecorView(), R.id.txt_count));
		assertFalse(result.isShowing());

		File root = sdcard.getRoot();
		assertEquals("Morning Rain|Alice Brook|First Light|44|true|1", song(new File(root, "Music/Alice/morning.mp3")));
		assertEquals("Paper Boats|Alice Brook|Harbor Songs|44|true|1", song(new File(root, "Music/Alice/boats.mp3")));
		assertEquals("Northern Lights|Bruno Vale|Cold Roads|0|true|1", song(new File(root, "Music/Bruno/northern.mp3")));
		assertEquals("Demo Take|未知歌手|未知专辑|0|true|1", song(new File(root, "Download/Demo Take.mp3")));
		assertEquals(0, rows(MusicUri.contentUri, "Local_Music_Path like ?", "%short.mp3"));
		assertEquals(0, rows(MusicUri.contentUri, "Local_Music_Path like ?", "%secret.mp3"));
		// the sample song of the first run and the six scanned
		assertEquals(7, rows(MusicUri.contentUri, null));
		// Alice Brook's count is 3 (morning, evening, boats) and Cold Roads' is 2 (northern,
		// silver), so the excluded files add nothing.
		assertEquals(1, rows(ArtistUri.contentUri, "Name=? AND Count=?", "Alice Brook", "3"));
		assertEquals(1, rows(AlbumUri.contentUri, "Name=? AND Count=?", "Cold Roads", "2"));

		View home = local(main).getWindow().getDecorView();
		// The home counts include the sample song: 4 artists are Alice Brook, Bruno Vale, 未知歌手 and
		// the sample's artist; 5 albums are First Light, Harbor Songs, Cold Roads, 未知专辑 and the
		// sample's album.
		assertEquals(main.getString(R.string.count, 7), text(home, R.id.txt_all_music_count));
		assertEquals(main.getString(R.string.artist_count, 4), text(home, R.id.txt_artist_count));
		assertEquals(main.getString(R.string.album_count, 5), text(home, R.id.txt_album_count));
		// Every open descriptor of the process is resolved through /proc/self/fd; none may still
		// be an MP3 under the SD card, so the scan must have closed every file it read.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			String open = fd.getCanonicalPath();
			assertFalse(open + " is still open", open.startsWith(root.getCanonicalPath()) && open.endsWith(".mp3"));
		}
	}

	@Test
	public void rescanFromTheMenuAddsOnlyNewFiles() throws Exception {
		MainActivity main = scanned();
		mp3(new File(sdcard.getRoot(), "Music/Bruno/late.mp3"), "Late Train", "Bruno Vale", "Cold Roads", false, 100);
		menu(main).findViewById(R.id.layout_scan).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_start_scan).performClick();
		awaitScanEnd(main);

		// The rescan counts seven files, the six old ones and late.mp3, yet the table gains only
		// one row (7 to 8) and Alice Brook stays at 3, so files already in the library are not
		// added again.
		assertEquals(main.getString(R.string.scan_music_file_ing, 7),
				text(dialogWith(R.id.txt_count).getWindow().getDecorView(), R.id.txt_count));
		assertEquals(8, rows(MusicUri.contentUri, null));
		assertEquals(1, rows(ArtistUri.contentUri, "Name=? AND Count=?", "Bruno Vale", "3"));
		assertEquals(1, rows(ArtistUri.contentUri, "Name=? AND Count=?", "Alice Brook", "3"));
		assertEquals(main.getString(R.string.count, 8),
				text(local(main).getWindow().getDecorView(), R.id.txt_all_music_count));
	}

	@Test
	public void scanReadsTheTagBehindACoverAndMpeg2Rates() throws Exception {
		Device.boot(sdcard.getRoot());
		// a 20 KB cover, then the text frames; MPEG-2 Layer III at 40 kbit/s, 22.05 kHz
		File file = new File(sdcard.getRoot(), "Music/harbour.mp3");
		// Traced through Device.length: 0xf3 & 0x18 is 0x10, neither MPEG-1 nor the rejected 0x08,
		// so the second table is used, and 0x50 >> 4 = 5 gives 40 kbit/s. The 20,000-byte cover
		// puts a large APIC frame ahead of TIT2 in the tag.
		mp3(file, "Harbour Bells", "Cara Wren", "Tides", false, 120, 20000,
				new byte[] { (byte) 0xff, (byte) 0xf3, (byte) 0x50 });
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.wait(1000);
		dialogWith(R.id.btn_start_scan).findViewById(R.id.btn_start_scan).performClick();
		awaitScanEnd(main);

		// The expected fourth field 22 and Bit_Rate 40 come from the MPEG-2 header, not from the
		// MPEG-1 defaults of 44 and 128.
		assertEquals("Harbour Bells|Cara Wren|Tides|22|true|1", song(file));
		assertEquals(1, rows(MusicUri.contentUri, "Local_Music_Path=? AND Bit_Rate=?", file.getPath(), "40"));
	}

	@Test
	public void browseSongsArtistsAlbumsLikedAndCached() throws Exception {
		MainActivity main = scanned();
		// Two cache rows are inserted straight through the resolver, with _id values 9001 and
		// 9002, Download_State 2 and 0, and Date_Time 2 and 1; the cache list is expected to show
		// Waiting before Done.
		ContentValues waiting = new ContentValues();
		waiting.put("_id", 9001);
		waiting.put("Name", "Online Waiting");
		waiting.put("Download_State", 2);
		waiting.put("Date_Time", 2L);
		App.getInstance().getContentResolver().insert(CacheUri.contentUri, waiting);
		ContentValues done = new ContentValues();
		done.put("_id", 9002);
		done.put("Name", "Online Done");
		done.put("Download_State", 0);
		done.put("Date_Time", 1L);
		App.getInstance().getContentResolver().insert(CacheUri.contentUri, done);
		LocalMusicActivity local = local(main);

		click(local, R.id.layout_all_music);
		assertEquals(main.getString(R.string.all_music), text(local.getWindow().getDecorView(), R.id.txt_prev));
		// Titles come sorted, with the sample song 可惜不是你 last; the short and hidden files are
		// absent.
		assertEquals(List.of("Demo Take", "Evening Tide", "Morning Rain", "Northern Lights", "Paper Boats",
				"Silver Line", "可惜不是你"), titles(list(local)));
		// In this list the album line reads album-artist; the likes list in likeAndUnlikeASong
		// expects artist-album.
		assertEquals("First Light-Alice Brook", text(row(list(local), 2), R.id.txt_album));
		click(local, R.id.layout_back);

		click(local, R.id.layout_artist);
		assertEquals(List.of("Alice Brook", "Bruno Vale", "未知歌手", "梁静茹"), titles(list(local)));
		assertEquals(main.getString(R.string.music_count, 3), text(row(list(local), 0), R.id.txt_count));
		tap(list(local), "Alice Brook");
		assertEquals(List.of("Evening Tide", "Morning Rain", "Paper Boats"), titles(list(local)));
		// A Back key down and up leaves Alice Brook's songs and returns to the artist list, not to
		// the home screen.
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.artists), text(local.getWindow().getDecorView(), R.id.txt_prev));
		click(local, R.id.layout_back);

		click(local, R.id.layout_album);
		assertEquals(List.of("Cold Roads", "First Light", "Harbor Songs", "可惜不是你", "未知专辑"), titles(list(local)));
		tap(list(local), "Cold Roads");
		assertEquals(List.of("Northern Lights", "Silver Line"), titles(list(local)));
		// Two taps back: from Cold Roads' songs to the album list, then home.
		click(local, R.id.layout_back);
		click(local, R.id.layout_back);

		click(local, R.id.layout_like);
		assertEquals(main.getString(R.string.collect), text(local.getWindow().getDecorView(), R.id.txt_prev));
		assertEquals(0, list(local).getAdapter().getCount());
		click(local, R.id.layout_back);

		click(local, R.id.layout_cache);
		assertEquals(List.of("Online Waiting", "Online Done"), titles(list(local)));
		click(local, R.id.layout_back);
		// The home screen has no lst_music view, so list returns null.
		assertNull(list(local));
		assertEquals("7 首, 4 位歌手, 5 张专辑, 0 首, 2 首", homeCounts(local));
	}

	@Test
	public void searchFromTheMainMenu() throws Exception {
		MainActivity main = scanned();
		// The Local tab's search icon starts LocalSearchActivity; that intent is taken off the
		// queue so the next one read is the menu's.
		local(main).findViewById(R.id.img_search).performClick();
		assertEquals(LocalSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main).findViewById(R.id.layout_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, next).setup().get();

		((EditText) search.findViewById(R.id.edt_search)).setText("ALICE");
		// The upper-case query "ALICE" is expected to find Alice Brook's three songs, so the
		// search must ignore case.
		search.findViewById(R.id.img_search).performClick();
		assertEquals(List.of("Evening Tide", "Morning Rain", "Paper Boats"), titles(list(search)));

		((EditText) search.findViewById(R.id.edt_search)).setText("nothing like it");
		search.findViewById(R.id.img_search).performClick();
		// A query with no match toasts local_non_music and leaves the list with an adapter but no
		// rows.
		assertEquals(search.getString(R.string.local_non_music), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(search).getAdapter().getCount());
	}

	@Test
	public void likeAndUnlikeASong() throws Exception {
		MainActivity main = scanned();
		LocalMusicActivity local = local(main);
		File morning = new File(sdcard.getRoot(), "Music/Alice/morning.mp3");

		click(local, R.id.layout_all_music);
		// The heart is pressed on a freshly built row view; the click must still reach the
		// database, setting the song's last field to 0 and adding a collect row with Local = 0.
		row(list(local), position(list(local), "Morning Rain")).findViewById(R.id.layout_collect).performClick();
		assertTrue(song(morning).endsWith("|0"));
		assertEquals(1, rows(CollectUri.contentUri, "Name=? AND Local=?", "Morning Rain", "0"));
		click(local, R.id.layout_back);
		assertTrue(homeCounts(local), homeCounts(local).endsWith(", 1 首, 0 首"));

		click(local, R.id.layout_like);
		assertEquals(List.of("Morning Rain"), titles(list(local)));
		assertEquals("Alice Brook-First Light", text(row(list(local), 0), R.id.txt_album));
		View heart = row(list(local), 0).findViewById(R.id.img_collect);
		// In the likes list the heart is drawn from new_heart_d; pressing it removes the row at
		// once, sets the last field back to 1 and empties the collect table.
		assertEquals(R.drawable.new_heart_d, shadowOf(heart.getBackground()).getCreatedFromResId());
		heart.performClick();
		assertEquals(0, list(local).getAdapter().getCount());
		assertTrue(song(morning).endsWith("|1"));
		assertEquals(0, rows(CollectUri.contentUri, null));
		click(local, R.id.layout_back);
		assertTrue(homeCounts(local), homeCounts(local).endsWith(", 0 首, 0 首"));
	}

	@Test
	public void deleteSongsWithAndWithoutTheirFiles() throws Exception {
		MainActivity main = scanned();
		LocalMusicActivity local = local(main);
		File silver = new File(sdcard.getRoot(), "silver.mp3");
		File demo = new File(sdcard.getRoot(), "Download/Demo Take.mp3");

		click(local, R.id.layout_all_music);
		// Entry 2 opens the delete confirmation; with its box checked, the file goes too.
		longPressAndPick(list(local), "Silver Line", 2);
		Dialog confirm = dialogWith(R.id.cb_del_file);
		assertEquals(main.getString(R.string.delete_music, "Silver Line"), text(confirm.getWindow().getDecorView(), R.id.txt_msg));
		((CheckBox) confirm.findViewById(R.id.cb_del_file)).setChecked(true);
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertFalse(silver.exists());
		assertEquals(0, rows(MusicUri.contentUri, "Name=?", "Silver Line"));
		// Bruno Vale and Cold Roads drop from 2 songs to 1, and the list from 7 rows to 6.
		assertEquals(1, rows(ArtistUri.contentUri, "Name=? AND Count=?", "Bruno Vale", "1"));
		assertEquals(1, rows(AlbumUri.contentUri, "Name=? AND Count=?", "Cold Roads", "1"));
		assertEquals(6, list(local).getAdapter().getCount());

		longPressAndPick(list(local), "Demo Take", 2);
		// Unchecked, only the row goes: the file stays, and 未知歌手 and 未知专辑, which held only Demo
		// Take, lose their rows.
		dialogWith(R.id.cb_del_file).findViewById(R.id.btn_confirm).performClick();
		assertTrue(demo.exists());
		assertEquals(0, rows(ArtistUri.contentUri, "Name=?", "未知歌手"));
		assertEquals(0, rows(AlbumUri.contentUri, "Name=?", "未知专辑"));
		assertFalse(titles(list(local)).contains("Demo Take"));
		click(local, R.id.layout_back);
		// Two deletes take the home counts from 7 songs, 4 artists and 5 albums to 5, 3 and 4.
		assertEquals("5 首, 3 位歌手, 4 张专辑, 0 首, 0 首", homeCounts(local));
	}

	@Test
	public void songInfoFromTheLongPressMenu() throws Exception {
		MainActivity main = scanned();
		LocalMusicActivity local = local(main);
		File morning = new File(sdcard.getRoot(), "Music/Alice/morning.mp3");

		click(local, R.id.layout_all_music);
		longPressAndPick(list(local), "Morning Rain", 0);
		View info = dialogWith(R.id.txt_samplingrate).getWindow().getDecorView();
		// The shown size, 120KB, and the 128kbps and 44kHZ rates come from the file that mp3 wrote
		// with the default frame header.
		assertEquals("Morning Rain|Alice Brook|First Light|mp3|128kbps|44kHZ|" + morning.getPath() + "|120KB",
				text(info, R.id.txt_name) + "|" + text(info, R.id.txt_artist) + "|" + text(info, R.id.txt_album)
						+ "|" + text(info, R.id.txt_format) + "|" + text(info, R.id.txt_bitrate) + "|"
						+ text(info, R.id.txt_samplingrate) + "|" + text(info, R.id.txt_path) + "|"
						+ text(info, R.id.txt_size));
		// Device.length gives 295 frames of 417 bytes, 123,015 audio bytes × 8 / 128 = 7,688 ms,
		// shown in whole seconds.
		assertEquals("00:07", text(info, R.id.txt_duration)); // 120 KB at 128 kbit/s
	}

	@Test
	public void setRingtonesFromTheLongPressMenu() throws Exception {
		MainActivity main = scanned();
		LocalMusicActivity local = local(main);
		File northern = new File(sdcard.getRoot(), "Music/Bruno/northern.mp3");
		String[] settings = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT };

		click(local, R.id.layout_all_music);
		// no media store to take the song yet
		longPressAndPick(list(local), "Northern Lights", 1);
		ListView ringtone = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_menu);
		ringtone.performItemClick(row(ringtone, 0), 0, 0);
		assertEquals("设置来电铃声失败", ShadowToast.getTextOfLatestToast());
		// From here the provider answers, and each of the three types must store in its
		// Settings.System key the content URI that uriOf gives for the song.
		MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		for (int type = 0; type < 3; type++) {
			longPressAndPick(list(local), "Northern Lights", 1);
			ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_menu);
			types.performItemClick(row(types, type), type, type);
			assertEquals(media.uriOf(northern.getPath()),
					Settings.System.getString(main.getContentResolver(), settings[type]));
		}
		// All four flags end up true on the song's rows after the three settings.
		assertEquals("[is_music, is_ringtone, is_notification, is_alarm]", media.flags(northern.getPath()));
	}

	@Test
	public void sdCardEjectAndInsertNotices() throws Exception {
		MainActivity main = openApp();
		dialogWith(R.id.btn_start_scan).findViewById(R.id.btn_start_scan).performClick();
		// The eject comes while the scan started just before is still running.
		Intent eject = new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(sdcard.getRoot()));
		main.sendBroadcast(eject);
		Device.wait(10);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.sdcard_unplug)));
		ViewGroup content = (ViewGroup) main.findViewById(R.id.layout_main);
		// The SD card notice is a view tagged "sdcard" inside layout_main; the mount broadcast
		// must remove it.
		assertNotNull(content.findViewWithTag("sdcard"));
		// The scan must still end with its toast after the eject.
		awaitScanEnd(main);

		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sdcard.getRoot())));
		Device.wait(10);
		assertEquals(main.getString(R.string.sdcard_insert), ShadowToast.getTextOfLatestToast());
		assertNull(content.findViewWithTag("sdcard"));
	}

	@Test
	public void sdCardNoticeComesOnceAfterTheAppWasLeftAndResumed() throws Exception {
		Device.boot(sdcard.getRoot());
		// The activity is paused and resumed once before the eject; after the reset, exactly one
		// toast must follow, not one for each resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		controller.resume();
		ShadowToast.reset();
		controller.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(sdcard.getRoot())));
		Device.wait(10);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** The main menu that the Menu key opens. */
	private static View menu(MainActivity main) {
		// Menu key down then up opens menuPopup, which must be showing; its content view holds
		// layout_scan and layout_search.
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(main.menuPopup.isShowing());
		return main.menuPopup.getContentView();
	}

	/** The device's media store, as far as RingtoneSetter uses it: rows of _data and flags. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Row n (counted from 1) of this list is the media row with id n; delete removes nothing,
		 * so ids stay put.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		String uriOf(String path) {
			for (int i = 0; i < rows.size(); i++) {
				if (path.equals(rows.get(i).getAsString("_data"))) {
					// The id is the row's index plus one, and the first row with the path wins.
					return "content://media/internal/audio/media/" + (i + 1);
				}
			}
			return null;
		}

		String flags(String path) {
			List<String> flags = new ArrayList<>();
			// Flags are gathered from every row with the path, so the result is the same whether
			// the song was inserted once or more.
			for (ContentValues row : rows) {
				if (path.equals(row.getAsString("_data"))) {
					for (String flag : new String[] { "is_music", "is_ringtone", "is_notification", "is_alarm" }) {
						// A flag counts only when getAsBoolean gives TRUE; a missing flag gives
						// null and is left out.
						if (Boolean.TRUE.equals(row.getAsBoolean(flag))) {
							flags.add(flag);
						}
					}
				}
			}
			return flags.toString();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only _id and _data columns come back; the projection, the selection text and the
			// order are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			for (int i = 0; i < rows.size(); i++) {
				String path = rows.get(i).getAsString("_data");
				// A row matches when the URI ends in its id or when the first argument equals its
				// path; further arguments are not read.
				boolean byId = uri.getLastPathSegment().equals(String.valueOf(i + 1));
				if (byId || (args != null && args[0].equals(path))) {
					cursor.addRow(new Object[] { i + 1, path });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The values are copied, and the returned URI ends in the new row's id, its index plus
			// one.
			rows.add(new ContentValues(values));
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// The URI's last segment must be a row id; the values are merged into that row, and
			// the selection is ignored.
			rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1).putAll(values);
			return 1;
		}
	}
}
