/*
 * Shows the local music library as a stack of screens: a home screen with counts, plus list
 * screens for all songs, one artist's or album's songs, artists, albums, collected songs and
 * cached downloads. Each list screen inflates a fresh layout, pushes it onto index 0 of viewStack
 * and rebinds the shared view fields, so the top screen is always the one displayed. Going back
 * pops the stack and restores the previous view, re-querying artist and album lists. onResume
 * registers two broadcast receivers, then rebuilds the top list from its adapter type, or builds
 * the home screen through refreshCounts when nothing is shown yet.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calranex.database.MediaDao;
import com.calranex.database.contract.AlbumUri;
import com.calranex.database.contract.ArtistUri;
import com.calranex.database.contract.CacheUri;
import com.calranex.database.contract.CollectUri;
import com.calranex.database.contract.MusicUri;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.database.entity.CacheEntity;
import com.calranex.database.entity.CollectEntity;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.adapter.AlbumAdapter;
import com.calranex.music.adapter.ArtistAdapter;
import com.calranex.music.adapter.CacheAdapter;
import com.calranex.music.adapter.CollectAdapter;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.adapter.MusicAdapter;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐管理Activity
 */
public class LocalMusicActivity extends AbstractActivity
        implements View.OnClickListener {
    /**
     * Mode values kept by loadList; LocalArtistItemClickListener and LocalAlbumItemClickListener
     * pass 1 and 2 as literals, so these numbers must stay in step with them.
     */
    private final int modeAll = 0;
    private final int modeArtist = 1;
    private final int modeAlbum = 2;
    private RelativeLayout prevLayout;
    private FrameLayout backLayout;
    private TextView prevText;
    ListView musicList;
    /**
     * Mode, entity id and title from the last loadList call, kept so onResume can rebuild a song
     * list with the same arguments.
     */
    private int mode;
    private int entityId;
    private String title;
    // 界面栈，下标0为当前显示的界面
    private List viewStack = new ArrayList();
    private AdapterView.OnItemLongClickListener musicLongClick = new LocalMusicLongClickListener(this);
    private AdapterView.OnItemLongClickListener collectLongClick = new CollectItemLongClickListener(this);
    private AdapterView.OnItemLongClickListener cacheLongClick = new CacheItemLongClickListener(this);
    /**
     * Static copy of the application's screen width, set in onCreate and shared by all instances.
     */
    public static int sScreenWidth = 0;
    private final BroadcastReceiver playerReceiver = new LocalPlayerStateReceiver(this);
    private final BroadcastReceiver downloadReceiver = new DownloadProgressReceiver(this);

    public LocalMusicActivity() {
    }

    /**
     * Mode 0 loads every song through MediaDao, mode 1 queries songs by Artist_ID, mode 2 loads an
     * album's songs through MediaDao, and any other mode builds no screen. The title parameter is
     * reassigned locally, so the header shows the all-music string in mode 0 and is empty in modes
     * 1 and 2, while this.title keeps the caller's value for onResume.
     */
    final void loadList(int mode, String title, int id) {
        this.mode = mode;
        this.entityId = id;
        this.title = title;
        if (this.mode == this.modeAll) {
            title = this.getString(R.string.all_music);
            List allMusic = MediaDao.getMusicList();
            this.showList(title, allMusic);
        } else if (this.modeArtist == this.mode) {
            int artistId = this.entityId;
            DebugLog.debug();
            ArrayList musics = new ArrayList();
            // The projection is null, so the indexes 0 to 11 read below depend on the provider's
            // default column order; the artist id is bound as text, e.g. 7 becomes "7".
            Cursor cursor = App.getInstance().getContentResolver().query(MusicUri.contentUri, null, "Music.Artist_ID=?",
                    new String[]{String.valueOf(artistId)}, "Sort_Key ASC");

            while (cursor.moveToNext()) {
                MusicEntity music = new MusicEntity();
                music.musicId = cursor.getInt(0);
                music.title = cursor.getString(1);
                music.fileSize = cursor.getInt(2);
                music.bitRate = cursor.getInt(3);
                music.samplingRate = cursor.getString(4);
                music.duration = cursor.getInt(5);
                ArtistEntity artist = new ArtistEntity();
                music.artist = artist;
                artist.id = cursor.getInt(6);
                music.artist.name = cursor.getString(7);
                AlbumEntity album = new AlbumEntity();
                music.album = album;
                album.id = cursor.getInt(8);
                music.album.name = cursor.getString(9);
                music.localPath = cursor.getString(10);
                music.collect = cursor.getInt(11);
                musics.add(music);
            }

            cursor.close();
            DebugLog.info();
            ArrayList result = musics;
            // No rows gives the adapter null instead of an empty list; the other list builders
            // follow the same rule.
            if (musics.isEmpty()) {
                result = null;
            }

            title = "";
            this.showList(title, result);
        } else {
            if (this.modeAlbum == this.mode) {
                List albumMusic = MediaDao.getMusicListByAlbum(this.entityId);
                this.showList("", albumMusic);
            }

        }
    }

    // 弹出删除歌曲确认对话框
    static void showDeleteDialog(LocalMusicActivity activity, ListBaseAdapter adapter, Object item, String name,
            int itemId, int itemType) {
        // The confirm listener receives the CheckBox itself rather than its checked state, along
        // with the adapter and item.
        Dialog dialog = new Dialog(activity, R.style.basedialog);
        dialog.setContentView(R.layout.dialog_delete_music);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.txt_msg)).setText(activity.getString(R.string.delete_music, name));
        CheckBox deleteFileBox = (CheckBox) dialog.findViewById(R.id.cb_del_file);
        ((Button) dialog.findViewById(R.id.btn_confirm))
                .setOnClickListener(new LocalMusicDeleteConfirmClickListener(activity, dialog, itemId, deleteFileBox, itemType, adapter, item));
        ((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new DialogCancelClickListener(activity, dialog));
    }

    /**
     * Builds a song-list screen on top of the stack. setContentView must come before bindViews,
     * because bindViews looks up views in whatever layout is currently set; otherwise the fields
     * would still point at the previous screen's views.
     */
    private void showList(String prevTitle, List items) {
        DebugLog.debug();
        View view = this.getLayoutInflater().inflate(R.layout.list_local_music, null);
        this.setContentView(view);
        this.viewStack.add(0, view);
        this.bindViews();
        this.prevLayout.setVisibility(View.VISIBLE);
        this.backLayout.setOnClickListener(this);
        this.prevText.setText(prevTitle);
        // A new adapter and item-click listener are made per screen, while the long-click listener
        // is the shared musicLongClick field.
        MusicAdapter adapter = new MusicAdapter(items);
        this.musicList.setAdapter(adapter);
        this.musicList.setOnItemLongClickListener(this.musicLongClick);
        this.musicList.setOnItemClickListener(new MusicEntityItemClickListener(this));
    }

    /**
     * Both callers check that the stack holds more than one screen before calling this, so index 0
     * still exists after the pop. Example: [album songs, albums, home] pops to [albums, home]; the
     * albums adapter is found, that entry is removed and showAlbums pushes a freshly queried one,
     * giving [albums, home] again.
     */
    private void goBack() {
        DebugLog.debug();
        this.viewStack.remove(0);
        this.setContentView((View) this.viewStack.get(0));
        this.bindViews();
        // musicList is null when the restored layout has no lst_music view, which skips the
        // adapter handling.
        ListView listView = this.musicList;
        if (listView != null) {
            ListBaseAdapter adapter = (ListBaseAdapter) listView.getAdapter();
            if (adapter instanceof AlbumAdapter) {
                this.viewStack.remove(0);
                this.showAlbums();
            } else if (adapter instanceof ArtistAdapter) {
                this.viewStack.remove(0);
                this.showArtists();
            } else {
                // Song, collect and cache lists keep their adapter and only redraw.
                adapter.notifyDataSetChanged();
            }
        }

        // One entry left means the home screen is on top, so its counts are updated.
        if (this.viewStack.size() == 1) {
            this.refreshCounts();
        }

    }

    /**
     * Reads every artist sorted by Sort_Key: column 0 is the id, 1 the name, 2 the song count.
     */
    private void showArtists() {
        DebugLog.debug();
        DebugLog.debug();
        ArrayList artists = new ArrayList();
        Cursor cursor = App.getInstance().getContentResolver().query(ArtistUri.contentUri, null, null, null, "Sort_Key ASC");

        while (cursor.moveToNext()) {
            ArtistEntity artist = new ArtistEntity();
            artist.id = cursor.getInt(0);
            artist.name = cursor.getString(1);
            artist.count = cursor.getInt(2);
            artists.add(artist);
        }

        cursor.close();
        DebugLog.info();
        ArrayList result = artists;
        if (artists.isEmpty()) {
            result = null;
        }

        View view = this.getLayoutInflater().inflate(R.layout.list_local_music, null);
        this.setContentView(view);
        this.viewStack.add(0, view);
        this.bindViews();
        this.prevLayout.setVisibility(View.VISIBLE);
        this.backLayout.setOnClickListener(this);
        this.prevText.setText(R.string.artists);
        ArtistAdapter adapter = new ArtistAdapter(result);
        this.musicList.setAdapter(adapter);
        // Artist rows have no long-click action; clicking one goes through
        // LocalArtistItemClickListener to loadList with mode 1.
        this.musicList.setOnItemLongClickListener(null);
        this.musicList.setOnItemClickListener(new LocalArtistItemClickListener(this));
    }

    private void showAlbums() {
        DebugLog.debug();
        DebugLog.debug();
        ArrayList albums = new ArrayList();
        Cursor cursor = App.getInstance().getContentResolver().query(AlbumUri.contentUri, null, null, null, "Sort_Key ASC");

        while (cursor.moveToNext()) {
            AlbumEntity album = new AlbumEntity();
            album.id = cursor.getInt(0);
            album.name = cursor.getString(1);
            album.count = cursor.getInt(2);
            albums.add(album);
        }

        cursor.close();
        DebugLog.info();
        ArrayList result = albums;
        if (albums.isEmpty()) {
            result = null;
        }

        View view = this.getLayoutInflater().inflate(R.layout.list_local_music, null);
        this.setContentView(view);
        this.viewStack.add(0, view);
        this.bindViews();
        this.prevLayout.setVisibility(View.VISIBLE);
        this.backLayout.setOnClickListener(this);
        this.prevText.setText(R.string.albums);
        AlbumAdapter adapter = new AlbumAdapter(result);
        this.musicList.setAdapter(adapter);
        this.musicList.setOnItemLongClickListener(null);
        // Clicking an album goes through LocalAlbumItemClickListener to loadList with mode 2.
        this.musicList.setOnItemClickListener(new LocalAlbumItemClickListener(this));
    }

    /**
     * Reads all collected songs, mapping columns 0 to 13 in order, with local read last.
     */
    private void showCollects() {
        DebugLog.debug();
        DebugLog.debug();
        ArrayList collects = new ArrayList();
        Cursor cursor = App.getInstance().getContentResolver().query(CollectUri.contentUri, null, null, null, "Sort_Key ASC");

        while (cursor.moveToNext()) {
            CollectEntity collect = new CollectEntity();
            collect.id = cursor.getInt(0);
            collect.musicId = cursor.getInt(1);
            collect.title = cursor.getString(2);
            collect.fileSize = cursor.getInt(3);
            collect.bitRate = cursor.getInt(4);
            collect.samplingRate = cursor.getString(5);
            collect.duration = cursor.getInt(6);
            collect.artistName = cursor.getString(7);
            collect.albumName = cursor.getString(8);
            collect.localMusicPath = cursor.getString(9);
            collect.onlineMusicUrl = cursor.getString(10);
            collect.onlineLrcUrl = cursor.getString(11);
            collect.onlineCoverUrl = cursor.getString(12);
            collect.local = cursor.getInt(13);
            collects.add(collect);
        }

        cursor.close();
        DebugLog.info();
        ArrayList result = collects;
        if (collects.isEmpty()) {
            result = null;
        }

        View view = this.getLayoutInflater().inflate(R.layout.list_local_music, null);
        this.setContentView(view);
        this.viewStack.add(0, view);
        this.bindViews();
        this.prevLayout.setVisibility(View.VISIBLE);
        this.backLayout.setOnClickListener(this);
        this.prevText.setText(R.string.collect);
        CollectAdapter adapter = new CollectAdapter(result);
        this.musicList.setAdapter(adapter);
        this.musicList.setOnItemLongClickListener(this.collectLongClick);
        this.musicList.setOnItemClickListener(new CollectEntityItemClickListener(this));
    }

    /**
     * Rows whose Download_State equals "0" are left out and the rest are ordered by Date_Time
     * ascending.
     */
    private void showCache() {
        DebugLog.debug();
        DebugLog.debug();
        ArrayList caches = new ArrayList();
        Cursor cursor = App.getInstance().getContentResolver().query(CacheUri.contentUri, null, "Download_State<>?", new String[]{"0"}, "Date_Time");

        while (cursor.moveToNext()) {
            CacheEntity cache = new CacheEntity();
            cache.id = cursor.getInt(0);
            cache.musicId = cursor.getInt(1);
            cache.title = cursor.getString(2);
            cache.fileSize = cursor.getInt(3);
            cache.progress = cursor.getInt(4);
            cache.downloadState = cursor.getInt(5);
            cache.bitRate = cursor.getInt(6);
            cache.samplingRate = cursor.getString(7);
            cache.duration = cursor.getInt(8);
            cache.artistName = cursor.getString(9);
            cache.albumName = cursor.getString(10);
            cache.localMusicPath = cursor.getString(11);
            cache.onlineMusicUrl = cursor.getString(12);
            cache.onlineLrcUrl = cursor.getString(13);
            cache.onlineCoverUrl = cursor.getString(14);
            cache.collect = cursor.getInt(15);
            // dateTime is the only column read as a long.
            cache.dateTime = cursor.getLong(16);
            caches.add(cache);
        }

        cursor.close();
        DebugLog.info();
        ArrayList result = caches;
        if (caches.isEmpty()) {
            result = null;
        }

        // Pending entries come from MediaDao separately; each list is passed to setItems, the
        // query result first, only when it is non-null.
        List cachedMusic = MediaDao.getPendingCacheList();
        View view = this.getLayoutInflater().inflate(R.layout.list_local_music, null);
        this.setContentView(view);
        this.viewStack.add(0, view);
        this.bindViews();
        this.prevLayout.setVisibility(View.VISIBLE);
        this.backLayout.setOnClickListener(this);
        this.prevText.setText(R.string.cache);
        CacheAdapter adapter = new CacheAdapter();
        if (result != null) {
            adapter.setItems(result);
        }

        if (cachedMusic != null) {
            adapter.setItems(cachedMusic);
        }

        this.musicList.setAdapter(adapter);
        this.musicList.setOnItemLongClickListener(this.cacheLongClick);
        this.musicList.setOnItemClickListener(new CacheEntityItemClickListener(this));
    }

    /**
     * Each lookup returns null when the current layout lacks that id, so callers null-check
     * musicList before using it.
     */
    private void bindViews() {
        this.prevLayout = (RelativeLayout) this.findViewById(R.id.layout_prev);
        this.backLayout = (FrameLayout) this.findViewById(R.id.layout_back);
        this.prevText = (TextView) this.findViewById(R.id.txt_prev);
        this.musicList = (ListView) this.findViewById(R.id.lst_music);
    }

    /**
     * On first use, with an empty stack, this inflates the home layout and pushes it as the base
     * screen. Every count view is looked up in the current layout and skipped when not found.
     */
    public final void refreshCounts() {
        DebugLog.debug();
        int size = this.viewStack.size();
        if (size == 0) {
            View view = this.getLayoutInflater().inflate(R.layout.activity_local_music, null);
            this.setContentView(view);
            this.viewStack.add(0, view);
            this.bindViews();
        }

        TextView allMusicCount = (TextView) this.findViewById(R.id.txt_all_music_count);
        TextView artistCount = (TextView) this.findViewById(R.id.txt_artist_count);
        TextView albumCount = (TextView) this.findViewById(R.id.txt_album_count);
        TextView likeCount = (TextView) this.findViewById(R.id.txt_like_count);
        TextView cacheCount = (TextView) this.findViewById(R.id.txt_cache_count);
        if (allMusicCount != null) {
            Object[] args = new Object[1];
            DebugLog.debug();
            // All-song, collect and cache counts come from the row count of an unfiltered query;
            // e.g. 42 rows become args[0] = 42 and are formatted with R.string.count. The cache
            // count therefore includes rows of every Download_State.
            Cursor cursor = App.getInstance().getContentResolver().query(MusicUri.contentUri, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            args[0] = count;
            allMusicCount.setText(this.getString(R.string.count, args));
        }

        if (artistCount != null) {
            // Artist and album counts come from MediaDao rather than a cursor.
            Object[] args = new Object[]{Integer.valueOf(MediaDao.getArtistCount())};
            artistCount.setText(this.getString(R.string.artist_count, args));
        }

        if (albumCount != null) {
            Object[] args = new Object[]{Integer.valueOf(MediaDao.getAlbumCount())};
            albumCount.setText(this.getString(R.string.album_count, args));
        }

        if (likeCount != null) {
            Object[] args = new Object[1];
            DebugLog.debug();
            Cursor cursor = App.getInstance().getContentResolver().query(CollectUri.contentUri, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            args[0] = count;
            likeCount.setText(this.getString(R.string.count, args));
        }

        if (cacheCount != null) {
            Object[] args = new Object[1];
            DebugLog.debug();
            Cursor cursor = App.getInstance().getContentResolver().query(CacheUri.contentUri, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            args[0] = count;
            cacheCount.setText(this.getString(R.string.count, args));
        }
    }

    /**
     * The icon is found by tag, so music id 15 looks for "Play15"; only rows that currently have
     * views can be found, and others are left alone.
     */
    public final void refreshPlayState(int musicId, int state) {
        DebugLog.verbose();
        if (this.musicList != null) {
            ImageView playImage = (ImageView) this.musicList.findViewWithTag("Play" + musicId);
            if (playImage == null) {
                DebugLog.verbose();
            } else {
                // States -1 and 0 hide the icon, 1 shows it, and any other value changes nothing;
                // the visibility check avoids setting a value it already has.
                switch (state) {
                    case -1:
                    case 0:
                        if (playImage.getVisibility() == View.VISIBLE) {
                            DebugLog.verbose();
                            playImage.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (View.GONE == playImage.getVisibility()) {
                            DebugLog.verbose();
                            playImage.setVisibility(View.VISIBLE);
                        }
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Handles both the home screen's entry buttons and the back button of list screens; back
        // only pops while the stack holds more than one screen.
        switch (view.getId()) {
            case R.id.img_search:
                // The keyboard is hidden before the search screen is started.
                KeyboardUtils.hideKeyboard(this);
                com.umeng.a.a.a(this, "ssearchlocal");
                startActivity(new Intent(this, LocalSearchActivity.class));
                break;
            case R.id.layout_album:
                this.showAlbums();
                break;
            case R.id.layout_artist:
                this.showArtists();
                break;
            case R.id.layout_back:
                if (this.viewStack.size() > 1) {
                    this.goBack();
                }
                break;
            case R.id.layout_all_music:
                // Mode 0 ignores the title and id arguments.
                this.loadList(this.modeAll, null, 0);
                break;
            case R.id.layout_cache:
                this.showCache();
                break;
            case R.id.layout_like:
                this.showCollects();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate sets no layout; the first onResume builds the home screen through
        // refreshCounts.
        sScreenWidth = App.getInstance().screenWidth;
        DebugLog.debug();
    }

    @Override
    protected void onDestroy() {
        DebugLog.verbose();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // At the base screen false is returned, so this method does not consume the key.
                if (this.viewStack.size() > 1) {
                    this.goBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        DebugLog.verbose();
        // onResume registers both again and rebuilds the screen, so nothing shown is missed.
        DebugLog.debug();
        // Each unregister matches a registration made in onResume, which runs before every
        // onPause.
        this.unregisterReceiver(this.playerReceiver);
        DebugLog.debug();
        this.unregisterReceiver(this.downloadReceiver);
        super.onPause();
    }

    /**
     * Receivers are registered for the two action strings below on every resume. If a list screen
     * is on top it is popped and rebuilt by the method that made it, so it shows the provider's
     * current data; a song list reuses the mode, title and id stored by loadList.
     */
    @Override
    protected void onResume() {
        DebugLog.verbose();
        super.onResume();
        DebugLog.debug();
        IntentFilter playerFilter = new IntentFilter("com.calranex.music.player");
        this.registerReceiver(this.playerReceiver, playerFilter);
        DebugLog.debug();
        IntentFilter downloadFilter = new IntentFilter("com.calranex.music.download");
        this.registerReceiver(this.downloadReceiver, downloadFilter);
        if (this.musicList != null && this.viewStack.size() > 0) {
            ListBaseAdapter adapter = (ListBaseAdapter) this.musicList.getAdapter();
            if (adapter instanceof CollectAdapter) {
                this.viewStack.remove(0);
                this.showCollects();
            } else if (adapter instanceof CacheAdapter) {
                this.viewStack.remove(0);
                this.showCache();
            } else if (adapter instanceof AlbumAdapter) {
                this.viewStack.remove(0);
                this.showAlbums();
            } else if (adapter instanceof ArtistAdapter) {
                this.viewStack.remove(0);
                this.showArtists();
            } else if (adapter instanceof MusicAdapter) {
                this.viewStack.remove(0);
                this.loadList(this.mode, this.title, this.entityId);
            }
        } else {
            this.refreshCounts();
        }
    }
}
