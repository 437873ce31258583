/*
 * When run, decodes the image file at path and sets it on the image view. ImageViewLoadCallback
 * posts it to the gallery adapter's handler, so both steps run on that handler's thread.
 */
package com.calranex.music.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

final class BitmapSetRunnable implements Runnable {
    
    final ImageViewLoadCallback owner;
    private final ImageView imageView;
    private final String path;
    
    BitmapSetRunnable(ImageViewLoadCallback owner, ImageView imageView, String path) {
        this.owner = owner;
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
    }
    
}
