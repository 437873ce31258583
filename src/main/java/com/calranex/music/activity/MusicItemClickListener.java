/*
 * Handles a tap on one option of the long-press menu shown for a track on the search screen. It
 * acts on the dialog, track entity and adapter captured when the menu was built, and reaches the
 * activity through the owning long-click listener.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.calranex.database.entity.MusicEntity;
import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.DialogHelper;
import com.calranex.music.util.FormatUtil;
import com.calranex.music.util.RingtoneSetter;
import com.calranex.music.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索界面音乐列表单击事件监听器
 */
final class MusicItemClickListener implements AdapterView.OnItemClickListener {

	private final MusicEntity entity;
	private final ListBaseAdapter adapter;
	private final Dialog dialog;
	final SearchMusicLongClickListener owner;

	
	/**
	 * 搜索界面音乐列表单击事件监听器构造方法
	 */
	MusicItemClickListener(SearchMusicLongClickListener owner, Dialog dialog,
			MusicEntity entity, ListBaseAdapter adapter) {
		this.owner = owner;
		this.dialog = dialog;
		this.entity = entity;
		this.adapter = adapter;
	}


	/**
	 * 条目单击事件
	 */
	@Override
	public final void onItemClick(AdapterView<?> listView, View itemView,
			int position, long row) {
		// The menu dialog is dismissed first for every position, including positions that do
		// nothing.
		dialog.cancel();
		// Position follows the menu order: 0 shows the track details dialog, 1 the ringtone dialog
		// and 2 the delete confirmation. Any other position only closes the menu.
		switch (position) {   
		case 0:
			DebugLog.logUserAction();
			Map<String, Object> musicInfo = new HashMap<String, Object>();
			musicInfo.put("Name", entity.title);  
			musicInfo.put("Artist", entity.artist.name);
			musicInfo.put("Album", entity.album.name);
			musicInfo.put("Duration", FormatUtil.formatDuration(entity.duration));
			musicInfo.put("Size", FormatUtil.formatFileSize(entity.fileSize));
			// Format is the text after the last dot of the path; for example "/music/a.mp3" gives
			// "mp3". With no dot, lastIndexOf gives -1, so +1 makes the whole path the format.
			musicInfo.put("Format", entity.localPath.substring(entity.localPath
					.lastIndexOf(".") + 1));
			musicInfo.put("Bitrate", String.valueOf(entity.bitRate));
			// An empty sampling rate is shown as "0" instead of a blank value.
			musicInfo.put("Samplingrate", StringUtils.isEmpty(entity.samplingRate)
					? "0" : entity.samplingRate);
			musicInfo.put("Path", entity.localPath);

			DialogHelper.showMusicInfoDialog(listView.getContext(), musicInfo);
			break;
			
		case 1:
			DebugLog.logUserAction();
			RingtoneSetter.showRingtoneDialog(listView.getContext(),
					entity.localPath);
			break;
			
		case 2:
			DebugLog.logUserAction();
			// Deletion is delegated to the activity's static helper, which receives the same
			// adapter and entity this listener was built with, plus the title and music id.
			LocalSearchActivity.showDeleteDialog(owner.activity,
					adapter, entity, entity.title, entity.musicId);
			break;
			
		default:
			break;
		}
	}
	
}
