/*
 * Click handler for an icon in a collect list. It reads the CollectEntity stored as the icon's tag
 * and calls MusicDataManager.updateCollectState with its musicId and local value. On success it
 * removes that entity from the adapter's collects list and refreshes the adapter.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calranex.database.MusicDataManager;
import com.calranex.database.entity.CollectEntity;
import com.calranex.music.util.DebugLog;

/**
 * 音乐收藏取消
 *
 */
final class CollectCancelListener implements View.OnClickListener {
    final CollectAdapter adapter;

    private final Context context;

    CollectCancelListener(CollectAdapter adapter, Context c) {
        this.adapter = adapter;
        this.context = c;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be an ImageView whose tag is a CollectEntity; otherwise the casts
        // throw, and a missing tag makes entity null.
        final ImageView view = (ImageView) v;
        final CollectEntity entity = (CollectEntity) view.getTag();

        // Only local 0 takes the first branch. Every other local value takes the second.
        if (entity.local == 0) {
            com.umeng.a.a.a(this.context, "slikecancell");
        } else {
            com.umeng.a.a.a(this.context, "slikecancelo");
        }
        
        // hideLoading runs on both outcomes below, so the indicator shown here is dismissed
        // whether the update succeeds or not.
        DebugLog.showLoading();
        
        // 取消收藏
        boolean ret = MusicDataManager.updateCollectState(entity.musicId, entity.local);
        if(ret) {
            DebugLog.hideLoading();
            // List.remove drops the first element equal to this entity.
            adapter.collects.remove(entity);
            adapter.notifyDataSetChanged();
        } else {
            DebugLog.hideLoading();
        }
    }

}
