/*
 * BaseAdapter that shows an array of strings as menu rows. Each row is inflated from
 * list_item_long_click_menu, with its text set to the string at that position.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calranex.music.R;

/**
 * 菜单列表Adapter
 * 
 */
public final class MenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] menuItems;

    public MenuAdapter(String[] menuItems) {
        super();
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return menuItems != null ? menuItems.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        
        // 初始化布局填充器
        if (inflater == null) {
            // The inflater is built once from the first parent's context and then reused.
            inflater = LayoutInflater.from(context);
        }

        // convertView is not reused, so a fresh row is inflated on every call.
        final View retView = inflater.inflate(R.layout.list_item_long_click_menu,
                null);
        TextView titleText = (TextView) retView.findViewById(R.id.txt_menu);
        titleText.setText(menuItems[position]);

        return retView;
    }
}
