/*
 * Shows the attendance categories to an admin. onCreate starts a request to the category endpoint
 * with this activity as its callback, and processFinish parses the JSON reply into Absensi rows.
 * It binds each row's title, start time and end time to the list, and a tap on a row opens the
 * detail screen for it. The floating button opens the add screen on top of this one, and the back
 * key goes to AdminActivity.
 */
package com.brivonix.gbigama.admin;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.Absensi;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdminKategoriPresensiActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Tag used by the Log.d call in this activity.
     */
    final String LOG = AdminKategoriPresensiActivity.class.getSimpleName();

    private ListView lvAbsensi;
    private FunDapter<Absensi> adapter;
    /**
     * Rows from the last reply; item clicks index into it by position, so it must match the list
     * given to the adapter.
     */
    private ArrayList<Absensi> absensiArrayList;

    /**
     * The lint suppression covers the fixed portrait orientation requested below.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kategori_presensi);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Starts the add screen without finishing this one, so this activity stays on the back
        // stack beneath it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminKategoriPresensiActivity.this, AdminKategoriPresensiTambahActivity.class);
                startActivity(intent);
            }
        });

        // Called after setSupportActionBar, so the action bar is non-null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Internet connectivity
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }else {
            // Offline case: a non-cancelable dialog whose one button finishes and relaunches this
            // activity with its original intent; onCreate continues past it and still sends the
            // request.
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

        ImageLoader.getInstance().init(UILConfig.config(this));

        lvAbsensi = (ListView) findViewById(R.id.listView);

        // This constructor gets no post map; the reply is handed to processFinish below because
        // this activity is the AsyncResponse.
        new PostResponseAsyncTask(AdminKategoriPresensiActivity.this, this)
                .execute("https://church-app.example/android/admin_list_kategori_absensi.php");
    }

    @Override
    public void processFinish(String s) {
        // Parses the whole reply as a JSON array of Absensi and rebuilds the adapter from it.
        absensiArrayList = new JsonConverter<Absensi>().toArrayList(s, Absensi.class);
        BindDictionary<Absensi> dictionary = new BindDictionary<>();
        dictionary.addStringField(R.id.tvNama, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi item, int position) {
                return item.judul;
            }
        });
        // The labels are added here, so the layout's TextViews receive finished strings.
        dictionary.addStringField(R.id.tvWaktuMulai, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi item, int position) {
                return "Waktu Mulai : " + item.waktu_mulai;
            }
        });
        dictionary.addStringField(R.id.tvWaktuSelesai, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi item, int position) {
                return "Waktu Selesai : " + item.waktu_selesai;
            }
        });

        adapter = new FunDapter<Absensi>(this, absensiArrayList, R.layout.layout_list_kategori_absensi, dictionary);
        lvAbsensi.setAdapter(adapter);

        lvAbsensi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Absensi selectedAbsensi = absensiArrayList.get(position);
                Intent intent = new Intent(AdminKategoriPresensiActivity.this, AdminKategoriPresensiDetailActivity.class);
                // putExtra needs Absensi to be Serializable or Parcelable; the detail screen
                // receives the row under the key absensi.
                intent.putExtra("absensi", selectedAbsensi);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminActivity as a new screen and finishes this one; returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent inten = new Intent(AdminKategoriPresensiActivity.this, AdminActivity.class);
            startActivity(inten);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
