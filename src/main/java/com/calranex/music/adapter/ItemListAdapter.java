/*
 * Adapter for online song rows built from Item objects. getView reuses rows through
 * ItemViewHolder, decides whether the song is collected by asking MediaDao for a cache entry and
 * then a collect entry, shows a play indicator for the current song, and writes the title plus an
 * album-artists line. The heart and download areas get new CollectClickListener and
 * DownloadClickListener instances on each bind, and the Item is stored as tag on the heart and
 * cache images for them. collectState lives on the Item itself, so the listener toggles the value
 * getView just set.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.database.MediaDao;
import com.calranex.database.entity.CacheEntity;
import com.calranex.database.entity.CollectEntity;
import com.calranex.music.R;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.net.parsers.json.Album;
import com.calranex.net.parsers.json.Artist;
import com.calranex.net.parsers.json.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemListAdapter extends ListBaseAdapter {

	/**
	 * Only ever appended to by setItems; getCount, getItem and getView all read it.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	
	@Override
	public final List getItems() {
		return items;
	}

	@Override
	public final void setItems(List data) {
		// Appends after existing items instead of replacing them; ArrayList.addAll throws on a
		// null list.
		items.addAll(data);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View contentView,
			ViewGroup viewGroup) {
		Context context = viewGroup.getContext();
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		View view = contentView;
		ItemViewHolder holder;
		// Only a newly inflated row looks up its views; a recycled row gets its holder back from
		// the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_online_music, null);
			holder = new ItemViewHolder(this, (byte) 0);
			holder.collectLayout = ((LinearLayout) view.findViewById(R.id.layout_collect));
			holder.collectImage = ((ImageView) view.findViewById(R.id.img_collect));
			holder.statusLayout = ((LinearLayout) view.findViewById(R.id.layout_status));
			holder.playImage = ((ImageView) view.findViewById(R.id.img_play));
			holder.cacheImage  = ((ImageView) view.findViewById(R.id.img_cache));
			holder.titleText = ((TextView) view.findViewById(R.id.txt_title));
			holder.albumText = ((TextView) view.findViewById(R.id.txt_album));
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		Item item = (Item) items.get(position);
		
		// A cached song with a positive musicId is looked up in the collect table by local id with
		// flag 0. Otherwise it is looked up by itemId with flag 1.
		CacheEntity cacheEntity = MediaDao.getCacheById(item.itemId);
		CollectEntity collectEntity = null;
		if (cacheEntity != null && cacheEntity.musicId > 0) {	// 如果本地歌曲收藏
			collectEntity = MediaDao.getCollect(cacheEntity.musicId, 0);
		} else {
			collectEntity = MediaDao.getCollect(item.itemId, 1);
		}
		// Defaults to 1 (not collected); a found collect entry sets 0.
		item.collectState = 1;
		if (collectEntity != null) {
			item.collectState = 0;
		}
		holder.collectImage.setImageResource(item.collectState == 0 ? R.drawable.new_heart_d : R.drawable.new_heart);
		holder.collectImage.setTag(item);
		// A new listener per bind, so a recycled row never keeps a stale one.
		holder.collectLayout.setOnClickListener(new CollectClickListener(this, context));
		
		holder.cacheImage.setTag(item);
		holder.statusLayout.setOnClickListener(new DownloadClickListener(this, context));
		
		holder.playImage.clearAnimation();
		holder.playImage.setVisibility(View.GONE);
		// Holds the itemId, boxed, for identifying which row shows the indicator.
		holder.playImage.setTag(Integer.valueOf(item.itemId));
		MusicInfoBean info = new MusicInfoBean();
		PlayerControl.loadCurrentSong(info);
		// loadCurrentSong fills info.musicId with the current song's id. The indicator shows only for
		// that song and only while playing.
		if (item.itemId == info.musicId && PlayerControl.isPlaying()) {
			holder.playImage.setVisibility(View.VISIBLE);
		}
		
		holder.titleText.setText(item.name);
		
		// Builds e.g. album X with artists A and B into "X-A,B"; fixed fallback texts fill a
		// missing album or artist list.
		StringBuilder temp = new StringBuilder();
		if (item.albums != null && item.albums.size() > 0) {
			Album album = (Album) item.albums.get(0);
			temp.append(album.name);
		} else {
			temp.append("未知专辑");
		}
		temp.append("-");
		if (item.artists != null && item.artists.size() > 0) {
			Iterator iter = item.artists.iterator();
			while (iter.hasNext()) {
				Artist artist = (Artist) iter.next();
				temp.append(artist.name).append(",");
			}
			// Drops the comma after the last artist.
			temp.deleteCharAt(temp.length() - 1);
		} else {
			temp.append("未知歌手");
		}
		holder.albumText.setText(temp.toString());
		
		return view;
		
	}

}
