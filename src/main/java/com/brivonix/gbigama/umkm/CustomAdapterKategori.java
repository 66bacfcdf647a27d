/*
 * Lists shop categories in a RecyclerView and marks the one whose id matches the filter stored in
 * the session preferences with a trailing check mark. Each bind checks the network first and, when
 * offline, raises a retry dialog that cannot be cancelled; it then reloads the preferences and an
 * editor into fields that the row's click listener uses later. Tapping a category saves its id and
 * name as the new filter and opens HomeTokoDetailActivity, so the next bind compares rows against
 * that choice.
 */
package com.brivonix.gbigama.umkm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;

import java.util.List;

public class CustomAdapterKategori extends RecyclerView.Adapter<CustomAdapterKategori.ViewHolder>{
    final String LOG = "CustomAdapter";
    private List<DataKategoriToko> my_DataKategori;
    private Context context;
    /**
     * Reassigned on every bind, so a click writes through the editor from the latest bind; every
     * bind opens the same session file.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Copies of the stored filter, reloaded from the session preferences on each bind.
     */
    String filter_id_kate,filter_nama_kate;
    /**
     * Last offline dialog shown; null until the first bind that finds no network.
     */
    private AlertDialog offlineDialog;
    public CustomAdapterKategori(Context context, List<DataKategoriToko>my_DataKategori) {
        this.context = context;
        this.my_DataKategori = my_DataKategori;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_kategori_produk, viewGroup, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The check runs on every bind; while offline only one dialog is shown at a time.
        if (ConnectivityHelper.isConnectedToNetwork(context)) {
            Log.d(LOG, "connected: ");
        } else if (offlineDialog == null || !offlineDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Retry reopens the shop page that hosts this list.
                            Intent i = new Intent(context, HomeTokoDetailActivity.class);
                            // The context must be an Activity, because the next line casts it to
                            // finish the current screen; any other context throws
                            // ClassCastException.
                            context.startActivity(i);
                            ((Activity) context).finish();

                        }
                    });
            builder.setCancelable(false);
            offlineDialog = builder.show();
        }

        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        //Session
        editor = pref.edit();
        // Both keys default to an empty string when no category has been chosen yet.
        filter_id_kate = pref.getString("filter_id_kate", "");
        filter_nama_kate = pref.getString("filter_nama_kate", "");

        // Ids are compared as strings, so a category whose id prints as 7 matches a stored "7" and
        // its row reads, for example, "Snacks ✓"; every other row shows the bare name.
        if(filter_id_kate.equals(my_DataKategori.get(position).getId().toString())){
            holder.tvNamaKate.setText(my_DataKategori.get(position).getNama().toString()+" ✓");
        } else {
            holder.tvNamaKate.setText(""+my_DataKategori.get(position).getNama().toString());
        }
        holder.tvNamaKate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null id or name throws NullPointerException on toString before anything is
                // saved or the page is opened.
                editor.putString("filter_id_kate", ""+my_DataKategori.get(position).getId().toString());
                editor.putString("filter_nama_kate",""+my_DataKategori.get(position).getNama().toString());
                // apply updates the in-memory preferences at once and saves to disk in the
                // background, so the page opened next can already read the new filter.
                editor.apply();

                Intent i = new Intent(context,HomeTokoDetailActivity.class);
                context.startActivity(i);
            }
        });



    }
    @Override
    public int getItemCount() {
        // An empty list binds no rows, so the offline dialog never appears; a null list throws
        // here.
        return my_DataKategori.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvNamaKate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNamaKate = itemView.findViewById(R.id.tvNamaKate);


        }
    }
}
