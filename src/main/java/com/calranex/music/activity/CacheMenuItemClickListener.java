/*
 * Handles a pick in the long-press menu of a cached entry. The menu dialog is cancelled first,
 * then the position chooses the action. 0 packs the entry's fields into a label-to-text map for
 * the info dialog. 1 opens the ringtone dialog on the local file path. 2 opens the activity's
 * delete dialog for the entry, and any other position does nothing.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.CacheEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.DialogHelper;
import com.calranex.music.util.FormatUtil;
import com.calranex.music.util.RingtoneSetter;
import com.calranex.music.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

final class CacheMenuItemClickListener implements AdapterView.OnItemClickListener
{
    private final Dialog       dialog;
    private final CacheEntity  entity;
    private final ListBaseAdapter adapter;
    /**
     * Kept so the delete action can reach the activity held by the long-click listener.
     */
    final CacheItemLongClickListener parent;

    CacheMenuItemClickListener(CacheItemLongClickListener parent, Dialog dlg, CacheEntity entity, ListBaseAdapter theAdapter)
    {
        super();

        this.parent = parent;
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
                // An entry with no local path gets empty Format and Path values. Otherwise Format
                // is the text after the last dot: "/music/a.mp3" gives "mp3", and a path with no
                // dot gives the whole path, since lastIndexOf returns -1 and substring(0) keeps
                // everything.
                if (StringUtils.isEmpty(entity.localMusicPath))
                    map.put("Format", "");
                else
                    map.put("Format", entity.localMusicPath.substring(entity.localMusicPath.lastIndexOf(".") + 1));
                map.put("Bitrate", String.valueOf(entity.bitRate));
                // An empty sampling rate is shown as "0".
                map.put("Samplingrate", StringUtils.isEmpty(entity.samplingRate) ? "0" : entity.samplingRate);
                if (StringUtils.isEmpty(entity.localMusicPath))
                    map.put("Path", "");
                else
                    map.put("Path", entity.localMusicPath);
                DialogHelper.showMusicInfoDialog(adapterView.getContext(), map);
                break;
            case 1:
                DebugLog.traceClick();
                RingtoneSetter.showRingtoneDialog(adapterView.getContext(), entity.localMusicPath);
                break;
            case 2:
                DebugLog.traceClick();
                // The cache id (entity.id, not musicId) goes with delete mode 1, the mode that
                // LocalMusicDeleteConfirmClickListener routes to PlayerControl.deleteCachedMusic.
                LocalMusicActivity.showDeleteDialog(parent.activity, adapter, entity, entity.title, entity.id, 1);
                break;
            default:
                break;
        }
    }
}
