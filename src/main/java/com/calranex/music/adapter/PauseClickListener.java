package com.calranex.music.adapter;

import android.view.View;

import com.calranex.database.entity.CacheEntity;
import com.calranex.music.util.PlayerControl;

/**
 * Click handler on the status area of a row in state 1. It passes the cache id to pauseDownload.
 */
final class PauseClickListener implements View.OnClickListener {
    
    private final CacheEntity entity;

    final CacheAdapter owner;
    
    PauseClickListener(CacheAdapter owner, CacheEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }
    
    @Override
    public void onClick(View v) {
        PlayerControl.pauseDownload(entity.id);
    }

}
