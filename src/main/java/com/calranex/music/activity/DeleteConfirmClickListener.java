/*
 * Confirms the delete of one song from the local search list. The confirm click cancels the dialog
 * and drops the song from the play list. It then deletes the database entry, and also the file
 * when the dialog's check box is ticked. Last, it removes the item from the adapter so the list
 * redraws without it.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calranex.database.MusicDataManager;
import com.calranex.music.util.PlayerControl;

final class DeleteConfirmClickListener implements View.OnClickListener
{
    final LocalSearchActivity activity;
    private final Dialog dialog;
    private final int deleteMode;
    private final com.calranex.music.adapter.ListBaseAdapter adapter;
    private final Object item;
    private final int itemId;
    private final CheckBox checkBox;

    DeleteConfirmClickListener(final LocalSearchActivity activity, Dialog dialog, int itemId,
            CheckBox checkBox, com.calranex.music.adapter.ListBaseAdapter adapter, Object item)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.itemId = itemId;
        this.checkBox = checkBox;
        this.deleteMode = 0;
        this.adapter = adapter;
        this.item = item;
    }
    
    @Override
    public final void onClick(final View v)
    {
        com.calranex.music.util.DebugLog.info();
        dialog.cancel();
        // itemId is the id of the song or cache row the dialog was opened for.
        PlayerControl.removeFromPlayList(itemId);
        boolean deleteFile = checkBox.isChecked();
        // The constructor fixes deleteMode at 0, so this takes the MusicDataManager branch; mode 1
        // routes through PlayerControl's cached-music delete instead.
        if (0 == deleteMode)
        {
            MusicDataManager.deleteLocalMusic(itemId, deleteFile);
        }
        else if (1 == deleteMode)
        {
            PlayerControl.deleteCachedMusic(itemId, deleteFile);
        }
        // 删除列表中相应的项，并刷新界面。
        adapter.getItems().remove(item);
        // remove uses equals on the adapter's own list, and notifyDataSetChanged makes the list
        // view redraw from it; the toast follows on every confirm.
        adapter.notifyDataSetChanged();
        Toast.makeText(v.getContext(), "删除文件成功", Toast.LENGTH_SHORT).show();
    }
}
