package com.calranex.music.util;

import com.calranex.music.App;
import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.entity.MusicInfoListEntity;

import java.util.List;

/**
 * 播放器输出
 *
 */
public final class PlayerControl
{
    private static String lastSongTitle = "";
    private static String lastSongArtist = "";
    private static int lastPosition = -1;
    private static boolean enabled = true;

    public static void playSong(int position)
    {
        try
        {
            App.getInstance().getService().playSong(position);
        }
        catch(Exception exception) { }
    }

    public static void playSongAt(int position, boolean endedByUser)
    {
        try
        {
            App.getInstance().getService().playSongAt(position, endedByUser);
        }
        catch(Exception exception) { }
    }

    public static void addSong(MusicInfoEntity entity)
    {
        try
        {
            App.getInstance().getService().addSong(entity);
        }
        catch(Exception exception) { }
    }

    public static void loadCurrentSong(MusicInfoBean song)
    {
        try
        {
            MusicInfoEntity musicInfoEntity = new MusicInfoEntity();
            App.getInstance().getService().getCurrentSong(musicInfoEntity);
            MusicInfoBean.fromEntity(song, musicInfoEntity);
        }
        catch(Exception exception) { }
    }

    public static void playFile(String uri, int time)
    {
        try
        {
            App.getInstance().getService().playFile(uri, time);
        }
        catch(Exception exception) { }
    }

    public static void setPlayList(List list, int position, boolean dataChanged)
    {
        try
        {
            MusicInfoListEntity songList = new MusicInfoListEntity();
            songList.setList(list);
            App.getInstance().getService().setPlayList(songList, position, dataChanged);
        }
        catch(Exception exception) { }
    }

    public static boolean isPlaying()
    {
        boolean flag;
        try
        {
            if(App.getInstance().getService().getPlayingFlag() == 1)
                flag = true;
            else
                flag = false;
        }
        catch(Exception exception)
        {
            flag = false;
        }
        return flag;
    }

    public static int getPlayIndex()
    {
        int position;
        try
        {
            position = App.getInstance().getService().getPlayIndex();
        }
        catch(Exception exception)
        {
            position = -1;
        }
        return position;
    }

    public static void removeSong(int index)
    {
        try
        {
            App.getInstance().getService().removeSong(index);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * 暂停
     */
    public static void pause()
    {
        try
        {
            App.getInstance().getService().pause();
        }
        catch(Exception e)
        {
        }
    }

    public static void setPlayMode(int mode)
    {
        try
        {
            App.getInstance().getService().setPlayMode(mode);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * 播放下一首歌曲
     */
    public static void playNext()
    {
        try
        {
            App.getInstance().getService().playNext();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * 定位当前歌曲的播放进度
     */
    public static void seekTo(int position)
    {
        try
        {
            App.getInstance().getService().seekTo(position);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * 播放上一首歌曲
     */
    public static void playPrevious()
    {
        try
        {
            App.getInstance().getService().playPrevious();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * 继续播放
     */
    public static void resume()
    {
        try
        {
            App.getInstance().getService().resume();
        }
        catch(Exception e)
        {
        }
    }

    public static void shuffle()
    {
        try
        {
            App.getInstance().getService().shuffle();
        }
        catch(Exception e)
        {
        }
    }

    public static int getPlayState()
    {
        int state;
        try
        {
            state = App.getInstance().getService().getPlayState();
        }
        catch(Exception e)
        {
            state = -1;
        }
        return state;
    }

    public static int getDuration()
    {
        int duration;
        try
        {
            duration = App.getInstance().getService().getDuration();
        }
        catch(Exception e)
        {
            duration = -1;
        }
        return duration;
    }

    public static int getPosition()
    {
        int position;
        try
        {
            position = App.getInstance().getService().getPosition();
        }
        catch(Exception e)
        {
            position = -1;
        }
        return position;
    }

    public static int getRepeatMode()
    {
        int repeatMode;
        try
        {
            repeatMode = App.getInstance().getService().getRepeatMode();
        }
        catch(Exception e)
        {
            repeatMode = 0;
        }
        return repeatMode;
    }

    public static int getAudioSessionId()
    {
        int audioSessionId;
        try
        {
            audioSessionId = App.getInstance().getService().getAudioSessionId();
        }
        catch(Exception e)
        {
            audioSessionId = 0;
        }
        return audioSessionId;
    }
}
