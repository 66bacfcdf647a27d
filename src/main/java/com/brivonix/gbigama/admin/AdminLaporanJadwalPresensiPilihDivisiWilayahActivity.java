/*
 * Lists the wilayah entries for the division category chosen on the previous screen, and saves the
 * admin's pick for the detail screen. onCreate reads id_divisi_kategori and nama_divisi_kategori
 * from the session preferences, shows the category name, checks connectivity, and requests the
 * list with the category id in the URL. processFinish turns the JSON reply into Events items and
 * binds their nama_wilayah to lvEvents. Tapping a row stores id_wilayah and nama_wilayah and opens
 * AdminLaporanJadwalPresensiDivisiActivity. The back key reopens the category screen.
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

public class AdminLaporanJadwalPresensiPilihDivisiWilayahActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminLaporanJadwalPresensiPilihDivisiWilayahActivity.class.getSimpleName();
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private ListView lvEvents;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * These two are read once in onCreate from the keys the category screen saved. Each holds an
     * empty string when its key is absent.
     */
    String id_divisi_kategori;
    String nama_divisi_kategori;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_divisi_wilayah);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Both keys must be written before this screen starts. If they are not, the label and the
        // query get an empty string.
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");

        ImageLoader.getInstance().init(UILConfig.config(this));
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        // The result only decides whether the dialog appears. The list request is still sent when
        // offline.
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
            // The dialog cannot be cancelled, so the admin must press retry. Retry finishes this
            // activity and relaunches the same intent.
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        // For a saved name "Ibadah", the label reads "Kategori Kegiatan : Ibadah". With no saved
        // name, it ends after the colon.
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);


        lvEvents = (ListView) findViewById(R.id.listView);
        // The category id is appended unencoded as the txtId query parameter. For example, id 3
        // gives "?txtId=3", and an empty id gives "?txtId=".
        String url = "https://api.example/gbigama-android/admin_list_divisi_wilayah.php?txtId=" + id_divisi_kategori;
        new PostResponseAsyncTask(this, this).execute(url);
    }

    @Override
    public void processFinish(String output) {
        //set the datasource
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        // The row title shows nama_wilayah. Nothing else from the item is displayed.
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.nama_wilayah;
            }
        });

        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_pilih_wilayah, dictionary);
        lvEvents.setAdapter(adapter);

        //set the itemclick listener
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Events selectedEvents = eventsArrayList.get(position);
                Intent intent = new Intent(AdminLaporanJadwalPresensiPilihDivisiWilayahActivity.this, AdminLaporanJadwalPresensiDivisiActivity.class);
                // The launch is only queued here. The next activity's onCreate runs after this
                // handler finishes, so the two values applied below are already in the in-memory
                // preferences it reads.
                startActivity(intent);
                editor.putString("id_wilayah", selectedEvents.id_wilayah);
                editor.putString("nama_wilayah", selectedEvents.nama_wilayah);
                editor.apply();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The category screen is started as a new instance with no flags, and this one is
        // finished. The admin can then pick another category.
        if (keyCode == event.KEYCODE_BACK) {
            startActivity(new Intent(AdminLaporanJadwalPresensiPilihDivisiWilayahActivity.this, AdminLaporanJadwalPresensiPilihDivisiKategoriActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
