/*
 * Shows and hides a storage-missing overlay on an activity's main layout, and registers two
 * caller-supplied receivers for media eject and mount broadcasts. Showing and hiding pair up
 * through the view tag "sdcard". register and unregister must be called as a pair on the same
 * context.
 */
package com.calranex.music.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calranex.music.R;
import com.calranex.music.util.DebugLog;

/**
 * Helpers for handling ACTION_MEDIA_MOUNTED and ACTION_MEDIA_EJECT.
 */
public final class MediaMountReceivers {
    private final BroadcastReceiver ejectReceiver;
    private final BroadcastReceiver mountReceiver;

    public MediaMountReceivers(BroadcastReceiver ejectReceiver, BroadcastReceiver mountReceiver) {
        this.ejectReceiver = ejectReceiver;
        this.mountReceiver = mountReceiver;
    }
    
    public static void showSdcardUnplugged(Activity activity) {
    	DebugLog.debug();
        Toast.makeText(activity, R.string.sdcard_unplug, Toast.LENGTH_SHORT).show();
        
        DebugLog.debug();
        final ViewGroup layout = (ViewGroup)activity.findViewById(R.id.layout_main);
        // The tag check keeps repeated eject events from stacking more than one overlay on the
        // layout.
        if (layout.findViewWithTag("sdcard") == null) {
            View imageView = activity.getLayoutInflater().inflate(R.layout.image_sdcard, null);
            imageView.setTag("sdcard");
            // MATCH_PARENT for both width and height, so the overlay fills the layout.
            layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    	
    }
    
    public static void showSdcardInserted(Activity activity) {
    	DebugLog.debug();
        Toast.makeText(activity, R.string.sdcard_insert, Toast.LENGTH_SHORT).show();
        
        DebugLog.debug();
        final ViewGroup layout = (ViewGroup)activity.findViewById(R.id.layout_main);
        layout.removeView(layout.findViewWithTag("sdcard"));

    }

    public final void register(Context context_) {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file data URI, and a filter without a data scheme does not
        // match intents that have data, so each filter declares the scheme.
        iFilter.addDataScheme("file");
        iFilter.setPriority(99999);  // high priority
        context_.registerReceiver(ejectReceiver, iFilter);
        DebugLog.debug();
        
        // Each receiver gets its own filter, so the eject receiver never sees mount events and the
        // mount receiver never sees eject events.
        iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addDataScheme("file");
        iFilter.setPriority(99999);  // high priority
        context_.registerReceiver(mountReceiver, iFilter);
        DebugLog.debug();
    }
    
    public final void unregister(Context context_) {
        // Unregistering a receiver that is not registered on this context throws
        // IllegalArgumentException, so this must follow register.
        context_.unregisterReceiver(ejectReceiver);
        DebugLog.debug();

        context_.unregisterReceiver(mountReceiver);
        DebugLog.debug();
    }
}
