/*
 * Caches a row's cover, title and count views so AlbumAdapter can rebind recycled rows without
 * lookups.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AlbumHolder {

    public ImageView coverView;
    public TextView titleView;
    public TextView countView;
    
    AlbumHolder() {
        // do nothing
    }

}
