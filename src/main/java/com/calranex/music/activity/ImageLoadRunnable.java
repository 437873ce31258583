package com.calranex.music.activity;

import com.calranex.music.cache.BitmapCache;

final class ImageLoadRunnable implements Runnable {
    final KtvCoverCallback owner;
    private final String path;
    private final int width;

    ImageLoadRunnable(KtvCoverCallback ktvcoverimageloadcallback, String s, int i) {
        owner = ktvcoverimageloadcallback;
        path = s;
        width = i;
    }

    @Override
    public final void run() {
        // Sets the KTV cover from the saved path. width is the only size passed to
        // BitmapCache.getBitmap.
        owner.activity.coverImage.setImageBitmap(BitmapCache.getBitmap(path, width));
    }
}
