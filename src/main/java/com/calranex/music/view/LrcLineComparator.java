/*
 * Sorts lyric lines by ascending start time, earliest first.
 */
package com.calranex.music.view;

import java.util.Comparator;

final class LrcLineComparator implements Comparator<LrcLine> {
	final LrcTextView lrcView;
	
	LrcLineComparator(LrcTextView view) {
		lrcView = view;
	}
	
	@Override
	public final int compare(LrcLine a, LrcLine b) {
		return (a.start - b.start);
	}
}
