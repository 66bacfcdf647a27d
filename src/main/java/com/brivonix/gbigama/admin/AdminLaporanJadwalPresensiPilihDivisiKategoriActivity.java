/*
 * Shows a list of division categories fetched from the server and saves the admin's choice for the
 * next screen. onCreate checks connectivity, then starts a PostResponseAsyncTask with this
 * activity as its AsyncResponse. When processFinish is called with the reply, it builds the list
 * from the JSON and binds it to lvEvents. Tapping a row stores that row's id_divisi_kategori and
 * nama_divisi_kategori in the session preferences and opens the wilayah-picking screen, which
 * reads those keys. The back key returns to AdminActivity.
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

public class AdminLaporanJadwalPresensiPilihDivisiKategoriActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminLaporanJadwalPresensiPilihDivisiKategoriActivity.class.getSimpleName();
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private ListView lvEvents;
    /**
     * These are the session preferences shared with the other admin screens. The one editor is
     * kept as a field so the click handler can queue writes and apply them later.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_wilayah_divisi_kategori);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        ImageLoader.getInstance().init(UILConfig.config(this));
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        // The connectivity result only decides whether the dialog is shown. The request below is
        // sent in both cases.
        if (isConnected) {
            Log.d(LOG, "connected: ");
        } else {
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
            // Because the dialog cannot be cancelled, the retry button is the only way out. It
            // finishes this activity and starts it again from its own intent, so onCreate runs the
            // check again.
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        lvEvents = (ListView) findViewById(R.id.listView);
        String url = "https://api.example/gbigama-android/admin_list_divisi_kategori.php";
        // lvEvents must be assigned before this call, because processFinish sets its adapter and
        // click listener when the reply arrives.
        new PostResponseAsyncTask(this, this).execute(url);
    }

    @Override
    public void processFinish(String output) {
        //set the datasource
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
        // Each row binds only tvJudul, and it shows the item's nama_divisi_kategori.
        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.nama_divisi_kategori;
            }
        });

        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_divisi_wilayah_kategori, dictionary);
        lvEvents.setAdapter(adapter);

        //set the itemclick listener
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes eventsArrayList directly, because the adapter was built from
                // that same list.
                Events selectedEvents = eventsArrayList.get(position);
                Intent intent = new Intent(AdminLaporanJadwalPresensiPilihDivisiKategoriActivity.this, AdminLaporanJadwalPresensiPilihDivisiWilayahActivity.class);
                // startActivity only queues the launch. The next screen's onCreate runs after this
                // handler returns, and by then apply has written both keys to the in-memory
                // preferences it reads.
                startActivity(intent);
                editor.putString("id_divisi_kategori", selectedEvents.id_divisi_kategori);
                editor.putString("nama_divisi_kategori", selectedEvents.nama_divisi_kategori);
                editor.apply();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With CLEAR_TOP and SINGLE_TOP, an AdminActivity already in the back stack is brought
        // forward and the activities above it are removed, instead of a second copy being created.
        if (keyCode == event.KEYCODE_BACK) {
            Intent intent = new Intent(AdminLaporanJadwalPresensiPilihDivisiKategoriActivity.this, AdminActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
