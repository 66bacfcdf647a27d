/*
 * Lists the komsel regions for the division category saved in the session, and on a tap stores the
 * chosen region and opens KomselKegiatanActivity. onCreate reads the category id and name from the
 * session preferences, shows the name, and requests the regions with the id as the txtId query
 * parameter. processFinish parses the reply into Events and binds only the region name. The
 * preferences hand data between screens: this screen reads the category written earlier and writes
 * id_wilayah and nama_wilayah for the next one.
 */
package com.brivonix.gbigama;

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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Menu ini berisi daftar wilayah komsel untuk kategori divisi yang dipilih.
 */
public class KomselActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = KomselActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * The editor is kept as a field so the list click handler can write the chosen region.
     */
    SharedPreferences.Editor editor;
    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    String id_divisi_kategori, nama_divisi_kategori;

    /**
     * Override method untuk menjalankan saat pertama kali activity / class ini dijalankan
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komsel);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* Check device has connectivity established */
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            // While offline, a dialog that cannot be cancelled is shown. Retry finishes the
            // activity and restarts it with the same intent. The request below still runs behind
            // it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            Log.d(LOG, "connected: ");
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Both values fall back to empty strings when no category was stored. The heading then
        // shows only its label, and the request is sent with an empty txtId.
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");

        // inisialisasi imageloader
        ImageLoader.getInstance().init(UILConfig.config(this));

        final TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        tvDivisiKategori.setText("Kategori Komsel : " + nama_divisi_kategori);

        lvEvents = (ListView) findViewById(R.id.listView);
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
        // The category id is appended to the query string as it is, without URL encoding. The
        // reply arrives in processFinish because this activity is the callback.
        task.execute("https://server.example/app-android/admin_list_divisi_wilayah.php?txtId=" + id_divisi_kategori);

    }/* end of onCreate*/

    @Override
    public void processFinish(final String s) {
        final JsonConverter<Events> converter = new JsonConverter<Events>();
        // Every JSON object in the reply becomes one Events entry. Only id_wilayah and
        // nama_wilayah are used on this screen.
        eventsArrayList = converter.toArrayList(s, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        // Each row shows just the region name in tvJudul.
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.nama_wilayah;
            }
        });

        // The adapter is rebuilt from the new list each time a reply is processed.
        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_komsel_wilayah, dictionary);
        lvEvents.setAdapter(adapter);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                // Position i indexes the same list the adapter was built from.
                final Events events = eventsArrayList.get(i);

                // The next activity is started before the region is stored. This works because
                // apply() updates the in-memory preferences at once, so KomselKegiatanActivity
                // sees the new values when it reads them in its own onCreate.
                Intent intent = new Intent(KomselActivity.this, KomselKegiatanActivity.class);
                startActivity(intent);

                editor.putString("id_wilayah", events.id_wilayah);
                editor.putString("nama_wilayah", events.nama_wilayah);
                editor.apply();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key. The category screen opens, and this
                // activity is finished so it leaves the back stack.
                startActivity(new Intent(this, KomselPilihDivisiKategoriActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }/* end of Fungsi onKeyDown */
}
