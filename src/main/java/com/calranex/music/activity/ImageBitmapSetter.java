package com.calranex.music.activity;

import com.calranex.music.cache.BitmapCache;

final class ImageBitmapSetter implements Runnable {
    final PlayerCoverCallback owner;
    private final String path;
    private final int height;
    private final int width;

    ImageBitmapSetter(PlayerCoverCallback playercovercallback, String path, int width, int height) {
        owner = playercovercallback;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        // The small cover is decoded with width and the large cover with height. Each is the only
        // size given to BitmapCache.getBitmap.
        owner.activity.smallCoverImage.setImageBitmap(BitmapCache.getBitmap(path, width));
        owner.activity.largeCoverImage.setImageBitmap(BitmapCache.getBitmap(path, height));
    }
}
