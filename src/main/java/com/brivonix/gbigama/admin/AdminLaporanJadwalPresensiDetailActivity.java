/*
 * Shows the attendance records for one schedule detail over a date range. Every filter (division,
 * schedule, detail id, dates, category, region, search text) comes from the shared session
 * preferences rather than from the launching intent. onCreate fills the header labels and wires
 * the search box. It then posts the search text, detail id and dates to a list endpoint and either
 * binds the returned JSON rows into the list or shows the empty panel. Changing or clearing the
 * search writes p_cari back to the session and restarts this screen, which is how the list
 * refreshes. A floating button toggles a panel whose button opens a report download URL outside
 * the app.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.gbigama.ViewAnimation;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AdminLaporanJadwalPresensiDetailActivity extends AppCompatActivity {

    /**
     * Tag for every Log.d call in this screen.
     */
    final String LOG = AdminLaporanJadwalPresensiDetailActivity.class.getSimpleName();
    /**
     * Session preferences shared with the other admin screens, which store the ids and titles read
     * in onCreate; the editor is used only to write p_cari.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Date range read from the session and passed unchanged to both the list request and the
     * download URL.
     */
    String laporan_jadwal_presensi_dari, laporan_jadwal_presensi_sampai;


    String id_divisi, judul_divisi;
    String id_presensi, judul_presensi, hari_presensi, idupload_presensi;
    String id_presensi_detail, judul_presensi_detail;
    /**
     * Saved search text; the empty string means no filter, and the same value decides whether the
     * filter chip is shown.
     */
    String p_cari;
    ImageButton bt_search, bt_clear;
    EditText et_search;
    TextView tvCari;

    ImageView ivCariDelete;
    LinearLayout llCari, llTidakAda;

    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    private View lyt_down;
    private View back_drop;
    /**
     * True while the floating panel is open; only toggleFabMode changes it, so it must start false
     * to match the panel hidden in onCreate.
     */
    private boolean rotate = false;

    String id_divisi_kategori, nama_divisi_kategori, id_wilayah, nama_wilayah;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_jadwal_presensi_detail);
        // Portrait is locked, so rotation never recreates this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));

        // cek koneksi internet
        if (ConnectivityHelper.isConnectedToNetwork(this)) {

            Log.d(LOG, "connected: ");

        } else {
            // When offline, a dialog that cannot be dismissed offers only a retry, which finishes
            // and relaunches with the same intent so onCreate checks again; the rest of onCreate
            // still runs behind the dialog.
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

        ImageLoader.getInstance().init(UILConfig.config(AdminLaporanJadwalPresensiDetailActivity.this));
        // Any key the session lacks reads as "", so a label then shows only its prefix and the
        // request sends an empty field.
        pref = getSharedPreferences(getString(R.string.session), Activity.MODE_PRIVATE);
        editor = pref.edit();
        id_divisi = pref.getString("id_divisi", "");
        judul_divisi = pref.getString("judul_divisi", "");
        id_presensi = pref.getString("id_presensi", "");
        judul_presensi = pref.getString("judul_presensi", "");
        hari_presensi = pref.getString("hari_presensi", "");
        idupload_presensi = pref.getString("idupload_presensi", "");
        id_presensi_detail = pref.getString("id_presensi_detail", "");
        judul_presensi_detail = pref.getString("judul_presensi_detail", "");
        p_cari = pref.getString("p_cari", "");

        laporan_jadwal_presensi_dari = pref.getString("laporan_jadwal_presensi_dari", "");
        laporan_jadwal_presensi_sampai = pref.getString("laporan_jadwal_presensi_sampai", "");

        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        TextView tvDivisiKategori = (TextView)  findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView)  findViewById(R.id.tvDivisiWilayah);
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        TextView tvDivisi = (TextView)  findViewById(R.id.tvDivisi);
        TextView tvJadwalPresensi = (TextView)  findViewById(R.id.tvJadwalPresensi);
        TextView tvJadwalPresensiDetail = (TextView)  findViewById(R.id.tvJadwalPresensiDetail);
        TextView tvTanggal = (TextView)  findViewById(R.id.tvTanggal);


        tvDivisi.setText("Kegiatan : " + judul_divisi);
        // Joins title and day, e.g. judul_presensi "Ibadah" and hari_presensi "Minggu" give "Judul
        // : Ibadah,  Hari Minggu".
        tvJadwalPresensi.setText("Judul : " + judul_presensi + ",  Hari " + hari_presensi);
        tvJadwalPresensiDetail.setText("Judul Detail : " + judul_presensi_detail);
        tvTanggal.setText("Tanggal : " + laporan_jadwal_presensi_dari + " s.d " + laporan_jadwal_presensi_sampai );

        llCari = (LinearLayout) findViewById(R.id.llCari);
        ivCariDelete = (ImageView) findViewById(R.id.ivCariDelete);
        tvCari = (TextView) findViewById(R.id.tvCari);
        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard Search or Done action, or a hardware Enter key press; &&
                // binds tighter than ||, and the null check comes first because IME actions can
                // arrive with no KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // apply writes the in-memory value at once, so the new instance started next
                    // reads the updated filter.
                    editor.putString("p_cari", "" + et_search.getText().toString());
                    editor.apply();

                    // Starting a fresh instance is how the list reloads with the new filter. This
                    // instance is finished.
                    Intent intent = new Intent(AdminLaporanJadwalPresensiDetailActivity.this, AdminLaporanJadwalPresensiDetailActivity.class);
                    startActivity(intent);
                    finish();

                    return true;
                }
                // Returning false leaves other keys and actions to the default editor handling.
                return false;
            }
        });

        // The watcher shows the clear button only while the box holds non-blank text, so the
        // button starts hidden.
        et_search.addTextChangedListener(textWatcher);
        bt_clear.setVisibility(View.GONE);

        // search
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editor.putString("p_cari", "" + et_search.getText().toString());
                editor.apply();

                Intent intent = new Intent(AdminLaporanJadwalPresensiDetailActivity.this, AdminLaporanJadwalPresensiDetailActivity.class);
                startActivity(intent);
                finish();

            }

        });

        // clear search text
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the typed text; the watcher then hides this button, and the saved
                // p_cari and the list stay as they are until a new search.
                et_search.setText("");

            }

        });

        // cek pCari
        if (p_cari.equals("")) {

            p_cari = "";

            Log.d(LOG, "p_cari: " + p_cari);
            llCari.setVisibility(View.GONE);

        } else {

            Log.d(LOG, "p_cari: " + p_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText("" + p_cari);

        }

        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Storing "" and restarting reloads the list with no filter and hides the chip.
                editor.putString("p_cari", "");
                editor.apply();

                Intent intent = new Intent(AdminLaporanJadwalPresensiDetailActivity.this, AdminLaporanJadwalPresensiDetailActivity.class);
                startActivity(intent);
                finish();

            }
        });

        lvEvents = (ListView) findViewById(R.id.listView);

        // Form fields of the POST request; "" + turns each value into a string, so an empty filter
        // posts an empty txtCari.
        HashMap <String, String> postData = new HashMap<String, String>();
        postData.put("txtCari", ""+ p_cari);
        postData.put("txtId", ""+ id_presensi_detail);
        postData.put("txtDari", "" + laporan_jadwal_presensi_dari);
        postData.put("txtSampai", "" + laporan_jadwal_presensi_sampai);


        // processFinish receives the response body as text; the literal text "null" is treated as
        // "no records".
        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminLaporanJadwalPresensiDetailActivity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, "processFinish: " + s);

                if (s.equals("null")){
                    //jika null
                    llTidakAda.setVisibility(View.VISIBLE);

                } else {

                    llTidakAda.setVisibility(View.GONE);

                    //convert json data
                    eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);
                    // Maps view ids in the row layout to Events fields: name, phone and creation
                    // time.
                    BindDictionary<Events> dictionary = new BindDictionary<>();

                    dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
                        public String getStringValue(Events events, int position) {
                            return events.nama;
                        }
                    });

                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        public String getStringValue(Events events, int position) {
                            return events.telepon;
                        }
                    });

                    dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                        public String getStringValue(Events events, int position) {
                            return events.waktu_buat;
                        }
                    });

                    // The adapter is built on eventsArrayList and the row layout, so a new
                    // response replaces the whole list.
                    adapter = new FunDapter<Events>(AdminLaporanJadwalPresensiDetailActivity.this, eventsArrayList, R.layout.layout_list_laporan_jadwal_presensi_hadir, dictionary);
                    lvEvents.setAdapter(adapter);
                }

            }
        });
        task.execute("https://server.example/gbigama-android/list_laporan_jadwal_presensi_v2.php");

        // fab_add
        back_drop = findViewById(R.id.back_drop);
        final FloatingActionButton fabDown = (FloatingActionButton) findViewById(R.id.fab_down);

        final FloatingActionButton fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        lyt_down = findViewById(R.id.lyt_down);

        // The panel and backdrop start hidden, which matches rotate being false.
        ViewAnimation.initShowOut(lyt_down);
        back_drop.setVisibility(View.GONE);

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleFabMode(view);

            }
        });

        back_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A backdrop tap toggles with fab_add as the target, so that button's rotation is
                // reversed together with closing the panel.
                toggleFabMode(fab_add);

            }
        });

        // download the report in the browser
        fabDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "Download...", Toast.LENGTH_SHORT).show();

                // The download URL carries only the detail id and dates, not the search text;
                // spaces become %20, e.g. "a b" becomes "a%20b", and other characters are left as
                // they are.
                String url = "https://server.example/gbigama-android/download_laporan_jadwal_presensi_v2.php?txtId=" + id_presensi_detail + "&txtDari=" + laporan_jadwal_presensi_dari + "&txtSampai=" + laporan_jadwal_presensi_sampai;
                // The below code used to replace url space to (%20)code
                if(url.contains(" "))
                    url = url.replaceAll(" ","%20");

                // ACTION_VIEW hands the URL to whichever installed app handles web links.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        });
    }

    //// -- fungsi search
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // trim makes whitespace-only input count as empty, so the clear button stays hidden
            // for it.
            if (s.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);

            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }

        }

        public void afterTextChanged(Editable s) {
        }
    };

    //// ------ SECTION FLOATING BUTTON

    private void toggleFabMode(View v) {
        // rotateFab is given the opposite of the current state, and its return value becomes the
        // new state that picks show or hide below.
        rotate = ViewAnimation.rotateFab(v, !rotate);
        if (rotate) {

            ViewAnimation.showIn(lyt_down);
            back_drop.setVisibility(View.VISIBLE);

        } else {

            // Closing hides both the panel and the backdrop, so taps reach the list again.
            ViewAnimation.showOut(lyt_down);
            back_drop.setVisibility(View.GONE);

        }
    }

    ///////////////// BACK BUTTON ON PHONE
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the schedule list screen instead of popping the stack. Returning true
        // consumes the key, and this screen finishes itself after opening the list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intentDashboardMenu = new Intent(this, AdminLaporanJadwalPresensiActivity.class);
            startActivity(intentDashboardMenu);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
