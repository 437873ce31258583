/*
 * Toggles the collect flag of the cache entity behind a clicked heart icon. The flag and the icon
 * background are flipped before the database write, so the row reacts at once. The new flag picks
 * the write: 0 leads to MusicDataManager.addToCollect and 1 to updateCollectState. If that write
 * returns false or throws, the flag and background are flipped back, so the entity and the icon
 * end in the state they had before the click.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calranex.database.MusicDataManager;
import com.calranex.database.entity.CacheEntity;
import com.calranex.music.R;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.MusicInfoBean;

final class FavoriteClickListener implements View.OnClickListener {

    final CacheAdapter owner;
    private final Context context;
    
    FavoriteClickListener(CacheAdapter owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        ImageView imgView = (ImageView) v;

        // The tag is the entity that CacheAdapter.getView stored on this icon when it bound the
        // row.
        CacheEntity entity = (CacheEntity) imgView.getTag();

        entity.collect = (entity.collect == 0) ? 1 : 0;
        
        imgView.setBackgroundResource((entity.collect == 0) ? R.drawable.new_heart_d : R.drawable.new_heart);
        
        boolean success = false;
        
        try {
            if (entity.collect == 0) {
                com.umeng.a.a.a(context, "slikeo");
                
                DebugLog.debug();
                MusicInfoBean musicInfoBean = new MusicInfoBean();
                musicInfoBean.title = entity.title;
                musicInfoBean.fileSize = entity.fileSize;
                musicInfoBean.localMusicPath = entity.localMusicPath;
                musicInfoBean.onlineLrcUrl = entity.onlineLrcUrl;
                musicInfoBean.url = entity.onlineMusicUrl;
                musicInfoBean.album = entity.albumName;
                musicInfoBean.artist = entity.artistName;
                musicInfoBean.imagePattern = entity.onlineCoverUrl;
                
                // Songs with a positive musicId are keyed by that id with flag 0, and others by
                // their cache id with flag 1; for example, musicId 0 and id 7 give musicId 7 and
                // flag 1.
                if (entity.musicId > 0) {
                    musicInfoBean.musicId = entity.musicId;
                    musicInfoBean.flag = 0;
                } else {
                    musicInfoBean.musicId = entity.id;
                    musicInfoBean.flag = 1;
                }
                
                success = MusicDataManager.addToCollect(musicInfoBean);
            } else {
                com.umeng.a.a.a(context, "slikecancelo");
                
                DebugLog.debug();
                // Uses the same key choice as above, passing the id and its flag to
                // updateCollectState.
                if (entity.musicId > 0) {
                    success = MusicDataManager.updateCollectState(entity.musicId, 0);
                } else {
                    success = MusicDataManager.updateCollectState(entity.id, 1);
                }
            }
        } catch (Exception e) {
            DebugLog.trace();
        }
        
        if (success) {
            DebugLog.trace();
        } else {
            DebugLog.trace();
            entity.collect = (entity.collect == 0) ? 1 : 0;
            imgView.setBackgroundResource((entity.collect == 0) ? R.drawable.new_heart_d : R.drawable.new_heart);
        }
    }

}
