/*
 * Runs when the player service binds. It stores the service interface in App, then builds the play
 * list. On the first run with no stored songs, it copies a sample song's cover, lyrics and audio
 * from assets, inserts album, artist and song rows through MediaDao, and reads the list again.
 * Each MusicEntity becomes a MusicInfoBean handed to PlayerControl with a random start index. The
 * "first" preference is then set to false.
 */
package com.calranex.music.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.IBinder;

import com.calranex.database.MediaDao;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.App;
import com.calranex.music.service.PlayerInterfaceStub;
import com.calranex.music.util.AppConfig;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.music.util.PlayerPrefs;
import com.calranex.music.util.SortKeyUtils;
import com.calranex.music.util.VolumeRamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class MusicServiceConnection implements ServiceConnection{
	MainActivity activity;
	MusicServiceConnection(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onServiceConnected( ComponentName className, IBinder service){
		// The service interface is stored before any list work, so later code reaches the service
		// through App.
		App.getInstance().service = PlayerInterfaceStub.asInterface( service);
		
		new AppConfig();
		List<MusicEntity> musicList = MediaDao.getMusicList();
		// Copying happens only when both conditions hold: first run, and getMusicList returned
		// null. An empty but non-null list skips it.
		if( PlayerPrefs.isFirstRun() && musicList==null)
		{
			// 首次运行时从 assets 复制示例歌曲的封面、歌词和音乐文件
			AssetManager am = null;
			InputStream in = null;
			OutputStream out = null;
			File file = null;
			try{
				am = this.activity.getResources().getAssets();
				
				in = am.open( "music1.png");
				// One 1024-byte buffer is reused for all three copies; read returns -1 at the end
				// of a stream, and the > 0 test stops the loop there.
				byte[] data = new byte[ 1024];
				int len = 0;
				file = new File( FileUtils.getCoverPath("可惜不是你"));
				out = new FileOutputStream( file);
				while( (len = in.read( data))>0){
					out.write( data, 0, len);
				}
				out.flush();
				// The cover streams are closed here because in and out are reassigned next; the
				// finally block only closes the last pair.
				out.close();
				in.close();
				
				in = am.open( "music1.lrc");
				file = new File( FileUtils.getLrcPath("可惜不是你"));
				out = new FileOutputStream( file);
				
				while( (len = in.read( data))>0){
					out.write( data, 0, len);
				}
				out.flush();
				out.close();
				in.close();
				
				in = am.open( "music1.mp3");
				file = new File( FileUtils.getMusicFilePath("可惜不是你"));
				out = new FileOutputStream( file);
				while( (len = in.read( data))>0){
					out.write( data, 0, len);
				}
				// The audio streams stay open here and are closed in finally, which also covers a
				// failure partway through.
				out.flush();
			} catch( IOException ex){
				DebugLog.log();
				// A failed copy leaves no song to add.
				file = null;
			} finally{
				try{
					if( out!=null){
						out.close();
					}
					if( in!=null){
						in.close();
					}
				} catch( IOException ex){
					DebugLog.log();
				}
			}
			
			// file is the music file once all three copies succeeded; after a failed copy it is null.
			if( file!=null && file.exists()){
				// Album and artist are looked up by name first and inserted only when missing, so
				// existing rows are reused instead of duplicated.
				AlbumEntity album = MediaDao.getAlbumByName("可惜不是你");
				if( album==null){
					ContentValues values = new ContentValues();
					values.put( "Name", "可惜不是你");
					values.put( "Sort_Key", SortKeyUtils.getSortKey("可惜不是你"));
					album = MediaDao.insertAlbum( values);
				}
				
				ArtistEntity artist = MediaDao.getArtistByName("梁静茹");
				if( artist==null){
					ContentValues values = new ContentValues();
					values.put( "Name", "梁静茹");
					values.put( "Sort_Key", SortKeyUtils.getSortKey("梁静茹"));
					artist = MediaDao.insertArtist( values);
				}
				
				// The song's Sort_Key is the title's sort key, a space, then the artist's sort
				// key; for example, keys "ab" and "cd" give "ab cd".
				StringBuilder title = new StringBuilder()
				.append(SortKeyUtils.getSortKey("可惜不是你")).append(" ")
				.append(SortKeyUtils.getSortKey("梁静茹"));
				
				ContentValues values = new ContentValues();
				values.put( "Name", "可惜不是你");
				// Size, duration, bit rate and sampling rate are fixed literals written for the
				// sample song, not values read from the copied file.
				values.put( "Size",  527840);
				values.put( "Duration", 65000);
				// artist and album must be non-null at this point; a null left by the
				// lookup-and-insert above would throw here.
				values.put( "Artist_ID", artist.id);
				values.put( "Artist_Name", artist.name);
				values.put( "Album_ID", album.id);
				values.put( "Album_Name", album.name);
				values.put( "Local_Music_Path", file.getPath());
				values.put( "Bit_Rate", 64);
				values.put( "Sampling_Rate", "24");
				values.put( "Collect", 1);
				values.put( "Sort_Key", title.toString());
				
				// Album and artist counts go up by one only when the song row was inserted. They
				// start from the count values of the entities fetched or inserted above.
				if( MediaDao.insertMusic( values)!=null){
					values = new ContentValues();
					values.put( "Count", album.count + 1);
					MediaDao.updateAlbum( album.id, values);
					
					values = new ContentValues();
					values.put( "Count", artist.count + 1);
					MediaDao.updateArtist( artist.id, values);
				}
			}
			
			// The list is read again so the new song, if it was inserted, is in the list built
			// below; the result can still be null.
			musicList = MediaDao.getMusicList();
		}
		
		// A null list skips the play list entirely, but the "first" preference is still set to
		// false below.
		if( musicList != null){
			List<MusicInfoBean> playList = new ArrayList<MusicInfoBean>();
			
			MusicInfoBean bean;
			for( MusicEntity media : musicList){
				bean = new MusicInfoBean();
				bean.musicId = media.musicId;
				bean.title = media.title;
				bean.fileSize = media.fileSize;
				bean.bitRate = media.bitRate;
				bean.duration = media.duration;
				bean.samplingRate = media.samplingRate;
				// Requires every entity to carry non-null artist and album.
				bean.artist = media.artist.name;
				bean.album = media.album.name;
				bean.localMusicPath = media.localPath;
				// Every local song gets flag 0; PlayerStateReceiver appends the musicId to the
				// event name only for flag 1.
				bean.flag = 0;
				
				playList.add( bean);
			}
			
			// The first run passes true to setPlayList and ramps the volume; later runs pass
			// false. nextInt needs a positive bound, so the list must hold at least one song; with
			// five songs the start index is 0 to 4.
			if( PlayerPrefs.isFirstRun() ){
				PlayerControl.setPlayList( playList, new Random().nextInt( playList.size()), true);
				VolumeRamper.rampVolume();
			} else{
				PlayerControl.setPlayList( playList, new Random().nextInt( playList.size()), false);
			}
		}
		
		// This runs on every connection, after both first-run checks above have read their state.
		App.getInstance().getSharedPreferences("Calranex", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit(); 
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

}
