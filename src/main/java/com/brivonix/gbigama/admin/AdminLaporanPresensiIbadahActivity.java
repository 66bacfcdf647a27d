/*
 * Lists attendance categories with their counts, optionally for a date the user types, and opens a
 * detail screen when a category is tapped. The date travels in the "cari_tgl" intent extra: OK
 * restarts this activity with the typed text, and onCreate puts it in the request URL as the limit
 * parameter. The activity is its own AsyncResponse, so processFinish gets the reply, turns it into
 * Absensi objects, binds title and count to the list and sets up item taps. Both the category id
 * and the date are passed on to AdminLaporanPresensiIbadahDetailActivity.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class AdminLaporanPresensiIbadahActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminLaporanPresensiIbadahActivity.class.getSimpleName();
    private FunDapter<Absensi> adapter;
    private ArrayList<Absensi> absensiArrayList;
    private ListView lvAbsensi;

    EditText etGantiTgl;
    Button btnOk;
    /**
     * cari_tgl holds the typed text just before a restart; getTgl holds the value taken from the
     * intent, which is null on a launch with no extra.
     */
    String cari_tgl="",getTgl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_presensi_ibadah);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //mengecek koneksi
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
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
            builder.setCancelable(false);
            builder.show();
        }

        etGantiTgl = (EditText) findViewById(R.id.etGantiTgl);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is taken exactly as typed, with no format check, and becomes the next
                // instance's extra.
                cari_tgl = etGantiTgl.getText().toString();
                Log.d(LOG, "onClick: "+cari_tgl);
                Intent x = new Intent(AdminLaporanPresensiIbadahActivity.this, AdminLaporanPresensiIbadahActivity.class);
                x.putExtra("cari_tgl", cari_tgl);
                startActivity(x);
                finish();
            }
        });

        lvAbsensi = (ListView) findViewById(R.id.listView);
        getTgl = getIntent().getStringExtra("cari_tgl");
        Log.d(LOG, "getTgl: "+getTgl);
        // getTgl is appended to the URL without encoding; when it is null, string concatenation
        // gives "limit=null".
        new PostResponseAsyncTask(AdminLaporanPresensiIbadahActivity.this,this).execute("https://backend.example/gbigama-android/admin_list_laporan_absensi2.php?limit="+getTgl);
    }

    @Override
    public void processFinish(String result) {
        // Rebuilds the list and adapter on every reply; the list is kept in a field so item clicks
        // can index into it.
        absensiArrayList = new JsonConverter<Absensi>().toArrayList(result, Absensi.class);
        BindDictionary<Absensi> dictionary = new BindDictionary<>();
        dictionary.addStringField(R.id.tvNama, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                return absensi.judul;
            }
        });
        dictionary.addStringField(R.id.tvJumlah, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                // Example: a count of 12 shows "Jumlah Presensi : 12".
                return "Jumlah Presensi : "+absensi.jumlah;
            }
        });
        adapter = new FunDapter<>(AdminLaporanPresensiIbadahActivity.this,
                absensiArrayList,
                R.layout.layout_list_laporan_absensi,
                dictionary);
        lvAbsensi.setAdapter(adapter);
        lvAbsensi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Position i indexes absensiArrayList directly, because the adapter was built from
                // that same list in the same order.
                final Absensi selectedAbsensi = absensiArrayList.get(i);
                Intent x = new Intent(AdminLaporanPresensiIbadahActivity.this, AdminLaporanPresensiIbadahDetailActivity.class);
                // The id is sent as a String through the ""+ prefix, and the date is passed on
                // unchanged, null included.
                x.putExtra("id", ""+selectedAbsensi.id_kategori_absensi);
                x.putExtra("cari_tgl", getTgl);
                startActivity(x);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to AdminActivity, clearing the screens above it, and finishes this one.
            Intent admin = new Intent(AdminLaporanPresensiIbadahActivity.this, AdminActivity.class);
            admin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(admin);
            finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
