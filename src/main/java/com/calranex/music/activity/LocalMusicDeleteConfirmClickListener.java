/*
 * Carries out a confirmed delete. The dialog is cancelled, and the id is removed from the play
 * list. Storage is then deleted according to the mode, and finally the row is dropped from the
 * adapter, the list is redrawn and a toast is shown.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calranex.database.MusicDataManager;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.PlayerControl;

final class LocalMusicDeleteConfirmClickListener implements View.OnClickListener
{
    private final Dialog dialog;
    private final int itemId;
    private final CheckBox checkBox;
    private final int deleteMode;
    private final ListBaseAdapter adapter;
    private final Object item;
    final LocalMusicActivity activity;

    LocalMusicDeleteConfirmClickListener(LocalMusicActivity activity, Dialog dialog, int itemId, CheckBox checkBox, int deleteMode, ListBaseAdapter adapter, Object item)
    {
        super();

        this.activity = activity;
        this.dialog = dialog;
        this.itemId = itemId;
        this.checkBox = checkBox;
        this.deleteMode = deleteMode;
        this.adapter = adapter;
        this.item = item;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View view)
    {
        DebugLog.traceClick();

        dialog.cancel();

        PlayerControl.removeFromPlayList(itemId);

        // The checkbox state is passed as the second argument to whichever delete call runs.
        boolean checked = checkBox.isChecked();

        // Mode 0 deletes through MusicDataManager.deleteLocalMusic, and mode 1 through
        // PlayerControl.deleteCachedMusic. Any other mode skips storage but still removes the row
        // from the play list and the adapter.
        if (deleteMode == 0)
        {
            MusicDataManager.deleteLocalMusic(itemId, checked);
        }
        else if (1 == deleteMode)
        {
            PlayerControl.deleteCachedMusic(itemId, checked);
        }
        
        // List.remove(Object) drops the first element equal to item from the list getItems
        // returns; notifyDataSetChanged then asks the list view to redraw.
        adapter.getItems().remove(item);

        adapter.notifyDataSetChanged();
        
        Toast.makeText(view.getContext(), "删除文件成功", Toast.LENGTH_SHORT).show();
    }
}
