/*
 * Caches the cover, title and count views of an artist row, the same views AlbumHolder keeps.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ArtistHolder {

    public ImageView coverView;
    public TextView titleView;
    public TextView countView;
    
    ArtistHolder() {
        // do nothing
    }

}
