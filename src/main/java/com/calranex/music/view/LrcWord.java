/*
 * One timed word or character of an LrcLine. drawLine highlights each one on its own.
 */
package com.calranex.music.view;

final class LrcWord {
	final LrcTextView	lrcView;
	public int			duration;
	public int			end;
	public int			start;
	public String		text;
	
	LrcWord(LrcTextView view) {
		lrcView = view;
	}
}
