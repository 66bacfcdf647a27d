/*
 * Lists the divisions for the region stored in the session and lets the admin pick one to manage
 * its schedules. A status_user of "1" loads every division for the region; any other status,
 * including a missing one, loads only the divisions granted to the stored email. Tapping a row
 * stores that division's id and title in the shared session preferences, which the later schedule
 * screens read, and opens AdminJadwalPresensiActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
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
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdminJadwalPresensiDivisiActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminJadwalPresensiDivisiActivity.class.getSimpleName();
    private ArrayList<Events> eventsArrayList;
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    SharedPreferences pref;
    /**
     * Kept as a field so the row click handler can write the chosen division into the same
     * preferences file.
     */
    SharedPreferences.Editor editor;
    String status_user,email,id_divisi_kategori,nama_divisi_kategori,id_wilayah,nama_wilayah;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_admin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        status_user = pref.getString("status_user", "");
        email = pref.getString("email", "");
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        // ImageLoader is set up from UILConfig here; the list rows in this screen bind only text
        // fields.
        ImageLoader.getInstance().init(UILConfig.config(AdminJadwalPresensiDivisiActivity.this));

        // When offline, a dialog that cannot be dismissed offers to relaunch this screen, but
        // onCreate continues and still starts the load below.
        if (ConnectivityHelper.isConnectedToNetwork(AdminJadwalPresensiDivisiActivity.this)) {
            Log.d (LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(AdminJadwalPresensiDivisiActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);
            builder.show();

        }

        ImageLoader.getInstance().init(UILConfig.config(AdminJadwalPresensiDivisiActivity.this));

        TextView tvDivisiKategori = (TextView)findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView)findViewById(R.id.tvDivisiWilayah);
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);
        // Assigned before either load starts, since processFinish uses it as soon as the reply
        // arrives.
        lvEvents = (ListView) findViewById(R.id.listView);

        // The comparison is on the stored string, so a missing status ("") takes the else branch
        // with the narrower query.
        if (status_user.equals("1")) {

            PostResponseAsyncTask taskLoadEvents = new PostResponseAsyncTask(AdminJadwalPresensiDivisiActivity.this, AdminJadwalPresensiDivisiActivity.this);
            taskLoadEvents.execute("https://api.example/gbigama-android/admin_list_divisi.php?txtId=" + id_wilayah);

        } else {

            PostResponseAsyncTask taskLoadEvents = new PostResponseAsyncTask(AdminJadwalPresensiDivisiActivity.this, AdminJadwalPresensiDivisiActivity.this);
            // The email is URL-encoded with Uri.encode so characters such as "@" or "+" reach the
            // server intact as txtTelepon. The region id is appended as stored.
            taskLoadEvents.execute("https://api.example/gbigama-android/admin_list_divisi_akses.php?txtId=" + id_wilayah + "&txtTelepon=" + Uri.encode(email));

        }
    }

    @Override
    public void processFinish(String s) {

        // The reply is parsed as a JSON list of Events; every call replaces the list and the
        // adapter.
        eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.judul_divisi;
            }
        });

        dictionary.addStringField(R.id.tvHari, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // The second text line shows the division's nama_gembala value with a fixed label
                // in front.
                return "Gembala Kegiatan : " + events.nama_gembala;
            }
        });

        adapter = new FunDapter<>(AdminJadwalPresensiDivisiActivity.this, eventsArrayList, R.layout.layout_list_presensi_divisi, dictionary);
        lvEvents.setAdapter(adapter);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final Events currentItem = eventsArrayList.get(position);

                // The activity is started before the preference writes, but apply() updates the
                // in-memory preferences at once. The new screen's onCreate only runs after this
                // handler returns, so it reads the new id_divisi and judul_divisi.
                Intent intent = new Intent(AdminJadwalPresensiDivisiActivity.this, AdminJadwalPresensiActivity.class);
                startActivity(intent);

                editor.putString("id_divisi",currentItem.id_divisi);
                editor.putString("judul_divisi",currentItem.judul_divisi);
                editor.apply();

            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminJadwalPresensiPilihDivisiWilayahActivity as a new activity. Returning
        // true consumes the key, and this instance finishes itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            Intent i = new Intent(AdminJadwalPresensiDivisiActivity.this,
                    AdminJadwalPresensiPilihDivisiWilayahActivity.class);
            startActivity(i);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
