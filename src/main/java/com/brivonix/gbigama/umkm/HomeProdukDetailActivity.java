/*
 * Shows one product's details using values that an earlier screen stored in the session
 * SharedPreferences under keys such as produk_nama, produk_harga and the produk_foto keys.
 * onCreate first checks the network; when offline it shows a non-cancelable dialog whose button
 * restarts this activity. It then reads the stored strings, fills the text views, formats the
 * price as rupiah and passes the four photo URLs to an image slider. Tapping the shop name writes
 * the shop id and an origin marker back to the same preferences and opens HomeTokoDetailActivity.
 * Back clears two filter keys and opens UmkmActivity.
 */
package com.brivonix.gbigama.umkm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ui.home.SliderAdapter;
import com.brivonix.gbigama.ui.home.SliderData;
import com.smarteist.autoimageslider.SliderView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HomeProdukDetailActivity extends AppCompatActivity {
    final String  LOG = HomeProdukDetailActivity.class.getSimpleName();
    /**
     * The preferences and their editor are created once in onCreate and reused by the shop click
     * listener and by onKeyDown, so both must run after onCreate.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    //VIEW
    TextView tvNamaProduk,tvHarga,tvKategori,tvToko;
    TextView tvDetail;
    SliderView sliderView;

    /**
     * These fields are copied from the session preferences in onCreate; a missing key becomes an
     * empty string.
     */
    String umkm_telepon,produk_id_produk,produk_nama,produk_harga,produk_keterangan,produk_fk_kategori;
    String produk_foto1_brg,produk_foto2_brg,produk_foto3_brg,produk_foto4_brg,produk_nama_kate,produk_id_toko;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_produk_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//agar tetap
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The offline dialog does not stop onCreate, so the views below are still filled from the
        // stored values behind the dialog.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG,"connected: ");
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage( "Periksa koneksi internet Anda dan coba lagi ?");

            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and restarting with the same intent recreates the screen, which
                    // runs the connectivity check again.
                    finish();
                    startActivity(getIntent());
                }
            });


            builder.setCancelable(false);
            builder.show();
        }

        //PREF VAR
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();
        String emailkey = pref.getString("email","");
        Log.d(LOG,emailkey);

        // Every read defaults to "", so the screen shows blanks rather than failing when a key was
        // never written, except for the price.
        umkm_telepon = pref.getString("umkm_telepon","");
        produk_id_produk = pref.getString("produk_id_produk","");
        produk_nama = pref.getString("produk_nama","");
        produk_harga = pref.getString("produk_harga","");
        produk_keterangan = pref.getString("produk_keterangan","");
        produk_fk_kategori = pref.getString("produk_fk_kategori","");
        produk_foto1_brg = pref.getString("produk_foto1_brg","");
        produk_foto2_brg = pref.getString("produk_foto2_brg","");
        produk_foto3_brg = pref.getString("produk_foto3_brg","");
        produk_foto4_brg = pref.getString("produk_foto4_brg","");
        produk_nama_kate = pref.getString("produk_nama_kate","");
        produk_id_toko = pref.getString("produk_id_toko","");







        tvNamaProduk = (TextView) findViewById(R.id.tvNamaProduk);
        tvHarga = (TextView) findViewById(R.id.tvHarga);
        tvKategori = (TextView) findViewById(R.id.tvKategori);
        tvToko = (TextView) findViewById(R.id.tvToko);
        tvDetail = (TextView) findViewById(R.id.tvDetail);


        //AKSI

        tvKategori.setText(""+produk_nama_kate);

        Locale localeID = new Locale("id", "id");
        // The String.format call below has no format specifier, so normalStr does not change the
        // pattern, and the regex stays the character class of 'R', 'p' and whitespace.
        String normalStr = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID);
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        formatRupiah.setMaximumFractionDigits(0);
        formatRupiah.setParseIntegerOnly(true);
        tvNamaProduk.setText(""+produk_nama);
        // The id-ID currency format gives an output such as "Rp15.000" for "15000". Stripping
        // every R, p and whitespace character leaves "15.000", which is shown as "Rp 15.000". An
        // empty or non-numeric produk_harga makes Double.parseDouble throw a
        // NumberFormatException.
        tvHarga.setText("Rp "+formatRupiah.format(Double.parseDouble(produk_harga)).replaceAll(String.format("[Rp\\s]", normalStr), ""));

        tvKategori.setText(""+produk_nama_kate);
        tvDetail.setText(""+produk_keterangan);

        tvToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //AKSI

                editor.putString("produk_id_toko",""+produk_id_toko);
                // This records that the shop screen was reached from a product, and it clears the
                // category filter key before that screen opens.
                editor.putString("produk_dari", "produk");
                editor.putString("filter_id_kate", "");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next activity can read the new values.
                editor.apply();
                Intent i = new Intent(HomeProdukDetailActivity.this, HomeTokoDetailActivity.class);
                startActivity(i);
            }
        });

        //SLIDER VIEW
        sliderView = findViewById(R.id.slider);
        // The order in which items are added sets the order of the slides.
        ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();


        // adding the urls inside array list
        sliderDataArrayList.add(new SliderData(produk_foto1_brg));
        // All four entries are added even when a photo key was empty, so the slider always holds
        // four slides.
        sliderDataArrayList.add(new SliderData(produk_foto2_brg));
        sliderDataArrayList.add(new SliderData(produk_foto3_brg));
        sliderDataArrayList.add(new SliderData(produk_foto4_brg));

        // passing this array list inside our adapter class.
        SliderAdapter adapter = new SliderAdapter(getApplicationContext(), sliderDataArrayList);

        // below method is used to set auto cycle direction in left to
        // right direction you can change according to requirement.
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);

        // below method is used to
        // setadapter to sliderview.
        sliderView.setSliderAdapter(adapter);

        // below method is use to set
        //scroll time in seconds.
        sliderView.setScrollTimeInSec(3);

        // automatic scrolling is turned off.
        sliderView.setAutoCycle(false);

        // to start autocycle below method is used.
        sliderView.startAutoCycle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the category and name filters in the session and opens UmkmActivity.
        // Returning true consumes the key, and this activity finishes.
        if(keyCode == event.KEYCODE_BACK) {//the back button from the hardware

            //AKSI
            editor.putString("produk_id_kategori","");
            editor.putString("produk_nm_brg","");
            editor.apply();

            startActivity(new Intent(this, UmkmActivity.class));
            // Finishing keeps this detail screen off the back stack, so pressing Back in
            // UmkmActivity does not return here.
            finish();
            return true;
        }
        // Keys other than Back keep their default handling.
        return super.onKeyDown(keyCode, event);

    }


}
