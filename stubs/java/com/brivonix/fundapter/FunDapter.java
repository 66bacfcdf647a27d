/*
 * Stand-in for the FunDapter library (not served by any registry): a ListView adapter that
 * inflates the row layout and fills its views as the BindDictionary says.
 */
package com.brivonix.fundapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivonix.fundapter.extractors.StringExtractor;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fills each row by inflating the layout only when no recycled view is passed in. It then writes
 * every string field's text and gives every image field's URL to that field's loader, both in the
 * order the fields were added.
 */
public class FunDapter<T> extends BaseAdapter {
    private final Context context;
    private final ArrayList<T> items;
    private final int layout;
    private final BindDictionary<T> dictionary;

    public FunDapter(Context context, ArrayList<T> items, int layout, BindDictionary<T> dictionary) {
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.dictionary = dictionary;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        T item = items.get(position);
        for (Map.Entry<Integer, StringExtractor<T>> e : dictionary.stringFields.entrySet()) {
            ((TextView) row.findViewById(e.getKey())).setText(e.getValue().getStringValue(item, position));
        }
        for (Map.Entry<Integer, StringExtractor<T>> e : dictionary.imageFields.entrySet()) {
            dictionary.imageLoaders.get(e.getKey()).loadImage(e.getValue().getStringValue(item, position),
                    (ImageView) row.findViewById(e.getKey()));
        }
        return row;
    }
}
