/*
 * Posted by PlayerCoverCallback, this sets one downloaded cover file on both the small and large
 * cover views of the player screen.
 */
package com.calranex.music.activity;

import com.calranex.music.cache.BitmapCache;

final class ImageBitmapSetter implements Runnable {
    final PlayerCoverCallback owner;
    /**
     * Cover file path, as returned by the callback's saveTo.
     */
    private final String path;
    private final int largeCoverWidth;
    private final int smallCoverWidth;

    /**
     * The small width comes before the large width, the same order as in PlayerCoverCallback's
     * constructor.
     */
    ImageBitmapSetter(PlayerCoverCallback playercovercallback, String path, int smallCoverWidth, int largeCoverWidth) {
        owner = playercovercallback;
        this.path = path;
        this.smallCoverWidth = smallCoverWidth;
        this.largeCoverWidth = largeCoverWidth;
    }

    @Override
    public final void run() {
        // Each cover is decoded at its own width, the only size given to BitmapCache.getBitmap.
        owner.activity.smallCoverImage.setImageBitmap(BitmapCache.getBitmap(path, smallCoverWidth));
        owner.activity.largeCoverImage.setImageBitmap(BitmapCache.getBitmap(path, largeCoverWidth));
    }
}
