/*
 * List adapter for Artist entries that grows through setItems. Each row reuses the album row
 * layout through an OnlineArtistViewHolder kept as the row tag. Only the artist name is shown; the
 * image and subtitle views are hidden on every bind.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.music.R;
import com.calranex.net.parsers.json.Artist;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手列表Adapter
 * 
 */
public final class OnlineArtistAdapter extends ListBaseAdapter {

    private LayoutInflater inflater;
    private List artists;
    private Handler handler = new Handler();
    
    public OnlineArtistAdapter() {
        super();
        artists = new ArrayList();
    }
    
    @Override
    public List getItems() {
        return artists;
    }

    @Override
    public void setItems(List items) {
        // Appends to the current list; a null argument throws NullPointerException.
        artists.addAll(items);
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int position) {
        return artists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        
        // 初始化布局填充器
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        
        OnlineArtistViewHolder holder;
        if (convertView == null) {
            // Artist rows share list_item_local_album, so image, title and subtitle map to its
            // cover, title and count views.
            convertView = inflater.inflate(R.layout.list_item_local_album,
                    null);
            holder = new OnlineArtistViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.txt_count);
            
            convertView.setTag(holder);
        } else {
            holder = (OnlineArtistViewHolder) convertView.getTag();
        }
        
        final Artist entity = (Artist) artists.get(position);
        // A drawable is set and then the view is hidden, so rows show no picture; both are applied
        // on each bind.
        holder.image.setImageResource(R.drawable.new_list_album);
        holder.image.setVisibility(View.GONE);
        
        // The name is the only value taken from the Artist entry.
        holder.title.setText(entity.name);
        
        // The subtitle is hidden on every bind.
        holder.subtitle.setVisibility(View.GONE);
        return convertView;
    }
}
