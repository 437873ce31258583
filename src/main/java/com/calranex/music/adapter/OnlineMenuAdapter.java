/*
 * In mode 0 it shows a fixed four-row menu whose titles and icons come from two arrays indexed by
 * position. In modes 1 to 5, getItems instead returns a list of category code strings, while
 * getCount returns 0, so the list view shows no rows. getView ignores convertView and inflates a
 * new row on every call.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.music.R;

import java.util.ArrayList;
import java.util.List;

public final class OnlineMenuAdapter extends ListBaseAdapter {

	private Context context;
	/**
	 * titles and icons are parallel arrays: getCount uses titles.length and getView reads both
	 * arrays at the same position, so they must keep the same length and order.
	 */
	private String [] titles = {"排行榜", "专辑", "歌手", "流派"};
	private int [] icons = {R.drawable.new_top, R.drawable.new_album, R.drawable.new_artist, R.drawable.new_music};
	private LayoutInflater inflater;
	/** 0时为首页菜单，1~5时getItems返回对应的分类代码 */
	public int mode = 0;
	
	/**
	 * @param mode 0时为首页菜单，1~5时getItems返回对应的分类代码
	 */
	public OnlineMenuAdapter(int mode) {
		this.mode = mode;
	}

	@Override
	public List getItems() {
		// values stays null for mode 0 and for any mode outside 1 to 5; in modes 1 to 5, each call
		// builds a new list.
		List values = null;
		switch(mode)
		{
		case 1:
			values=new ArrayList();
			values.add("S_H_J");
			values.add("S_Y_J");
			values.add("S_O_J");
			values.add("S_R_J");
			values.add("S_Q_J");
			break;
		case 2:
			values=new ArrayList();
			values.add("A_H_N");
			values.add("A_H_W");
			values.add("A_H_Z");
			values.add("A_Y_N");
			values.add("A_Y_W");
			values.add("A_Y_Z");
			values.add("A_R_N");
			values.add("A_R_W");
			values.add("A_R_Z");
			values.add("A_Q_N");
			values.add("A_Q_W");
			values.add("A_Q_Z");
			break;
		case 3:
			values=new ArrayList();
			values.add("Pop");
			values.add("Rock");
			values.add("HipHop");
			values.add("AltPop");
			values.add("Classical");
			values.add("Jazz");
			break;
		case 4:
			values=new ArrayList();
			values.add("P_H");
			values.add("P_Y");
			values.add("P_R");
			values.add("P_Q");
			break;
		case 5:
			values=new ArrayList();
			values.add("R_P");
			values.add("R_A");
			values.add("R_I");
			values.add("R_G");
			values.add("R_DJ");
			values.add("R_PS");
			break;
		}
		return values;
	}

	@Override
	public void setItems(List items) {
	}

	@Override
	public int getCount() {
		int count = 0;
		switch (mode) {
		case 0:
			count = titles.length;
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (context == null) {
			context = parent.getContext();
			inflater = LayoutInflater.from(context);
		}
		
		String title = null;
		// Outside mode 0 the title stays null and the icon stays 0, and setBackgroundResource(0)
		// removes the background.
		int icon = 0;
		
		switch (mode) {
		case 0:
			title = titles[position];
			icon = icons[position];
			break;
		}
		View cView=inflater.inflate(R.layout.list_item_online_menu, null);
		ImageView imgIcon = (ImageView) cView.findViewById(R.id.img_icon);
		TextView txtTitle = (TextView) cView.findViewById(R.id.txt_title);
		imgIcon.setBackgroundResource(icon);
		txtTitle.setText(title);
		return cView;
	}

}
