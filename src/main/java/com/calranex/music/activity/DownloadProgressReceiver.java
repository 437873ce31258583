/*
 * Applies download progress broadcasts to the cache list shown by LocalMusicActivity. Each intent
 * carries a music id, total and completed amounts, a state and a result. These are stored in the
 * CacheAdapter first, then the row's progress bar, status text, status icon and status layout are
 * found by tags made of a prefix plus the id. The state decides which views show. The result sets
 * the icon and the layout's click action: resume for -1, pause for -2.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calranex.music.R;
import com.calranex.music.adapter.CacheAdapter;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.DebugLog;

final class DownloadProgressReceiver extends BroadcastReceiver
{

    final LocalMusicActivity activity;

    DownloadProgressReceiver(LocalMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        DebugLog.traceReceive();

        // Nothing is applied until the activity has a music list.
        if (null == this.activity.musicList)
            return;

        int musicId = intent.getIntExtra("com.calranex.music.download.musicid", 0);
        long total = intent.getLongExtra("com.calranex.music.download.total", 0);
        int complete = intent.getIntExtra("com.calranex.music.download.current", 0);
        int state = intent.getIntExtra("com.calranex.music.download.state", 0);
        int result = intent.getIntExtra("com.calranex.music.download.result", 0);

        ListBaseAdapter theAdapter = (ListBaseAdapter) this.activity.musicList.getAdapter();
        // Progress applies only while the list is backed by a CacheAdapter; with any other adapter
        // the broadcast is dropped.
        if (!(theAdapter instanceof CacheAdapter))
            return;
        CacheAdapter adapter = (CacheAdapter) theAdapter;
        // The adapter is updated before the view lookups, so the stored state is kept even when
        // the row's views are not attached and the method returns early below.
        adapter.updateDownloadState(musicId, state, total, complete);
        ProgressBar pbar = ((ProgressBar) this.activity.musicList.findViewWithTag("Progress" + musicId));
        TextView txtStatus = (TextView) this.activity.musicList.findViewWithTag("Text" + musicId);
        ImageView imgStatus = (ImageView) this.activity.musicList.findViewWithTag("Image" + musicId);
        LinearLayout layoutStatus = (LinearLayout) this.activity.musicList.findViewWithTag("Layout" + musicId);

        // When any of these views is not found, only the adapter's stored state changes.
        if (null == pbar || null == txtStatus || null == imgStatus)
            return;

        if (pbar != null)
        {
            pbar.setVisibility(View.VISIBLE);
            // The percentage uses long arithmetic. For example, complete 512 of total 2048 gives
            // 51200 / 2048 = 25, shown as "25%". When total is 0, the bar range and the text keep
            // their previous values.
            if (0 != total)
            {
                pbar.setMax((int) total);
                pbar.setProgress(complete);
                txtStatus.setText(String.valueOf(complete * 100L / total) + "%");
            }
        }

        // State 0 hides all three views and returns, skipping the result switch. State 2 shows
        // only the waiting text. States 1 and 3 show bar, text and icon. State -1 shows the
        // failure text "缓存失败" with the reload icon, and makes the layout retry.
        switch (state)
        {
        case 0:
            pbar.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
            imgStatus.setVisibility(View.GONE);
            return;

        case 2:
            pbar.setVisibility(View.GONE);
            txtStatus.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.GONE);
            txtStatus.setText("等待中");
            break;

        case 1:
        case 3:
            pbar.setVisibility(View.VISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.VISIBLE);
            break;

        case -1:
            pbar.setVisibility(View.GONE);
            txtStatus.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setImageResource(R.drawable.new_download_reload);
            txtStatus.setText("缓存失败");
            layoutStatus.setOnClickListener(new CacheRetryClickListener(this, adapter));
            break;

        default:
            break;
        }

        // This runs after the state switch, so a result of -1 or -2 replaces the icon and layout
        // listener set there, including the retry set for state -1.
        switch (result)
        {
        case -1:
            imgStatus.setImageResource(R.drawable.new_download_resume);
            layoutStatus.setOnClickListener(new CacheResumeClickListener(this, adapter));
            break;

        case -2:
            imgStatus.setImageResource(R.drawable.new_download__pause);
            layoutStatus.setOnClickListener(new CachePauseClickListener(this));
            break;

        default:
            break;
        }
    }
}
