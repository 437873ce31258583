/*
 * Forwards playback, playlist and cache-download commands to the service object returned by
 * App.getInstance().getService(), making one service call per method. Every call sits in a try
 * block that swallows any exception, including a NullPointerException from a null service, so
 * callers never see a failure. Instead, the getters return a fallback: -1 for state, duration and
 * position, 0 for repeat mode and buffer position, and false for isPlaying.
 */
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

    /**
     * 从播放列表中移除musicId为id的歌曲
     */
    public static void removeFromPlayList(int id)
    {
        // Makes the same service call as removeSong.
        try
        {
            App.getInstance().getService().removeTrack(id);
        }
        catch(Exception exception) { }
    }

    /**
     * 删除缓存歌曲, deleteFile为true时同时删除文件
     */
    public static void deleteCachedMusic(int cacheId, boolean deleteFile)
    {
        try
        {
            App.getInstance().getService().removeCachedSong(cacheId, deleteFile);
        }
        catch(Exception exception) { }
    }

    public static void addSong(MusicInfoEntity entity)
    {
        try
        {
            App.getInstance().getService().addCachedSong(entity);
        }
        catch(Exception exception) { }
    }

    public static void loadCurrentSong(MusicInfoBean song)
    {
        try
        {
            // The service fills a fresh entity, which fromEntity then copies into the caller's
            // song. If the service call throws, song is left unchanged.
            MusicInfoEntity musicInfoEntity = new MusicInfoEntity();
            App.getInstance().getService().fillCurrentTrack(musicInfoEntity);
            MusicInfoBean.fromEntity(song, musicInfoEntity);
        }
        catch(Exception exception) { }
    }

    public static void downloadUpgrade(String name, int versionId)
    {
        try
        {
            App.getInstance().getService().downloadUpgrade(name, versionId);
        }
        catch(Exception exception) { }
    }

    public static void setPlayList(List list, int position, boolean dataChanged)
    {
        try
        {
            MusicInfoListEntity songList = new MusicInfoListEntity();
            // The raw list is wrapped in a MusicInfoListEntity for the service, and position and
            // dataChanged are passed through unchanged.
            songList.setList(list);
            App.getInstance().getService().setPlaylist(songList, position, dataChanged);
        }
        catch(Exception exception) { }
    }

    public static boolean isPlaying()
    {
        boolean flag;
        try
        {
            // Only state 1 counts as playing, so the buffering states 3 and 5 return false.
            if(App.getInstance().getService().getState() == 1)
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

    /**
     * 播放状态: -1停止, 0暂停, 1播放, 3/5缓冲
     */
    public static int getState()
    {
        int state;
        try
        {
            state = App.getInstance().getService().getState();
        }
        catch(Exception exception)
        {
            // The fallback equals the stop code, so an unreachable service reads as stopped.
            state = -1;
        }
        return state;
    }

    public static void removeSong(int id)
    {
        try
        {
            App.getInstance().getService().removeTrack(id);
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

    /**
     * 暂停缓存歌曲的下载
     */
    public static void pauseDownload(int cacheId)
    {
        try
        {
            // Pausing a download cancels it on the service side. resumeDownload queues the same
            // cacheId again.
            App.getInstance().getService().cancelCacheDownload(cacheId);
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
            App.getInstance().getService().next();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * 继续下载缓存歌曲
     */
    public static void resumeDownload(int cacheId)
    {
        try
        {
            App.getInstance().getService().queueCacheDownload(cacheId);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * 定位当前歌曲的播放进度
     */
    public static void setPosition(int position)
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
            App.getInstance().getService().previous();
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

    public static int getDuration()
    {
        int duration;
        try
        {
            duration = App.getInstance().getService().getDuration();
        }
        catch(Exception e)
        {
            // Duration and position both fall back to -1, which a caller can tell apart from a
            // real value of 0.
            duration = -1;
        }
        return duration;
    }

    public static int getPosition()
    {
        int position;
        try
        {
            position = App.getInstance().getService().getCurrentPosition();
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
            repeatMode = App.getInstance().getService().getPlayMode();
        }
        catch(Exception e)
        {
            // The fallback 0 is list loop in the mode numbering given below.
            repeatMode = 0;
        }
        return repeatMode;
    }

    /**
     * 切换到下一种播放模式并返回它: 0列表循环, 1随机播放, 2单曲循环
     */
    public static int nextRepeatMode()
    {
        int repeatMode;
        try
        {
            repeatMode = App.getInstance().getService().nextPlayMode();
        }
        catch(Exception e)
        {
            // A failure reports mode 0 whether or not the service switched modes.
            repeatMode = 0;
        }
        return repeatMode;
    }

    public static int getBufferPosition()
    {
        int bufferPosition;
        try
        {
            bufferPosition = App.getInstance().getService().getBufferPosition();
        }
        catch(Exception e)
        {
            // Unlike position, the buffer position falls back to 0 rather than -1.
            bufferPosition = 0;
        }
        return bufferPosition;
    }
}
