/*
 * Shows the people recorded for one attendance schedule over a date range, with an optional search
 * term and a report download. Every input (schedule id, day, times, title, from/to dates, search
 * term) is read from the session SharedPreferences, so an earlier screen must store them before
 * this activity starts. onCreate fills the header, posts the id, dates and term to the list
 * script, and binds the JSON rows to the ListView, or shows the empty panel when the reply is the
 * text "null". Searching or removing the search writes p_cari back to the same preferences and
 * restarts this activity, so each query is a fresh onCreate. The floating buttons toggle a panel
 * whose download button opens the report address in an outside app.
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

public class AdminLaporanJadwalPresensiTanpaScanDetailActivity extends AppCompatActivity {
    final String LOG = AdminLaporanJadwalPresensiTanpaScanDetailActivity.class.getSimpleName();

    /**
     * Whether the floating menu is open; it starts false to match lyt_down and back_drop starting
     * hidden, and only toggleFabMode changes it.
     */
    private boolean rotate = false;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    /**
     * Session store shared with other screens; editor writes p_cari here and the next onCreate
     * reads it back.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Each of these is "" when its key is missing, because every getString below uses "" as the
     * default, so none of them is ever null.
     */
    String id_divisi,judul_divisi,selectedEvents_id_pesan_presensi_rumahdoa_setting,
            selectedEvents_hari,selectedEvents_jam_mulai,selectedEvents_jam_selesai,selectedEvents_judul,
            p_cari,laporan_jadwal_presensi_tanpa_scan_dari,laporan_jadwal_presensi_tanpa_scan_sampai;
    ImageButton bt_clear, bt_search;
    EditText et_search;
    TextView tvCari;
    ImageView ivCariDelete;
    LinearLayout llCari,llTidakAda;

    private View back_drop;
    private View lyt_down;
    private ListView lvEvents;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_jadwal_presensi_tanpa_scan_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageLoader.getInstance().init(UILConfig.config(this));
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
        ImageLoader.getInstance().init(UILConfig.config(this));
        //session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        id_divisi = pref.getString("id_divisi", "");
        judul_divisi = pref.getString("judul_divisi", "");
        selectedEvents_hari = pref.getString("selectedEvents_hari", "");
        selectedEvents_jam_mulai = pref.getString("selectedEvents_jam_mulai", "");
        selectedEvents_jam_selesai = pref.getString("selectedEvents_jam_selesai", "");
        selectedEvents_id_pesan_presensi_rumahdoa_setting = pref.getString("selectedEvents_id_pesan_presensi_rumahdoa_setting", "");
        selectedEvents_judul = pref.getString("selectedEvents_judul", "");
        p_cari = pref.getString("p_cari", "");
        laporan_jadwal_presensi_tanpa_scan_dari = pref.getString("laporan_jadwal_presensi_tanpa_scan_dari", "");
        laporan_jadwal_presensi_tanpa_scan_sampai = pref.getString("laporan_jadwal_presensi_tanpa_scan_sampai", "");

        TextView tvJudul = (TextView) findViewById(R.id.tvJadwalPresensi);
        TextView tvJadwal = (TextView) findViewById(R.id.tvTanggalPresensi);
        TextView tvTanggalFilter = (TextView) findViewById(R.id.tvTanggal);
        String title = "Judul : " +selectedEvents_judul;
        tvJudul.setText(title);
        // With day "Senin", start "19:00" and end "21:00", this builds "Jadwal : Senin, 19:00 s.d
        // 21:00".
        String jam = "Jadwal : "+selectedEvents_hari+", "+selectedEvents_jam_mulai+" s.d "+selectedEvents_jam_selesai;
        tvJadwal.setText(jam);
        String tgl = "Tanggal Filter : "+laporan_jadwal_presensi_tanpa_scan_dari+" s.d "+laporan_jadwal_presensi_tanpa_scan_sampai;
        tvTanggalFilter.setText(tgl);

        llCari = findViewById(R.id.llCari);
        ivCariDelete = findViewById(R.id.ivCariDelete);
        tvCari = (TextView)findViewById(R.id.tvCari);
        llTidakAda = findViewById(R.id.llTidakAda);

        bt_search = findViewById(R.id.bt_search);
        bt_clear = findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's Search or Done action, or a hardware Enter key-down; the
                // null check is needed because editor actions can arrive with no KeyEvent, and
                // since && binds tighter than ||, the Enter test forms one group.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //my search code
                    editor.putString("p_cari", ""+et_search.getText().toString());
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the activity started next already reads the new term.
                    editor.apply();
                    Intent is = new Intent(AdminLaporanJadwalPresensiTanpaScanDetailActivity.this,
                            AdminLaporanJadwalPresensiTanpaScanDetailActivity.class);
                    // Starting this same activity and finishing the current one reruns onCreate,
                    // which rereads p_cari and sends a new request; results are never filtered
                    // locally.
                    startActivity(is);
                    finish();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(textWatcher);
        // The clear button starts hidden; textWatcher shows it only while the field holds
        // non-blank text.
        bt_clear.setVisibility(View.GONE);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("p_cari", ""+et_search.getText().toString());
                editor.apply();
                Intent intent = new Intent(AdminLaporanJadwalPresensiTanpaScanDetailActivity.this,
                        AdminLaporanJadwalPresensiTanpaScanDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; the saved p_cari and the list stay as they are until a
                // new search or the delete icon on the search strip.
                et_search.setText("");
            }
        });
        // A saved term shows the llCari strip with that term; an empty one hides it.
        if(p_cari.equals("")){
            p_cari = "";
            Log.d(LOG, "p_cari: "+p_cari);
            llCari.setVisibility(View.GONE);
        }else {
            Log.d(LOG, "p_cari: "+p_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText(""+p_cari);
        }
        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "" and restarting sends txtCari as "", which gives the unfiltered list.
                editor.putString("p_cari", "");
                editor.apply();
                Intent intent = new Intent(AdminLaporanJadwalPresensiTanpaScanDetailActivity.this,
                        AdminLaporanJadwalPresensiTanpaScanDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        /**
         * CALL LIST PRESENSI
         */
        lvEvents = (ListView) findViewById(R.id.listView);
        // POST fields for the list script; the ""+ prefix makes each value a String, and all of
        // them are non-null because of the "" defaults.
        HashMap hashMap4 = new HashMap<>();
        hashMap4.put("txtCari",""+p_cari);
        hashMap4.put("txtId",""+selectedEvents_id_pesan_presensi_rumahdoa_setting);
        hashMap4.put("txtDari",""+laporan_jadwal_presensi_tanpa_scan_dari);
        hashMap4.put("txtSampai",""+laporan_jadwal_presensi_tanpa_scan_sampai);
        new PostResponseAsyncTask(AdminLaporanJadwalPresensiTanpaScanDetailActivity.this, hashMap4, new AsyncResponse() {
            @Override
            public void processFinish(String result) {
                Log.d(LOG, "processFinish: "+result);
                // The server marks "no rows" with the literal text "null"; any other reply is
                // parsed as a JSON array of Events.
                if (result.equals("null")){
                    //Tidak ada daftar list
                    llTidakAda.setVisibility(View.VISIBLE);
                }else {
                    llTidakAda.setVisibility(View.GONE);
                    eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);
                    // Each row shows nama, telepon and waktu_buat in the three text views of the
                    // list item layout.
                    BindDictionary<Events> dictionary = new BindDictionary<>();
                    dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.nama;
                        }
                    });
                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.telepon;
                        }
                    });
                    dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.waktu_buat;
                        }
                    });
                    // A new adapter over the freshly parsed list is set on each reply.
                    adapter = new FunDapter<>(AdminLaporanJadwalPresensiTanpaScanDetailActivity.this, eventsArrayList,
                            R.layout.layout_list_laporan_jadwal_presensi_hadir, dictionary);
                    lvEvents.setAdapter(adapter);
                }
            }
        }).execute("https://backend.example/gbigama-android/list_laporan_jadwal_presensi_tanpa_scan.php");


        //FLOATING ACTION BUTTON
        back_drop = findViewById(R.id.back_drop);
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab_down);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add);
        lyt_down = findViewById(R.id.lyt_down);
        // Puts lyt_down in its hidden state so that the first toggle shows it.
        ViewAnimation.initShowOut(lyt_down);
        back_drop.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMode(view);
            }
        });
        back_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the backdrop toggles through the main fab, so the fab's rotation turns
                // back as the panel hides.
                toggleFabMode(fab);
            }
        });
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Download...", Toast.LENGTH_SHORT).show();

                // Unlike the list request, the download sends the id and dates as query parameters
                // and leaves out the search term, so the report covers every row in the range.
                String url = "https://backend.example/gbigama-android/download_laporan_jadwal_presensi_tanpa_scan.php?txtId="
                        +selectedEvents_id_pesan_presensi_rumahdoa_setting+"&txtDari="+laporan_jadwal_presensi_tanpa_scan_dari+"" +
                        "&txtSampai="+laporan_jadwal_presensi_tanpa_scan_sampai;
                // Only spaces are encoded: "a b" becomes "a%20b", and other characters pass
                // through unchanged.
                if(url.contains(" ")){
                    url = url.replaceAll(" ","%20");
                }
                Log.d(LOG, "onClick: "+url);
                // ACTION_VIEW hands the address to whichever installed app handles it, and that
                // app performs the download.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
    }

    //FLOATING ACTION BUTTON
    private void toggleFabMode(View v) {
        // The requested state is the opposite of the current one; the value rotateFab returns
        // becomes the new rotate, and that value decides whether the panel and backdrop are shown
        // or hidden.
        rotate = ViewAnimation.rotateFab(v, !rotate);
        if (rotate) {
            ViewAnimation.showIn(lyt_down);
            back_drop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimation.showOut(lyt_down);
            back_drop.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not pop the stack; it starts AdminLaporanJadwalPresensiTanpaScanActivity and
        // finishes this screen, while every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminLaporanJadwalPresensiTanpaScanDetailActivity.this,
                    AdminLaporanJadwalPresensiTanpaScanActivity.class));
            finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Because of the trim, text made only of spaces counts as empty and keeps the clear
            // button hidden.
            if (s.toString().trim().length()==0){
                bt_clear.setVisibility(View.GONE);
            }else{
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
