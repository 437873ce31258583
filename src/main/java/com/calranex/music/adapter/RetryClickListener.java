/*
 * Handles a click on the status area of a CacheAdapter row in state -1, with the same steps as
 * ResumeClickListener. Views not in the parent are not found, so either lookup may return null and
 * is then skipped. A tag that is not an integer once "Layout" is removed makes Integer.parseInt
 * throw NumberFormatException.
 */
package com.calranex.music.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.music.util.PlayerControl;

final class RetryClickListener implements View.OnClickListener {
    
    private final ViewGroup parentGroup;

    final CacheAdapter owner;
    
    RetryClickListener(CacheAdapter owner, ViewGroup group) {
        this.owner = owner;
        this.parentGroup = group;
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString().replace("Layout", "");
        TextView textView = (TextView) parentGroup.findViewWithTag("Text" + tag);
        ImageView imageView = (ImageView) parentGroup.findViewWithTag("Image" + tag);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("等待中");
        }
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        PlayerControl.resumeDownload(Integer.parseInt(tag));
        owner.updateDownloadState(Integer.parseInt(tag), 2, 0L, 0);
    }

}
