/*
 * Views of one album row (cover, title, count text) plus the OnlineAlbumAdapter that creates it in
 * getView.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 专辑列表Item类.
 * 
 *  
 */
final class OnlineAlbumViewHolder {
    public ImageView cover;
    public TextView titleText;
    public TextView countText;
    
    final OnlineAlbumAdapter adapter;
    
    OnlineAlbumViewHolder(OnlineAlbumAdapter adapter){
        this.adapter = adapter;
    }
}
