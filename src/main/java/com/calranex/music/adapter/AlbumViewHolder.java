package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 专辑列表Item类.
 * 
 *  
 */
final class AlbumViewHolder {
    /**
     * Views of one album row, cached as the row's tag.
     */
    public ImageView cover;
    public TextView titleText;
    public TextView countText;
    
    final AlbumAdapter2 adapter;
    
    AlbumViewHolder(AlbumAdapter2 paramPlayAlbumAdapter){
        this.adapter = paramPlayAlbumAdapter;
    }
}
