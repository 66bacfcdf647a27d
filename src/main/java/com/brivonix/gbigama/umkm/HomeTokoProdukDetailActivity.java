package com.brivonix.gbigama.umkm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class HomeTokoProdukDetailActivity extends AppCompatActivity {
    final String LOG = HomeTokoProdukDetailActivity.class.getSimpleName();

    SliderView sliderView;

    TextView tvNamaProduk,tvHarga,tvKategori,tvDetail;

    //untuk menyimpan di session
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String umkm_telepon,produk_toko_id_produk,produk_toko_nama,produk_toko_harga,produk_toko_keterangan,produk_toko_fk_kategori,
            produk_toko_foto1_brg,produk_toko_foto2_brg,produk_toko_foto3_brg,produk_toko_foto4_brg,produk_toko_nama_kate,produk_toko_id_toko;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_toko_produk_detail);
        // Fixed to portrait so a rotation never recreates the screen and reruns everything below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Tetapkan activity Default portrait
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Back Pada toolbar

        // When offline the dialog is only shown; onCreate still goes on and fills the screen from
        // stored values.
        if (ConnectivityHelper.isConnectedToNetwork(HomeTokoProdukDetailActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeTokoProdukDetailActivity.this);
            builder.setTitle("Informasi")
                    .setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finish first, then relaunch with the same intent, so the retry runs
                            // a fresh onCreate and the connection check again.
                            HomeTokoProdukDetailActivity.this.finish();
                            startActivity(getIntent());
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        //Menyimpan Di SessionManager
        pref = getSharedPreferences(getString(R.string.session),MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email",""));
        umkm_telepon = pref.getString("umkm_telepon","");

        // Product data comes from the session preferences, not from intent extras, so whoever
        // opens this screen must write these keys first. A missing key reads as an empty string.
        produk_toko_id_produk = pref.getString("produk_toko_id_produk","");
        produk_toko_nama = pref.getString("produk_toko_nama","");
        produk_toko_harga = pref.getString("produk_toko_harga","");
        produk_toko_keterangan = pref.getString("produk_toko_keterangan","");
        produk_toko_fk_kategori = pref.getString("produk_toko_fk_kategori","");
        produk_toko_foto1_brg = pref.getString("produk_toko_foto1_brg","");
        produk_toko_foto2_brg = pref.getString("produk_toko_foto2_brg","");
        produk_toko_foto3_brg = pref.getString("produk_toko_foto3_brg","");
        produk_toko_foto4_brg = pref.getString("produk_toko_foto4_brg","");
        produk_toko_nama_kate = pref.getString("produk_toko_nama_kate","");
        produk_toko_id_toko = pref.getString("produk_toko_id_toko","");

        tvNamaProduk = (TextView) findViewById(R.id.tvNamaProduk);
        tvHarga = (TextView) findViewById(R.id.tvHarga);
        tvKategori = (TextView) findViewById(R.id.tvKategori);
        tvDetail = (TextView) findViewById(R.id.tvDetail);

        tvKategori.setText(""+produk_toko_nama_kate);

        //Untuk Currency Indonesia
        Locale localeID = new Locale("id", "id");
        String mCurrency = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID);
        mCurrency = String.format("[Rp\\s]", mCurrency); //replace the unneeded characters

        NumberFormat format = NumberFormat.getCurrencyInstance(localeID);
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);

        tvNamaProduk.setText(""+produk_toko_nama);
        // An empty or non-numeric price makes parseDouble throw NumberFormatException and stops
        // onCreate. A stored "15000" becomes 15000.0 and is shown with no fraction digits. The
        // pattern removes every R, p and whitespace character from the formatted text, and one "Rp
        // " prefix is then added back.
        tvHarga.setText("Rp "+format.format(Double.parseDouble(produk_toko_harga)).replaceAll(mCurrency, ""));//Currency Indonesia
        tvKategori.setText(""+produk_toko_nama_kate);
        tvDetail.setText(""+produk_toko_keterangan);

        sliderView = findViewById(R.id.slider);
        // as we are creating a list of images we are storing it in slider data class.
        // and adding it in list with image url.
        ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();
        // All four photo slots are always added, even empty ones, so the slider always has four
        // pages.
        sliderDataArrayList.add(new SliderData(produk_toko_foto1_brg));
        sliderDataArrayList.add(new SliderData(produk_toko_foto2_brg));
        sliderDataArrayList.add(new SliderData(produk_toko_foto3_brg));
        sliderDataArrayList.add(new SliderData(produk_toko_foto4_brg));

        // we are storing our slider list in adapter class.
        SliderAdapter adapter = new SliderAdapter(getApplicationContext(), sliderDataArrayList);

        // below method is used to set the auto cycle direction in left to right direction.
        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);

        // to set the slider adapter to our slider view we are passing our adapter to it.
        sliderView.setSliderAdapter(adapter);

        // to set the scroll time we are calling a method set scroll time in seconds in this we are passing our time in seconds.
        sliderView.setScrollTimeInSec(3);

        // auto cycle is turned off.
        sliderView.setAutoCycle(false);

        // to start our auto cycle we are calling start auto cycle method.
        sliderView.startAutoCycle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back opens the store detail screen as a new activity. Returning true skips the default
        // back handling, and this screen is finished so it does not stay underneath.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            startActivity(new Intent(HomeTokoProdukDetailActivity.this, HomeTokoDetailActivity.class));//Kembali Ke Detail Toko
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
