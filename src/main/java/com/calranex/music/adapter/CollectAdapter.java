/*
 * Binds collected-song entities to list_item_local_music rows that show the title, an
 * "artist-album" subtitle, a left icon with a click listener made on each bind, and a play marker
 * on the row of the player's current song. The list comes only from the constructor, and setItems
 * ignores its argument. Each row's four child views are cached in a CollectViewHolder stored as
 * the row's tag, and the inflater is created once from the first parent's context.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.database.entity.CollectEntity;
import com.calranex.music.R;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

import java.util.List;

public final class CollectAdapter extends ListBaseAdapter {
    
    private LayoutInflater inflater;
    List collects;
    
    public CollectAdapter(List collects) {
        this.collects = collects;
    }
    
    @Override
    public List getItems() {
        return collects;
    }

    @Override
    public void setItems(List items) {
        // do nothing
    }

    @Override
    public int getCount() {
        return (collects != null) ? collects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        
        CollectViewHolder holder;
        
        // Only a newly inflated row looks up its views; a recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_local_music, null);

            holder = new CollectViewHolder(this);
            holder.iconLeft = (ImageView) convertView.findViewById(R.id.img_collect);
            holder.iconRight = (ImageView) convertView.findViewById(R.id.img_play);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.txt_album);
            convertView.setTag(holder);
        } else {
            holder = (CollectViewHolder) convertView.getTag();
        }

        CollectEntity entity = (CollectEntity) collects.get(position);

        // The icon's tag and listener are both replaced on each bind, so the icon carries the
        // entity now shown rather than the one from the row's previous binding.
        holder.iconLeft.setTag(entity);
        holder.iconLeft.setOnClickListener(new CollectCancelListener(this, context));
        
        // Recycled rows are reset first. The marker shows when musicId equals the current song's
        // musicId, whether or not playback is running.
        holder.iconRight.clearAnimation();
        holder.iconRight.setVisibility(View.GONE);
        holder.iconRight.setTag("Play" + entity.musicId);
        
        // The current song is loaded into a new bean on every bind, so each bind reflects the song
        // playing at that moment.
        MusicInfoBean bean = new MusicInfoBean();
        PlayerControl.loadCurrentSong(bean);
        if (entity.musicId == bean.musicId) {
            holder.iconRight.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(entity.title);
        
        StringBuilder sb = new StringBuilder();
        // The subtitle is artistName, a dash, then albumName, for example "Artist-Album".
        sb.append(entity.artistName).append("-").append(entity.albumName);
        holder.subtitleText.setText(sb.toString());
        
        return convertView;
    }

}
