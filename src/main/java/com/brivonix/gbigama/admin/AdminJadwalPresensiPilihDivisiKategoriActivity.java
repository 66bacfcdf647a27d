/*
 * Shows the admin the list of division categories to choose from when setting up an attendance
 * schedule. onCreate opens the session preferences. Without a network connection it shows a retry
 * dialog. It then requests the category list with this activity as the callback. processFinish
 * parses the JSON reply into Events and shows each nama_divisi_kategori as a row. A tap saves the
 * chosen category id and name to the session and opens the region picker. The back key always
 * returns to AdminActivity.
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

public class AdminJadwalPresensiPilihDivisiKategoriActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Tag for the Log calls, taken from the class name.
     */
    final String LOG = AdminJadwalPresensiPilihDivisiKategoriActivity.class.getSimpleName();
    private ListView lvEvents;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Parsed reply, kept in the same order as the adapter rows, so a clicked row position indexes
     * straight into it.
     */
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_wilayah_divisi_kategori);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        // One editor is kept for the life of the activity, and the row click handler writes the
        // selected category through it.
        editor = pref.edit();
        //cek koneksi internet
        ImageLoader.getInstance().init(UILConfig.config(this));
        boolean connectedToNetwork = ConnectivityHelper.isConnectedToNetwork(AdminJadwalPresensiPilihDivisiKategoriActivity.this);
        if (connectedToNetwork) {
            Log.d(LOG, "connected: ");
        } else {
            // With no connection, a dialog appears that back or outside taps cannot dismiss. Its
            // only button finishes this screen and starts it again with the same intent, which
            // repeats the network check.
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

        lvEvents = (ListView) findViewById(R.id.listView);
        // The request starts at once, and the reply reaches processFinish on this activity because
        // the activity is passed in as the AsyncResponse.
        new com.brivonix.genasync12.PostResponseAsyncTask(this, this).execute("https://app-server.example/android-api/admin_list_divisi_kategori.php");
    }

    @Override
    public void processFinish(String result) {
        JsonConverter<Events> converter = new JsonConverter<Events>();
        // Turns the JSON text into a list of Events; only nama_divisi_kategori and
        // id_divisi_kategori are read from each item here.
        eventsArrayList = converter.toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<Events>();
        // Each row shows only the category name, in tvJudul.
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.nama_divisi_kategori;
            }
        });

        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_divisi_wilayah_kategori, dictionary);
        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the list index because the adapter was built from this same
                // list.
                Events events = eventsArrayList.get(position);

                Intent i = new Intent(AdminJadwalPresensiPilihDivisiKategoriActivity.this, AdminJadwalPresensiPilihDivisiWilayahActivity.class);
                startActivity(i);
                // The region picker reads these two keys in its onCreate: the id filters its
                // request and the name labels its header.
                editor.putString("id_divisi_kategori", events.id_divisi_kategori);
                editor.putString("nama_divisi_kategori", events.nama_divisi_kategori);
                editor.apply();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not pop the stack. It opens AdminActivity, finishes this screen and returns
        // true so the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent(this, AdminActivity.class);
            startActivity(i);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

}
