package com.calranex.music.activity;

import com.calranex.music.cache.ImageLoadCallback;
import com.calranex.music.util.StringUtils;

final class PlayerCoverCallback extends ImageLoadCallback {
    final PlayerActivity activity;
    private final int thumbnailHeight;
    private final int thumbnailWidth;

    PlayerCoverCallback(PlayerActivity playeractivity, String album, int width, int height) {
        super(album);
        activity = playeractivity;
        thumbnailWidth = width;
        thumbnailHeight = height;
    }

    @Override
    public final void onDownloaded(String url, String path) {
        // An empty path means there is nothing to show. The image views are only touched through
        // the handler post.
        if (StringUtils.isEmpty(url)) {
            return;
        } else {
            String coverPath = saveTo(url);
            activity.handler.post(new ImageBitmapSetter(this, coverPath, thumbnailWidth, thumbnailHeight));
            return;
        }
    }
}
