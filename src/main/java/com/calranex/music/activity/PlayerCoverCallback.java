package com.calranex.music.activity;

import com.calranex.music.cache.ImageLoadCallback;
import com.calranex.music.util.StringUtils;

final class PlayerCoverCallback extends ImageLoadCallback {
    final PlayerActivity activity;
    private final int thumbnailHeight;
    private final int thumbnailWidth;

    PlayerCoverCallback(PlayerActivity playeractivity, String s, int i, int j) {
        super(s);
        activity = playeractivity;
        thumbnailWidth = i;
        thumbnailHeight = j;
    }

    @Override
    public final void onDownloaded(String s, String s1) {
        // An empty path means there is nothing to show. The image views are only touched through
        // the handler post.
        if (StringUtils.isEmpty(s)) {
            return;
        } else {
            String s2 = saveTo(s);
            activity.handler.post(new ImageBitmapSetter(this, s2, thumbnailWidth, thumbnailHeight));
            return;
        }
    }
}
