/*
 * Updates the main activity's player bar on each player-state broadcast. The state extra sets play
 * button and buffer progress visibility, and other states queue the activity's delayedRunnable for
 * 500 ms later. The current song is then loaded from PlayerControl. Only when its musicId differs
 * from lastMusicId does the receiver report an event, refresh title and artist, and choose a
 * cover. The cover comes from a local file, else an image download, else the default drawable.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calranex.music.R;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.ImageUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.music.util.StringUtils;

/**
	播放状态广播接收者
	更新播放按钮状态,更新播放歌曲信息
*/
final class PlayerStateReceiver extends BroadcastReceiver{
	MainActivity activity;
	PlayerStateReceiver(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		DebugLog.logReceive();
		// Until the activity has its play image, broadcasts are ignored and no view is touched.
		if( this.activity.playImage==null){
			return;
		}
		int state = intent.getIntExtra( "com.calranex.music.player.state", -1);
		// States 3 and 1 first remove any pending delayedRunnable, so a runnable queued by an
		// earlier state does not run after them.
		switch( state){
		case 3:
			this.activity.handler.removeCallbacks(  this.activity.delayedRunnable);
			this.activity.playImage.setVisibility( View.GONE);
			this.activity.bufferProgress.setVisibility( View.VISIBLE);
			break;
		case 1:
			this.activity.handler.removeCallbacks(  this.activity.delayedRunnable);
			this.activity.playImage.setVisibility( View.VISIBLE);
			this.activity.bufferProgress.setVisibility( View.GONE);
			this.activity.playImage.setImageResource( R.drawable.selector_new_player_pause);
			break;
		default:
			this.activity.playImage.setVisibility( View.VISIBLE);
			this.activity.bufferProgress.setVisibility( View.GONE);
			// Every other state, including the default -1, queues delayedRunnable 500 ms later; a
			// state 3 or 1 arriving sooner cancels it.
			this.activity.handler.postDelayed( this.activity.delayedRunnable, 500);
		}
		
		MusicInfoBean curSong = new MusicInfoBean();
		PlayerControl.loadCurrentSong( curSong);
		
		// lastMusicId keeps the musicId of the last song seen. Song text, the event report and the cover
		// update only when the musicId changes.
		if( this.activity.lastMusicId==curSong.musicId)
			return;
		
		this.activity.lastMusicId = curSong.musicId;
		
		String name = curSong.title;
		
		// When flag is 1, the musicId is appended to the event name, e.g. title "abc" with musicId 42
		// gives "abc_42".
		if( 1==curSong.flag ){
			name += "_"+ this.activity.lastMusicId;
		}
		
		// This is reported once per song change, since an equal musicId already returned above.
		com.umeng.a.a.a( context, "playall", name);
		
		// An empty title or artist leaves the previous text in place.
		if( !StringUtils.isEmpty( curSong.title)){
			this.activity.songText.setText( curSong.title);
		}
		if( !StringUtils.isEmpty( curSong.artist)){
			this.activity.artistText.setText( curSong.artist);
		}
		
		// The dimension is truncated to whole pixels; for example, 96.5 gives 96.
		int coverSize = (int)this.activity.getResources().getDimension( R.dimen.activity_main_player_cover_width);
		if( !StringUtils.isEmpty( curSong.album)){
			String path = FileUtils.getCoverPath( curSong.album);
			// A local cover file takes priority and ends the method, so no download is started.
			if( FileUtils.isRegularFile( path)){
				this.activity.coverImage.setImageBitmap( BitmapCache.getBitmap( path, coverSize));
				return;
			}
		}
		
		String coverPath = null;
		if( !StringUtils.isEmpty( curSong.imagePattern)){
			String url = ImageUtils.normalizeCoverUrl( curSong.imagePattern);
			
			// The artist name is removed from the album text; for example, album "Best of Ann"
			// with artist "Ann" gives "Best of ". album and artist must be non-null whenever
			// imagePattern is set.
			String album = curSong.album.replace( curSong.artist, "");
			// A non-empty returned path is shown at once below; CoverLoadCallback handles the
			// later download result.
			coverPath = BitmapCache.downloadImage( url, new CoverLoadCallback( this, album, coverSize));
		}
		
		// The default cover is used when there is no imagePattern or downloadImage returned an
		// empty path.
		if( StringUtils.isEmpty( coverPath)){
			this.activity.coverImage.setImageResource( R.drawable.new_player_cover);
		} else {
			this.activity.coverImage.setImageBitmap( BitmapCache.getBitmap( coverPath, coverSize));
		}
	}

}
