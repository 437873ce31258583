/*
 * Callback passed with each cover download started by OnlineAlbumAdapter. When a download reports
 * a non-null path, it takes the path returned by saveTo and posts a CoverUpdateTask on the
 * adapter's handler.
 */
package com.calranex.music.adapter;

import android.view.ViewGroup;

import com.calranex.music.cache.ImageLoadCallback;

final class AlbumCoverRequest extends ImageLoadCallback {
    final OnlineAlbumAdapter adapter;
    private final ViewGroup parent;
    private final int size;

    /**
     * albumTitle goes to the superclass, while parent and size are handed to the CoverUpdateTask
     * this request posts.
     */
    AlbumCoverRequest(OnlineAlbumAdapter adapter,String albumTitle
            , ViewGroup parent, int size) {
        super(albumTitle);
        this.adapter = adapter;
        this.parent = parent;
        this.size = size;
    }

    @Override
    public void onDownloaded(String path, String url) {
        // A null path leaves nothing to show, so no update is posted.
        if (path != null) {
            final String coverPath = saveTo(path);
            // 在主线程中更新封面
            adapter.handler.post(new CoverUpdateTask(this, parent, url, coverPath, size));
        }
    }
}
