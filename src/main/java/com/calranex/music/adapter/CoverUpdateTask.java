/*
 * Runnable posted by AlbumCoverRequest. It looks under parent for the cover ImageView tagged
 * "ImageCover" plus the URL key, and sets the bitmap loaded from path at the given size.
 */
package com.calranex.music.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.calranex.music.cache.BitmapCache;

final class CoverUpdateTask implements Runnable {
    final AlbumCoverRequest callback;
    private final ViewGroup parent;
    private final String tagKey;
    private final String path;
    private final int size;

    CoverUpdateTask(AlbumCoverRequest callback, ViewGroup parent, String tagKey,
            String path, int size) {
        this.callback = callback;
        this.parent = parent;
        this.tagKey = tagKey;
        this.path = path;
        this.size = size;
    }

    @Override
    public void run() {
        // A view matches only if it still carries this exact tag, so a row rebound to another
        // album no longer does.
        final ImageView cover = (ImageView) parent
                .findViewWithTag("ImageCover" + tagKey);
        // With no matching view, nothing is drawn.
        if (cover != null) {
            cover.setImageBitmap(BitmapCache.getBitmap(path, size));
        }
    }
}
