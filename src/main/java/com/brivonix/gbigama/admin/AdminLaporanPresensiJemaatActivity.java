/*
 * Lists attendance rows for members, starting with 15 of them. onCreate posts txtlimit=15 and
 * fills the list. A "Load More" footer posts a growing txtlimit and rebuilds the list from the
 * whole larger result. Both callbacks replace absensiArrayList, and the row-click listener reads
 * that field at tap time. A tap therefore opens the member detail screen for the username at that
 * position in the latest result. The back key returns to the admin home screen.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.HashMap;

public class AdminLaporanPresensiJemaatActivity extends AppCompatActivity {

    final String LOG = AdminLaporanPresensiJemaatActivity.class.getSimpleName();
    private ListView lvAbsensi;
    private FunDapter<Absensi> adapter;
    /**
     * Holds the rows from whichever response was handled last; positions from row taps index into
     * it.
     */
    private ArrayList<Absensi> absensiArrayList;
    /**
     * The first request sends limit_awal, 15. more_to starts there and grows by limit_awal on each
     * footer click.
     */
    int limit_awal = 15;
    int more_to = limit_awal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_presensi_jemaat);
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
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        lvAbsensi = (ListView) findViewById(R.id.listView);

        // The footer is built in code and added before any adapter is set, which older Android
        // versions require for footer views.
        Button bload = new Button(this);
        bload.setText("Load More");
        bload.setBackgroundColor(Color.parseColor("#FFFFFF"));
        lvAbsensi.addFooterView(bload);

        bload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Successive clicks send 30, 45 and so on.
                more_to = more_to + limit_awal;
                Log.d(LOG,"onClick: "+more_to);

                // The limit is sent as the txtlimit form field in decimal text, for example "30"
                // after the first click.
                HashMap<String, String> params = new HashMap<>();
                params.put("txtlimit", ""+more_to);

                // The list is rebuilt from this response, not appended to: a new adapter holds
                // only these rows, so a response with 30 rows shows 30 rows.
                AsyncResponse delegate = new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                absensiArrayList = new JsonConverter<Absensi>().toArrayList(output, Absensi.class);
                BindDictionary<Absensi> dictionary = new BindDictionary<>();
                dictionary.addStringField(R.id.tvNama, new StringExtractor<Absensi>() {
                    @Override
                    public String getStringValue(Absensi absensi, int position) {
                        return absensi.nama;
                    }
                });

                dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Absensi>() {
                    @Override
                    public String getStringValue(Absensi absensi, int position) {
                        // The username is shown after a "Telepon : " prefix; username "abc" shows
                        // as "Telepon : abc".
                        return "Telepon : "+absensi.username;
                    }
                });

                adapter = new FunDapter<>(AdminLaporanPresensiJemaatActivity.this, absensiArrayList, R.layout.layout_list_laporan_absensi_jemaat, dictionary);
                lvAbsensi.setAdapter(adapter);

                // A listener is set again with each response and replaces the previous one; the
                // tap position indexes absensiArrayList as it stands at the time of the tap.
                lvAbsensi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Absensi absensi = absensiArrayList.get(position);
                        Intent i = new Intent(AdminLaporanPresensiJemaatActivity.this, AdminLaporanPresensiJemaatDetailActivity.class);
                        // The username is the only extra the member detail screen reads; "" +
                        // turns a null into "null".
                        i.putExtra("username", ""+absensi.username);
                        startActivity(i);
                    }
                });

            }
        };

        // Each click starts its own request; if two are in flight, for example 30 and 45, the list
        // shows whichever response is handled last.
        new PostResponseAsyncTask(AdminLaporanPresensiJemaatActivity.this, params, delegate)
                .execute("https://presensi.example/gbigama-android/admin_list_laporan_absensi.php");

            }
        });

        // First load: the same endpoint with txtlimit at its starting value of 15.
        HashMap<String, String> cari = new HashMap<>();
        cari.put("txtlimit", ""+limit_awal);

        // This callback repeats the footer callback's binding and click target; a change to the
        // row fields or to the target screen must be made in both places.
        new PostResponseAsyncTask(this, cari, new AsyncResponse()
        {
            @Override
            public void processFinish(String result)
            {
                absensiArrayList = new JsonConverter<Absensi>().toArrayList(result, Absensi.class);
                BindDictionary<Absensi> dictionary = new BindDictionary<>();
                dictionary.addStringField(R.id.tvNama, new StringExtractor<Absensi>() {
                    @Override
                    public String getStringValue(Absensi absensi, int position) {
                        return absensi.nama;
                    }
                });

                dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Absensi>() {
                    @Override
                    public String getStringValue(Absensi absensi, int position) {
                        return "Telepon : "+absensi.username;
                    }
                });

                adapter = new FunDapter<>(AdminLaporanPresensiJemaatActivity.this, absensiArrayList, R.layout.layout_list_laporan_absensi_jemaat, dictionary);
                lvAbsensi.setAdapter(adapter);

                lvAbsensi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Absensi absensi = absensiArrayList.get(position);
                        Intent i = new Intent(AdminLaporanPresensiJemaatActivity.this, AdminLaporanPresensiJemaatDetailActivity.class);
                        i.putExtra("username", ""+absensi.username);
                        startActivity(i);
                    }
                });

            }
        }).execute("https://presensi.example/gbigama-android/admin_list_laporan_absensi.php");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes this screen for the admin home, so more_to starts at 15 again the next
            // time the list is opened.
            Intent i = new Intent(this, AdminActivity.class);
            startActivity(i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
