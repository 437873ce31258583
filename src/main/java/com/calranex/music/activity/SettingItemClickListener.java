/*
 * Opens a tapped banner's link with an ACTION_VIEW intent when URLUtil.isHttpUrl accepts it; any
 * other link is ignored without feedback.
 */
package com.calranex.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;

import com.calranex.net.parsers.json.BannerItem;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final SettingActivity activity;

    SettingItemClickListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        com.umeng.a.a.a(activity, "cad");
        // position indexes advertisements directly, so the gallery adapter must hold the same list
        // in the same order.
        BannerItem banneritem = (BannerItem) activity.advertisements.get(position);
        if (URLUtil.isHttpUrl(banneritem.link)) {
            Uri uri = Uri.parse(banneritem.link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }
}
