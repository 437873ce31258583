/*
 * Restarts a failed download when its status layout is tapped; DownloadProgressReceiver attaches
 * it for state -1. The id is parsed from the layout tag, and the row's "Text" and "Image" views
 * are found by id. The waiting label "等待中" is shown and the icon hidden before resumeDownload
 * runs.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.music.adapter.CacheAdapter;
import com.calranex.music.util.PlayerControl;

final class CacheRetryClickListener implements View.OnClickListener
{
    private final CacheAdapter adapter;
    final DownloadProgressReceiver parent;

    CacheRetryClickListener(DownloadProgressReceiver downloadProgressReceiver, CacheAdapter adapter)
    {
        super();

        this.parent = downloadProgressReceiver;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        String key = v.getTag().toString().replace("Layout", "");
        TextView txtStatus = (TextView) this.parent.activity.musicList.findViewWithTag("Text" + key);
        ImageView imgStatus = (ImageView) this.parent.activity.musicList.findViewWithTag("Image" + key);
        // findViewWithTag returns null when no attached view has the tag, so each view is checked.
        if (txtStatus != null)
        {
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText("等待中");
        }

        if (null != imgStatus)
            imgStatus.setVisibility(View.GONE);

        PlayerControl.resumeDownload(Integer.parseInt(key));
        // State 2 is drawn as waiting by DownloadProgressReceiver, so the stored state matches the
        // label; total and complete reset to 0.
        adapter.updateDownloadState(Integer.parseInt(key), 2, 0, 0);
    }
}
