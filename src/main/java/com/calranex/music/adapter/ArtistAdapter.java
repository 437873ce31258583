/*
 * Binds artist entities to rows of the same list_item_local_album layout that AlbumAdapter uses,
 * showing the name and a formatted song count with the cover view hidden. As in AlbumAdapter, the
 * list comes only from the constructor and setItems ignores its argument. Each row's views are
 * cached in an ArtistHolder kept as the row's tag.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.database.entity.ArtistEntity;
import com.calranex.music.R;

import java.util.List;

public final class ArtistAdapter extends ListBaseAdapter {

    private List artists;
    private LayoutInflater inflater;
    
    public ArtistAdapter(List artists) {
        this.artists = artists;
    }
    
    @Override
    public List getItems() {
        return artists;
    }

    @Override
    public void setItems(List items) {
        // do nothing
    }

    @Override
    public int getCount() {
        return (artists != null) ? artists.size() : 0;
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
        Context context = parent.getContext();
        
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        
        ArtistHolder holder;
        
        if (convertView == null) {
            // Because the album layout is reused, the holder looks up an img_cover view that
            // artist rows never show.
            convertView = inflater.inflate(R.layout.list_item_local_album, null);
            
            holder = new ArtistHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.countView = (TextView) convertView.findViewById(R.id.txt_count);
            convertView.setTag(holder);
        } else {
            holder = (ArtistHolder) convertView.getTag();
        }

        ArtistEntity artistEntity = (ArtistEntity) artists.get(position);

        // The cover is hidden on every bind, so no recycled row shows a cover.
        holder.coverView.setVisibility(View.GONE);
        holder.titleView.setText(artistEntity.name);
        // music_count is a format string filled with the artist's count, as in AlbumAdapter.
        holder.countView.setText(context.getString(R.string.music_count, artistEntity.count));
        
        return convertView;
    }

}
