/*
 * Holds one timed karaoke line. Times of -1, empty text and null words mean it is not yet filled
 * in.
 */
package com.calranex.music.view;

final class KtvLine {
	final KtvTextView	ktvView;
	public int			duration;
	public int			end;
	public int			start;
	public String		text;
	public KtvWord[]	words;
	
	KtvLine(KtvTextView view) {
		ktvView	= view;
		start	= -1;
		end		= -1;
		duration= -1;
		text	= "";
		words	= null;
	}
}
