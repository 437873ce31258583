/*
 * Opens a menu dialog for a long-pressed row of the collected list. The pressed CollectEntity and
 * the list's adapter are captured, and a dialog is built from the long-click menu layout, titled
 * with the entry's title. Its rows come from the local_music_long_click_menu string array. A pick
 * goes to a CollectMenuItemClickListener, which reaches the activity through this listener's
 * activity field.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.database.entity.CollectEntity;
import com.calranex.music.R;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.adapter.MenuAdapter;
import com.calranex.music.util.DebugLog;

final class CollectItemLongClickListener implements AdapterView.OnItemLongClickListener
{

    /**
     * Read by CollectMenuItemClickListener when it opens the delete dialog.
     */
    final LocalMusicActivity activity;

    CollectItemLongClickListener(LocalMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        DebugLog.traceLongClick();

        // The row object comes straight from the AdapterView, so the adapter must hold
        // CollectEntity objects or the cast fails.
        CollectEntity entity = (CollectEntity) parent.getItemAtPosition(position);
        ListBaseAdapter theAdapter = (ListBaseAdapter) parent.getAdapter();

        Dialog dlg = new Dialog(parent.getContext(), R.style.basedialog);
        dlg.setContentView(R.layout.dialog_long_click_menu);
        dlg.show();

        ((TextView) dlg.findViewById(R.id.txt_title)).setText(entity.title);
        ListView lstMenu = (ListView) dlg.findViewById(R.id.lst_menu);
        String[] localNames = this.activity.getResources().getStringArray(R.array.local_music_long_click_menu);
        lstMenu.setAdapter(new MenuAdapter(localNames));

        lstMenu.setOnItemClickListener(new CollectMenuItemClickListener(this, dlg, entity, theAdapter));
        // Returns true, so the long press is consumed and lifting the finger does not also click the
        // row.
        return true;
    }

}
