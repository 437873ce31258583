/*
 * Handles a pick in the long-press menu of a collected entry. The menu dialog is cancelled first,
 * then the position chooses the action. 0 packs the entry's fields into a label-to-text map for
 * the info dialog. 1 opens the ringtone dialog on the local path. 2 opens the activity's delete
 * dialog, and any other position does nothing.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.CollectEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.DialogHelper;
import com.calranex.music.util.FormatUtil;
import com.calranex.music.util.RingtoneSetter;

import java.util.HashMap;
import java.util.Map;

final class CollectMenuItemClickListener implements AdapterView.OnItemClickListener
{
    private final Dialog        dialog;
    private final CollectEntity entity;
    private final ListBaseAdapter           adapter;
    /**
     * Kept so the delete action can reach the activity held by the long-click listener.
     */
    final CollectItemLongClickListener parent;

    CollectMenuItemClickListener(CollectItemLongClickListener collectItemLongClickListener, Dialog dlg, CollectEntity entity, ListBaseAdapter theAdapter)
    {
        super();

        this.parent = collectItemLongClickListener;
        this.dialog = dlg;
        this.entity = entity;
        this.adapter = theAdapter;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        dialog.cancel();
        switch (position)
        {
            case 0:
                DebugLog.traceClick();
                Map<String, String> map = new HashMap<String, String>();
                map.put("Name", entity.title);
                map.put("Artist", entity.artistName);
                map.put("Album", entity.albumName);
                map.put("Duration", FormatUtil.formatDuration(entity.duration));
                map.put("Size", FormatUtil.formatFileSize(entity.fileSize));
                // Format is the text after the last dot: "/music/a.flac" gives "flac", and a path
                // without a dot gives the whole path, because lastIndexOf returns -1.
                map.put("Format", entity.localMusicPath.substring(entity.localMusicPath.lastIndexOf(".") + 1));
                map.put("Bitrate", String.valueOf(entity.bitRate));
                map.put("Samplingrate", entity.samplingRate);
                map.put("Path", entity.localMusicPath);
                DialogHelper.showMusicInfoDialog(adapterView.getContext(), map);
                break;
            case 1:
                DebugLog.traceClick();
                RingtoneSetter.showRingtoneDialog(adapterView.getContext(), entity.localMusicPath);
                break;
            case 2:
                DebugLog.traceClick();
                // The entry's local value is passed as the delete mode.
                // LocalMusicDeleteConfirmClickListener deletes through MusicDataManager for 0 and
                // through PlayerControl.deleteCachedMusic for 1, so an entry's local flag picks
                // its store.
                LocalMusicActivity.showDeleteDialog(parent.activity, adapter, entity, entity.title, entity.musicId, entity.local);
                break;
            default:
                break;
        }
    }
}
