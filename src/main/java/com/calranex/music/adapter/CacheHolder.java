/*
 * Caches the eight child views of a list_item_cache_music row so CacheAdapter can rebind a
 * recycled row without repeated findViewById lookups.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class CacheHolder {

    public ProgressBar progressBar;
    public ImageView favoriteIcon;
    public ImageView playIcon;
    public LinearLayout statusLayout;
    public ImageView downloadIcon;
    public TextView downloadText;
    public TextView titleView;
    public TextView albumView;
    
    CacheHolder() {
        // do nothing
    }

}
