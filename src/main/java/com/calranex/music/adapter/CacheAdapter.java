package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calranex.database.entity.CacheEntity;
import com.calranex.music.R;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists CacheEntity download rows. Child views are tagged "Progress", "Image", "Text", "Layout" or
 * "Play" plus an id, so listeners can find them with findViewWithTag.
 */
public final class CacheAdapter extends ListBaseAdapter {
	
    private List cacheItems;
    
	private LayoutInflater inflater;
	
	public CacheAdapter() {
	    cacheItems = new ArrayList();
	}

	@Override
	public List getItems() {
		return cacheItems;
	}
	
	/**
	 * Updates only the first entity whose id equals cacheId. A total or current of 0 means "leave
	 * unchanged", so sizes cannot be reset to 0 here. Views are not refreshed by this method.
	 */
	public void updateDownloadState(int cacheId, int state, long total, int current) {
        if (cacheItems == null) {
            return;
        }
        
        int size = cacheItems.size();
        for (int position = 0; position < size; position++) {
            CacheEntity entity = (CacheEntity) cacheItems.get(position);
            
            if (entity.id == cacheId) {
                if (0 != total) {
                    entity.fileSize = total;
                }
                
                if (current != 0) {
                    entity.progress = current;
                }
                
                entity.downloadState = state;
                
                // The same object goes back in at the same index, so order and size stay the same.
                cacheItems.remove(position);
                cacheItems.add(position, entity);
                
                break;
            }
        }
    }

	@Override
	public void setItems(List items) {
		// Appends to the existing rows.
		cacheItems.addAll(items);
	}

	@Override
	public int getCount() {
		return (cacheItems != null) ? cacheItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cacheItems.get(position);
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
		
		CacheHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_cache_music, null);
			
			holder = new CacheHolder();
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prb_download);
			holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.img_collect);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.img_play);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.layout_status);
			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.img_download);
			holder.downloadText = (TextView) convertView.findViewById(R.id.txt_download);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.albumView = (TextView) convertView.findViewById(R.id.txt_album);
			convertView.setTag(holder);
		} else {
			holder = (CacheHolder) convertView.getTag();
		}

		CacheEntity entity = (CacheEntity) cacheItems.get(position);

		holder.downloadIcon.setVisibility(View.GONE);
		holder.downloadText.setVisibility(View.VISIBLE);

		int cacheId = entity.id;
		// 有歌曲ID时使用歌曲ID，否则使用缓存ID
		int lid = (entity.musicId > 0) ? entity.musicId : cacheId;
		int downloadState = entity.downloadState;
		
		// Progress, Image and Text use the cache id, while Layout and Play use lid. The resume and
		// retry listeners rebuild the Text and Image tags from the Layout tag, so these match only
		// when musicId is 0 or less.
		holder.progressBar.setTag("Progress" + cacheId);
		holder.downloadIcon.setTag("Image" + cacheId);
		holder.downloadText.setTag("Text" + cacheId);
		holder.statusLayout.setTag("Layout" + lid);
		holder.progressBar.setVisibility(View.VISIBLE);
		
		// Integer percent, e.g. 512 of 2048 bytes gives 25%. A zero total shows 0% and avoids
		// division by zero.
		if (0 != entity.fileSize) {
			holder.progressBar.setMax((int) entity.fileSize);
			holder.progressBar.setProgress(entity.progress);
			holder.downloadText.setText((entity.progress * 100L / entity.fileSize) + "%");
		} else {
			holder.progressBar.setMax(0);
			holder.progressBar.setProgress(0);
			holder.downloadText.setText("0%");
		}
		
		// State codes: 0 hides all progress, 1 shows pause, 2 shows waiting text, 3 shows resume,
		// -1 shows failure with reload. Any other value keeps the defaults set above. Only 1, 3 and
		// -1 set a click listener, so a recycled row drops the one of the entity it showed before.
		holder.statusLayout.setOnClickListener(null);
		switch (downloadState) {
		case 0:
			holder.downloadIcon.setVisibility(View.GONE);
			holder.downloadText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
			break;
		case 1:
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.downloadIcon.setImageResource(R.drawable.new_download__pause);
			holder.statusLayout.setOnClickListener(new PauseClickListener(this, entity));
			break;
		case 2:
			holder.downloadText.setText("等待中");
			break;
		case 3:
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.downloadIcon.setImageResource(R.drawable.new_download_resume);
			holder.statusLayout.setOnClickListener(new ResumeClickListener(this, parent));
			break;
		case -1:
            holder.downloadText.setText("缓存失败");
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadIcon.setImageResource(R.drawable.new_download_reload);
            holder.statusLayout.setOnClickListener(new RetryClickListener(this, parent));
            break;
		}
	
		// The click listener reads the entity from this tag and toggles it in place.
		holder.favoriteIcon.setTag(entity);
		holder.favoriteIcon.setBackgroundResource((entity.collect == 0) ? R.drawable.new_heart_d : R.drawable.new_heart);
		holder.favoriteIcon.setOnClickListener(new FavoriteClickListener(this, context));
		
		// Recycled rows are reset first. The marker shows only when lid equals the current song's
		// musicId and playback is running.
		holder.playIcon.clearAnimation();
		holder.playIcon.setVisibility(View.GONE);
		holder.playIcon.setTag("Play" + lid);
		
		MusicInfoBean bean = new MusicInfoBean();
		PlayerControl.loadCurrentSong(bean);
		if (lid == bean.musicId && 
				PlayerControl.isPlaying()) {
			DebugLog.info();
			holder.playIcon.setVisibility(View.VISIBLE);
		}
		
		holder.titleView.setText(entity.title);

		StringBuilder sb = new StringBuilder();
		sb.append(entity.artistName).append("-").append(entity.albumName);
		holder.albumView.setText(sb.toString());
		
		return convertView;
	}

}
