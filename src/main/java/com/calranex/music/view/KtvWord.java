/*
 * Holds one timed word of a karaoke line. Times of -1 and empty text mean unset.
 */
package com.calranex.music.view;

final class KtvWord {
	final KtvTextView	ktvView;
	public int			duration;
	public int			end;
	public int			start;
	public String		text;
	
	KtvWord(KtvTextView view) {
		ktvView = view;
		start = -1;
		end = -1;
		duration = -1;
		text = "";
	}
}
