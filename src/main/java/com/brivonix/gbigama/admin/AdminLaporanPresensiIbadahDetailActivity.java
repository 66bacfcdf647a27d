/*
 * Shows an admin the attendance entries for one "id" and one "cari_tgl" value. onCreate reads both
 * extras and warns if there is no network. It then sends a request whose URL carries the date as
 * limit and the id as id. processFinish parses the response text into Absensi rows and binds each
 * row's nama and waktu into the list. The toolbar arrow and the back key both open the service
 * report list with the same date, so that screen can show the same day again.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.Absensi;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;

public class AdminLaporanPresensiIbadahDetailActivity extends AppCompatActivity implements AsyncResponse {

    /**
     * Tag for the debug logs, taken from the class name so it follows a rename.
     */
    final String LOG = AdminLaporanPresensiIbadahDetailActivity.class.getSimpleName();
    private ListView lvAbsensi;
    private FunDapter<Absensi> adapter;
    private ArrayList<Absensi> absensiArrayList;
    /**
     * Hold the "id" and "cari_tgl" extras; both go into the request URL as given and are reused
     * when going back.
     */
    String getId, getTgl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_presensi_ibadah_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        getId = intent.getStringExtra("id");
        getTgl = intent.getStringExtra("cari_tgl");
        Log.d(LOG, "getTgl: "+getTgl);
        Log.d(LOG,"getId: "+getId);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The arrow starts the report list with the date passed back as "cari_tgl"; unlike the
        // back key, it does not finish this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminLaporanPresensiIbadahDetailActivity.this, AdminLaporanPresensiIbadahActivity.class);
                i.putExtra("cari_tgl", ""+getTgl);
                startActivity(i);
            }
        });

        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG,"connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Informasi");
            alertDialogBuilder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            // Retrying finishes this screen and starts it again with the same Intent, so the id
            // and date extras carry over to the new instance.
            alertDialogBuilder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so the dialog closes only through the retry button.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        lvAbsensi = (ListView) findViewById(R.id.listView);

        // The date becomes the limit parameter and the id becomes id, both as raw text; for
        // example, a date d and id "3" give ...?limit=d&id=3.
        new PostResponseAsyncTask(this, this).execute("https://presensi.example/gbigama-android/admin_list_laporan_absensi2_detail.php?limit="+getTgl+"&id="+getId);

    }

    @Override
    public void processFinish(String result) {
        // Receives the response text; the parsed rows replace absensiArrayList and become the
        // adapter's data.
        absensiArrayList = new JsonConverter<Absensi>().toArrayList(result, Absensi.class);
        BindDictionary<Absensi> dictionary = new BindDictionary<>();
        dictionary.addStringField(R.id.tvNama, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                return absensi.nama;
            }
        });

        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                return absensi.waktu;
            }
        });

        // Each row uses layout_list_absensi_admin, whose tvNama and tvWaktu views get the two
        // fields bound above.
        adapter = new FunDapter<>(this, absensiArrayList, R.layout.layout_list_absensi_admin, dictionary);
        lvAbsensi.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key. The list screen is started again with the
            // date, and this screen finishes.
            Intent i = new Intent(this, AdminLaporanPresensiIbadahActivity.class);
            // Prefixing "" turns a missing date into the text "null" rather than a null extra.
            i.putExtra("cari_tgl", ""+getTgl);
            startActivity(i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
