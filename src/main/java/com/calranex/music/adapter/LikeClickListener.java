/*
 * Click handler for the heart area of a music row. It flips the entity's collect flag and changes
 * the heart drawable at once, then calls MusicDataManager to add or update the collect record. If
 * the call returns false or throws, the flag and drawable are flipped back to how they were before
 * the click.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calranex.database.MusicDataManager;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.R;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.MusicInfoBean;

/**
 * 音乐喜欢点击事件监听
 * 
 * 
 */
final class LikeClickListener implements View.OnClickListener {

    final MusicAdapter adapter;
    private final Context context;

    LikeClickListener(MusicAdapter adapter, Context c) {
        this.adapter = adapter;
        this.context = c;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a LinearLayout whose first child is an ImageView tagged with a
        // MusicEntity; MusicAdapter sets that tag on each bind.
        final LinearLayout layout = (LinearLayout) v;
        final ImageView view = (ImageView) layout.getChildAt(0);
        final MusicEntity entity = (MusicEntity) view.getTag();
        // Toggle: 0 becomes 1, and any nonzero value becomes 0, so a value of 2 also becomes 0.
        entity.collect = entity.collect==0 ? 1 : 0;

        if (entity.collect == 0) {
            // 非喜欢
            view.setBackgroundResource(R.drawable.new_heart_d);
        } else {
            // 喜欢
            view.setBackgroundResource(R.drawable.new_heart);
        }
        
        boolean ret = false;
        try {
            // 收藏
            if (entity.collect == 0) {
                com.umeng.a.a.a(this.context, "slikel");
                DebugLog.showLoading();
                // The bean copies the entity's fields; a null artist or album throws here, and the
                // catch treats that as a failed result.
                final MusicInfoBean info = new MusicInfoBean();
                info.musicId = entity.musicId;
                info.title = entity.title;
                info.fileSize = entity.fileSize;
                info.bitRate = entity.bitRate;
                info.duration = entity.duration;
                info.samplingRate = entity.samplingRate;
                info.artist = entity.artist.name;
                info.album = entity.album.name;
                info.localMusicPath = entity.localPath;
                info.flag = 0;
                ret = MusicDataManager.addToCollect(info);
            } 
            // 取消收藏
            else {
                com.umeng.a.a.a(this.context, "slikecancell");
                DebugLog.showLoading();
                ret = MusicDataManager.updateCollectState(entity.musicId, 0);
            }
        } catch (Exception ex) {
            // Any exception counts as failure and falls through to the revert below.
            DebugLog.hideLoading();
            ret = false;
        }
        
        if(ret) {
            DebugLog.hideLoading();
        } else {
            // 操作失败,恢复原状态
            DebugLog.hideLoading();
            // Reverse toggle: collect becomes 0 if it was nonzero and 1 otherwise, and the
            // drawable is chosen from the restored value.
            entity.collect = entity.collect != 0 ? 0 : 1;
            view.setBackgroundResource(entity.collect != 0 ? R.drawable.new_heart
                    : R.drawable.new_heart_d);
        }
    }

}
