package com.calranex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.database.contract.AlbumUri;
import com.calranex.database.contract.ArtistUri;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The local library as a new user meets it: the first-run scan of an SD card holding MP3 files
 * with ID3 tags, then the Local tab's lists, the main menu's search, likes, delete, song info,
 * ringtone and the SD card notices.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/** Two artists, three albums, five tagged songs, one untagged, one under 100 KB, one hidden. */
	private void writeSongs() throws IOException {
		File root = sdcard.getRoot();
		mp3(new File(root, "Music/Alice/morning.mp3"), "Morning Rain", "Alice Brook", "First Light", false, 120);
		mp3(new File(root, "Music/Alice/evening.mp3"), "Evening Tide", "Alice Brook", "First Light", false, 130);
		mp3(new File(root, "Music/Alice/boats.mp3"), "Paper Boats", "Alice Brook", "Harbor Songs - Live", false, 110);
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
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (title != null && !v1) {
			ByteArrayOutputStream frames = new ByteArrayOutputStream();
			frame(frames, "TIT2", title);
			frame(frames, "TPE1", artist);
			frame(frames, "TALB", album);
			frames.write(new byte[64]); // padding
			int size = frames.size();
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) ((size >> 21) & 0x7f),
					(byte) ((size >> 14) & 0x7f), (byte) ((size >> 7) & 0x7f), (byte) (size & 0x7f) });
			frames.writeTo(out);
		}
		byte[] audio = new byte[417];
		audio[0] = (byte) 0xff;
		audio[1] = (byte) 0xfb;
		audio[2] = (byte) 0x90;
		while (out.size() < kb * 1024) {
			out.write(audio);
		}
		if (v1) {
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
		int size = data.length + 1;
		out.write(id.getBytes(StandardCharsets.ISO_8859_1));
		out.write(new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 0 });
		out.write(data);
	}

	private static void put(byte[] tag, int at, String text) {
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(data, 0, tag, at, Math.min(30, data.length));
	}

	/** Boots the device with the songs, opens the app and lets the player service connect. */
	private MainActivity openApp() throws IOException {
		Device.boot(sdcard.getRoot());
		writeSongs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.wait(1000);
		return main;
	}

	/** Waits until the scan's end (message 10000) has closed the dialogs and toasted. */
	private static void awaitScanEnd(MainActivity main) {
		for (int i = 0; i < 200; i++) {
			Device.wait(100);
			if (main.getString(R.string.scan_music_file_end).equals(ShadowToast.getTextOfLatestToast())) {
				return;
			}
		}
		throw new AssertionError("the scan did not end");
	}

	/** Opens the app and scans from the first-run prompt. */
	private MainActivity scanned() throws IOException {
		MainActivity main = openApp();
		dialogWith(R.id.btn_start_scan).findViewById(R.id.btn_start_scan).performClick();
		awaitScanEnd(main);
		return main;
	}

	/** The last dialog shown that holds the view. */
	private static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog with " + id);
	}

	private static LocalMusicActivity local(MainActivity main) {
		return (LocalMusicActivity) main.getLocalActivityManager().getActivity("LocalMusic");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int rows(android.net.Uri uri, String where, String... args) {
		try (Cursor c = App.getInstance().getContentResolver().query(uri, null, where, args, null)) {
			return c.getCount();
		}
	}

	/** Name, Duration, Artist_Name, Album_Name, Sampling_Rate, Collect of the song at the path. */
	private static String song(File file) {
		try (Cursor c = App.getInstance().getContentResolver().query(MusicUri.contentUri, null,
				"Local_Music_Path=?", new String[] { file.getPath() }, null)) {
			assertTrue("no row for " + file, c.moveToNext());
			return c.getString(1) + "|" + c.getString(7) + "|" + c.getString(9) + "|" + c.getString(4) + "|"
					+ (c.getInt(5) > 0) + "|" + c.getInt(11);
		}
	}

	@Test
	public void firstRunScanFillsTheLibrary() throws IOException {
		MainActivity main = openApp();
		dialogWith(R.id.btn_start_scan).findViewById(R.id.btn_start_scan).performClick();
		assertTrue(dialogWith(R.id.txt_file_path).isShowing());
		awaitScanEnd(main);

		Dialog result = dialogWith(R.id.txt_count);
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
		assertEquals(1, rows(ArtistUri.contentUri, "Name=? AND Count=3", "Alice Brook"));
		assertEquals(1, rows(AlbumUri.contentUri, "Name=? AND Count=2", "Cold Roads"));

		View home = local(main).getWindow().getDecorView();
		assertEquals(main.getString(R.string.count, 7), text(home, R.id.txt_all_music_count));
		assertEquals(main.getString(R.string.artist_count, 4), text(home, R.id.txt_artist_count));
		assertEquals(main.getString(R.string.album_count, 5), text(home, R.id.txt_album_count));
	}
}
