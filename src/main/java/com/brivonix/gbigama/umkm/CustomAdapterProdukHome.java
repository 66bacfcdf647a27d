/*
 * Shows products as cards in a home list and, when a card is tapped, copies that product's fields
 * into the session preferences and opens the product detail screen. Every bind first checks
 * connectivity; while offline it raises one non-cancelable dialog at a time, whose retry button
 * opens the UMKM screen. Prices are formatted as Indonesian currency with no decimals, stripped of
 * their symbol and prefixed with "Rp ". The tap passes no intent extras, so the chosen product
 * reaches the detail screen only through the "produk_" keys written here.
 */
package com.brivonix.gbigama.umkm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CustomAdapterProdukHome extends RecyclerView.Adapter<CustomAdapterProdukHome.ViewHolder> {
    final String LOG = "CustomAdapter";
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and every bind read this same list, so it must
     * not shrink between binding a row and tapping it.
     */
    private List<DataProdukHome> my_DataKategori;

    SharedPreferences pref; //deklarasi untuk shareprefrance
    SharedPreferences.Editor editor;
    /**
     * Kept across binds so that scrolling while offline does not stack a dialog for every row; a
     * new one is built only when none exists yet or the last one is no longer showing.
     */
    private AlertDialog offlineDialog;

    public CustomAdapterProdukHome(Context context, List<DataProdukHome> my_DataKategori) {
        this.context = context;
        this.my_DataKategori = my_DataKategori;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_toko_produk_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The check runs on each bind, so the offline dialog can appear while the list is
        // scrolled, not only when it is first filled.
        if (ConnectivityHelper.isConnectedToNetwork(context)){
            Log.d(LOG, "connected: ");
        } else if (offlineDialog == null || !offlineDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, UmkmActivity.class);
                    context.startActivity(intent);
                }
            });
            builder.setCancelable(false);
            offlineDialog = builder.show();
        }

        // Reassigned on every bind and shared by all rows; each click listener uses the editor
        // from the latest bind, which points at the same session file.
        pref = context.getSharedPreferences(context.getString(R.string.session), 0);
        editor = pref.edit();

        // ubah format dari number ke currency secara otomatis
        Locale indonesia = new Locale("id","id");
        String rupiah = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(indonesia);
        // The pattern has no format specifier, so rupiah is not inserted and the result is the
        // regex class [Rp\s]; replaceAll below therefore removes every R, p and whitespace
        // character from the formatted price.
        String noRp= String.format("[Rp\\s]", rupiah);
        NumberFormat currencyIDR = NumberFormat.getCurrencyInstance(indonesia);
        // With no fraction digits a price of 15000 formats as a whole amount with dot grouping,
        // e.g. Rp15.000, which the stripping and the "Rp " prefix turn into "Rp 15.000".
        currencyIDR.setMaximumFractionDigits(0);currencyIDR.setParseIntegerOnly(true);

        Picasso.with(context).load(my_DataKategori.get(position).getFoto1_brg()).into(holder.ivFoto);
        // getHarga must hold a numeric string; parseDouble throws NumberFormatException otherwise
        // and the bind fails.
        holder.tvSubJudul.setText("Rp " + currencyIDR.format(Double.parseDouble(my_DataKategori.get(position).getHarga().toString())).replaceAll(noRp,""));
        holder.tvJudul.setText(""+my_DataKategori.get(position).getNama().toString());
        holder.tvToko.setText(""+my_DataKategori.get(position).getNama_toko().toString());

        // simpan data produk yang diklik lalu buka halaman detail
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the bind-time index captured by this listener. A null from any
                // getter throws before apply, so nothing is saved and the detail screen is not
                // opened.
                editor.putString("produk_id_produk", "" + my_DataKategori.get(position).getId_produk().toString());
                editor.putString("produk_nama", "" + my_DataKategori.get(position).getNama().toString());
                editor.putString("produk_harga", "" + my_DataKategori.get(position).getHarga().toString());
                editor.putString("produk_keterangan", "" + my_DataKategori.get(position).getKeterangan().toString());
                editor.putString("produk_fk_kategori", "" + my_DataKategori.get(position).getFk_kategori().toString());
                editor.putString("produk_foto1_brg", "" + my_DataKategori.get(position).getFoto1_brg().toString());
                editor.putString("produk_foto2_brg", "" + my_DataKategori.get(position).getFoto2_brg().toString());
                editor.putString("produk_foto3_brg", "" + my_DataKategori.get(position).getFoto3_brg().toString());
                editor.putString("produk_foto4_brg", "" + my_DataKategori.get(position).getFoto4_brg().toString());
                editor.putString("produk_nama_kate", "" + my_DataKategori.get(position).getNama_kate().toString());
                editor.putString("produk_id_toko", "" + my_DataKategori.get(position).getFk_id_toko().toString());
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the screen started next already sees these values.
                editor.apply();

                Intent intent = new Intent(context, HomeProdukDetailActivity.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return my_DataKategori.size();
    }

    /**
     * Looks up the card's views once per inflated row so that later binds only set values on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView  ivFoto;
        public TextView tvJudul,tvSubJudul,tvToko;
        public CardView cvKlik;

        public ViewHolder(View itemView) {
            super(itemView);

            ivFoto = (ImageView) itemView.findViewById(R.id.ivFoto);
            tvJudul = (TextView) itemView.findViewById(R.id.tvJudul);
            tvSubJudul = (TextView) itemView.findViewById(R.id.tvSubJudul);
            tvToko = (TextView) itemView.findViewById(R.id.tvToko);
            cvKlik = (CardView) itemView.findViewById(R.id.cvKlik);
        }
    }


}
