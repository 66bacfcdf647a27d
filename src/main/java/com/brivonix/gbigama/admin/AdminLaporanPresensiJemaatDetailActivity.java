/*
 * Shows one member's totals per category. The "username" extra goes into the request URL, and each
 * returned row shows its judul and a count line built from jumlah. Tapping a row opens the second
 * detail screen with that row's id_kategori_absensi as "id" and the same username. The second
 * screen puts both values in its own query. The back key returns to the member list and clears the
 * screens above it.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.brivonix.gbigama.Absensi;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;

public class AdminLaporanPresensiJemaatDetailActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminLaporanPresensiJemaatDetailActivity.class.getSimpleName();
    private ListView lvAbsensi;
    private FunDapter<Absensi> adapter;
    private ArrayList<Absensi> absensiArrayList;
    /**
     * Read from the "username" extra and kept for the query and for every row tap.
     */
    String getUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_presensi_jemaat_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

        Intent i = getIntent();
        // Must be read before the request below is built, because the URL includes it.
        getUsername = i.getStringExtra("username");
        Log.d(LOG, "getUsername: "+getUsername);

        // The username goes into the query as raw text; "u1" gives ...?username=u1.
        new PostResponseAsyncTask(this, this).execute("https://presensi.example/gbigama-android/admin_list_laporan_absensi_jemaat_detail.php?username="+getUsername);

    }

    @Override
    public void processFinish(String result) {
        absensiArrayList = new JsonConverter<Absensi>().toArrayList(result, Absensi.class);
        BindDictionary<Absensi> dictionary = new BindDictionary<>();
        dictionary.addStringField(R.id.tvNama, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                // The tvNama view here shows judul rather than nama.
                return absensi.judul;
            }
        });

        dictionary.addStringField(R.id.tvJumlah, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                // Count line; jumlah 4 shows as "Jumlah Presensi : 4".
                return "Jumlah Presensi : "+absensi.jumlah;
            }
        });

        adapter = new FunDapter<>(this, absensiArrayList, R.layout.layout_list_laporan_absensi, dictionary);
        lvAbsensi.setAdapter(adapter);

        // Attached after the adapter is set; position indexes the list parsed in this same call.
        lvAbsensi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Absensi absensi = absensiArrayList.get(position);
                Intent i = new Intent(AdminLaporanPresensiJemaatDetailActivity.this, AdminLaporanPresensiJemaatDetail2Activity.class);
                // id_kategori_absensi becomes the "id" extra that the second detail screen sends
                // beside the username.
                i.putExtra("id", ""+absensi.id_kategori_absensi);
                i.putExtra("username", ""+getUsername);
                startActivity(i);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The member list is started fresh, so it shows its first 15 rows again. The key is
            // consumed, and this screen is finished.
            Intent i = new Intent(this, AdminLaporanPresensiJemaatActivity.class);
            // If the member list is still in the task, the screens above it are removed rather
            // than stacked again.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
