/*
 * Binds a list of album entities to list_item_local_album rows that show a cover image, the album
 * name and a formatted song count. The list comes only from the constructor: setItems ignores its
 * argument, and getItems returns that same list object. getView inflates rows with an inflater
 * made from the first parent's context, and keeps each row's child views in an AlbumHolder stored
 * as the row's tag.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.database.entity.AlbumEntity;
import com.calranex.music.R;
import com.calranex.music.util.FileUtils;

import java.util.List;

public final class AlbumAdapter extends ListBaseAdapter {

    private List albums;
    private LayoutInflater inflater;
    
    public AlbumAdapter(List albums) {
        this.albums = albums;
    }
    
    @Override
    public List getItems() {
        return albums;
    }

    @Override
    public void setItems(List items) {
        // do nothing
    }

    /**
     * A null list gives 0 rows, so the list view asks getView for no position.
     */
    @Override
    public int getCount() {
        return (albums != null) ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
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
        
        AlbumHolder holder;
        
        // A new row is inflated and its views are looked up once; a recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_local_album, null);
            
            holder = new AlbumHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.countView = (TextView) convertView.findViewById(R.id.txt_count);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }

        AlbumEntity albumEntity = (AlbumEntity) albums.get(position);

        // Resetting to the default cover first keeps a recycled row from showing the previous
        // album's bitmap when this album has no cover file.
        holder.coverView.setImageResource(R.drawable.new_list_album);

        // The cover file path is derived from the album name, and the file is decoded here on each
        // bind.
        String coverPath = FileUtils.getCoverPath(albumEntity.name);
        if (FileUtils.isRegularFile(coverPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
            holder.coverView.setImageBitmap(bitmap);
        }

        holder.titleView.setText(albumEntity.name);
        holder.countView.setText(context.getString(R.string.music_count, albumEntity.count));
        
        return convertView;
    }

}
