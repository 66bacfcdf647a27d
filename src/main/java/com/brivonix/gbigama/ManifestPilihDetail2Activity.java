/*
 * Lists the people registered for the event chosen earlier, with name, phone, seat number and
 * address, optionally filtered by a search term. The event id and the term d_cari come from the
 * session preferences. onCreate posts them as txtId and txtCari to list_manifest2 and binds the
 * reply inside an inline AsyncResponse. A search never filters in place: it saves the term and
 * restarts this activity, which reads the term back in onCreate. Tapping a row saves the seat and
 * name for PrintActivity, and the floating button hands a report download URL for the event to
 * another app.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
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

public class ManifestPilihDetail2Activity extends AppCompatActivity {
    final String LOG = ManifestPilihDetail2Activity.class.getSimpleName();

    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    LinearLayout llTidakAda;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    EditText et_search;
    ImageButton bt_search, bt_clear;
    /**
     * Search term read from preferences in onCreate and sent as txtCari; the search actions write
     * it back before restarting the screen.
     */
    String d_cari;

    /**
     * Filled from preferences written when an event was picked in ManifestPilihActivity;
     * events_id_events selects both the manifest and the report.
     */
    String events_id_events, events_tgl, events_judul, events_tanggal, events_foto;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_detail2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));

        // Cek koneksi internet
        if(ConnectivityHelper.isConnectedToNetwork(this)) {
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
            AlertDialog alert = builder.create();
            alert.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        // A key that is absent yields an empty string, so the request is then sent with an empty
        // txtId.
        events_id_events = pref.getString("events_id_events", "");
        events_tgl = pref.getString("events_tgl", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_foto = pref.getString("events_foto", "");

        // Both branches only log; a missing key already gives an empty term through the getString
        // default.
        d_cari = pref.getString("d_cari", "");
        if (d_cari.equals("")) {
            d_cari = "";
            Log.d(LOG, "d_cari: " + d_cari);
        } else {
            Log.d(LOG, "d_cari: " + d_cari);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Download...", Toast.LENGTH_SHORT ).show();

                // The event id is appended to the query string and spaces become %20 so the parsed
                // Uri is usable. For example, id "12 A" gives events=12%20A. No other characters
                // are encoded. ACTION_VIEW then passes the URL to whichever app handles it.
                String url = "https://app.example/android/download_laporan_manifest.php?events=" + events_id_events;
                if (url.contains(" ")) {
                    url = url.replaceAll(" ", "%20");
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        });

        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search or done action, or a hardware Enter key-down. The
                // event is null for plain editor actions, hence the null check before reading it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // Stores the raw text as the new filter and restarts this screen, whose
                    // onCreate sends it as txtCari. finish keeps a single copy of this screen on
                    // the back stack.
                    editor.putString("d_cari", ""+et_search.getText().toString());
                    editor.apply();

                    Intent i = new Intent(ManifestPilihDetail2Activity.this, ManifestPilihDetail2Activity.class);
                    startActivity(i);
                    finish();

                    return true;
                }
                return false;
            }
        });
        // textWatcher is a field initialized when the activity is constructed, so it already
        // exists here. The clear button starts hidden and the watcher shows it only while the text
        // has non-blank content.
        et_search.addTextChangedListener(textWatcher);
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save-and-restart path as the keyboard search action.
                editor.putString("d_cari", ""+et_search.getText().toString());
                editor.apply();

                Intent i = new Intent(ManifestPilihDetail2Activity.this, ManifestPilihDetail2Activity.class);
                startActivity(i);
                finish();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text hides this button through the watcher but doesn't reload the
                // list; the saved term stays until the next search.
                et_search.setText("");
            }
        });

        lvEvents = (ListView) findViewById(R.id.listView);

        // Data
        HashMap<String, String> postData = new HashMap<>();
        // Both values are turned into Strings by concatenation, so an empty txtCari is sent when
        // no search has been saved.
        postData.put("txtCari", ""+d_cari);
        postData.put("txtId", ""+events_id_events);

        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihDetail2Activity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String output) {
                Log.d(LOG, "processFinish: " + output);

                // A "null" body means nothing matched, so the banner is shown and the list is left
                // as it was.
                if(output.equals("null")) {
                    llTidakAda.setVisibility(View.VISIBLE);
                }else{
                    llTidakAda.setVisibility(View.GONE);

                    // Converts the JSON array body into Events; the list is kept in a field so the
                    // click handler can index it by row position.
                    eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);

                    BindDictionary<Events> dictionary = new BindDictionary<Events>();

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

                    // Each row inflates layout_list_manifest and shows name, phone, seat and
                    // address.
                    adapter = new FunDapter<>(ManifestPilihDetail2Activity.this, eventsArrayList, R.layout.layout_list_manifest, dictionary);
                    lvEvents.setAdapter(adapter);

                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                            // Stores the seat, the marker "manifest" under back, and the name,
                            // then opens PrintActivity. apply updates the in-memory preferences
                            // before startActivity runs.
                            Events selectedEvents = eventsArrayList.get(position);

                            Intent i = new Intent(ManifestPilihDetail2Activity.this, PrintActivity.class);

                            editor.putString("events_nomor_kursi", "" + selectedEvents.no_kursi);
                            editor.putString("back", "manifest");
                            editor.putString("events_nama_daftar", "" + selectedEvents.nama);
                            editor.apply();
                            startActivity(i);
                        }
                    });
                }
            }
        });

        // The reply goes to the inline processFinish above, which fills the list or shows the
        // banner.
        task.execute("https://app.example/android/list_manifest2.php");

        Button btnUtama = (Button) findViewById(R.id.btnUtama);
        Button btnCadangan = (Button) findViewById(R.id.btnCadangan);
        Button btnUsher = (Button) findViewById(R.id.btnUsher);

        btnUtama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ManifestPilihDetailActivity on top of this screen without finishing it.
                Intent i = new Intent(ManifestPilihDetail2Activity.this, ManifestPilihDetailActivity.class);
                startActivity(i);
            }
        });

        btnCadangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts this screen, which reloads the list using the term still saved in
                // d_cari.
                Intent i = new Intent(ManifestPilihDetail2Activity.this, ManifestPilihDetail2Activity.class);
                startActivity(i);
                finish();
            }
        });

        btnUsher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ManifestPilihDetail3Activity on top of this screen without finishing it.
                Intent i = new Intent(ManifestPilihDetail2Activity.this, ManifestPilihDetail3Activity.class);
                startActivity(i);
            }
        });

    }

    // textwatcher untuk menampilkan tombol clear hanya saat ada teks pencarian
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String str = charSequence.toString();
            // Whitespace-only text counts as empty, so typing only spaces keeps the clear button
            // hidden.
            if (str.trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts ManifestPilihActivity again, which reruns its setting and event fetches, and
        // finishes this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent goHome = new Intent(this, ManifestPilihActivity.class);
            startActivity(goHome);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
