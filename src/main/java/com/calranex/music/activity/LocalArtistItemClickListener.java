/*
 * Opens an artist's song list when its row is tapped by calling the activity's loadList with type
 * 1, the artist name and artist id; the adapter must hold ArtistEntity objects.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.ArtistEntity;

final class LocalArtistItemClickListener implements AdapterView.OnItemClickListener
{
    final LocalMusicActivity activity;

    LocalArtistItemClickListener(LocalMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ArtistEntity entity = (ArtistEntity) parent.getItemAtPosition(position);
        this.activity.loadList(1, entity.name, entity.id);
    }
}
