/*
 * Opens a menu dialog for a long-pressed row of the search results in LocalSearchActivity. The
 * pressed MusicEntity and the list's adapter are captured, and a dialog is built from the
 * long-click menu layout, titled with the song's title. Its rows come from the
 * local_music_long_click_menu string array. A pick goes to a MusicItemClickListener built with
 * this listener, the dialog, the entity and the adapter.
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

final class SearchMusicLongClickListener implements AdapterView.OnItemLongClickListener
{

    /**
     * The search activity whose resources supply the menu strings.
     */
    final LocalSearchActivity activity;

    SearchMusicLongClickListener(LocalSearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        DebugLog.traceLongClick();

        // The row object comes straight from the AdapterView, so the adapter must hold MusicEntity
        // objects or the cast fails.
        MusicEntity entity = (MusicEntity) parent.getItemAtPosition(position);
        ListBaseAdapter theAdapter = (ListBaseAdapter) parent.getAdapter();

        Dialog dlg = new Dialog(parent.getContext(), R.style.basedialog);
        dlg.setContentView(R.layout.dialog_long_click_menu);
        dlg.show();

        ((TextView) dlg.findViewById(R.id.txt_title)).setText(entity.title);
        ListView lstMenu = (ListView) dlg.findViewById(R.id.lst_menu);
        String[] localNames = this.activity.getResources().getStringArray(R.array.local_music_long_click_menu);
        lstMenu.setAdapter(new MenuAdapter(localNames));

        lstMenu.setOnItemClickListener(new MusicItemClickListener(this, dlg, entity, theAdapter));
        // Returns true, so the long press is consumed and lifting the finger does not also click the
        // row.
        return true;
    }

}
