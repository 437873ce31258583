/*
 * Holds a lyric line for the scrolling view. splitChars spreads the line's duration over one word
 * per character.
 */
package com.calranex.music.view;

final class LrcLine {
	final LrcTextView	lrcView;
	public int			duration;
	public int			end;
	public int			start;
	public String		text;
	public LrcWord[]	words;

	LrcLine(LrcTextView view) {
		lrcView	= view;
	}

	public final void splitChars() {
		int len = text.length();
		words = new LrcWord[len];
		for (int i = 0; i < len; i++) {
			LrcWord word = new LrcWord(lrcView);
			// Integer division: 2500 over 10 characters gives 250 each, and any remainder is
			// dropped. Empty text yields an empty array.
			word.duration = duration / len;
			word.start = start + i * word.duration;
			word.end = word.start + word.duration;
			word.text = String.valueOf(text.charAt(i));
			words[i] = word;
		}
	}
}
