/*
 * Click handler for a song row's download area. If MediaDao already holds a cache entry for the
 * item's itemId it only tells the user so; otherwise it converts the Item into a MusicInfoEntity,
 * hands it to PlayerControl.addSong and shows a success toast. The Item comes from the tag
 * ItemListAdapter puts on the cache image.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calranex.database.MediaDao;
import com.calranex.database.entity.CacheEntity;
import com.calranex.music.R;
import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.net.parsers.json.Item;

final class DownloadClickListener implements View.OnClickListener {
	final ItemListAdapter adapter;

	private final Context context;
	DownloadClickListener(ItemListAdapter itemListAdapter, Context context) {
		this.adapter = itemListAdapter;
		this.context = context;
	}
	
	@Override
	public final void onClick(View view) {
		LinearLayout layout = (LinearLayout) view;
		// Child 1 of the status layout is the cache image carrying the Item tag.
		ImageView img = (ImageView) layout.getChildAt(1);
		Item item = (Item) img.getTag();
		CacheEntity entity = MediaDao.getCacheById(item.itemId);
		if (entity != null) {
			DebugLog.info();
			Toast.makeText(view.getContext(), item.name + context.getString(R.string.ExistDownloadSuccess), Toast.LENGTH_SHORT).show();
		} else {
			com.umeng.a.a.a(context, "scacheonline");
			DebugLog.debug();
			MusicInfoEntity bean = new MusicInfoEntity();
			MusicInfoBean.fromItem(bean, item);
			PlayerControl.addSong(bean);
			// The success toast is shown right after addSong without checking any outcome.
			Toast.makeText(view.getContext(), item.name + context.getString(R.string.AddDownloadSuccess), Toast.LENGTH_SHORT).show();
		}
	}
	
}
