/*
 * Decodes a cover file through BitmapCache at one width and sets it on the KTV screen's cover
 * image, reaching the activity through its KtvCoverCallback.
 */
package com.calranex.music.activity;

import com.calranex.music.cache.BitmapCache;

final class ImageLoadRunnable implements Runnable {
    final KtvCoverCallback owner;
    private final String path;
    private final int width;

    ImageLoadRunnable(KtvCoverCallback ktvcoverimageloadcallback, String path, int width) {
        owner = ktvcoverimageloadcallback;
        this.path = path;
        this.width = width;
    }

    @Override
    public final void run() {
        owner.activity.coverImage.setImageBitmap(BitmapCache.getBitmap(path, width));
    }
}
