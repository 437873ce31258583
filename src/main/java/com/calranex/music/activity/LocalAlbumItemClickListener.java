/*
 * Opens an album's song list when its row is tapped by calling the activity's loadList with type
 * 2, the album name and album id; the adapter must hold AlbumEntity objects.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.AlbumEntity;

final class LocalAlbumItemClickListener implements AdapterView.OnItemClickListener
{
    final LocalMusicActivity activity;

    LocalAlbumItemClickListener(LocalMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        AlbumEntity entity = (AlbumEntity) parent.getItemAtPosition(position);
        this.activity.loadList(2, entity.name, entity.id);
    }
}
