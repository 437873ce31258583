/*
 * Accumulates search results and binds each SearchItem to a list_item_local_music row that shows
 * its name, its artists joined by commas, and a play marker on the row whose itemId equals the
 * player's current musicId. setItems appends to the adapter's own list instead of replacing it, so
 * repeated calls add further results after the earlier ones. Rows are recycled through a
 * SearchResultHolder kept as the row's tag.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.music.R;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.net.parsers.json.Artist;
import com.calranex.net.parsers.json.SearchItem;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultAdapter extends ListBaseAdapter {
	
	/**
	 * The list is created with the adapter, so getCount needs no null check and an empty adapter
	 * has 0 rows.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	
	public SearchResultAdapter() {
		// do nothing
	}

	@Override
	public List getItems() {
		return items;
	}

	@Override
	public void setItems(List items) {
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		
		SearchResultHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_local_music, null);
			
			holder = new SearchResultHolder();
			holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.layout_collect);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.img_play);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.albumView = (TextView) convertView.findViewById(R.id.txt_album);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultHolder) convertView.getTag();
		}

		SearchItem item = (SearchItem) items.get(position);
		
		// INVISIBLE rather than GONE, so the collect area still takes its space in the row.
		holder.collectLayout.setVisibility(View.INVISIBLE);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.collectLayout.getLayoutParams();
		// The width is written into the existing layout params; getDimension returns pixels, and
		// the cast drops the fraction.
		params.width = (int) context.getResources().getDimension(R.dimen.activity_online_left_margin);
		
		holder.titleView.setText(item.name);
		if (item.artistList == null || item.artistList.isEmpty()) {
			holder.albumView.setVisibility(View.GONE);
		} else {
			StringBuilder sb = new StringBuilder();
	        for (Artist artist : (List<Artist>) item.artistList) {
	            sb.append(artist.name).append(",");
	        }
	        // Drops the trailing comma, so "A,B," becomes "A,B"; the artist list is non-empty
	        // here, so the builder is never empty.
	        sb.deleteCharAt(sb.length() - 1);
	        
	        // Made visible again because a recycled row may have had it hidden for an item without
	        // artists.
	        holder.albumView.setVisibility(View.VISIBLE);
	        holder.albumView.setText(sb.toString());
		}
		
		holder.playIcon.setTag(item.itemId);
		
		// The play marker shows only on the row whose id equals the current song's musicId. It is
		// re-checked on every bind.
		MusicInfoBean bean = new MusicInfoBean();
		PlayerControl.loadCurrentSong(bean);
		if (bean.musicId == item.itemId) {
			holder.playIcon.setVisibility(View.VISIBLE);
		} else {
			holder.playIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
