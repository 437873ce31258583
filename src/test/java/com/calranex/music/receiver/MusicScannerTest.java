package com.calranex.music.receiver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The walk that Back on the scanning dialog and an SD card eject rest on. */
@RunWith(RobolectricTestRunner.class)
public class MusicScannerTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	@Test
	public void stopEndsTheWalkAfterTheCurrentFile() throws Exception {
		for (String name : new String[] { "a.mp3", "b.mp3", "Music/c.mp3", "Music/Inner/d.mp3" }) {
			File file = new File(sdcard.getRoot(), name);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		List<File> found = new ArrayList<>();
		// as startScan leaves it before the walk
		MusicScanner.stopRequested = false;
		MusicScanner.scanDirectory(sdcard.getRoot(), new ScanListener() {
			@Override
			public void onFileFound(File file) {
				found.add(file);
				MusicScanner.stopScan();
			}

			@Override
			public void onScanFinished() {
			}
		});
		assertEquals(1, found.size());
	}
}
