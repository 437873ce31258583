/*
 * Receives the result of a cover download started by PlayerStateReceiver, stores it through
 * saveTo, and posts a CoverBitmapRunnable that shows the stored image at coverSize.
 */
package com.calranex.music.activity;

import com.calranex.music.cache.ImageLoadCallback;
import com.calranex.music.util.StringUtils;

final class CoverLoadCallback extends ImageLoadCallback{
		final PlayerStateReceiver outer;
		private final int coverSize;
		
		CoverLoadCallback( PlayerStateReceiver outer, String album, int coverSize){
			super( album);
			this.outer = outer;
			this.coverSize = coverSize;
		}
		
		@Override
		public void onDownloaded(String path, String url){
			// An empty path saves nothing, and the current cover stays.
			if( StringUtils.isEmpty( path)){
				return;
			}
			
			String coverPath = this.saveTo( path);
			
			// Posting through the activity's handler moves the view update onto the handler's
			// thread instead of the callback's.
			this.outer.activity.handler.post( new CoverBitmapRunnable( this, coverPath, this.coverSize));
		}
	}
