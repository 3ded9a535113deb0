/*
 * Feeds a list widget the account names given by setData. A recycled row is reused when it is a
 * DropDownItemView; otherwise a new row is built with the adapter's skin key. Every row is bound
 * with the current selection and the shared delete callback, so any change of data or selection
 * redraws the visible rows through notifyDataSetChanged.
 */
package com.qihoo.gamecenter.sdk.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.gamecenter.sdk.plugin.login.view.DropDownItemView;
import com.qihoo.gamecenter.sdk.plugin.login.view.DeleteAccountCallback;

/**
 * The account drop-down's rows: the names, the selected one ticked, each with its delete icon.
 */
public class DropDownAdapter extends BaseAdapter {
    private final Context context;
    private final String skinKey;
    private final DeleteAccountCallback deleteCallback;
    /**
     * Starts empty, so getCount returns 0 and no row is built before the first setData.
     */
    private String[] names = new String[0];
    private String selected;

    public DropDownAdapter(Context context, String skinKey, DeleteAccountCallback deleteCallback) {
        this.context = context;
        this.skinKey = skinKey;
        this.deleteCallback = deleteCallback;
    }

    public void setData(String[] names, String selected) {
        this.names = names;
        this.selected = selected;
        notifyDataSetChanged();
    }

    /** Ticks the named row; null ticks none. */
    public void selectItem(String name) {
        selected = name;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropDownItemView row = convertView instanceof DropDownItemView ? (DropDownItemView) convertView
                : new DropDownItemView(context, skinKey);
        // Every row gets the same selected name and delete callback; the row's position is not
        // passed to it.
        row.bind(names[position], selected, deleteCallback);
        return row;
    }
}
