/*
 * Spinner adapter that shows each DataKategoriToko by name in the platform's simple dropdown row.
 * BaseAdapter's default dropdown view calls getView, so the closed spinner and its open list use
 * the same row.
 */
package com.brivonix.gbigama.umkm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter spinner kategori: menampilkan nama setiap kategori dari list milik pemanggil. List
 * dipegang by reference, jadi isi yang ditambahkan kemudian tampil setelah notifyDataSetChanged.
 */
public class AdapterKategoriToko extends BaseAdapter {
    private final Context context;
    private final List<DataKategoriToko> items;

    public AdapterKategoriToko(Context context, List<DataKategoriToko> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever the caller's list is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered, and a new one is inflated only otherwise.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).getNama());
        return view;
    }
}
