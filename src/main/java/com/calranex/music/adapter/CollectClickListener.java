/*
 * Click handler for the heart area of a song row built by ItemListAdapter. It flips the Item's
 * collectState (0 collected, 1 not), swaps the icon at once, then persists the change. Collecting
 * ensures a cache entry exists, adding the song via PlayerControl when needed, builds a
 * MusicInfoBean and calls MusicDataManager.addToCollect; uncollecting calls updateCollectState
 * with 1. A false result or an exception reverts both state and icon.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calranex.database.MediaDao;
import com.calranex.database.MusicDataManager;
import com.calranex.database.entity.CacheEntity;
import com.calranex.music.R;
import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FormatUtil;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.net.parsers.json.Album;
import com.calranex.net.parsers.json.Artist;
import com.calranex.net.parsers.json.Item;

import java.util.Iterator;

final class CollectClickListener implements View.OnClickListener {
	
	final ItemListAdapter adapter;

	private final Context context;
	CollectClickListener(ItemListAdapter itemListAdapter, Context context) {
		this.adapter = itemListAdapter;
		this.context = context;
	}
	
	@Override
	public final void onClick(View view) {
		LinearLayout layout = (LinearLayout) view;
		// The first child is the heart image; ItemListAdapter tags it with the row's Item.
		ImageView img = (ImageView) layout.getChildAt(0);
		Item item = (Item) img.getTag();
		// Toggles before saving so the icon reacts immediately, e.g. 1 becomes 0 and new_heart_d
		// appears.
		item.collectState = (item.collectState == 0 ? 1 : 0);
		img.setImageResource(item.collectState == 0 ? R.drawable.new_heart_d : R.drawable.new_heart);
		boolean result = false;
		try {
			if (item.collectState == 0) {
				com.umeng.a.a.a(context, "slikeo");
				CacheEntity cacheEntity = MediaDao.getCacheById(item.itemId);
				if (cacheEntity == null) {
					MusicInfoEntity bean = new MusicInfoEntity();
					MusicInfoBean.fromItem(bean, item);
					PlayerControl.addSong(bean);
					// Looked up again after addSong; a row still missing is treated as failure.
					cacheEntity = MediaDao.getCacheById(item.itemId);
					if (cacheEntity == null) {
						DebugLog.error();
						Toast.makeText(view.getContext(), item.name + context.getString(R.string.AddDownloadError), Toast.LENGTH_SHORT).show();
						// Nothing was saved, so the heart goes back to not collected.
						item.collectState = 1;
						img.setImageResource(R.drawable.new_heart);
						// Returning here is required, because the final revert block would
						// otherwise flip collectState a second time.
						return;
					}
				}
				DebugLog.debug();
				
				MusicInfoBean info = new MusicInfoBean();
				// Same id rule as ItemListAdapter: local id with flag 0 for songs with a local
				// copy, otherwise itemId with flag 1.
				if (cacheEntity != null && cacheEntity.musicId > 0) {
					info.musicId = cacheEntity.musicId;
					info.flag = 0;
				} else {
					info.musicId = item.itemId;
					info.flag = 1;
				}
				
				info.title = item.name;
				info.fileSize = 0;
				info.bitRate = 0;
				info.duration = FormatUtil.parseLrcTime(item.duration);
				info.samplingRate = "0";
				if (item.artists != null && item.artists.size() > 0) {
					StringBuilder temp = new StringBuilder();
					// Names are joined with commas and the trailing comma removed, e.g. A and B
					// give "A,B"; each artist with an image-pattern overwrites imagePattern, so
					// the last one wins.
					Iterator iter = item.artists.iterator();
					while (iter.hasNext()) {
						Artist artist = (Artist) iter.next();
						temp.append(artist.name).append(",");
						if (artist.imagePathMap != null) {
							String pattern = (String)artist.imagePathMap.get("image-pattern");
							if (pattern != null) {
								info.imagePattern = pattern;
							}
						}
					}
					info.artist = temp.deleteCharAt(temp.length() - 1).toString();
				} else {
					// Fixed fallback text when no artist is listed.
					info.artist = "未知歌手";
				}
				if (item.albums != null && item.albums.size() > 0) {
					Album album = (Album) item.albums.get(0);
					info.album = album.name;
					if (album.imagePathMap != null) {
						// Runs after the artist loop, so an album pattern overrides any artist
						// pattern.
						String pattern = (String)album.imagePathMap.get("image-pattern");
						if (pattern != null) {
							info.imagePattern = pattern;
						}
					}
				} else {
					info.album = "未知专辑";
				}
				result = MusicDataManager.addToCollect(info);
			} else {
				com.umeng.a.a.a(context, "slikecancelo");
				DebugLog.debug();
				// Uncollecting passes the online itemId with state 1.
				result = MusicDataManager.updateCollectState(item.itemId, 1);
			}
		} catch (Exception e) {
			DebugLog.info();
			Toast.makeText(view.getContext(), item.name + context.getString(R.string.AddCollectError), Toast.LENGTH_SHORT).show();
			result = false;
		}
		if (result) {
			DebugLog.info();
		} else {
			// revert the toggled state
			DebugLog.info();
			item.collectState = (item.collectState == 0 ? 1 : 0);
			img.setImageResource(item.collectState == 0 ? R.drawable.new_heart_d : R.drawable.new_heart);
		}
	}
}
