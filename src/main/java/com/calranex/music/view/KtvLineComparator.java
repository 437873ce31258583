/*
 * Orders karaoke lines by ascending start time. The difference of the starts is negative when the
 * first line starts earlier.
 */
package com.calranex.music.view;

import java.util.Comparator;

final class KtvLineComparator implements Comparator<KtvLine> {
	
	final KtvTextView ktvView;
	
	KtvLineComparator(KtvTextView view) {
		ktvView = view;
	}

	@Override
	public final int compare(KtvLine lineA, KtvLine lineB) {
		return lineA.start - lineB.start;
	}
}
