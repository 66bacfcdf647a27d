/*
 * Lists the wilayah of one division category and lets the admin pick one. onCreate reads the
 * category id and name from the session preferences, shows the name, and starts a POST request
 * whose URL carries the id. The response reaches processFinish, which parses it into Events and
 * binds each wilayah name into the list. Tapping a row writes that wilayah's id and name back into
 * the same preferences and opens the lanjut screen. The back key opens the kembali screen.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implementing AsyncResponse lets this activity pass itself to PostResponseAsyncTask and receive
 * the response text in processFinish.
 */
public class AdminDivisiAdminPilihDivisiWilayahActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminDivisiAdminPilihDivisiWilayahActivity.class.getSimpleName();
    /** The screens that a chosen wilayah and back open (AdminWilayahDivisiActivity sets its own). */
    Class<?> lanjut = AdminDivisiAdminActivity.class, kembali = AdminDivisiAdminPilihDivisiKategoriActivity.class;
    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    /**
     * Filled once in onCreate from the session preferences and used to build the title and the
     * request URL.
     */
    String id_divisi_kategori, nama_divisi_kategori;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_divisi_wilayah);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //SHARED PREFERENCE
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // A missing key yields "", which leaves the title suffix empty and sends an empty txtId.
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");

        // IMAGE LOADER
        ImageLoader.getInstance().init(UILConfig.config(this));
        // Without a network the dialog cannot be dismissed except by COBA LAGI, which finishes
        // this instance and restarts it with the same intent so onCreate runs again; the request
        // below is started either way.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else Log.d(LOG, "connected: ");

        // IMAGE LOADER : PENGATURAN GAMBAR
        ImageLoader.getInstance().init(UILConfig.config(this));

        // DataKeteranganTextView
        TextView textView = (TextView) findViewById(R.id.tvDivisiKategori);
        String Judul = nama_divisi_kategori;
        textView.setText("Kategori Kegiatan : " + Judul);

        // ListView
        lvEvents = (ListView) findViewById(R.id.listView);

        // Connect to Website
        String url_select = "https://church.example/android/admin_list_divisi_wilayah.php?txtId="+Uri.encode(id_divisi_kategori);
        // The activity serves as both context and listener, and execute sends the URL, with the
        // category id passed through Uri.encode so it stays a single query value.
        PostResponseAsyncTask getPembicara = new PostResponseAsyncTask(this, this);
        getPembicara.execute(url_select);
    }

    @Override
    public void processFinish(String result) {
        // The JSON text becomes one Events object per entry, and this list backs both the adapter
        // and the click lookup.
        eventsArrayList = new JsonConverter<Events>()
                .toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<>();

        // Only nama_wilayah is shown; each row's tvJudul gets that value.
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events r, int position) {
                String hasil = r.nama_wilayah;
                return hasil;
            }
        });

        adapter = new FunDapter<>(this, eventsArrayList, R.layout.layout_list_divisi_divisi_wilayah, dictionary);
        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes eventsArrayList directly, which works because the adapter was built
                // from this same list in the same order.
                final Events events = eventsArrayList.get(pos);
                Intent i = new Intent(AdminDivisiAdminPilihDivisiWilayahActivity.this, lanjut);
                startActivity(i);
                // The chosen wilayah is stored under id_wilayah and nama_wilayah in the session
                // preferences, beside the category keys this screen read.
                editor.putString("id_wilayah", events.id_wilayah);
                editor.putString("nama_wilayah", events.nama_wilayah);
                editor.apply();
            }
        });
    }

    //  UNTUK EFEK BACK BUTTON
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens kembali explicitly and finishes this screen instead of relying on the task
        // stack; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminDivisiAdminPilihDivisiWilayahActivity.this, kembali));
            finish();
            return true;
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}
