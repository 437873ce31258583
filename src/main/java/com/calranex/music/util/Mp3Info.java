package com.calranex.music.util;

/**
 * 音乐文件标签信息
 *
 */
public final class Mp3Info
{
    public String title;//标题
    public String artist;//歌手
    public String album;// 专辑
    public int bitrate;// 比特率
    public int sampleRate;// 采样频率
}
