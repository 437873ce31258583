/*
 * Holds the track fields the player needs and copies them between beans, MusicInfoEntity rows and
 * online Item results. String fields pass through StringUtils.nonNullString when copied between
 * beans and entities. fromItem fills an entity from an online result: it joins the artist names,
 * takes the first album, picks a cover pattern, sets flag 1 and leaves the local path empty.
 */
package com.calranex.music.util;

import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.net.parsers.json.Album;
import com.calranex.net.parsers.json.Artist;
import com.calranex.net.parsers.json.Item;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用来记录播放过程中播放器需要的歌曲信息
 * 
 */
public final class MusicInfoBean {
	public String album; // 专辑
	public String title; // 歌曲
	public String artist; // 歌手
	public String localMusicPath; // 本地音频路径
	public int musicId; // 歌曲ID
	public int collect; // 是否喜欢
	public long fileSize; // 文件大小
	public int bitRate; // 比特率
	public int duration; // 播放时长
	public String samplingRate; // 采样率

	public String url; // 在线获取歌曲，下载地址
	public String onlineLrcUrl; // 在线歌词URL
	public String imagePattern; // 歌迹封面图命名规则
	public String lyric; // 当前播放歌词
	public int flag; // 类型标识

	/**
	 * Every String starts as "" so the copy methods never read null from a fresh bean; collect starts
	 * at 1, not 0.
	 */
	public MusicInfoBean() {
		// 默认值
		this.album = "";
		this.title = "";
		this.artist = "";
		this.localMusicPath = "";
		this.musicId = 0;
		this.collect = 1;
		this.fileSize = 0;
		this.bitRate = 0;
		this.duration = 0;
		this.samplingRate = "";
		this.url = "";
		this.onlineLrcUrl = "";
		this.imagePattern = "";
		this.lyric = "";
		this.flag = 0;
	}

	/**
	 * The target comes first in every copy method: the entity here, the bean in fromEntity and
	 * copy; lyric is not copied here.
	 */
	public static void toEntity(MusicInfoEntity entity, MusicInfoBean bean) {
		entity.album = StringUtils.nonNullString(bean.album);
		entity.title = StringUtils.nonNullString(bean.title);
		entity.artist = StringUtils.nonNullString(bean.artist);
		entity.localMusicPath = StringUtils.nonNullString(bean.localMusicPath);
		entity.musicId = bean.musicId;
		entity.collect = bean.collect;
		entity.fileSize = bean.fileSize;
		entity.bitRate = bean.bitRate;
		entity.duration = bean.duration;
		entity.samplingRate = StringUtils.nonNullString(bean.samplingRate);
		entity.url = StringUtils.nonNullString(bean.url);
		entity.onlineLrcUrl = StringUtils.nonNullString(bean.onlineLrcUrl);
		entity.imagePattern = StringUtils.nonNullString(bean.imagePattern);
		entity.flag = bean.flag;
	}

	/**
	 * Fills the entity with the data of an online item.
	 */
	public static void fromItem(MusicInfoEntity entity, Item item) {

		// cleared first, so an entity used before keeps no earlier cover pattern
		entity.imagePattern = null;

		// gather artist names
		List artists = item.artists;
		if (artists != null && artists.size() > 0) {
			// Names are joined with a trailing comma, which is cut after the loop: artists A and B
			// give "A,B," and then "A,B". A null name is appended as the text "null".
			StringBuilder artistName = new StringBuilder();
			for (Iterator i = artists.iterator(); i.hasNext();) {
				Artist artist = (Artist) i.next();

				artistName.append(artist.name).append(",");

				// Each artist with an image-pattern overwrites the previous one, so the last one
				// wins. An album pattern found below overrides them all. With none, imagePattern
				// stays null.
				Map links = artist.imagePathMap;
				if (links != null) {
					String imagePattern = (String) links.get("image-pattern");
					if (imagePattern != null) {
						entity.imagePattern = imagePattern;
					}
				}

			}
			// The list held at least one artist, so there is at least one comma to delete.
			artistName.deleteCharAt(artistName.length() - 1);
			entity.artist = artistName.toString();
		} else {
			entity.artist = "未知歌手";
		}

		// gather album names
		List albums = item.albums;
		if (albums != null && albums.size() > 0) {
			// Only the first album's name and pattern are used; any later albums are ignored.
			Album album = (Album) albums.get(0);
			entity.album = album.name;

			Map links = album.imagePathMap;
			if (links != null) {
				String imagePattern = (String) links.get("image-pattern");
				if (imagePattern != null) {
					entity.imagePattern = imagePattern;
				}
			}

		} else {
			entity.album = "未知专辑";
		}

		entity.title = item.name;
		entity.localMusicPath = "";
		entity.musicId = item.itemId;
		entity.collect = item.itemId;
		entity.fileSize = 0L;
		entity.bitRate = 0;
		// The duration text is converted by FormatUtil.parseLrcTime, and size, bit rate and URLs
		// are reset so no value from an earlier use of the entity remains.
		entity.duration = FormatUtil.parseLrcTime(item.duration);
		entity.samplingRate = "0";
		entity.url = "";
		entity.onlineLrcUrl = "";
		entity.flag = 1;

	}

	public static void fromEntity(MusicInfoBean bean, MusicInfoEntity entity) {
		bean.album = StringUtils.nonNullString(entity.album);
		bean.title = StringUtils.nonNullString(entity.title);
		bean.artist = StringUtils.nonNullString(entity.artist);
		bean.localMusicPath = StringUtils.nonNullString(entity.localMusicPath);
		bean.musicId = entity.musicId;
		bean.collect = entity.collect;
		bean.fileSize = entity.fileSize;
		bean.bitRate = entity.bitRate;
		bean.duration = entity.duration;
		bean.samplingRate = StringUtils.nonNullString(entity.samplingRate);
		bean.url = StringUtils.nonNullString(entity.url);
		bean.onlineLrcUrl = StringUtils.nonNullString(entity.onlineLrcUrl);
		bean.imagePattern = StringUtils.nonNullString(entity.imagePattern);
		// Lyric is always cleared, so a bean loaded from an entity has no lyric until one is set.
		bean.lyric = "";
		bean.flag = entity.flag;
	}

	/**
	 * Unlike toEntity and fromEntity, this also copies lyric, so the target bean carries the
	 * current lyric of src.
	 */
	public static void copy(MusicInfoBean bean, MusicInfoBean src) {
		bean.album = StringUtils.nonNullString(src.album);
		bean.title = StringUtils.nonNullString(src.title);
		bean.artist = StringUtils.nonNullString(src.artist);
		bean.localMusicPath = StringUtils.nonNullString(src.localMusicPath);
		bean.musicId = src.musicId;
		bean.collect = src.collect;
		bean.fileSize = src.fileSize;
		bean.bitRate = src.bitRate;
		bean.duration = src.duration;
		bean.samplingRate = StringUtils.nonNullString(src.samplingRate);
		bean.url = StringUtils.nonNullString(src.url);
		bean.onlineLrcUrl = StringUtils.nonNullString(src.onlineLrcUrl);
		bean.imagePattern = StringUtils.nonNullString(src.imagePattern);
		bean.lyric = StringUtils.nonNullString(src.lyric);
		bean.flag = src.flag;
	}
}
