/*
 * Drives playback end to end through the real screens on a Robolectric device. start() boots the
 * device, marks the app as already set up and stores each given song twice: as a file sized to its
 * length and as library rows. It then launches to the main screen. Tests act through tapSong, the
 * mini player buttons, openPlayer and drag, and read the outcome through current() and
 * PlayerControl's state and position. App.timedStopTime is static and so shared between tests,
 * which is why it is reset after each one.
 */
package com.calranex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calranex.database.MediaDao;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.App;
import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.music.util.SortKeyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Playback as a user drives it: list taps, the mini player, the player screen, play modes, audio
 * focus, the sleep timer, the notification and the first run's sample song.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * A new empty folder per test, handed to Device.boot as the storage root; song files are
	 * written under its Music subfolder.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	@After
	public void stopTimer() {
		// The field is static, so a sleep timer armed by one test (the sleep-timer test sets 4500)
		// would otherwise carry into the next; 0 is what the Settings tab shows as 00:00:00.
		App.timedStopTime = 0;
	}

	/**
	 * Boots the device with the given songs ("title|artist|album|seconds") in the library as a scan
	 * leaves it, and starts the app as on a launch after the first: logo, then the main screen once
	 * the player service is bound.
	 */
	public static MainActivity start(File sdcard, String... songs) throws IOException {
		Device.boot(sdcard);
		// Booting without this write takes the first-run path instead, which the sample-song test
		// below exercises.
		App.getInstance().getSharedPreferences("Calranex", Context.MODE_PRIVATE).edit()
				.putBoolean("ScanSDcard", true).putBoolean("first", false).commit();
		for (String song : songs) {
			// split takes a regex, so the bar is escaped; each entry needs four fields (title,
			// artist, album, whole seconds), or the indexing or parseInt throws.
			String[] f = song.split("\\|");
			// The file is named after the title, so two songs with the same title would share one
			// path.
			addSong(new File(sdcard, "Music/" + f[0] + ".mp3"), f[0], f[1], f[2], Integer.parseInt(f[3]));
		}
		MainActivity main = MainMenuTest.launch();
		Device.wait(1000);
		return main;
	}

	/**
	 * Writes a file the device's player reads as the given length (a 128 kbit/s MPEG frame header,
	 * then silence) and adds it as the scan does.
	 */
	static void addSong(File file, String title, String artist, String album, int seconds) throws IOException {
		// Makes Music/ on the first song; later calls find it already there.
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// 16000 bytes per second is 128 kbit/s, so a 20 s song gives a 320000-byte file; the
			// header is then written at offset 0, where a new RandomAccessFile's pointer starts.
			out.setLength(seconds * 16000L);
			out.write(new byte[] { (byte) 0xff, (byte) 0xfb, (byte) 0x90 });
		}
		// Albums and artists are looked up by name before inserting, so songs sharing an album or
		// artist reuse one row instead of adding another.
		AlbumEntity albumRow = MediaDao.getAlbumByName(album);
		if (albumRow == null) {
			ContentValues values = new ContentValues();
			values.put("Name", album);
			values.put("Sort_Key", SortKeyUtils.getSortKey(album));
			albumRow = MediaDao.insertAlbum(values);
		}
		ArtistEntity artistRow = MediaDao.getArtistByName(artist);
		if (artistRow == null) {
			ContentValues values = new ContentValues();
			values.put("Name", artist);
			values.put("Sort_Key", SortKeyUtils.getSortKey(artist));
			artistRow = MediaDao.insertArtist(values);
		}
		ContentValues values = new ContentValues();
		values.put("Name", title);
		// Read after the file is closed, so Size is the length set above, for example 320000 for
		// 20 s.
		values.put("Size", file.length());
		// Stored in milliseconds: 20 s gives 20000, the max that the player screen's time bar
		// shows for these songs.
		values.put("Duration", seconds * 1000);
		// Artist and album are linked by both id and name, taken from the row that was found or
		// just inserted.
		values.put("Artist_ID", artistRow.id);
		values.put("Artist_Name", artistRow.name);
		values.put("Album_ID", albumRow.id);
		values.put("Album_Name", albumRow.name);
		values.put("Local_Music_Path", file.getPath());
		values.put("Bit_Rate", 128);
		values.put("Sampling_Rate", "44");
		values.put("Collect", 0);
		values.put("Sort_Key", SortKeyUtils.getSortKey(title) + " " + SortKeyUtils.getSortKey(artist));
		MediaDao.insertMusic(values);
	}

	/** Opens "all music" in the local tab and taps the song at the given row. */
	public static ListView tapSong(MainActivity main, int row) {
		LocalMusicActivity local = (LocalMusicActivity) main.getLocalActivityManager().getCurrentActivity();
		// musicList stays null until "all music" has been opened, so only the first call in a test
		// clicks it; later calls reuse the same list.
		if (local.musicList == null) {
			local.findViewById(R.id.layout_all_music).performClick();
		}
		ListView list = local.musicList;
		// A row view built fresh from the adapter is passed as the clicked view, and the row
		// serves as both position and id; performItemClick calls the list's item-click listener as
		// a finger tap would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Device.wait(300);
		return list;
	}

	public static String current() {
		// Loads the player's current song into a new bean and returns just its title, so tests
		// compare songs by title.
		MusicInfoBean bean = new MusicInfoBean();
		PlayerControl.loadCurrentSong(bean);
		return bean.title;
	}

	/**
	 * Three 20 s songs with distinct artists and albums; the tests expect rows 0, 1 and 2 of all
	 * music to be Alpha, Bravo and Charlie.
	 */
	static final String[] SONGS = { "Alpha|Ann|First|20", "Bravo|Bob|Second|20", "Charlie|Cid|Third|20" };

	/** The play icon of a row in a local song list. */
	static int playIcon(ListView list, int row) {
		// The row's song comes from the adapter's items; its play icon is tagged "Play" plus its
		// musicId, and findViewWithTag searches only views attached under the list, so the row
		// must be among its laid-out children.
		MusicEntity song = (MusicEntity) ((ListBaseAdapter) list.getAdapter()).getItems().get(row);
		return list.findViewWithTag("Play" + song.musicId).getVisibility();
	}

	@Test
	public void tappingASongPlaysItsListAndTappingItAgainPausesAndResumes() throws Exception {
		MainActivity main = start(sdcard.getRoot(), SONGS);
		ListView list = tapSong(main, 1);
		assertEquals("Bravo", current());
		// State 1 is what these tests read as playing and 0 as paused.
		assertEquals(1, PlayerControl.getState());
		tapSong(main, 2);
		assertEquals("Charlie", current());
		// Only the playing song's row shows its play icon; the previous row hides it again.
		assertEquals(View.VISIBLE, playIcon(list, 2));
		assertEquals(View.GONE, playIcon(list, 1));
		// Next from Charlie, the last row, wraps round to Alpha.
		main.findViewById(R.id.img_player_next).performClick();
		Device.wait(300);
		assertEquals("Alpha", current());

		// Alpha is already playing, so tapping it pauses rather than restarting, and the position
		// then holds over 2000 ms.
		tapSong(main, 0);
		assertEquals(0, PlayerControl.getState());
		int position = PlayerControl.getPosition();
		Device.wait(2000);
		assertEquals(position, PlayerControl.getPosition());
		tapSong(main, 0);
		Device.wait(2000);
		assertEquals(1, PlayerControl.getState());
		// The second tap resumes from the paused point: over a 2000 ms wait the position must grow
		// by at least 1900, leaving 100 ms of slack.
		assertTrue(PlayerControl.getPosition() >= position + 1900);
	}

	@Test
	public void miniPlayerShowsTheSongAndPausesSkipsAndGoesBack() throws Exception {
		MainActivity main = start(sdcard.getRoot(), SONGS);
		// Before any tap the mini player already shows the song the player loaded as current, and
		// its play button starts it.
		assertEquals(current(), main.songText.getText().toString());
		main.findViewById(R.id.img_player_play).performClick();
		Device.wait(300);
		assertEquals(1, PlayerControl.getState());
		Bitmap cover = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A 40x40 PNG is saved at album Third's cover path before the player reaches Charlie,
		// whose album is Third, so the mini player has a cover to show as a bitmap.
		try (FileOutputStream out = new FileOutputStream(FileUtils.getCoverPath("Third"))) {
			cover.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tapSong(main, 1);
		assertEquals("Bravo", main.songText.getText().toString());
		assertEquals("Bob", main.artistText.getText().toString());

		main.findViewById(R.id.img_player_next).performClick();
		Device.wait(300);
		assertEquals("Charlie", main.songText.getText().toString());
		assertEquals("Cid", main.artistText.getText().toString());
		assertTrue(main.coverImage.getDrawable() instanceof BitmapDrawable);

		// Prev returns to Bravo and playback carries on without pausing; the play button then
		// toggles pause and resume.
		main.findViewById(R.id.img_player_prev).performClick();
		Device.wait(300);
		assertEquals("Bravo", main.songText.getText().toString());
		assertEquals(1, PlayerControl.getState());

		main.findViewById(R.id.img_player_play).performClick();
		Device.wait(300);
		assertEquals(0, PlayerControl.getState());
		main.findViewById(R.id.img_player_play).performClick();
		Device.wait(300);
		assertEquals(1, PlayerControl.getState());
	}

	/** Opens the player screen from the mini player's cover. */
	static PlayerActivity openPlayer(MainActivity main) {
		main.findViewById(R.id.layout_cover).performClick();
		// Robolectric records started activities instead of starting them, so the intent is taken
		// from the shadow and the player screen is built and set up from it by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	static String text(PlayerActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	static void drag(SeekBar bar, int progress) {
		// The listener is reached through the shadow because SeekBar has no getter for it; calls
		// follow a real touch's order: start, change, stop. setProgress itself reports the change
		// with fromUser false, so the explicit call with true is what code reacting to user moves
		// sees.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
	}

	@Test
	public void playerScreenShowsTheSongTimesAndBarsAndSeeks() throws Exception {
		MainActivity main = start(sdcard.getRoot(), SONGS);
		tapSong(main, 0);
		PlayerActivity player = openPlayer(main);
		assertEquals("Alpha", text(player, R.id.txt_song));
		assertEquals("Ann", text(player, R.id.txt_artist));
		assertEquals("First", text(player, R.id.txt_album));
		Device.wait(3000);
		assertEquals("00:03", text(player, R.id.txt_start_time));
		// After 3000 ms of a 20 s song, elapsed reads 00:03 and remaining -00:16.
		assertEquals("-00:16", text(player, R.id.txt_end_time));
		SeekBar time = (SeekBar) player.findViewById(R.id.skb_time);
		// The time bar runs in milliseconds: max 20000 for the stored 20 s duration, with the
		// secondary progress at the end.
		assertEquals(20000, time.getMax());
		assertEquals(20000, time.getSecondaryProgress());

		drag(time, 15000);
		Device.wait(1500);
		// Dragged to 15000 ms, then 1500 ms of playback: 16500 ms shows as 00:16.
		assertEquals("00:16", text(player, R.id.txt_start_time));

		SeekBar volume = (SeekBar) player.findViewById(R.id.skb_volume);
		AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// The volume bar writes straight to the music stream: dragging to 3 sets volume 3.
		drag(volume, 3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The player screen's own next, prev and play buttons act as the mini player's do.
		player.findViewById(R.id.img_player_next).performClick();
		Device.wait(300);
		assertEquals("Bravo", text(player, R.id.txt_song));
		player.findViewById(R.id.img_player_prev).performClick();
		Device.wait(300);
		assertEquals("Alpha", text(player, R.id.txt_song));
		player.findViewById(R.id.img_player_play).performClick();
		Device.wait(300);
		assertEquals(0, PlayerControl.getState());
		player.findViewById(R.id.img_player_play).performClick();
		Device.wait(300);
		assertEquals(1, PlayerControl.getState());
	}

	@Test
	public void modeButtonCyclesAndSongEndAndNextFollowTheMode() throws Exception {
		// 3 s songs, so waits can span whole songs.
		MainActivity main = start(sdcard.getRoot(), "Alpha|Ann|First|3", "Bravo|Bob|Second|3",
				"Charlie|Cid|Third|3");
		tapSong(main, 0);
		PlayerActivity player = openPlayer(main);

		// Each tap on the mode area moves to the next play mode and names it in a toast; the short
		// wait lets the toast post, and the first tap from the default gives shuffle.
		player.findViewById(R.id.layout_mode).performClick();
		Device.wait(10);
		assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
		// In shuffle, next must land on a different song each of five times.
		for (int i = 0; i < 5; i++) {
			String before = current();
			player.findViewById(R.id.img_player_next).performClick();
			Device.wait(100);
			assertNotEquals(before, current());
		}

		player.findViewById(R.id.layout_mode).performClick();
		Device.wait(10);
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		String single = current();
		Device.wait(7000);
		// In single-song loop, 7000 ms spans more than two 3 s songs, yet the same song is still
		// current and playing.
		assertEquals(single, current());
		assertEquals(1, PlayerControl.getState());

		player.findViewById(R.id.layout_mode).performClick();
		Device.wait(10);
		assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.img_player_next).performClick();
		Device.wait(300);
		String first = current();
		Device.wait(3000);
		List<String> order = java.util.Arrays.asList("Alpha", "Bravo", "Charlie");
		// In list loop, 3000 ms (one song's length) brings the next song in list order, wrapping:
		// from Charlie at index 2, (2 + 1) % 3 = 0 gives Alpha.
		assertEquals(order.get((order.indexOf(first) + 1) % 3), current());
		assertEquals(1, PlayerControl.getState());
	}

	@Test
	public void losingAudioFocusPausesAndRegainingItFadesBackIn() throws Exception {
		MainActivity main = start(sdcard.getRoot(), SONGS);
		tapSong(main, 0);
		AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Starting playback requested audio focus; the shadow keeps that request, and its listener
		// is called directly as the system would call it when focus is lost and regained.
		ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
		int volume = 10;
		// Volume 10 is the level the fade-in must return to.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		Device.wait(300);
		assertEquals(0, PlayerControl.getState());

		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		Device.wait(100);
		assertEquals(1, PlayerControl.getState());
		// 100 ms after regaining focus playback has resumed but the stream is still below 10; 3500
		// ms later it is back at 10, so the volume rises gradually.
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < volume);
		Device.wait(3500);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void sleepTimerStopsPlaybackWhenItsTimeRunsOut() throws Exception {
		MainActivity main = start(sdcard.getRoot(), SONGS);
		tapSong(main, 0);
		main.findViewById(R.id.btn_setting).performClick();
		SettingActivity setting = (SettingActivity) main.getLocalActivityManager().getCurrentActivity();
		// Settings opens as the main screen's current child, and its timed-stop bar is set to 4500
		// ms through its listener.
		drag(setting.timedStopSeekBar, 4500);
		Device.wait(4500);
		assertEquals(1, PlayerControl.getState());
		Device.wait(2000);
		// Still playing at 4500 ms and stopped by 6500 ms: the stop may come up to 2000 ms after
		// the set time.
		assertEquals(0, PlayerControl.getState());
	}

	@Test
	public void notificationShowsThePlayingSongAndOpensTheApp() throws Exception {
		MainActivity main = start(sdcard.getRoot(), SONGS);
		tapSong(main, 2);
		NotificationManager manager = (NotificationManager) App.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The playing notification is posted with id 100; its ticker is a fixed prefix followed by
		// the playing title.
		Notification notification = shadowOf(manager).getNotification(100);
		assertEquals("正在播放Charlie", notification.tickerText.toString());
		// Tapping the notification opens MainActivity, read from the pending intent's saved
		// intent.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void firstRunPlaysTheSampleSongFromTheLibrary() throws Exception {
		// Booted without the preference write and songs that start() adds, so the app takes its
		// first-run path.
		Device.boot(sdcard.getRoot());
		MainActivity main = MainMenuTest.launch();
		Device.wait(1000);
		List<MusicEntity> library = MediaDao.getMusicList();
		assertEquals(1, library.size());
		assertEquals("可惜不是你", library.get(0).title);
		// That path copies one sample song into the library as a real, non-empty file and starts
		// playing it, with its artist shown in the mini player.
		assertTrue(new File(library.get(0).localPath).length() > 0);
		assertEquals("可惜不是你", current());
		assertEquals(1, PlayerControl.getState());
		assertEquals("梁静茹", main.artistText.getText().toString());
		// the copied sample plays its 01:05
		assertEquals(65, ((SeekBar) openPlayer(main).findViewById(R.id.skb_time)).getMax() / 1000);
	}
}
