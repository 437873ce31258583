/*
 * Thread body that runs DownloadCache.runDownloadLoop for its owner.
 */
package com.calranex.music.download;

final class BackgroundRunner implements Runnable {
	final DownloadCache owner;
	BackgroundRunner(DownloadCache owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		DownloadCache.runDownloadLoop(owner);
	}
}
