/*
 * Pauses one download when its status layout is tapped. The layout's tag, such as "Layout42",
 * loses "Layout", and the remaining 42 is parsed as the download id.
 */
package com.calranex.music.activity;

import android.view.View;

import com.calranex.music.util.PlayerControl;

final class CachePauseClickListener implements View.OnClickListener
{
    final DownloadProgressReceiver parent;

    CachePauseClickListener(DownloadProgressReceiver downloadProgressReceiver)
    {
        super();

        this.parent = downloadProgressReceiver;
    }

    @Override
    public final void onClick(View v)
    {
        String key = v.getTag().toString().replace("Layout", "");

        PlayerControl.pauseDownload(Integer.parseInt(key));
    }
}
