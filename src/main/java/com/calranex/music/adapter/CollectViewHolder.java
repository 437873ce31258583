/*
 * Fields for the two icons and two texts of a collect row, plus the CollectAdapter given to the
 * constructor.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CollectViewHolder {
    public ImageView iconLeft;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView iconRight;
    
    final CollectAdapter adapter;
    
    CollectViewHolder(CollectAdapter adapter){
        this.adapter = adapter;
    }
}
