/*
 * Lists the divisions of the region chosen earlier, reading region and category from the session
 * preferences. The activity is its own AsyncResponse, so the reply of the network request arrives
 * in processFinish. Users whose stored status_user is "1" get every division of the region; others
 * get only those matched to their stored email. processFinish binds the JSON rows to the list.
 * Tapping a row stores that division's id and title in the session and opens the schedule report
 * screen, which reads them from there.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * Implementing AsyncResponse lets onCreate pass this as the listener for the request.
 */
public class AdminLaporanJadwalPresensiDivisiActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminLaporanJadwalPresensiDivisiActivity.class.getSimpleName();

    /**
     * status_user selects which endpoint is queried; email is sent as the txtTelepon value.
     */
    String status_user, email;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Category and region picked on the previous screen; only their names are shown, and the
     * region id filters the request.
     */
    String id_divisi_kategori, nama_divisi_kategori;
    String id_wilayah, nama_wilayah;
    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_admin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Activity.MODE_PRIVATE);
        editor = pref.edit();
        status_user = pref.getString("status_user", "");
        email = pref.getString("email", "");

        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        ImageLoader.getInstance().init(UILConfig.config(this));

        // cek koneksi internet
        if (ConnectivityHelper.isConnectedToNetwork(this)) {

            Log.d(LOG, "connected: ");

        } else {
            // The offline dialog cannot be dismissed; retry relaunches the screen with the same
            // intent, while the request below is still started.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(AdminLaporanJadwalPresensiDivisiActivity.this));

        TextView tvDivisiKategori = (TextView)  findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView)  findViewById(R.id.tvDivisiWilayah);

        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        lvEvents = (ListView) findViewById(R.id.listView);

        // Status "1" lists the whole region; any other value, including a missing one read as "",
        // uses the access-filtered endpoint.
        if (status_user.equals("1")){

            PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
            // Uri.encode escapes the query values, so spaces or & in them cannot split the
            // parameters.
            task.execute("https://server.example/gbigama-android/admin_list_divisi.php?txtId=" + Uri.encode(id_wilayah));

        }else {

            PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
            task.execute("https://server.example/gbigama-android/admin_list_divisi_akses.php?txtId=" + Uri.encode(id_wilayah) + "&txtTelepon=" + Uri.encode(email));

        }

    }

    @Override
    public void processFinish(String s) {
        // The reply is parsed straight into Events rows; the row order is the order the server
        // returned.
        eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            public String getStringValue(Events events, int position) {
                return events.judul_divisi;
            }
        });

        dictionary.addStringField(R.id.tvHari, new StringExtractor<Events>() {
            public String getStringValue(Events events, int position) {
                // The second field shows the division's leader with a fixed label.
                return "Gembala Kegiatan : " + events.nama_gembala;

            }
        });

        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_presensi_divisi, dictionary);
        lvEvents.setAdapter(adapter);

        // The listener is set on each reply, and position indexes eventsArrayList, which backs the
        // adapter in the same order.
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                final Events events = eventsArrayList.get(position);

                Intent intent = new Intent(AdminLaporanJadwalPresensiDivisiActivity.this, AdminLaporanJadwalPresensiActivity.class);
                startActivity(intent);

                // These keys are written after startActivity, but apply updates the in-memory
                // preferences at once and the started screen's onCreate runs later on the main
                // thread, so it reads the new values.
                editor.putString("id_divisi", events.id_divisi);
                editor.putString("judul_divisi", events.judul_divisi);
                editor.apply();

            }
        });



    }

    ///////////////// BACK BUTTON ON PHONE
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the category and region selection screen instead of popping the stack. This
        // instance finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intentDashboardMenu = new Intent(this, AdminLaporanJadwalPresensiPilihDivisiWilayahActivity.class);
            startActivity(intentDashboardMenu);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
