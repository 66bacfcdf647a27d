/*
 * Shows a shop's products as cards with the first photo, the name and a rupiah price, using the
 * card_toko_produk layout. Each bind checks connectivity and, when offline, shows a retry dialog
 * that cannot be cancelled; it then reloads the session preferences and an editor into fields that
 * the click listener uses. Tapping a card copies all fields of that product into preferences under
 * keys starting with "produk_toko_" and opens HomeTokoProdukDetailActivity. No extras are added to
 * the intent, so that screen receives the product only through those stored values.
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

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CustomAdapterProdukDetail extends RecyclerView.Adapter<CustomAdapterProdukDetail.ViewHolder>{
    final String LOG = "CustomAdapter";
    private List<DataProduk> my_DataKategori;
    private Context context;
    /**
     * Reassigned on every bind; a click uses the editor from the most recent bind, and every bind
     * opens the same session file.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Last offline dialog shown; null until the first bind that finds no network.
     */
    private AlertDialog offlineDialog;
    public CustomAdapterProdukDetail(Context context, List<DataProduk>my_DataKategori) {
        this.context = context;
        this.my_DataKategori = my_DataKategori;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_toko_produk, viewGroup, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The check repeats for every bound row; offline, only one dialog is shown at a time, and
        // retry opens UmkmProdukTokoActivity.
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
                            // The retry button starts HomeTokoDetailActivity on top of the current
                            // screen and leaves the current screen open.
                            Intent i = new Intent(context, HomeTokoDetailActivity.class);
                            context.startActivity(i);

                        }
                    });
            builder.setCancelable(false);
            offlineDialog = builder.show();
        }

        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        //Session
        editor = pref.edit();

        // An Indonesian-locale rupiah formatter, rebuilt for each bound row.
        Locale localeID = new Locale("id", "id");
        String sym = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID);
        // Produces the regex character class [Rp\s], so replaceAll deletes every 'R', every 'p'
        // and every whitespace character from the formatted text.
        String pattern_rp = String.format("[Rp\\s]", sym);
        NumberFormat format = NumberFormat.getCurrencyInstance(localeID);
        format.setMaximumFractionDigits(0);
        // This setting only affects parsing; the shown amount has no decimals because of the zero
        // fraction digits set above.
        format.setParseIntegerOnly(true);

        // The first photo loads asynchronously through Picasso into the reused image view.
        Picasso.with(context).load(my_DataKategori.get(position).getFoto1_brg()).into(holder.ivFoto);
        // Example: the price "2500000" becomes 2500000.0 and formats with '.' grouping as the
        // symbol followed by 2.500.000. The symbol's letters and spaces are stripped, and the row
        // reads "Rp 2.500.000". A price that does not parse as a number throws
        // NumberFormatException and stops the bind.
        holder.tvSubJudul.setText("Rp"+" "+ format.format(Double.parseDouble(""+my_DataKategori.get(position).getHarga().toString())).replaceAll(pattern_rp, ""));
        holder.tvJudul.setText(""+my_DataKategori.get(position).getNama().toString());

        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every value goes through toString, so a null field throws NullPointerException
                // before apply, and the detail page is not opened.
                editor.putString("produk_toko_id_produk", ""+my_DataKategori.get(position).getId_produk().toString());
                editor.putString("produk_toko_nama",""+my_DataKategori.get(position).getNama().toString());
                editor.putString("produk_toko_harga", ""+my_DataKategori.get(position).getHarga().toString());
                editor.putString("produk_toko_keterangan",""+my_DataKategori.get(position).getKeterangan().toString());
                editor.putString("produk_toko_fk_kategori", ""+my_DataKategori.get(position).getFk_kategori().toString());
                editor.putString("produk_toko_foto1_brg",""+my_DataKategori.get(position).getFoto1_brg().toString());
                editor.putString("produk_toko_foto2_brg",""+my_DataKategori.get(position).getFoto2_brg().toString());
                editor.putString("produk_toko_foto3_brg", ""+my_DataKategori.get(position).getFoto3_brg().toString());
                editor.putString("produk_toko_foto4_brg",""+my_DataKategori.get(position).getFoto4_brg().toString());
                editor.putString("produk_toko_nama_kate", ""+my_DataKategori.get(position).getNama_kate().toString());
                // apply changes the in-memory preferences immediately and writes to disk in the
                // background, so the screen started next can already read these keys.
                editor.apply();

                Intent i = new Intent(context, HomeTokoProdukDetailActivity.class);
                context.startActivity(i);
            }
        });




    }
    @Override
    public int getItemCount() {
        // An empty list binds nothing, so the connectivity check and its dialog never run.
        return my_DataKategori.size();
    }
    /**
     * Caches the card's four views once for each inflated row, so binding a recycled row reuses
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivFoto;
        public TextView tvJudul,tvSubJudul;
        public CardView cvKlik;


        public ViewHolder(View itemView) {
            super(itemView);
            ivFoto = itemView.findViewById(R.id.ivFoto);
            tvJudul = itemView.findViewById(R.id.tvJudul);
            tvSubJudul = itemView.findViewById(R.id.tvSubJudul);
            cvKlik = itemView.findViewById(R.id.cvKlik);


        }
    }
}
