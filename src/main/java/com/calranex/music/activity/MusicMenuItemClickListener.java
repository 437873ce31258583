/*
 * Handles a pick in the long-press menu of a local song. The menu dialog is cancelled first, then
 * the position chooses the action. 0 packs title, artist and album names, formatted duration and
 * size, format, bitrate, sampling rate and path into a map for the info dialog. 1 opens the
 * ringtone dialog on localPath. 2 opens the activity's delete dialog, and other positions do
 * nothing.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.MusicEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.DialogHelper;
import com.calranex.music.util.FormatUtil;
import com.calranex.music.util.RingtoneSetter;
import com.calranex.music.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

final class MusicMenuItemClickListener implements AdapterView.OnItemClickListener
{
    private final Dialog            dialog;
    private final MusicEntity       entity;
    private final ListBaseAdapter   adapter;
    /**
     * Kept so the delete action can reach the activity held by the long-click listener.
     */
    final LocalMusicLongClickListener owner;
    
    MusicMenuItemClickListener(LocalMusicLongClickListener owner, Dialog dialog, MusicEntity entity, ListBaseAdapter adapter)
    {
        super();

        this.owner = owner;
        this.dialog = dialog;
        this.entity = entity;
        this.adapter = adapter;
    }


    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        dialog.cancel();
        switch (position)
        {
            case 0:
                DebugLog.traceClick();
                Map<String, String> map = new HashMap<String, String>();
                map.put("Name", entity.title);
                map.put("Artist", entity.artist.name);
                map.put("Album", entity.album.name);
                map.put("Duration", FormatUtil.formatDuration(entity.duration));
                map.put("Size", FormatUtil.formatFileSize(entity.fileSize));
                // Format is the text after the last dot in localPath: "/sd/b.ogg" gives "ogg", and
                // a path with no dot gives the whole path.
                map.put("Format", entity.localPath.substring(entity.localPath.lastIndexOf(".") + 1));
                map.put("Bitrate", String.valueOf(entity.bitRate));
                // An empty sampling rate is shown as "0".
                map.put("Samplingrate", StringUtils.isEmpty(entity.samplingRate) ? "0" : entity.samplingRate);
                map.put("Path", entity.localPath);
                DialogHelper.showMusicInfoDialog(parent.getContext(), map);
                break;
            case 1:
                DebugLog.traceClick();
                RingtoneSetter.showRingtoneDialog(parent.getContext(), entity.localPath);
                break;
            case 2:
                DebugLog.traceClick();
                // Delete mode 0 is the one LocalMusicDeleteConfirmClickListener routes to
                // MusicDataManager.deleteLocalMusic, along with the entry's musicId.
                LocalMusicActivity.showDeleteDialog(owner.activity, adapter, entity, entity.title, entity.musicId, 0);
                break;
            default:
                break;
        }
    }
}
