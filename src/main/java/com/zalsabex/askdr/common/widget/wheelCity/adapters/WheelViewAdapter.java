package com.zalsabex.askdr.common.widget.wheelCity.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    // Gets items count
    public int getItemsCount();
    
    // Gets a View that corresponds to the specified data in the wheel
    public View getItem(int index, View convertView, ViewGroup parent);
    
    // Gets a View that displays an empty wheel
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    // Registers an observer that is called when changes happen to the data used by this adapter
    public void registerDataSetObserver(DataSetObserver observer);
    
    // Unregister an observer. Previously registered observer will no longer receive notifications about changes in the adapter.
    public void unregisterDataSetObserver(DataSetObserver observer);
}
