/*
 * Receives image download results for one gallery image view and posts a BitmapSetRunnable to the
 * owning ImageGalleryAdapter's handler, so the bitmap is decoded and set on that handler's thread
 * rather than on the thread that reports the download.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;

import com.calranex.music.util.StringUtils;

final class ImageViewLoadCallback extends com.calranex.music.cache.ImageLoadCallback {
    
    final ImageGalleryAdapter owner;
    private final ImageView imageView;
    
    ImageViewLoadCallback(ImageGalleryAdapter owner, ImageView imageView) {
        super(null);
        this.owner = owner;
        this.imageView = imageView;
    }
    
    @Override
    public void onDownloaded(String path, String url) {
        // An empty path posts nothing, and the view keeps its current image.
        if (!StringUtils.isEmpty(path)) {
            owner.handler.post(new BitmapSetRunnable(this, imageView, path));
        }
    }
    
}
