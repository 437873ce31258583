package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.net.parsers.json.TextResult;

// Chart item click listener

	

	final class ChartItemClickListener implements AdapterView.OnItemClickListener {
		
		final OnlineMusicActivity activity;
		
		ChartItemClickListener(final OnlineMusicActivity activity) {
			this.activity = activity;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public final void onItemClick(final AdapterView parent,
				final View view, final int position, final long id) {
			// The bare ListBaseAdapter is required here. If header or footer views wrap it, this
			// cast throws.
			final ListBaseAdapter<TextResult> adapter = (ListBaseAdapter<TextResult>) parent.getAdapter();
			final TextResult result = adapter.getItems().get(position);
			com.umeng.a.a.a(activity, "scharts", result.name);
			// name is passed only to the com.umeng call. url selects the chart that is fetched.
			OnlineMusicActivity.showCategorySongs(activity, result.url);
		}
	}
