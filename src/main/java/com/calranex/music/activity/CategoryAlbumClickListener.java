package com.calranex.music.activity;

import android.view.View;

import com.calranex.net.parsers.json.CategoryAlbum;

final class CategoryAlbumClickListener implements View.OnClickListener{
	final OnlineMusicActivity activity;
	private final String categoryName;
	
	CategoryAlbumClickListener(OnlineMusicActivity activity, String categoryName){
		this.activity = activity;
		this.categoryName = categoryName;
	}
	
	@Override
	public void onClick( View v){
		this.activity.showLoading();
		// With a CategoryAlbum tag, the third argument is album.offset plus albums' size, e.g. 20 + 10 =
		// 30. Without that tag it is 0. The loading view is shown before the request starts.
		Object tag = this.activity.musicList.getTag();
		if( tag instanceof CategoryAlbum){
			CategoryAlbum album = (CategoryAlbum)tag;
			new OnlineMusicTask( this.activity).execute( "getCategoryAlbum", this.categoryName, album.offset+ album.albums.size());
		} else{
			new OnlineMusicTask( this.activity).execute( "getCategoryAlbum", this.categoryName, 0);
		}
	}
}
