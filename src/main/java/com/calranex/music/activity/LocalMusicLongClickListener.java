/*
 * Handles a long press on a local music row by opening a menu dialog titled with the track's
 * title. The dialog's list is filled from the local_music_long_click_menu string array. Item
 * clicks go to MusicMenuItemClickListener along with the dialog, the pressed entity and the list's
 * adapter, so the chosen action can close the dialog and act on that entity and list.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.database.entity.MusicEntity;
import com.calranex.music.R;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.adapter.MenuAdapter;
import com.calranex.music.util.DebugLog;

final class LocalMusicLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final LocalMusicActivity activity;

    LocalMusicLongClickListener(LocalMusicActivity localmusicactivity) {
        activity = localmusicactivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long id) {
        DebugLog.d();
        // The entity comes from the AdapterView at the pressed position, and the title below reads
        // its title field.
        MusicEntity musicentity = (MusicEntity) adapterview.getItemAtPosition(position);
        ListBaseAdapter listbaseadapter = (ListBaseAdapter) adapterview.getAdapter();
        // A new dialog is built on every long press, themed by the basedialog style.
        Dialog dialog = new Dialog(adapterview.getContext(), R.style.basedialog);
        dialog.setContentView(R.layout.dialog_long_click_menu);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.txt_title)).setText(musicentity.title);
        // The lookups run after setContentView, so the menu layout's views exist when they are
        // found.
        ListView listview = (ListView) dialog.findViewById(R.id.lst_menu);
        listview.setAdapter(new MenuAdapter(activity.getResources().getStringArray(R.array.local_music_long_click_menu)));
        listview.setOnItemClickListener(new MusicMenuItemClickListener(this, dialog, musicentity, listbaseadapter));
        // Returning true consumes the long press, so lifting the finger does not also click the row.
        return true;
    }
}
