/*
 * Shows the list of presensi schedules that do not use scanning, fetched from the server when the
 * screen is created. Each row shows a title, a day and time range, and a photo loaded by Universal
 * Image Loader. Tapping a row copies its fields into the session preferences under
 * "selectedEvents_" keys and opens the detail activity, which can read them from there. The
 * floating button opens the add form, and the back key returns to AdminActivity.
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
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdminJadwalPresensiTanpaScanActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Tag for the connection log line.
     */
    final String LOG = AdminJadwalPresensiTanpaScanActivity.class.getSimpleName();
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    private ListView lvEvents;
    SharedPreferences pref;
    /**
     * Created once from pref and reused by every row tap to write the selected schedule's values.
     */
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_jadwal_presensi_tanpa_scan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //reference session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The add form is started on top of this list, and this activity is not finished.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //go to add form
                Intent intent = new Intent(AdminJadwalPresensiTanpaScanActivity.this, AdminJadwalPresensiTanpaScanTambahActivity.class);
                AdminJadwalPresensiTanpaScanActivity.this.startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ImageLoader singleton is given its configuration from UILConfig before any row photo
        // is loaded in processFinish.
        ImageLoader.getInstance().init(UILConfig.config(this));

        // When offline, a non-cancelable dialog offers a retry that finishes and relaunches this
        // activity. onCreate still goes on to send the list request below.
        if (ConnectivityHelper.isConnectedToNetwork(this) == true) {
            Log.d(LOG, "connected: ");
        } else {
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
        // The list request that follows has no parameters, and its response is handled by this
        // activity's processFinish.
        lvEvents = (ListView) findViewById(R.id.listView);

        //get data
        new PostResponseAsyncTask(AdminJadwalPresensiTanpaScanActivity.this,
                AdminJadwalPresensiTanpaScanActivity.this)
                .execute("https://api-host.example/gbigama-android/admin_list_jadwal_presensi_tanpa_scan.php");
    }

    @Override
    public void processFinish(String x) {
        // The JSON response becomes the Events list that backs both the rows and the row taps.
        eventsArrayList = new JsonConverter<Events>().toArrayList(x, Events.class);
        BindDictionary<Events> dict = new BindDictionary<Events>();
        dict.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.judul;
            }
        });
        // For example, a row might read "Minggu, 08:00:00 s/d 10:00:00", built from hari,
        // jam_mulai and jam_selesai.
        dict.addStringField(R.id.tvWaktu, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.hari + ", " + item.jam_mulai + " s/d " + item.jam_selesai;
            }
        });

        // The foto value is used as the image URL. The loader displays it into the row's
        // ImageView, then removes padding and lets the view fit the image's aspect ratio.
        dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.foto;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String imageUrl, ImageView view) {
                ImageLoader.getInstance().displayImage(imageUrl, view);
                view.setPadding(0, 0, 0, 0);
                view.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<Events>(AdminJadwalPresensiTanpaScanActivity.this, eventsArrayList, R.layout.layout_list_presensi_tanpa_scan, dict);
        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Events selectedEvents = eventsArrayList.get(position);

                // Each value is stored as a string through "" +, so a null field is saved as the
                // text "null". apply() updates the in-memory preferences at once, so the detail
                // activity started next can read these keys.
                editor.putString("selectedEvents_id_pesan_presensi_rumahdoa_setting","" + selectedEvents.id_pesan_presensi_rumahdoa_setting);
                editor.putString("selectedEvents_foto", "" + selectedEvents.foto);
                editor.putString("selectedEvents_judul", "" + selectedEvents.judul);
                editor.putString("selectedEvents_hari", "" + selectedEvents.hari);
                editor.putString("selectedEvents_jam_mulai", "" + selectedEvents.jam_mulai);
                editor.putString("selectedEvents_jam_selesai", "" + selectedEvents.jam_selesai);
                editor.apply();

                //go to admin detail
                Intent intent = new Intent(AdminJadwalPresensiTanpaScanActivity.this, AdminJadwalPresensiTanpaScanDetailActivity.class);
                AdminJadwalPresensiTanpaScanActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * The back key opens AdminActivity and finishes this screen; returning true stops the default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, AdminActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
