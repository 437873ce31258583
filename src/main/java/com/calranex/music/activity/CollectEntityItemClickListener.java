/*
 * Plays or toggles a song when a row of the collected list is tapped. The tapped entry's musicId
 * is compared with the current song's musicId, read through PlayerControl.loadCurrentSong. On a
 * match playback is paused or resumed. Otherwise every collected entry is copied into a
 * MusicInfoBean, and the whole list is handed to PlayerControl.setPlayList, starting at the tapped
 * position.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.CollectEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

import java.util.ArrayList;
import java.util.List;

final class CollectEntityItemClickListener implements AdapterView.OnItemClickListener
{

    final LocalMusicActivity activity;

    CollectEntityItemClickListener(LocalMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ListBaseAdapter theAdapter = (ListBaseAdapter) parent.getAdapter();
        // The adapter's items are cast to CollectEntity, so this listener fits only a list whose
        // adapter holds them.
        List<CollectEntity> lst = (List<CollectEntity>) theAdapter.getItems();

        MusicInfoBean current = new MusicInfoBean();
        // The fresh bean is filled by loadCurrentSong; only its musicId is read below.
        PlayerControl.loadCurrentSong(current);

        // Matching is by musicId alone; the entry's local value plays no part in it.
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
            // Beans keep the list order, so position still points at the tapped song in the new
            // play list.
            for (CollectEntity e : lst)
            {
                item = new MusicInfoBean();
                item.musicId = e.musicId;
                item.title = e.title;
                item.artist = e.artistName;
                item.album = e.albumName;
                item.fileSize = e.fileSize;
                item.bitRate = e.bitRate;
                item.duration = e.duration;
                item.samplingRate = e.samplingRate;
                item.localMusicPath = e.localMusicPath;
                item.url = e.onlineMusicUrl;
                item.onlineLrcUrl = e.onlineLrcUrl;
                item.imagePattern = e.onlineCoverUrl;
                // flag is copied from each collected entry, and collect is always 0 here.
                item.flag = e.local;
                item.collect = 0;

                list.add(item);
            }

            PlayerControl.setPlayList(list, position, true);
        }
    }
}
