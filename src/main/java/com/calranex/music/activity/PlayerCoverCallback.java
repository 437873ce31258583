/*
 * Cover download callback for the player screen. When a download reports a non-empty path, it
 * saves the file through the inherited saveTo. It then posts an ImageBitmapSetter on the
 * activity's handler, so both cover views are set on that handler's thread, each at its own width.
 */
package com.calranex.music.activity;

import com.calranex.music.cache.ImageLoadCallback;
import com.calranex.music.util.StringUtils;

final class PlayerCoverCallback extends ImageLoadCallback {
    final PlayerActivity activity;
    private final int largeCoverWidth;
    private final int smallCoverWidth;

    PlayerCoverCallback(PlayerActivity playeractivity, String album, int smallCoverWidth, int largeCoverWidth) {
        super(album);
        activity = playeractivity;
        this.smallCoverWidth = smallCoverWidth;
        this.largeCoverWidth = largeCoverWidth;
    }

    @Override
    public final void onDownloaded(String path, String url) {
        // An empty path posts nothing, so both covers keep their current images.
        if (StringUtils.isEmpty(path)) {
            return;
        } else {
            String coverPath = saveTo(path);
            activity.handler.post(new ImageBitmapSetter(this, coverPath, smallCoverWidth, largeCoverWidth));
            return;
        }
    }
}
