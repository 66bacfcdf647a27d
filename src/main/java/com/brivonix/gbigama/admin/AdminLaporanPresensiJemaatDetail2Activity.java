/*
 * Shows the entries of one member in one category. onCreate reads the "username" and "id" extras
 * and sends both in the request URL's query. processFinish binds each returned row's nama and
 * waktu. The screen reuses the service detail layout, so that layout must provide the toolbar and
 * listView ids used here. The toolbar arrow and the back key both reopen the member detail screen
 * with the username, because that screen needs it to load.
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

public class AdminLaporanPresensiJemaatDetail2Activity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminLaporanPresensiJemaatDetail2Activity.class.getSimpleName();
    private ListView lvAbsensi;
    private FunDapter<Absensi> adapter;
    private ArrayList<Absensi> absensiArrayList;
    /**
     * Filled from the "id" and "username" extras; used for the query and again for the way back.
     */
    String getId, getUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the service detail layout, so R.id.toolbar and R.id.listView must keep existing
        // in it.
        setContentView(R.layout.activity_admin_laporan_presensi_ibadah_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        getId = intent.getStringExtra("id");
        getUsername = intent.getStringExtra("username");
        Log.d(LOG, "getUsername: "+getUsername);
        Log.d(LOG,"getId: "+getId);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The arrow reopens the member detail screen with the username it needs for its request;
        // unlike back, it leaves this screen unfinished.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminLaporanPresensiJemaatDetail2Activity.this, AdminLaporanPresensiJemaatDetailActivity.class);
                i.putExtra("username", ""+getUsername);
                startActivity(i);
            }
        });

        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG,"connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Informasi");
            alertDialogBuilder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialogBuilder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so only the retry button closes the dialog.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        lvAbsensi = (ListView) findViewById(R.id.listView);

        // Both values go into the query as raw text; username "u1" and id "2" give
        // ...?username=u1&id=2.
        new PostResponseAsyncTask(this, this).execute("https://presensi.example/gbigama-android/admin_list_laporan_absensi_jemaat_detail2.php?username="+getUsername+"&id="+getId);

    }

    @Override
    public void processFinish(String result) {
        // Replaces absensiArrayList with the rows parsed from the response text.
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

        // Same row layout as the service detail screen, with tvNama and tvWaktu filled from nama
        // and waktu.
        adapter = new FunDapter<>(this, absensiArrayList, R.layout.layout_list_absensi_admin, dictionary);
        lvAbsensi.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key and starts the member detail screen again with the same
            // username, then finishes this one.
            Intent i = new Intent(this, AdminLaporanPresensiJemaatDetailActivity.class);
            // "" + turns a missing username into the text "null".
            i.putExtra("username", ""+getUsername);
            startActivity(i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
