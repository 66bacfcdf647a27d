/*
 * Lists the activities (divisi) of one region for an admin, using the category and region ids and
 * names read from the session SharedPreferences. onCreate reads those values, shows the names in
 * two headers and starts a PostResponseAsyncTask. Its reply comes back to processFinish because
 * the activity itself is the AsyncResponse. processFinish converts the JSON into Events and binds
 * their fields to the row layout through a FunDapter. Tapping a row copies the chosen item's
 * fields into the same preferences under selectedEvents_ keys, then opens the detail screen.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdminDivisiActivity extends AppCompatActivity implements AsyncResponse{

    private FunDapter<Events> adapter;
    private ListView lvEvents;
    /**
     * Holds the list built by the latest processFinish. The item click listener indexes into it,
     * which is correct only because the adapter was built from this same list.
     */
    private ArrayList<Events> eventsArrayList;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Spinner sp_hari;
    ArrayAdapter<CharSequence> adapterHari;
    String itemHari;
    String nama_divisi_kategori, id_divisi_kategori;
    String nama_wilayah, id_wilayah;

    private int mHourMulai, mMinuteMulai;

    final String LOG = AdminDivisiActivity.class.getSimpleName();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The editor kept here is what the item click listener later uses to write the selected
        // item into the shared session preferences.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // The empty-string defaults mean a missing session value leaves the headers without a name
        // and sends an empty txtId.
        id_divisi_kategori = pref.getString("id_divisi_kategori","");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori","");
        id_wilayah = pref.getString("id_wilayah","");
        nama_wilayah = pref.getString("nama_wilayah","");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminDivisiActivity.this, AdminDivisiTambahActivity.class);
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Mengaktifkan tombol back

        // ImageLoader must be initialised before the list rows call displayImage in
        // processFinish's image loader.
        ImageLoader.getInstance().init(UILConfig.config(this));

        // As on the other admin screens, this only warns; the request below still runs without a
        // connection.
        if (ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            // When pressing the retry button in dialog
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Restart the current page to retry loading
                    finish();
                    startActivity(getIntent());

                }
            });
            builder.setCancelable(false);
            // Showing Alert Message
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);

        tvDivisiKategori.setText("Kategori Kegiatan : "+ nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : "+ nama_wilayah);

        lvEvents = (ListView)findViewById(R.id.listView);

        // Nothing is listed until the reply arrives. processFinish then builds the whole list and
        // adapter in one pass.
        new PostResponseAsyncTask(AdminDivisiActivity.this, this).execute("https://api.example/gbigama-android/admin_list_divisi.php?txtId=" + id_wilayah);
    }

    @Override
    public void processFinish(String output) {
        // Each call rebuilds the list, the bindings and the adapter from scratch rather than
        // updating an existing adapter.
        JsonConverter<Events> converter = new JsonConverter<Events>();
        eventsArrayList = converter.toArrayList(output, Events.class);

        // Each binding ties a view id in layout_list_divisi to a value taken from one Events item,
        // with text prefixes added at display time; for example, a telepon_gembala of "0812" shows
        // as "Telepon : 0812".
        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.judul_divisi;
            }
        });

        dictionary.addStringField(R.id.tvNamaGembala, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return "Gembala : " + events.nama_gembala;
            }
        });

        dictionary.addStringField(R.id.tvAlamat, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // Concatenating with "" turns a null alamat into the text "null" instead of
                // throwing.
                return ""+ events.alamat;
            }
        });

        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return "Telepon : " + events.telepon_gembala;
            }
        });

        // The string returned here is what FunDapter passes to loadImage below as its url
        // argument.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                //Untuk mendapatkan nama file gambar supaya datanya bisa ditampilkan
                return events.foto_divisi;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                //Untuk melakukan proses menampilkan gambar
                ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setPadding(0, 0, 0, 0);//Agar gambar bisa menyesuaikan ukuran ImageView-nya

                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<>(AdminDivisiActivity.this, eventsArrayList, R.layout.layout_list_divisi, dictionary);
        lvEvents.setAdapter(adapter);


        // Because the adapter wraps eventsArrayList, a row's position is also that item's index in
        // the list.
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Events events = eventsArrayList.get(position);

                // Every value is prefixed with "", so null fields are stored as the text "null".
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new values when the next activity starts.
                editor.putString("selectedEvents_id_divisi", ""+ events.id_divisi);
                editor.putString("selectedEvents_judul_divisi", ""+ events.judul_divisi);
                editor.putString("selectedEvents_nama_gembala", ""+ events.nama_gembala);
                editor.putString("selectedEvents_telepon_gembala", ""+ events.telepon_gembala);
                editor.putString("selectedEvents_alamat", ""+ events.alamat);
                editor.putString("selectedEvents_koordinat_lat", ""+ events.koordinat_lat);
                editor.putString("selectedEvents_koordinat_long", ""+ events.koordinat_long);
                editor.putString("selectedEvents_hari", ""+ events.hari);
                editor.putString("selectedEvents_jam", ""+ events.jam);
                editor.putString("selectedEvents_foto_divisi", ""+ events.foto_divisi);
                editor.apply();

                Intent intent = new Intent(AdminDivisiActivity.this, AdminDivisiDetailActivity.class);
                startActivity(intent);
            }
        });

    }

    //MEMBUAT BUTTON HARDWARE BACK PADA KEYBOARD BERFUNGSI SESUAI KEINGINAN
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens AdminWilayahDivisiActivity (the region picker) and finishes this one. Returning
            // true consumes the key.
            startActivity(new Intent(this, AdminWilayahDivisiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
