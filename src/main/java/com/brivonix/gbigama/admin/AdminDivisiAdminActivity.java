/*
 * Shows the divisions of the region saved in the session preferences, and lets an admin pick one
 * to manage. onCreate reads the category and region from the shared preferences file named by
 * R.string.session, labels the header and requests the division list for id_wilayah.
 * PostResponseAsyncTask then hands the server's reply to processFinish, which binds it to the
 * list. Tapping a row stores id_divisi and judul_divisi in the same preferences and opens
 * AdminDivisiAdminDetailActivity, which reads those keys. The back key opens
 * AdminDivisiAdminPilihDivisiWilayahActivity as a new screen rather than returning through the
 * task stack.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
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

public class AdminDivisiAdminActivity extends AppCompatActivity implements AsyncResponse {
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    final String LOG = AdminDivisiAdminActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Kept as a field so the row click listener in processFinish can write the chosen division
     * into the session preferences.
     */
    SharedPreferences.Editor editor;
    String id_divisi_kategori;
    String nama_divisi_kategori;
    String id_wilayah;
    String nama_wilayah;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_divisi_admin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.pref = getSharedPreferences(getString(R.string.session), 0);
        this.editor = pref.edit();

        // Read once here; a missing key gives "", so the header ends right after the colon and the
        // request goes out with an empty txtId.
        id_divisi_kategori = pref.getString("id_divisi_kategori","");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori","");
        id_wilayah = pref.getString("id_wilayah","");
        nama_wilayah = pref.getString("nama_wilayah","");

        ImageLoader.getInstance().init(UILConfig.config(this));

        // When offline, a dialog that cannot be dismissed is shown; its only button finishes this
        // screen and starts it again with the same intent, so onCreate runs this check again.
        if (ConnectivityHelper.isConnectedToNetwork(AdminDivisiAdminActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(AdminDivisiAdminActivity.this));

        TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);

        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        lvEvents = (ListView) findViewById(R.id.listView);

        // The region id goes in the txtId query parameter, and because this instance is passed as
        // the AsyncResponse the reply arrives in processFinish.
        new PostResponseAsyncTask(this, AdminDivisiAdminActivity.this).execute("https://backend.example/gbigama-android/admin_list_divisi.php?txtId=" + id_wilayah);
    }

    @Override
    public void processFinish(String result) {
        // One Events object per JSON entry; the list is kept in a field because the click listener
        // looks rows up by position.
        this.eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);

        // Each addStringField pairs a view id in the row layout with an extractor that FunDapter
        // calls for every row.
        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.judul_divisi;
            }
        });

        dictionary.addStringField(R.id.tvHari, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return "Gembala Kegiatan : " + item.nama_gembala;
            }
        });

        this.adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_divisi_admin, dictionary);
        this.lvEvents.setAdapter(adapter);
        this.lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes eventsArrayList directly because the adapter shows that
                // same list in the same order.
                final Events selectedEvents = eventsArrayList.get(position);

                Intent intent = new Intent(AdminDivisiAdminActivity.this, AdminDivisiAdminDetailActivity.class);
                startActivity(intent);
                // AdminDivisiAdminDetailActivity reads these two keys in its onCreate to choose
                // the division and the title it shows.
                editor.putString("id_divisi", selectedEvents.id_divisi);
                editor.putString("judul_divisi", selectedEvents.judul_divisi);
                editor.apply();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminDivisiAdminActivity.this, AdminDivisiAdminPilihDivisiWilayahActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
