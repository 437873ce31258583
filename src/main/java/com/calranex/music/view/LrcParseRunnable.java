package com.calranex.music.view;

import com.calranex.music.R;
import com.calranex.music.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses lyric text into a private list and appends it to the shared list only after the whole
 * stream parses without error, and only while that list is empty and the view shows the same song.
 */
final class LrcParseRunnable implements java.lang.Runnable {

	final LrcTextView	lrcView;
	private final InputStream	input;
	private final String		charset;
	private final Object		tag;
	
	LrcParseRunnable(LrcTextView lrcView, InputStream inputStream, String charset) {
		this.lrcView = lrcView;
		input		= inputStream;
		this.charset= charset;
		tag			= lrcView.getTag();
	}

	@Override
	public void run() {
		DebugLog.start();
		
		// use array list - parse asynchronously and add to the shared list when finished.
		List<LrcLine> lrcLines = new ArrayList<LrcLine>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each [mm:ss.xxx] tag that leads the line becomes its own line sharing the text
				// after those tags.
				if (line.matches("\\[\\d{1,2}:\\d{1,2}\\.\\d{1,3}\\].*")) {
					// \[\d{1,2}:\d{1,2}\.\d{1,3}\] (find a timestamp)
					String text = line.replaceFirst("^(\\[\\d{1,2}:\\d{1,2}\\.\\d{1,3}\\])+", "");
					int start = line.indexOf("[", 0);
					int end;
					while (start >= 0) {
						end = line.indexOf("]", start);
						
						String lrc = line.substring(start + 1, end);
						LrcLine lrcLine = new LrcLine(lrcView);
						// parse
						if (lrc.matches("\\d{1,2}:\\d{1,2}\\.\\d{1,3}")) {
							String time = lrc.substring(0, lrc.indexOf(":"));
							String sub = lrc.substring(lrc.indexOf(":") + 1, lrc.indexOf("."));
							String mm = lrc.substring(lrc.indexOf(".") + 1);
							// For example, 01:23.45 gives 450 + 23000 + 60000 = 83450; the digits
							// after the dot are a fraction of a second.
							lrcLine.start = Integer.parseInt((mm + "00").substring(0, 3)) + (Integer.parseInt(sub) * 1000)
									+ (Integer.parseInt(time) * 60 * 1000);
						} else {
							lrcLine.start = -1;
						}
						
						// This end is provisional; lines without word timings later end where the
						// next line starts.
						lrcLine.end = lrcView.mDuration;
						lrcLine.duration = lrcLine.end - lrcLine.start;
						lrcLine.text = text;
						lrcLines.add(lrcLine);
						
						// only the time tags that lead the line; brackets in the text stay text
						start = line.substring(end + 1).matches("\\[\\d{1,2}:\\d{1,2}\\.\\d{1,3}\\].*") ? end + 1 : -1;
					}
				} else if (line.matches("\\[\\d+,\\d+\\]\\<\\d+,\\d+\\>.*")) {
					// \[\d+,\d+\] (lrc time) \<\d+,\d+\> (lrc word) (content)
					// extract the interval
					int start = line.indexOf("[");
					int end = line.indexOf("]", start);
					String[] timespans = line.substring(start + 1, end).split(",");
					LrcLine lrcLine = new LrcLine(lrcView);
					lrcLine.start = Integer.parseInt(timespans[0]);
					lrcLine.duration = Integer.parseInt(timespans[1]);
					lrcLine.end = lrcLine.start + lrcLine.duration;
					lrcLine.text = "";
					
					List<LrcWord> words = new ArrayList<LrcWord>();
					
					start = line.indexOf("<", end);
					while (start >= 0) {
						end = line.indexOf(">", start);
						
						String[] words_timespans = line.substring(start + 1, end).split(",");
						
						start = line.indexOf("<", end);
						String word;
						if (start > 0) {
							word = line.substring(end + 1, start);
						} else {
							word = line.substring(end + 1, line.length());
						}
						
						LrcWord lrcWord = new LrcWord(lrcView);
						lrcWord.start = lrcLine.start + Integer.parseInt(words_timespans[0]);
						lrcWord.duration = Integer.parseInt(words_timespans[1]);
						lrcWord.end = lrcWord.start + lrcWord.duration;
						lrcWord.text = word;
						words.add(lrcWord);
						lrcLine.text += lrcWord.text;
					}
					lrcLine.words = words.toArray(new LrcWord[0]);
					lrcLines.add(lrcLine);
				}
			}
			// sort the list
			Collections.sort(lrcLines, new LrcLineComparator(lrcView));

			// add a dummy last line
			LrcLine tipLine = new LrcLine(lrcView);
			// The tip line ends exactly at mDuration, which onDraw uses to stop drawing lines
			// below it.
			tipLine.start = lrcView.mDuration - 5000;
			tipLine.duration = 0;
			tipLine.end = lrcView.mDuration;
			tipLine.text = lrcView.getResources().getString(R.string.lrc_tip);
			lrcLines.add(tipLine);

			// split lines without word timing into chars
			int len = lrcLines.size();
			// Every line except the last ends at the next line's start, then is split into one
			// word per character.
			for (int i = 0; i < len; i++) {
				LrcLine lrcLine = lrcLines.get(i);
				if (lrcLine.words == null) {
					// if there are words, does not split.
					if (i + 1 < len) {
						LrcLine nextLrcLine = lrcLines.get(i + 1);
						lrcLine.end = nextLrcLine.start;
						lrcLine.duration = lrcLine.end - lrcLine.start;
					}
					lrcLine.splitChars();
				}
			}
			reader.close();
			if (input != null) input.close();
			
			// Any exception skips this step, so a failed parse adds nothing. Nor does a parse
			// that another one of the same reload beat, or one of a song the view has left (its
			// tag, as LrcLoadCallback checks).
			synchronized (LrcTextView.lines) {
				if (LrcTextView.lines.isEmpty() && String.valueOf(tag).equals(String.valueOf(lrcView.getTag())))
					LrcTextView.lines.addAll(lrcLines);
			}
		} catch (Exception e) {
			// on a parse error nothing is added, and the stream is closed here
			try {
				input.close();
			} catch (Exception closing) {
			}
		}
	}
}
