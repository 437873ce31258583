/*
 * BaseAdapter whose subclasses expose their backing list through getItems and setItems.
 */
package com.calranex.music.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    
    public abstract List<T> getItems();

    public abstract void setItems(List<T> items);

}
