/*
 * Second step of placing an attendance schedule: lists the regions for the category picked on the
 * previous screen. onCreate reads id_divisi_kategori and nama_divisi_kategori from the session
 * preferences and shows the name in a header. It checks the network, then requests the region list
 * with the category id as the txtId query parameter. processFinish parses the reply into Events
 * and shows each nama_wilayah. A tap stores id_wilayah and nama_wilayah in the session and opens
 * AdminJadwalPresensiDivisiActivity. Back goes to the category picker instead of the previous
 * stack entry.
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

public class AdminJadwalPresensiPilihDivisiWilayahActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminJadwalPresensiPilihDivisiWilayahActivity.class.getSimpleName();
    private ListView lvEvents;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    /**
     * Copies of the category chosen on the previous screen, read once in onCreate; a missing key
     * gives an empty string.
     */
    String id_divisi_kategori, nama_divisi_kategori;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_divisi_wilayah);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // The category picker's click handler writes these keys when it opens this screen.
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        //cek koneksi internet
        ImageLoader.getInstance().init(UILConfig.config(this));
        boolean connectedToNetwork = ConnectivityHelper.isConnectedToNetwork(AdminJadwalPresensiPilihDivisiWilayahActivity.this);
        if (connectedToNetwork) {
            Log.d(LOG, "connected: ");
        } else {
            // Blocking retry dialog. Its button restarts this activity with the same intent, so
            // the session values are read again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        //settiing image loader
        ImageLoader.getInstance().init(UILConfig.config(this));
        TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        // Shows the category name so the admin can see which category the listed regions belong
        // to.
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);

        lvEvents = (ListView) findViewById(R.id.listView);
        // The category id is appended to the query string as it is stored; a stored id of 3 makes
        // the URL end in ?txtId=3.
        new com.brivonix.genasync12.PostResponseAsyncTask(this, this).execute("https://app-server.example/android-api/admin_list_divisi_wilayah.php?txtId=" + id_divisi_kategori);
    }

    @Override
    public void processFinish(String result) {
        JsonConverter<Events> converter = new JsonConverter<Events>();
        // Each item needs id_wilayah and nama_wilayah; no other Events field is read on this
        // screen.
        eventsArrayList = converter.toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<Events>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // Rows show only the region name.
                return events.nama_wilayah;
            }
        });

        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_divisi_divisi_wilayah, dictionary);
        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes eventsArrayList directly, since the adapter wraps that same
                // list.
                Events events = eventsArrayList.get(position);

                Intent i = new Intent(AdminJadwalPresensiPilihDivisiWilayahActivity.this, AdminJadwalPresensiDivisiActivity.class);
                startActivity(i);
                // Adds the region to the session alongside the category keys already there.
                // AdminJadwalPresensiTambahActivity reads these keys together with the category
                // keys for its header lines.
                editor.putString("id_wilayah", events.id_wilayah);
                editor.putString("nama_wilayah", events.nama_wilayah);
                editor.apply();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reopens the category picker, finishes this screen and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent(this, AdminJadwalPresensiPilihDivisiKategoriActivity.class);
            startActivity(i);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

}
