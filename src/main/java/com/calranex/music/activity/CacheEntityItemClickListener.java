package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.CacheEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the tapped cached song, or toggles playback when it is already the current song.
 */
final class CacheEntityItemClickListener implements AdapterView.OnItemClickListener
{

    final LocalMusicActivity activity;

    CacheEntityItemClickListener(LocalMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ListBaseAdapter theAdapter = (ListBaseAdapter) parent.getAdapter();
        List<CacheEntity> lst = (List<CacheEntity>) theAdapter.getItems();

        MusicInfoBean current = new MusicInfoBean();
        PlayerControl.loadCurrentSong(current);

        CacheEntity entity = lst.get(position);
        int tag = lst.get(position).id;
        // an entry with a music id is identified by it instead of the cache id
        if (entity.musicId > 0)
            tag = entity.musicId;

        // musicId of the current song is compared using the same rule: music id when positive,
        // otherwise cache id.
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
            // The whole list becomes the play list, so the adapter position is also the index of
            // the chosen song.
            for (CacheEntity e : lst)
            {
                item = new MusicInfoBean();
                // flag 1 means musicId holds a cache id. Entries with a positive music id use that id
                // with flag 0, matching the tag rule above.
                item.musicId = e.id;
                item.flag = 1;
                if (e.musicId > 0)
                {
                    item.musicId = e.musicId;
                    item.flag = 0;
                }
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
                item.collect = e.collect;

                list.add(item);
            }

            PlayerControl.setPlayList(list, position, true);
        }
    }

}
