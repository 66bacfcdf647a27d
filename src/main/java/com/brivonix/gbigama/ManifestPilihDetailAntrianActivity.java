/*
 * Shows the queue entries of one event, whose id is read from the session preferences. The list is
 * fetched by a POST that sends the saved search term, and the user can cancel an entry or open a
 * report download in another app. The search term lives in the preferences under d_cari rather
 * than in a field. Searching and a successful cancel both save state, start a fresh copy of this
 * activity and finish the current one, so the new onCreate rereads the term and reloads the list.
 * The back key clears the term before returning to ManifestPilihDetailActivity.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ManifestPilihDetailAntrianActivity extends AppCompatActivity {
    /**
     * Tag for every Log.d call in this class, taken from the class's simple name.
     */
    final String LOG = ManifestPilihDetailAntrianActivity.class.getSimpleName();

    private ListView lvEvents;
    private FunDapter<Events> adapter;
    /**
     * Parsed rows from the list response. The item click handler indexes into this same list by
     * position, so it must stay the list the adapter was built from.
     */
    private ArrayList<Events> eventsArrayList;

    EditText et_search;
    ImageButton bt_search, bt_clear;

    /**
     * Search term loaded from the preferences; it is empty when none has been saved, and it is
     * posted as txtNama.
     */
    String d_cari;

    LinearLayout llTidakAda;

    /**
     * Only events_id_events is used below, in the report URL and as txtId; the other events_*
     * fields are only read from the preferences.
     */
    String events_id_events;
    String events_tgl;
    String events_judul;
    String events_tanggal;
    String events_foto;

    SharedPreferences pref;
    /**
     * Shared editor used by both search handlers and the back key to write d_cari.
     */
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_detail_antrian);
        // Locking to portrait avoids the recreate on rotation that would rerun onCreate and repeat
        // the list request.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));

        // check if you are connected or not
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }
        else{
            // The dialog does not stop onCreate, so the list request below is still sent. COBA
            // LAGI finishes and restarts this activity with its own intent, which repeats the
            // connectivity check.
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

        // Mode 0 is private mode. The events_* keys are only read in this class, never written
        // here.
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        events_id_events = pref.getString("events_id_events", "");
        events_tgl = pref.getString("events_tgl", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_foto = pref.getString("events_foto", "");
        d_cari = pref.getString("d_cari", "");

        // Both branches only log, and an empty term stays empty.
        if(d_cari.equals("")) {
            d_cari = "";
            Log.d(LOG, "d_cari: " + d_cari);
        }
        else{
            Log.d(LOG, "d_cari: " + d_cari);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Download...", Toast.LENGTH_SHORT).show();
                // The id is appended as is, so id 12 gives a URL ending in ?events=12.
                String url = "https://server.example/gbigama-android/download_laporan_event_antrian.php?events=" + events_id_events;

                // Only spaces are escaped (a space becomes %20) so that Uri.parse gets a usable
                // URL; other characters pass through unencoded.
                if(url.contains(" ")){
                    url = url.replaceAll(" ", "%20");
                }
                // ACTION_VIEW hands the URL to whichever installed app handles it, which then
                // performs the download.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


        llTidakAda = (LinearLayout)findViewById(R.id.llTidakAda);

        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Because && binds tighter than ||, the key branch needs both ACTION_DOWN and
                // ENTER. The event is null for plain IME actions, which is why it is null-checked
                // first.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    // apply() updates the in-memory preferences at once, so the new instance
                    // started below already sees the term even before the disk write finishes.
                    editor.putString("d_cari", "" +  et_search.getText().toString());
                    editor.apply();

                    Intent i = new Intent(ManifestPilihDetailAntrianActivity.this, ManifestPilihDetailAntrianActivity.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(textWatcher);

        // hide the clear button until text is entered
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0){
                editor.putString("d_cari", "" +  et_search.getText().toString());
                editor.apply();

                Intent i = new Intent(ManifestPilihDetailAntrianActivity.this, ManifestPilihDetailAntrianActivity.class);
                startActivity(i);
                finish();
            }
        });

        // button clear event for clearing the search query
        bt_clear.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0){
                // Clearing the text fires onTextChanged, which hides the button again. The saved
                // d_cari and the current list are left unchanged until the next search.
                et_search.setText("");
            }
        });


        lvEvents = (ListView) findViewById(R.id.listView);


        // Load the queue list of the selected event, filtered by the search term
        HashMap<String,String> postDataParams = new HashMap<String,String>();
        // The prefix with "" turns a null into the text "null" instead of storing a null value.
        postDataParams.put("txtNama", "" + d_cari);
        postDataParams.put("txtId", "" + events_id_events);

        // The task posts these params to the URL passed to execute and hands the response body to
        // processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihDetailAntrianActivity.this, postDataParams, new AsyncResponse() {

            @Override
            public void processFinish(String output) {
                Log.d(LOG, "processFinishAntrian: " + output);

                // The literal response "null" shows the empty-state layout. Any other output is
                // parsed as a JSON list of Events.
                if(output.equals("null")){
                    llTidakAda.setVisibility(View.VISIBLE);
                }
                else{
                    llTidakAda.setVisibility(View.GONE);

                    eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
                    BindDictionary<Events> dictionary = new BindDictionary<Events>();

                    // Each row binds nama to tvNama, telepon to tvTelepon and urutan_antrian to
                    // tvKursi.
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
                            return item.urutan_antrian;
                        }
                    });

                    adapter = new FunDapter<Events>(ManifestPilihDetailAntrianActivity.this, eventsArrayList, R.layout.layout_list_antrian, dictionary);
                    lvEvents.setAdapter(adapter);

                    // Clicking an entry asks whether to cancel that queue entry
                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // It is declared final so that the dialog's inner listener can capture
                            // the chosen row.
                            final Events selectedEvents = eventsArrayList.get(position);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ManifestPilihDetailAntrianActivity.this);
                            builder.setMessage("Apakah Anda yakin akan membatalkan antrian ibadah ini?");
                            builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // cancel the queue entry
                                    HashMap<String,String> postDataParams = new HashMap<String,String>();
                                    postDataParams.put("mobile", "android");
                                    // id_pesan_kursi identifies the entry to cancel. txtIdupload
                                    // is a new random UUID for each confirmation, so two taps send
                                    // different values.
                                    postDataParams.put("txtId", "" + selectedEvents.id_pesan_kursi);
                                    postDataParams.put("txtIdupload", "" + UUID.randomUUID().toString());

                                    PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihDetailAntrianActivity.this, postDataParams, new AsyncResponse() {

                                        @Override
                                        public void processFinish(String output) {
                                            Log.d(LOG, output);

                                            // This is a substring match, so any response
                                            // containing success counts. On success the activity
                                            // restarts and reloads the list with the same saved
                                            // term; on failure the current list stays.
                                            if(output.contains("success")){
                                                Toast.makeText(ManifestPilihDetailAntrianActivity.this, "Berhasil , Membatalkan Antrian Ibadah !", Toast.LENGTH_SHORT).show();
                                                Intent i = new Intent(ManifestPilihDetailAntrianActivity.this, ManifestPilihDetailAntrianActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                            else{
                                                Toast.makeText(ManifestPilihDetailAntrianActivity.this, "Gagal , Membatalkan Antrian Ibadah , coba sesaat lagi !", Toast.LENGTH_SHORT).show();
                                            }

                                        }});
                                    task.execute(new String[] { "https://server.example/gbigama-android/delete_events_waiting_saya.php" });
                                }
                            });
                            // A null listener means TIDAK only dismisses the dialog.
                            builder.setNegativeButton("TIDAK", null);
                            builder.show();

                        }
                    });

                }

            }});
        task.execute(new String[] { "https://server.example/gbigama-android/laporan_event_antrian.php" });



    }

    /**
     * Being a field initializer, this watcher exists before onCreate registers it. It touches
     * bt_clear only in callbacks, which run after findViewById has set it.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Trimming makes whitespace-only input count as empty, so typing two spaces keeps the
            // clear button hidden.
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
        // Clearing d_cari makes the next visit start unfiltered. CLEAR_TOP with SINGLE_TOP reuses
        // an existing ManifestPilihDetailActivity and drops the activities above it instead of
        // stacking a new copy. Returning true consumes the key so the default back handling does
        // not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            editor.putString("d_cari", "");
            editor.apply();

            startActivity(new Intent(ManifestPilihDetailAntrianActivity.this, ManifestPilihDetailActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return true;
        }

        // All keys other than back keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }


}
