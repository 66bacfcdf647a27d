/*
 * Lists the presensi schedules of the activity chosen earlier, using id_divisi and the display
 * names stored in the session preferences. onCreate fills the header, wires the add button and
 * starts the list request. processFinish, the AsyncResponse callback, parses the reply into Events
 * and binds title and day into rows. When a row is tapped, it writes that schedule into the
 * session under the kirim keys and id_presensi, then opens the detail screen, which reads them
 * back.
 */
package com.brivonix.gbigama.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Jadwal presensi dari kegiatan terpilih; tambah jadwal baru atau buka satu jadwal.
 */
public class AdminJadwalPresensiActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * The session preferences are the channel between the admin screens. Values written here
     * through editor are read by the next screen.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ListView lvEvents;
    /**
     * Replaced with each response. The click handler reads rows from this same list by position,
     * so a tapped row always matches its data.
     */
    private ArrayList<Events> eventsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_jadwal_presensi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Offline, the dialog appears but onCreate goes on and still sends the request below.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The file name comes from a string resource, so every screen that uses R.string.session
        // shares the same keys.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        ((TextView) findViewById(R.id.tvDivisiKategori)).setText("Kategori Kegiatan : " + pref.getString("nama_divisi_kategori", ""));
        ((TextView) findViewById(R.id.tvDivisiWilayah)).setText("Wilayah Kegiatan : " + pref.getString("nama_wilayah", ""));
        ((TextView) findViewById(R.id.tvDivisi)).setText("Kegiatan : " + pref.getString("judul_divisi", ""));

        // Opens the add screen without writing any selection to the session.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminJadwalPresensiActivity.this, AdminJadwalPresensiTambahActivity.class));
            }
        });

        lvEvents = (ListView) findViewById(R.id.listView);
        // A missing id_divisi becomes an empty string, so the request is still sent, with an empty
        // txtId.
        new PostResponseAsyncTask(this, this).execute("https://server.example/app-android/admin_list_presensi.php?txtId=" + pref.getString("id_divisi", ""));
    }

    @Override
    public void processFinish(String output) {
        // Each JSON object in the reply becomes one Events, and only the fields the rows and click
        // handler use are read.
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<Events>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.judul;
            }
        });
        dictionary.addStringField(R.id.tvHari, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // Appending an empty string makes the value text, so a null hari is shown as null.
                return events.hari + "";
            }
        });
        lvEvents.setAdapter(new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_presensi_laporan, dictionary));
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Events events = eventsArrayList.get(position);
                // AdminJadwalPresensiDetailDetailActivity adds slots to the schedule named here.
                editor.putString("kirimJudul", events.judul);
                editor.putString("kirimHari", events.hari);
                editor.putString("kirimIdupload", events.idupload);
                editor.putString("id_presensi", events.id_presensi);
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // detail screen started next already sees the new values.
                editor.apply();
                startActivity(new Intent(AdminJadwalPresensiActivity.this, AdminJadwalPresensiDetailActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns to AdminJadwalPresensiDivisiActivity and closes this screen.
            startActivity(new Intent(this, AdminJadwalPresensiDivisiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
