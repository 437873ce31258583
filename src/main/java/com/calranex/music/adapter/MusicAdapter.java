/*
 * List adapter for MusicEntity rows over the list given at construction. getView reuses rows
 * through a MusicViewHolder kept as the row tag. It then sets the heart icon, the playing
 * indicator, the title colour and the album-artist line from the entity. The heart icon is tagged
 * with the entity, and its layout gets a new LikeClickListener that reads that tag on click.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.database.entity.MusicEntity;
import com.calranex.music.R;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

import java.util.List;

/**
 * 音乐目录列表Adapter
 * 
 */
public final class MusicAdapter extends ListBaseAdapter {

    private LayoutInflater inflater;
    /**
     * Raw list whose elements getView casts to MusicEntity.
     */
    private List musicList;
    
    public MusicAdapter(List musicList) {
        super();
        this.musicList = musicList;
    }
    
    @Override
    public List getItems() {
        return musicList;
    }

    /**
     * The given items are ignored, so the list stays the one passed to the constructor.
     */
    @Override
    public void setItems(List items) {
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return musicList != null ? musicList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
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
        
        MusicViewHolder holder;
        // With no recycled row, one is inflated and its views are cached in a holder stored as the
        // row tag; a recycled row gives that holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_local_music,
                    null);
            holder = new MusicViewHolder(this);
            holder.collectLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_collect);
            holder.collectIcon = (ImageView) convertView
                    .findViewById(R.id.img_collect);
            holder.playIcon = (ImageView) convertView
                    .findViewById(R.id.img_play);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.txt_title);
            holder.albumView = (TextView) convertView
                    .findViewById(R.id.txt_album);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }
        
        final MusicEntity entity = (MusicEntity) musicList.get(position);
        
        // 填充当前喜欢图标
        if (entity.collect == 0) {
            // 非喜欢
            holder.collectIcon.setBackgroundResource(R.drawable.new_heart_d);
        } else {
            // 喜欢
            holder.collectIcon.setBackgroundResource(R.drawable.new_heart);
        }
        // LikeClickListener reads the entity from this tag, so it is set on every bind, replacing
        // the entity of the row's earlier position.
        holder.collectIcon.setTag(entity);

        // 填充喜欢布局点击事件
        holder.collectLayout.setOnClickListener(new LikeClickListener(this,
                context));
        
        // 填充当前播放图标
        holder.playIcon.clearAnimation();
        // Reset first, because a recycled row may still show the indicator for another song; it is
        // shown again below only for the current one.
        holder.playIcon.setVisibility(View.GONE);
        // Tag "Play" plus musicId, so this icon can be found by findViewWithTag.
        holder.playIcon.setTag("Play" + entity.musicId);
        final MusicInfoBean musicInfo = new MusicInfoBean();
        PlayerControl.loadCurrentSong(musicInfo);
        // The bean was filled by loadCurrentSong; the icon shows only when its musicId equals this
        // entity's and the player reports playing.
        if (entity.musicId == musicInfo.musicId
                && PlayerControl.isPlaying()) {
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        
        // 文件不存在时字体变灰
        holder.titleView.setTextColor(context.getResources().getColor(
                R.color.font_black_to_write_selector));
        // The colour is reset to the black selector before this check so a recycled row does not
        // keep gray; a missing local file turns the title gray.
        if(!FileUtils.fileExists(entity.localPath)) {
            holder.titleView.setTextColor(context.getResources().getColor(
                    R.color.font_gray_to_write_selector));
        }
        holder.titleView.setText(entity.title);
        
        // Album name, a dash, then artist name: album "Blue" and artist "Ann" give "Blue-Ann";
        // both must be non-null.
        final StringBuilder sb = new StringBuilder();
        sb.append(entity.album.name)
          .append("-")
          .append(entity.artist.name);
        holder.albumView.setText(sb.toString());
        return convertView;
    }
}
