/*
 * Plays or toggles a song when a row of a local song list is tapped. The tapped entry's musicId is
 * compared with the current song's musicId from PlayerControl.loadCurrentSong. On a match playback
 * is paused or resumed. Otherwise every MusicEntity becomes a MusicInfoBean in the same order, and
 * the list goes to PlayerControl.setPlayList, starting at the tapped position.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.MusicEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

import java.util.ArrayList;
import java.util.List;

final class MusicEntityItemClickListener implements AdapterView.OnItemClickListener
{

    final LocalMusicActivity activity;

    MusicEntityItemClickListener(LocalMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ListBaseAdapter theAdapter = (ListBaseAdapter) parent.getAdapter();
        // The adapter's items are cast to MusicEntity, so this listener fits only a list whose
        // adapter holds them.
        List<MusicEntity> lst = (List<MusicEntity>) theAdapter.getItems();

        MusicInfoBean current = new MusicInfoBean();
        PlayerControl.loadCurrentSong(current);

        int tag = lst.get(position).musicId;
        if (tag == current.musicId)
        {
            if (PlayerControl.isPlaying())
                PlayerControl.pause();
            else
                PlayerControl.resume();
        }
        else
        {
            List<MusicInfoBean> list = new ArrayList<MusicInfoBean>();
            MusicInfoBean item;
            // Each entity's artist and album must be non-null, since their names are read
            // directly.
            for (MusicEntity e : lst)
            {
                item = new MusicInfoBean();
                item.musicId = e.musicId;
                item.title = e.title;
                item.artist = e.artist.name;
                item.album = e.album.name;
                item.fileSize = e.fileSize;
                item.bitRate = e.bitRate;
                item.duration = e.duration;
                item.samplingRate = e.samplingRate;
                item.localMusicPath = e.localPath;
                // Every bean gets flag 0; the collected list instead copies each entry's local
                // value.
                item.flag = 0;
                item.collect = e.collect;
                list.add(item);
            }

            PlayerControl.setPlayList(list, position, true);
        }
    }
}
