package com.calranex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calranex.database.MediaDao;
import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.cache.LyricDownloader;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lyrics on the player screen (LrcTextView), word by word on the KTV screen (KtvTextView) and
 * fetched from the catalogue (LyricDownloader), for a song of the library played by PlayerService.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	@Test
	public void playerScreenMarksTheLineAtThePlayPosition() throws Exception {
		Device.boot(sdcard.getRoot());
		addSong("Lantern", 40);
		write(FileUtils.getLrcPath("Lantern"), "[ti:Lantern]\n"
				+ "[00:00.00]Lantern - Test Singer\n"
				+ "[00:01.50]Light the lantern\n"
				+ "[00:04.20][00:12.80]Carry it home\n"
				+ "[00:08.00]Through the rain\n"
				+ "[00:1x.00]A malformed line\n");
		PlayerActivity player = PlaybackTest.openPlayer(startApp());
		View lrc = player.findViewById(R.id.txt_lrc);
		awaitDrawn(lrc);
		SeekBar bar = player.findViewById(R.id.skb_time);

		seek(bar, 1000);
		assertEquals("Lantern - Test Singer", centre(lrc)); // [00:01.50] starts at 1500 ms, not 1050
		Device.wait(800);
		assertEquals("Light the lantern", centre(lrc));
		seek(bar, 13000);
		assertEquals("Carry it home", centre(lrc)); // its second tag
		assertTrue(!drawn(lrc).contains("A malformed line"));
		seek(bar, 9000);
		assertEquals("Through the rain", centre(lrc));
	}

	@Test
	public void ktvScreenSingsWordByWord() throws Exception {
		Device.boot(sdcard.getRoot());
		addSong("Echo", 30);
		write(FileUtils.getLrcPath("Echo"), "[00:01.50]Echo\n"
				+ "[3000,2000]<0,400>Sing<400,600> it<1000,1000> loud\n"
				+ "[00:06.00][00:09.00]la la\n");
		Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(FileUtils.getCoverPath("Echo Album"))) {
			cover.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		addSong("Unsung Tune", 60);
		PlayerActivity player = PlaybackTest.openPlayer(startApp());
		if (!"Echo".equals(((TextView) player.findViewById(R.id.txt_song)).getText().toString())) {
			player.findViewById(R.id.img_player_next).performClick(); // the first song is drawn by lot
			Device.wait(250);
		}
		player.findViewById(R.id.layout_changk).performClick();
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(KTVActivity.class.getName(), intent.getComponent().getClassName());
		KTVActivity ktv = Robolectric.buildActivity(KTVActivity.class, intent).setup().get();
		assertTrue(((ImageView) ktv.findViewById(R.id.img_ktv)).getDrawable() instanceof BitmapDrawable);

		View lyric = ktv.findViewById(R.id.txt_ktv);
		Device.wait(1300 - PlayerControl.getPosition());
		assertEquals("sung [] singing []", sung(lyric)); // [00:01.50] starts at 1500 ms
		Device.wait(3700 - PlayerControl.getPosition());
		assertEquals("sung [Sing] singing [ it]", sung(lyric));

		// its own controls: pause, play, next (a song without lyrics), previous, mode, like, volume
		ktv.findViewById(R.id.img_player_play).performClick();
		assertEquals(0, PlayerControl.getState());
		ktv.findViewById(R.id.img_player_play).performClick();
		assertEquals(1, PlayerControl.getState());
		ktv.findViewById(R.id.img_player_next).performClick();
		for (int i = 0; i < 100 && !drawn(lyric).equals("没有匹配的歌词文件"); i++) {
			Thread.sleep(100);
			Device.wait(100);
		}
		assertEquals("没有匹配的歌词文件", drawn(lyric));
		ktv.findViewById(R.id.img_player_prev).performClick();
		Device.wait(100);
		assertTrue(drawn(lyric).startsWith("Echo"));
		ktv.findViewById(R.id.layout_mode).performClick();
		assertEquals(1, PlayerControl.getRepeatMode());
		ktv.findViewById(R.id.layout_heart).performClick();
		MusicInfoBean song = new MusicInfoBean();
		PlayerControl.loadCurrentSong(song);
		assertNotNull(MediaDao.getCollect(song.musicId, song.flag));
		ktv.findViewById(R.id.layout_changk).performClick(); // the menu with the volume bar
		SeekBar volume = ktv.findViewById(R.id.skb_volume);
		assertEquals(View.VISIBLE, ktv.findViewById(R.id.layout_menu).getVisibility());
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
		assertEquals(3, ((AudioManager) ktv.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void missingLyricIsFetchedFromTheCatalogue() throws Exception {
		Device.boot(sdcard.getRoot());
		addSong("北风", 60);
		new File(FileUtils.getLrcPath("北风")).delete();
		PlayerActivity player = PlaybackTest.openPlayer(startApp());
		View lrc = player.findViewById(R.id.txt_lrc);

		awaitCentre(lrc, "北风 - 陈北"); // the catalogue's lyric of the search's first hit, 3005
		assertTrue(new File(FileUtils.getLrcPath("北风")).isFile());
		seek(player.findViewById(R.id.skb_time), 6000);
		assertEquals("雪落满山", centre(lrc));
	}

	@Test
	public void nextSongWithoutLyricsShowsFindThenNone() throws Exception {
		PlayerActivity player = PlaybackTest.openPlayer(emberAndUnsungTune());
		View lrc = player.findViewById(R.id.txt_lrc);
		if (!"Ember".equals(((TextView) player.findViewById(R.id.txt_song)).getText().toString())) {
			player.findViewById(R.id.img_player_next).performClick(); // the first song is drawn by lot
			Device.wait(250);
		}
		awaitDrawn(lrc);
		assertEquals("Ember - Test Singer", centre(lrc));

		// the download thread waits on the queue's lock while the screen is looked at
		synchronized (ReflectionHelpers.getStaticField(LyricDownloader.class, "pendingRequests")) {
			player.findViewById(R.id.img_player_next).performClick();
			Device.wait(250);
			assertEquals("Unsung Tune", ((TextView) player.findViewById(R.id.txt_song)).getText().toString());
			assertEquals(player.getString(R.string.find_lrc), centre(lrc));
		}
		awaitCentre(lrc, player.getString(R.string.none_lrc));
	}

	@Test
	public void lyricFetchEndingAfterTheSongChangedIsNotShown() throws Exception {
		MainActivity main = emberAndUnsungTune();
		Object queue = ReflectionHelpers.getStaticField(LyricDownloader.class, "pendingRequests");
		PlayerActivity player;
		synchronized (queue) {
			player = PlaybackTest.openPlayer(main);
			if ("Ember".equals(((TextView) player.findViewById(R.id.txt_song)).getText().toString())) {
				player.findViewById(R.id.img_player_next).performClick();
				Device.wait(250);
			}
			// the fetch for Unsung Tune waits; the user goes on to Ember
			player.findViewById(R.id.img_player_next).performClick();
			Device.wait(250);
			awaitDrawn(player.findViewById(R.id.txt_lrc));
		}
		for (int i = 0; i < 100 && !((java.util.Map<?, ?>) queue).isEmpty(); i++) {
			Thread.sleep(100);
		}
		Device.wait(250);
		assertEquals("Ember - Test Singer", centre(player.findViewById(R.id.txt_lrc)));
	}

	@Test
	public void lyricParsedAfterTheSongChangedIsNotShown() throws Exception {
		MainActivity main = emberAndUnsungTune();
		PlayerActivity player;
		// the fetch for Unsung Tune waits on the queue's lock; Ember's parse, which reads its last
		// line from the resources, waits on theirs
		synchronized (ReflectionHelpers.getStaticField(LyricDownloader.class, "pendingRequests")) {
			synchronized (main.getAssets()) {
				player = PlaybackTest.openPlayer(main);
				if (!"Ember".equals(((TextView) player.findViewById(R.id.txt_song)).getText().toString())) {
					player.findViewById(R.id.img_player_next).performClick(); // the first song is drawn by lot
					Device.wait(250);
				}
				player.findViewById(R.id.img_player_next).performClick();
				Device.wait(250);
				assertEquals("Unsung Tune", ((TextView) player.findViewById(R.id.txt_song)).getText().toString());
			}
			Thread.sleep(1000); // Ember's parse ends
			Device.wait(250);
			assertEquals(player.getString(R.string.find_lrc), centre(player.findViewById(R.id.txt_lrc)));
		}
	}

	// ------------------------------------------------------------ helpers

	/** A song of the given length in the library, with its file, as the app's first-run seed adds one. */
	private static void addSong(String title, int seconds) throws IOException {
		PlaybackTest.addSong(new File(FileUtils.getMusicFilePath(title)), title, "Test Singer", title + " Album", seconds);
	}

	private static void write(String path, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Logo, then the main screen, which binds PlayerService and plays the library (first run). */
	/** The app started with two songs: Ember, with its lyric file, and Unsung Tune, without one. */
	private MainActivity emberAndUnsungTune() throws Exception {
		Device.boot(sdcard.getRoot());
		addSong("Ember", 60);
		write(FileUtils.getLrcPath("Ember"), "[00:00.00]Ember - Test Singer\n[00:30.00]Glow\n");
		addSong("Unsung Tune", 60);
		return startApp();
	}

	private static MainActivity startApp() {
		MainActivity main = MainMenuTest.launch();
		assertEquals(1, PlayerControl.getState());
		return main;
	}

	/** Drags the time bar to the position, then lets the screen refresh. */
	private static void seek(SeekBar bar, int position) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(position);
		listener.onStopTrackingTouch(bar);
		Device.wait(250);
	}

	/** Waits (real time, the lyric is parsed on its own thread) until the lyric view draws text. */
	private static void awaitDrawn(View view) throws InterruptedException {
		for (int i = 0; i < 50 && centre(view).isEmpty(); i++) {
			Thread.sleep(100);
		}
	}

	/** Waits up to 10 s while the lyric is fetched, then checks the centre line. */
	private static void awaitCentre(View view, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.equals(centre(view)); i++) {
			Thread.sleep(100);
			Device.wait(100);
		}
		assertEquals(text, centre(view));
	}

	/** The words drawn in the highlight colour, and the word drawn with the colour's gradient. */
	private static String sung(View view) {
		int highlight = view.getResources().getColor(R.color.activity_player_lrc_font_color);
		List<String> sung = new ArrayList<String>();
		List<String> singing = new ArrayList<String>();
		for (Drawn word : draw(view)) {
			if (word.shaded) {
				singing.add(word.text);
			} else if (word.color == highlight) {
				sung.add(word.text);
			}
		}
		return "sung " + sung + " singing " + singing;
	}

	/** The line drawn in the middle of the view: the current line. */
	private static String centre(View view) {
		StringBuilder line = new StringBuilder();
		for (Drawn word : draw(view)) {
			if (word.y == view.getHeight() / 2F) {
				line.append(word.text);
			}
		}
		return line.toString();
	}

	private static String drawn(View view) {
		StringBuilder all = new StringBuilder();
		for (Drawn word : draw(view)) {
			all.append(word.text);
		}
		return all.toString();
	}

	private static final class Drawn {
		String text;
		float y;
		int color;
		boolean shaded;
	}

	/** Draws the view and returns each text drawn, with its place and paint at that moment. */
	private static List<Drawn> draw(View view) {
		final List<Drawn> out = new ArrayList<Drawn>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				Drawn word = new Drawn();
				word.text = text;
				word.y = y;
				word.color = paint.getColor();
				word.shaded = paint.getShader() != null;
				out.add(word);
			}
		};
		view.draw(canvas);
		return out;
	}
}
