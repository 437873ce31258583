/*
 * Searches local songs by keyword and shows the matches in a list. onCreate binds the views and
 * sets a background bitmap sized to the screen width. Clicking search lowercases the input, runs a
 * LIKE query on Sort_Key, maps each row to a MusicEntity and installs a MusicAdapter with
 * delete-on-long-click and item-click listeners. A player broadcast receiver registered in
 * onResume and removed in onPause drives refreshPlayState.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calranex.database.contract.MusicUri;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.adapter.MusicAdapter;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchActivity extends AbstractActivity implements View.OnClickListener {
    private EditText searchInput;
    private ListView resultList;
    private final String logTag = "LocalSearchActivity";
    private AdapterView.OnItemLongClickListener musicLongClick = new SearchMusicLongClickListener(this);
    private LinearLayout searchLayout;
    // 播放器广播对象
    private BroadcastReceiver playerReceiver = new LocalSearchPlayerStateReceiver(this);

    // 弹出删除歌曲确认对话框
    static void showDeleteDialog(LocalSearchActivity activity, ListBaseAdapter adapter, Object item, String name, int itemId) {
        Dialog dialog = new Dialog(activity, R.style.basedialog);
        dialog.setContentView(R.layout.dialog_delete_music);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.txt_msg)).setText(activity.getString(R.string.delete_music, name));
        // The CheckBox itself is passed to the confirm listener rather than its checked state.
        CheckBox deleteFileBox = (CheckBox) dialog.findViewById(R.id.cb_del_file);
        ((Button) dialog.findViewById(R.id.btn_confirm))
                .setOnClickListener(new DeleteConfirmClickListener(activity, dialog, itemId, deleteFileBox, adapter, item));
        ((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new CancelDialogClickListener(activity, dialog));
    }

    /*
     * 播放或暂停时刷新列表中的播放状态图标
     */
    public final void refreshPlayState(int musicId, int playerState) {
        String msg;
        msg = "播放或暂停时刷新界面 当前歌曲ID:" + musicId;
        DebugLog.verbose();
        // resultList is null until onCreate binds it.
        if (null != resultList) {
            // 找到歌曲对应的播放状态图标
            ImageView playImage = (ImageView) resultList.findViewWithTag("Play" + musicId);
            if (null == playImage) {
                // 如果不能在当前屏显区域得到图标，则不处理
                DebugLog.verbose();
                return;
            }
            // States -1 and 0 hide the icon, 1 shows it; other values leave it unchanged.
            switch (playerState) {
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
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_search: {
                List list = null;
                // The lowercased keyword is matched anywhere in Sort_Key, e.g. "Love" becomes the
                // pattern "%love%".
                String keyword = this.searchInput.getText().toString().toLowerCase();
                DebugLog.debug();
                ArrayList musics = new ArrayList();
                Cursor cursor = App.getInstance().getContentResolver().query(MusicUri.contentUri, null, "Sort_Key like ?", new String[]{"%" + keyword + "%"},
                        "Sort_Key ASC");

                // Columns 0 to 11 are read in the same order as LocalMusicActivity's artist query.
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
                // list stays null when nothing matched, so the toast is shown.
                if (!musics.isEmpty()) {
                    list = musics;
                }

                if (list == null || list.isEmpty()) {
                    Toast.makeText(this, R.string.local_non_music, Toast.LENGTH_SHORT).show();
                }

                // The adapter is replaced even with no matches, so earlier results are cleared.
                MusicAdapter adapter = new MusicAdapter(list);
                this.resultList.setAdapter(adapter);
                this.resultList.setOnItemLongClickListener(this.musicLongClick);
                this.resultList.setOnItemClickListener(new LocalSearchItemClickListener(this));
                return;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_search_music);
        this.searchLayout = (LinearLayout) this.findViewById(R.id.layout_search);
        this.resultList = (ListView) this.findViewById(R.id.lst_music);
        this.searchInput = (EditText) this.findViewById(R.id.edt_search);
        Resources resources = this.getResources();
        // The background bitmap is requested at the app's screen width before being wrapped as a
        // drawable.
        Bitmap background = BitmapCache.getResourceBitmap(resources, R.drawable.new_background, App.getInstance().screenWidth);
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), background);
        this.searchLayout.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(this.playerReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.calranex.music.player");
        // Registered on every resume to pair with the unregister in onPause.
        this.registerReceiver(this.playerReceiver, filter);
    }
}
