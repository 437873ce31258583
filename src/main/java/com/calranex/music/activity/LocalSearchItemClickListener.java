/*
 * Handles a tap on a local search result. If the tapped song differs from the one PlayerControl
 * reports as current, every listed MusicEntity is copied into a MusicInfoBean and the whole list
 * becomes the new play list, starting at the tapped position. Tapping the current song toggles
 * pause and resume instead.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.MusicEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.PlayerControl;

import java.util.ArrayList;
import java.util.List;

final class LocalSearchItemClickListener implements AdapterView.OnItemClickListener
{
    final LocalSearchActivity activity;

    LocalSearchItemClickListener(final LocalSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ListBaseAdapter adapter = (ListBaseAdapter) parent.getAdapter();
        List<MusicEntity> items = (List<MusicEntity>) adapter.getItems();
        com.calranex.music.util.MusicInfoBean music = new com.calranex.music.util.MusicInfoBean();
        PlayerControl.loadCurrentSong(music);
        // Compares the tapped item's musicId against the current song's musicId.
        if (items.get(position).musicId != music.musicId)
        { // 更新播放列表，设置播放列表，以及恢复播放。
            // Entries are converted in list order, so the tapped position indexes the same song in
            // the new play list; flag 0 and the full local path mark each one as a local file.
            List<com.calranex.music.util.MusicInfoBean> list = new ArrayList<com.calranex.music.util.MusicInfoBean>();
            for (MusicEntity ent : items)
            {
                final com.calranex.music.util.MusicInfoBean info = new com.calranex.music.util.MusicInfoBean();
                info.musicId = ent.musicId;
                info.title = ent.title;
                info.artist = ent.artist.name;
                info.album = ent.album.name;
                info.fileSize = ent.fileSize;
                info.bitRate = ent.bitRate;
                info.duration = ent.duration;
                info.samplingRate = ent.samplingRate;
                info.localMusicPath = ent.localPath; // 直接使用本地的全路径。
                info.flag = 0;
                info.collect = ent.collect;
                list.add(info);
            }
            PlayerControl.setPlayList(list, position, true);
        }
        else
        {
            // Same song as current: a playing song pauses, anything else resumes.
            if (PlayerControl.isPlaying())
            {
                PlayerControl.pause();
            }
            else
            {
                PlayerControl.resume();
            }
        }
    }
}
