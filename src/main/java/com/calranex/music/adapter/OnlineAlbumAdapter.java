/*
 * List adapter for Album entries that grows through setItems. Each row picks its cover in this
 * order: a cover file already stored for the album name, then a download of the entry's
 * "image-pattern" URL, then the default album drawable. A download is finished by
 * AlbumCoverRequest, which posts a CoverUpdateTask on this adapter's handler. That task sets the
 * cover on the view still tagged with the URL.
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
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.ImageUtils;
import com.calranex.music.util.StringUtils;
import com.calranex.net.parsers.json.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表Adapter
 * 
 */
public final class OnlineAlbumAdapter extends ListBaseAdapter {

    private LayoutInflater inflater;
    private List albums;
    /**
     * Package-visible so AlbumCoverRequest can post on it; new Handler() binds to the looper of
     * the thread that builds the adapter.
     */
    Handler handler = new Handler();
    
    public OnlineAlbumAdapter() {
        super();
        albums = new ArrayList();
    }
    
    @Override
    public List getItems() {
        return albums;
    }

    @Override
    public void setItems(List items) {
        // Appends rather than replaces, so repeated calls add up; a null argument throws
        // NullPointerException.
        albums.addAll(items);
    }

    @Override
    public int getCount() {
        return albums.size();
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
        final Context context = parent.getContext();
        
        // 初始化布局填充器
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        
        OnlineAlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_local_album,
                    null);
            holder = new OnlineAlbumViewHolder(this);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.img_cover);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.txt_title);
            holder.countText = (TextView) convertView
                    .findViewById(R.id.txt_count);
            
            convertView.setTag(holder);
        } else {
            holder = (OnlineAlbumViewHolder) convertView.getTag();
        }
        
        final Album entity = (Album) albums.get(position);
        // imagePathMap must be non-null; a missing key gives a null URL, which leads to the
        // default cover.
        String coverUrl = (String) entity.imagePathMap.get("image-pattern");
        // Cover edge in pixels from the dimension resource, truncated to int.
        final int coverSize = (int) context.getResources().getDimension(
                R.dimen.activity_item_cover_width);
        final String coverFile = FileUtils.getCoverPath(entity.name);
        // A cover file already stored under the album name is used first, and no download starts.
        if (FileUtils.isRegularFile(coverFile)) {
            holder.cover.setImageBitmap(BitmapCache.getBitmap(coverFile
                    , coverSize));
        } else if (coverUrl != null) {
            coverUrl = ImageUtils.normalizeCoverUrl(coverUrl);
            // Tagged before the download so CoverUpdateTask can find this view by "ImageCover"
            // plus the same URL; a row rebound to another URL stops matching.
            holder.cover.setTag("ImageCover" + coverUrl);
            final String path = BitmapCache.downloadImage(coverUrl, new AlbumCoverRequest(this, entity.name, parent, coverSize));
            // A non-empty returned path is shown at once; an empty one shows the default drawable,
            // which the posted update may later replace.
            if (!StringUtils.isEmpty(path)) {
                holder.cover.setImageBitmap(BitmapCache.getBitmap(path
                        , coverSize));
            } else {
                holder.cover.setImageBitmap(BitmapCache.getResourceBitmap(
                        context.getResources(), R.drawable.new_list_album,
                        coverSize));
            }
        } else {
            holder.cover.setImageBitmap(BitmapCache.getResourceBitmap(
                    context.getResources(), R.drawable.new_list_album,
                    coverSize));
        }
        holder.titleText.setText(entity.name);
        // The count line is hidden on every album row.
        holder.countText.setVisibility(View.GONE);
        return convertView;
    }
}
