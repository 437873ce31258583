/*
 * Reloads the karaoke view's lyrics only while the view's tag, read as text, still equals the id
 * the download was made for.
 */
package com.calranex.music.view;

final class KtvUpdateRunnable implements Runnable {
	final KtvLoadCallback	parent;
	private final String	tag;

	KtvUpdateRunnable(KtvLoadCallback callback, String tag) {
		parent = callback;
		this.tag = tag;
	}

	@Override
	public final void run() {
		String currentTag = String.valueOf(parent.ktvView.getTag());
		if (tag.equals(currentTag)) {
			parent.ktvView.loadLyrics(parent.request, true);
		}
	}
}
