package com.calranex.music.activity;

import com.calranex.music.adapter.ImageGalleryAdapter;

final class ApplyAdapterRunnable implements Runnable {
    final DisplayInfoTask task;

    ApplyAdapterRunnable(DisplayInfoTask displayinfotask) {
        task = displayinfotask;
    }

    @Override
    public final void run() {
        // Adapter and listeners are set before the first refreshRunnable post, so auto-scroll and
        // clicks see the new advertisements.
        task.activity.advertiseGallery.setAdapter(new ImageGalleryAdapter(task.activity.advertisements));
        task.activity.advertiseGallery.setOnItemSelectedListener(task.activity.itemSelectedListener);
        task.activity.advertiseGallery.setOnItemClickListener(task.activity.itemClickListener);
        task.activity.handler.post(task.activity.refreshRunnable);
    }
}
