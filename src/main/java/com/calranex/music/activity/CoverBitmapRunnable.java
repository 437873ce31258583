/*
 * Sets the main activity's cover image to the bitmap BitmapCache gives for a stored path and size.
 * CoverLoadCallback posts it to the activity's handler, so the view is set on the handler's
 * thread.
 */
package com.calranex.music.activity;

import com.calranex.music.cache.BitmapCache;

final class CoverBitmapRunnable implements Runnable{
		final CoverLoadCallback parent;
		private final String path;
		private final int size;
		
		CoverBitmapRunnable(CoverLoadCallback parent, String path, int size){
			this.parent = parent;
			this.path = path;
			this.size = size;
		}

		@Override
		public void run() {
			this.parent.outer.activity.coverImage.setImageBitmap( BitmapCache.getBitmap( this.path, this.size));
		}
	}
