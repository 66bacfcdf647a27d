/*
 * Lists the entries for the event id stored in the session preferences, filtered by the "d_cari"
 * text saved there, by POSTing both to list_manifest.php and binding the reply to a ListView
 * through FunDapter. Searching saves the field text to "d_cari" and restarts this activity so
 * onCreate repeats the request; ManifestPilihDetail3Activity reads the same key, so a search made
 * here also filters that screen on its next start and the other way round. Tapping an entry stores
 * no_kursi, nama and id_pesan_kursi in the preferences and opens PrintActivity. A floating button
 * expands or collapses a small menu, tracked by the rotate field, that opens
 * ManifestPilihDetailAntrianActivity or starts a report download.
 */
package com.brivonix.gbigama;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.brivonix.print.PrintActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ManifestPilihDetailActivity extends AppCompatActivity {
    /**
     * Tag for every Log.d call in this class, taken from the class name.
     */
    final String LOG = ManifestPilihDetailActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Read once from the preferences in onCreate; afterwards only events_id_events and d_cari are
     * used, in the request and the download URL.
     */
    String events_id_events, events_tgl, events_judul, events_tanggal, events_foto, d_cari;
    /**
     * The two menu rows and the backdrop are shown together when the menu opens and hidden
     * together when it closes; after onCreate only toggleFabMode changes them.
     */
    private View lyt_antrian, lyt_down, back_drop;
    ImageButton bt_search, bt_clear;
    EditText et_search;
    private ListView lvEvents;
    LinearLayout llTidakAda;
    /**
     * Null until processFinish parses the reply; the click handler indexes it by the same
     * positions the adapter shows.
     */
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_detail);
        // Portrait is forced here, which is why the orientation lint warning on this method is
        // suppressed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //classtoolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //back button

        // initialize universal image loader
        ImageLoader.getInstance().init(UILConfig.config(this));

        // The check only decides whether to show the retry dialog; onCreate continues either way,
        // so the list request is still sent while offline.
        if (ConnectivityHelper.isConnectedToNetwork(ManifestPilihDetailActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ManifestPilihDetailActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            String positiveText = "COBA LAGI";
            builder.setPositiveButton(positiveText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying finishes this instance and relaunches it with the same
                            // intent, which runs the whole onCreate, check and fetch included,
                            // again.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            // Not cancelable, so the retry button is the only way to leave the dialog.
            builder.setCancelable(false);
            builder.show();
        }

        // initialize universal image loader
        ImageLoader.getInstance().init(UILConfig.config(ManifestPilihDetailActivity.this));

        // Reading from SharedPreferences
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Missing keys fall back to "", so with no stored event id the request sends txtId as an
        // empty string.
        events_id_events = pref.getString("events_id_events", "");
        events_tgl = pref.getString("events_tgl", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_foto = pref.getString("events_foto", "");
        d_cari = pref.getString("d_cari", "");
        if (d_cari.equals("")) {
            d_cari = "";
            Log.d(LOG, "d_cari: " + d_cari);
        } else {
            Log.d(LOG, "d_cari: " + d_cari);
        }

        //search
        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);
        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the key test groups as event != null && ACTION_DOWN
                // && ENTER; search and done actions match even with a null event, while Enter's
                // ACTION_UP returns false.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // The filter is stored rather than passed in the intent because onCreate reads
                    // it only from "d_cari"; an empty field stores "" and removes the filter.
                    editor.putString("d_cari", "" + et_search.getText().toString());
                    editor.apply();
                    // apply has already updated the in-memory preferences, so the new instance
                    // reads the new text, and finishing this one avoids stacking copies.
                    Intent myIntent = new Intent(ManifestPilihDetailActivity.this, ManifestPilihDetailActivity.class);
                    ManifestPilihDetailActivity.this.startActivity(myIntent);
                    finish();

                    return true;
                }
                return false;
            }
        });
        //search icon
        et_search.addTextChangedListener(textWatcher);
        // icon clear disembunyikan di awal
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same save-and-restart path as the keyboard search action.
                editor.putString("d_cari", "" + et_search.getText().toString());
                editor.apply();
                Intent myIntent = new Intent(ManifestPilihDetailActivity.this, ManifestPilihDetailActivity.class);
                ManifestPilihDetailActivity.this.startActivity(myIntent);
                finish();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the field and, through the TextWatcher, hides this button; the
                // stored filter and the shown list stay until a search is run.
                et_search.setText("");
            }
        });

        //list
        lvEvents = (ListView) findViewById(R.id.listView);

        // mengambil json dari webservices
        HashMap<String, String> postData = new HashMap<>();
        postData.put("txtCari", "" + d_cari);
        postData.put("txtId", "" + events_id_events);
        // The callback gets the response body as text; the request starts only at task.execute
        // below, after the callback is in place.
        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihDetailActivity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, "processFinish: " + s);
                // A body of exactly "null" means no results: llTidakAda is shown and the ListView
                // gets no adapter.
                if (s.equals("null")) {
                    llTidakAda.setVisibility(View.VISIBLE);
                } else {
                    llTidakAda.setVisibility(View.GONE);

                    // mengubah json menjadi daftar Events
                    JsonConverter<Events> converter = new JsonConverter<Events>();
                    // Any other body is turned by JsonConverter into the Events list shared by the
                    // adapter and the click handler.
                    eventsArrayList = converter.toArrayList(s, Events.class);

                    // mengikat data Events ke tampilan list
                    BindDictionary<Events> dictionary = new BindDictionary<Events>();
                    // Each entry binds one Events field to a TextView id in the row layout
                    // layout_list_manifest.
                    dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.nama;
                        }
                    });
                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.telepon;
                        }
                    });
                    dictionary.addStringField(R.id.tvKursi, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.no_kursi;
                        }
                    });
                    dictionary.addStringField(R.id.tvAlamat, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.alamat;
                        }
                    });

                    adapter = new FunDapter<Events>(ManifestPilihDetailActivity.this, eventsArrayList, R.layout.layout_list_manifest, dictionary);
                    lvEvents.setAdapter(adapter);
                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i indexes the list given to the adapter, so e is the tapped
                            // row.
                            Events e = eventsArrayList.get(i);
                            Intent intent = new Intent(ManifestPilihDetailActivity.this, PrintActivity.class);
                            editor.putString("events_nomor_kursi", "" + e.no_kursi);
                            editor.putString("back", "manifest");
                            editor.putString("events_nama_daftar", "" + e.nama);
                            // Besides the seat number, name and "back" value, this handler also
                            // stores id_pesan_kursi, which the handler in
                            // ManifestPilihDetail3Activity does not write; apply runs before
                            // startActivity so the next screen sees all four in memory.
                            editor.putString("events_id_pesan_kursi", "" + e.id_pesan_kursi);
                            editor.apply();
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        // The request is asynchronous, so onCreate finishes and the menu below is set up before
        // the list arrives.
        task.execute("https://app-backend.example/android/list_manifest.php");

        Button btnUtama = (Button) findViewById(R.id.btnUtama); //Manifest Utama
        Button btnCadangan = (Button) findViewById(R.id.btnCadangan); //Manifest Cadangan
        Button btnUsher = (Button) findViewById(R.id.btnUsher); //Manifest Usher

        //Manifest Utama listener
        btnUtama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button targets this same class, so it restarts the activity and finishes
                // the current one, refetching with the stored filter.
                Intent intent = new Intent(ManifestPilihDetailActivity.this, ManifestPilihDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //Manifest Cadangan listener
        btnCadangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cadangan and Usher open their screens without finishing this one, which stays on
                // the back stack.
                Intent intent = new Intent(ManifestPilihDetailActivity.this, ManifestPilihDetail2Activity.class);
                startActivity(intent);
            }
        });

        //Manifest Usher listener
        btnUsher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManifestPilihDetailActivity.this, ManifestPilihDetail3Activity.class);
                startActivity(intent);
            }
        });

        //fab
        back_drop = findViewById(R.id.back_drop);
        FloatingActionButton fabAntrian = findViewById(R.id.fab_antrian);
        FloatingActionButton fabDown = findViewById(R.id.fab_down);
        FloatingActionButton fab_add = findViewById(R.id.fab_add);
        lyt_antrian = findViewById(R.id.lyt_antrian);
        lyt_down = findViewById(R.id.lyt_down);
        // The menu rows are set up through initShowOut and back_drop starts GONE, matching rotate
        // starting false, so the first tap on fab_add opens the menu.
        ViewAnimation.initShowOut(lyt_antrian);
        ViewAnimation.initShowOut(lyt_down);
        back_drop.setVisibility(View.GONE);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMode(v);
            }
        });
        // back_drop is visible only while the menu is open, so a tap on it always closes the menu;
        // it passes fab_add so the main button's rotation is reversed rather than the backdrop's.
        back_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMode(fab_add);
            }
        });
        fabAntrian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManifestPilihDetailActivity.this, ManifestPilihDetailAntrianActivity.class);
                startActivity(intent);
            }
        });
        fabDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(ManifestPilihDetailActivity.this.getApplicationContext(), "Download...", Toast.LENGTH_SHORT).show();
                // The report is opened by handing this URL to an app that handles ACTION_VIEW
                // rather than being downloaded inside this app.
                String url = "https://app-backend.example/android/download_laporan_manifest.php?events=" + events_id_events;

                // Uri.parse does not encode, so spaces are escaped by hand; an id "a b" yields
                // events=a%20b.
                if (url.contains(" ")) {
                    url = url.replaceAll(" ", "%20");
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    //fab cont.
    private boolean rotate = false;
    /**
     * rotate holds whether the menu is open; rotateFab is asked for the opposite state and its
     * return value becomes the new rotate. From closed, rotate false passes true, and when that
     * comes back the two rows and the backdrop are shown; the next call passes false and hides all
     * three.
     */
    private void toggleFabMode(View v) {
        rotate = ViewAnimation.rotateFab(v, !rotate);
        if (rotate) {
            ViewAnimation.showIn(lyt_antrian);
            ViewAnimation.showIn(lyt_down);
            back_drop.setVisibility(View.VISIBLE);

        } else {
            ViewAnimation.showOut(lyt_antrian);
            ViewAnimation.showOut(lyt_down);
            back_drop.setVisibility(View.GONE);
        }
    }

    //search icon
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming keeps the clear button hidden when the field holds only spaces, as "  "
            // trims to length 0.
            if (s.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the manifest picker instead of closing this screen, and this activity is
        // finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ManifestPilihDetailActivity.this, ManifestPilihActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}
