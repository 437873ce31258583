/*
 * Views of one music row (collect layout, heart icon, play icon, title and album text) plus the
 * MusicAdapter that creates it in getView.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 音乐列表Item类.
 * 
 *  
 */
final class MusicViewHolder {
    public LinearLayout collectLayout;
    public ImageView collectIcon;
    public ImageView playIcon;
    public TextView titleView;
    public TextView albumView;
    
    final MusicAdapter adapter;
    
    MusicViewHolder(MusicAdapter adapter){
        this.adapter = adapter;
    }
}
