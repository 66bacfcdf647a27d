/*
 * Shows attendance categories fetched from the server and opens AbsensiActivity for the tapped
 * one. onCreate locks the screen to portrait, checks connectivity, initialises the image loader
 * and starts a post task with this activity as its callback. processFinish later parses the JSON
 * reply into absensiArrayList, binds title and start and end times through a FunDapter, and
 * installs the click handler. The list contents and the tap handling therefore exist only once the
 * reply has arrived.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Menu ini berisi daftar kategori absensi.
 */
public class KategoriAbsensiActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = KategoriAbsensiActivity.class.getSimpleName();
    private ListView lvAbsensi;
    private ArrayList<Absensi> absensiArrayList;
    private FunDapter<Absensi> adapter;

    /**
     * Override method untuk menjalankan saat pertama kali activity / class ini dijalankan
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_absensi);
        // Fixed to portrait; the SuppressLint annotation on onCreate covers this call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* Check device has connectivity established */
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            // While offline, a dialog that cannot be cancelled blocks the screen. Retry finishes
            // the activity and restarts it with the same intent. The request below is still
            // started behind the dialog.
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

        // inisialisasi imageloader
        ImageLoader.getInstance().init(UILConfig.config(this));

        lvAbsensi = (ListView) findViewById(R.id.listView);
        // The task gets this activity both as context and as the AsyncResponse, so the reply comes
        // back to processFinish. No form data is posted.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
        task.execute("https://server.example/app-android/list_kategori_absensi.php");

    }/* end of onCreate*/

    @Override
    public void processFinish(final String s) {
        // Each object in the JSON reply becomes one Absensi in absensiArrayList, which the adapter
        // and the click handler below both use.
        final JsonConverter<Absensi> converter = new JsonConverter<Absensi>();
        absensiArrayList = converter.toArrayList(s, Absensi.class);

        BindDictionary<Absensi> dictionary = new BindDictionary<Absensi>();

        // Each addStringField maps one view id in the row layout to a value taken from the item:
        // the title, then the start time and end time with their labels in front.
        dictionary.addStringField(R.id.tvNama, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                return absensi.judul;
            }
        });
        dictionary.addStringField(R.id.tvWaktuMulai, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                return "Waktu Mulai : " + absensi.waktu_mulai;
            }
        });
        dictionary.addStringField(R.id.tvWaktuSelesai, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                return "Waktu Selesai : " + absensi.waktu_selesai;
            }
        });

        // The adapter is rebuilt from the new list every time a reply is processed.
        adapter = new FunDapter<Absensi>(this, absensiArrayList, R.layout.layout_list_kategori_absensi2, dictionary);
        lvAbsensi.setAdapter(adapter);
        lvAbsensi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, int i, final long l) {
                // Position i indexes straight into absensiArrayList, since the adapter was built
                // from that same list. The whole object is passed to AbsensiActivity as the
                // absensi extra.
                final Absensi absensi = absensiArrayList.get(i);
                Intent intent = new Intent(KategoriAbsensiActivity.this, AbsensiActivity.class);
                intent.putExtra("absensi", absensi);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key. HomeActivity opens, and this activity is
                // finished.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }/* end of Fungsi onKeyDown */
}
