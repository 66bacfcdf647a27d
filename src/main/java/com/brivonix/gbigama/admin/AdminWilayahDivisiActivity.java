package com.brivonix.gbigama.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;

/**
 * Pilih wilayah dari kategori kegiatan di session; wilayah terpilih disimpan untuk
 * AdminDivisiActivity (daftar kegiatan yang dikelola).
 */
public class AdminWilayahDivisiActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminWilayahDivisiActivity.class.getSimpleName();
    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_divisi_wilayah);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        String id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        String nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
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
        } else Log.d(LOG, "connected: ");

        TextView textView = (TextView) findViewById(R.id.tvDivisiKategori);
        textView.setText("Kategori Kegiatan : " + nama_divisi_kategori);

        lvEvents = (ListView) findViewById(R.id.listView);

        String url_select = "https://church.example/android/admin_list_divisi_wilayah.php?txtId=" + Uri.encode(id_divisi_kategori);
        PostResponseAsyncTask getWilayah = new PostResponseAsyncTask(this, this);
        getWilayah.execute(url_select);
    }

    @Override
    public void processFinish(String result) {
        eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events r, int position) {
                return r.nama_wilayah;
            }
        });

        lvEvents.setAdapter(new FunDapter<>(this, eventsArrayList, R.layout.layout_list_divisi_divisi_wilayah, dictionary));
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Events events = eventsArrayList.get(pos);
                editor.putString("id_wilayah", events.id_wilayah);
                editor.putString("nama_wilayah", events.nama_wilayah);
                editor.apply();
                startActivity(new Intent(AdminWilayahDivisiActivity.this, AdminDivisiActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminWilayahDivisiActivity.this, AdminWilayahDivisiKategoriActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
