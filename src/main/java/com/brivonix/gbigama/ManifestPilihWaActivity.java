/*
 * Fetches a list of records from a backend using a saved search text, then lets the user drill
 * down through two stacked dialogs: first a list of events, then a choice of seat class. The
 * search text lives in the session SharedPreferences under "d_cari". A new search saves it and
 * restarts this activity, so onCreate rereads it and fetches again. Each selection is written to
 * the same preferences under "via_" and "events_" keys for the activity launched next. The field
 * jml is set when a record row is tapped and is read later by the seat-class buttons.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ManifestPilihWaActivity extends AppCompatActivity {
    /**
     * Log tag taken from the class's simple name, used by every Log.d call here.
     */
    final String LOG = ManifestPilihWaActivity.class.getSimpleName();
    /**
     * adapter binds eventsArrayList to the main list; adapter2 binds events2ArrayList inside the
     * event dialog and is replaced each time that dialog loads.
     */
    private FunDapter<Events> adapter;
    private FunDapter<Events> adapter2;
    /**
     * Parsed rows of the main request; the row-click handler indexes into it by position, so it
     * must be the same list the adapter was built from.
     */
    private ArrayList<Events> eventsArrayList;
    private ArrayList<Events> events2ArrayList;

    private ListView lvEvents, lvEvents2;

    /**
     * Search text read from preferences at startup and sent as "txtCari" in both POST requests.
     */
    String d_cari;
    ImageButton bt_clear, bt_search;
    EditText et_search;
    /**
     * Session preferences and a single editor shared by every handler; each write block ends with
     * apply(), which persists asynchronously.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * jml is the party size for the tapped record: 1 when nama2 is empty or null, otherwise 2. It
     * is compared against each seat class's remaining count.
     */
    int jml = 1 , k_utama= 0, k_cadangan =0, k_team = 0;
    /**
     * Shown only when the main request returns the literal text "null", and hidden otherwise.
     */
    LinearLayout llTidakAda;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_wa);
        // Orientation is locked to portrait, which is why the lint warning is suppressed on this
        // method.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));

        // The check only decides whether to show the retry dialog; execution continues either way,
        // so the list request below is still started when offline.
        if (ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
            a_builder.setTitle("Informasi");
            a_builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing and then relaunching with the same intent re-runs onCreate
                            // from scratch, including this connectivity check.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            // Not cancelable, so the back key and outside taps cannot dismiss it; the positive
            // button is its only action.
            a_builder.setCancelable(false);
            a_builder.show();
        }
        ImageLoader.getInstance().init(UILConfig.config(this));

        /*preference*/
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();


        // Defaults to "" when the key has never been written, so the first launch sends an empty
        // search.
        d_cari = (pref.getString("d_cari", ""));
        /*jika tidak kosong*/
        if (!d_cari.equals("")){
            Log.d(LOG, "d_cari: "+d_cari);
        } else {
            d_cari ="";
            Log.d(LOG, "d_cari: "+d_cari);
        }


        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);
        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);

        // IME search/done actions arrive with a null keyEvent, and hardware Enter arrives with a
        // key event. The null check lets both paths reach the same branch.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        keyEvent != null &&
                                keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                                keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // The text is saved and the activity restarts itself, so the new search takes
                    // effect only through onCreate rereading "d_cari".
                    editor.putString("d_cari", ""+et_search.getText().toString());
                    editor.apply();
                    Intent a = new Intent(ManifestPilihWaActivity.this, ManifestPilihWaActivity.class);
                    startActivity(a);
                    // finish() after startActivity keeps a single copy of this screen on the back
                    // stack instead of stacking one per search.
                    finish();
                    return true;
                }
                return false;
            }
        });
        // The field is not prefilled with d_cari and starts empty, which is why the clear button
        // starts hidden to match the watcher's rule.
        et_search.addTextChangedListener(textWatcher);
        bt_clear.setVisibility(View.GONE);

        // Same save-and-restart path as the keyboard action above.
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editor.putString("d_cari", ""+et_search.getText().toString());
                editor.apply();
                Intent a = new Intent(ManifestPilihWaActivity.this, ManifestPilihWaActivity.class);
                startActivity(a);
                finish();
            }
        });
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the field; the watcher then hides this button, and the stored
                // "d_cari" stays unchanged until the next search.
                et_search.setText("");
            }
        });

        lvEvents = findViewById(R.id.listView);

        HashMap<String, String> postData = new HashMap<>();
        postData.put("txtCari", ""+d_cari);
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, "processFinish: "+s);

                // The backend signals an empty result with the string "null". Any other body is
                // parsed as a JSON array of Events and bound to layout_list_wa through a
                // BindDictionary of plain field extractors.
                if (s.equals("null")){
                    llTidakAda.setVisibility(View.VISIBLE);
                } else {
                    llTidakAda.setVisibility(View.GONE);
                    eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);

                    //setup your bind dictionary
                    BindDictionary<Events> dictionary = new BindDictionary<>();

                    //add field to dictionary
                    dictionary.addStringField(R.id.tvWaktuBuat, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.waktu_buat;
                        }
                    });

                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.telepon;
                        }
                    });
                    dictionary.addStringField(R.id.tvNama1, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.nama1;
                        }
                    });
                    dictionary.addStringField(R.id.tvAlamat1, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.alamat1;
                        }
                    });
                    dictionary.addStringField(R.id.tvNama2, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.nama2;
                        }
                    });
                    dictionary.addStringField(R.id.tvAlamat2, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.alamat2;
                        }
                    });


                    //initialize and connect adapter to listview
                    adapter = new FunDapter<Events>(ManifestPilihWaActivity.this, eventsArrayList, R.layout.layout_list_wa, dictionary);
                    lvEvents.setAdapter(adapter);

                    // Tapping a record stores its details and opens the event dialog, which loads
                    // its own list with a second request.
                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                            // The click position maps straight into eventsArrayList because the
                            // adapter displays that list in the same order.
                            final Events events = eventsArrayList.get(i);
                            // Concatenating with "" turns a null nama2 into the text "null". That
                            // is why both "null" and "" count as one person: a null field gives
                            // jml 1, and "Budi" gives jml 2.
                            String nama2 = ""+events.nama2;
                            if (nama2.equals("null")){
                                jml =1;
                                Log.d(LOG, "satu: ");
                            } else if (nama2.equals("")){
                                jml =1;
                                Log.d(LOG, "satu: ");
                            } else {
                                jml =2;
                                Log.d(LOG, "dua: ");
                            }

                            // The same concatenation stores null fields as the text "null", so
                            // readers of these keys can see "null" rather than a missing value.
                            editor.putString("via_nama1", ""+events.nama1);
                            editor.putString("via_nama2", ""+events.nama2);
                            editor.putString("via_alamat1", ""+events.alamat1);
                            editor.putString("via_alamat2", ""+events.alamat2);
                            editor.putString("via_telepon", ""+events.telepon);
                            // Stored as text, for example "2" for a two-name record.
                            editor.putString("via_jml", ""+ jml);
                            editor.putString("via_id", ""+events.id_pesan_kursi_tidak_otp);
                            editor.apply();

                            // Views are looked up on the dialog after show(), since the inflated
                            // layout is attached only once the dialog is shown.
                            final  AlertDialog.Builder a_builder = new AlertDialog.Builder(ManifestPilihWaActivity.this).setView(R.layout.dialog_list_events);
                            final AlertDialog aDialog= a_builder.create();
                            aDialog.show();
                            ImageView bt_close = (ImageView) aDialog.findViewById(R.id.bt_close);
                            bt_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    aDialog.dismiss();
                                }
                            });
                            // Reassigned on every row tap, so the field always points at the list
                            // inside the most recently opened dialog.
                            lvEvents2 = aDialog.findViewById(R.id.listViewDialog);
                            // This request sends the same d_cari as the main list. Its postData
                            // and task shadow the outer variables of the same names.
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("txtCari", ""+d_cari);
                            PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaActivity.this, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, "processFinish: "+s);
                                    // Unlike the main response, this body is parsed without a
                                    // "null" check.
                                    events2ArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);

                                    //setup your bind dictionary
                                    BindDictionary<Events> dictionary = new BindDictionary<>();

                                    //add field to dictionary
                                    dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                                        @Override
                                        public String getStringValue(Events item, int position) {
                                            return item.judul;
                                        }
                                    });
                                    dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                                        @Override
                                        public String getStringValue(Events item, int position) {
                                            // Concatenation makes the extractor return a String
                                            // whatever the declared type of tanggal is.
                                            return ""+item.tanggal;
                                        }
                                    });
                                    dictionary.addStringField(R.id.tvKursiSisa, new StringExtractor<Events>() {
                                        @Override
                                        public String getStringValue(Events item, int position) {
                                            // The three remaining-seat labels read kursi_sisa,
                                            // kursi_cadangan_sisa and kursi_usher_sisa; the seat
                                            // buttons below compare those same fields against jml.
                                            return "Kursi Utama Sisa : " + item.kursi_sisa;
                                        }
                                    });
                                    dictionary.addStringField(R.id.tvKursiSisa2, new StringExtractor<Events>() {
                                        @Override
                                        public String getStringValue(Events item, int position) {
                                            return "Kursi Cadangan Sisa : " + item.kursi_cadangan_sisa;
                                        }
                                    });
                                    dictionary.addStringField(R.id.tvKursiSisa3, new StringExtractor<Events>() {
                                        @Override
                                        public String getStringValue(Events item, int position) {
                                            return "Kursi Team Sisa : " + item.kursi_usher_sisa;
                                        }
                                    });

                                    //initialize and connect adapter to listview
                                    adapter2 = new FunDapter<Events>(ManifestPilihWaActivity.this, events2ArrayList, R.layout.layout_list_events_pilih_dialog, dictionary);
                                    // adapter2 and its click handler are rebuilt each time this
                                    // response arrives.
                                    lvEvents2.setAdapter(adapter2);


                                    lvEvents2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int i, long l) {
                                            // events is final so the seat-button listeners below
                                            // can capture it and read this event's remaining
                                            // counts.
                                            final Events events = events2ArrayList.get(i);
                                            // The chosen event's fields are stored before the seat
                                            // dialog opens, so the next activity finds them
                                            // whichever seat class is picked.
                                            editor.putString("events_id_events", ""+events.id_events);
                                            editor.putString("events_judul", ""+events.judul);
                                            editor.putString("events_tanggal", ""+events.tanggal);
                                            editor.putString("events_tgl", ""+events.tgl);
                                            editor.putString("events_foto", ""+events.foto);
                                            editor.putString("events_kursi_stok", ""+events.kursi_stok);
                                            editor.apply();

                                            // The seat dialog opens on top of the event dialog,
                                            // which stays open underneath; closing one leaves the
                                            // other showing.
                                            final AlertDialog.Builder a_builder2 = new AlertDialog.Builder(ManifestPilihWaActivity.this).setView(R.layout.dialog_list_events_kursi);
                                            final AlertDialog aDialog2= a_builder2.create();
                                            aDialog2.show();
                                            ImageView bt_close = (ImageView) aDialog2.findViewById(R.id.bt_close);
                                            bt_close.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    aDialog2.dismiss();
                                                }
                                            });

                                            final Button btnUtama = (Button) aDialog2.findViewById(R.id.btnUtama);
                                            final Button btnCadangan = (Button) aDialog2.findViewById(R.id.btnCadangan);
                                            final Button btnTeam = (Button) aDialog2.findViewById(R.id.btnTeam);

                                            // kursi_sisa must parse as an integer. With jml 2, a
                                            // value of "1" gives 1 < 2 and shows the toast, while
                                            // "2" launches the next activity. This branch does not
                                            // clear "events_nomor_kursi" or "events_nomor".
                                            btnUtama.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(Integer.valueOf(events.kursi_sisa) <  jml ){
                                                        Log.d(LOG, "kurang: ");
                                                        Toast.makeText(ManifestPilihWaActivity.this, "Kursi sudah tidak tersedia ! ", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Log.d(LOG, "ok: ");
                                                        Intent a = new Intent(ManifestPilihWaActivity.this, ManifestPilihWaUtamaActivity.class);
                                                        startActivity(a);
                                                    }
                                                }
                                            });
                                            // Same comparison against kursi_cadangan_sisa. Before
                                            // launching, it resets "events_nomor_kursi" and
                                            // "events_nomor" to empty strings so the next screen
                                            // starts with no seat number chosen.
                                            btnCadangan.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(Integer.valueOf(events.kursi_cadangan_sisa) <  jml ){
                                                        Log.d(LOG, "kurang: ");
                                                        Toast.makeText(ManifestPilihWaActivity.this, "Kursi sudah tidak tersedia ! ", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Log.d(LOG, "ok: ");
                                                        editor.putString("events_nomor_kursi", "");
                                                        editor.putString("events_nomor", "");
                                                        editor.apply();
                                                        Intent a = new Intent(ManifestPilihWaActivity.this, ManifestPilihWaCadanganActivity.class);
                                                        startActivity(a);
                                                    }
                                                }
                                            });
                                            // Same rule against kursi_usher_sisa, with the same
                                            // reset of the seat-number keys before launching.
                                            btnTeam.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(Integer.valueOf(events.kursi_usher_sisa) <  jml ){
                                                        Log.d(LOG, "kurang: ");
                                                        Toast.makeText(ManifestPilihWaActivity.this, "Kursi sudah tidak tersedia ! ", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Log.d(LOG, "ok: ");
                                                        editor.putString("events_nomor_kursi", "");
                                                        editor.putString("events_nomor", "");
                                                        editor.apply();
                                                        Intent a = new Intent(ManifestPilihWaActivity.this, ManifestPilihWaUsherActivity.class);
                                                        startActivity(a);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                            // The dialog is already visible when this request starts, so its list
                            // fills in only after the response arrives.
                            task.execute("https://app-backend.example/mobile-api/list_events_dialog.php");
                        }
                    });

                }

            }
        });
        // Started at the end of onCreate. All list binding and click wiring happen later, in
        // processFinish.
        task.execute("https://app-backend.example/mobile-api/list_wa.php");

    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it. Only
     * onTextChanged acts, and trimming means whitespace-only text counts as empty and keeps the
     * clear button hidden.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);

            }
        }
        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Back opens ManifestPilihActivity explicitly and finishes this one, instead of returning to
     * whatever screen is below it on the stack. Other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent a = new Intent(ManifestPilihWaActivity.this, ManifestPilihActivity.class);
            startActivity(a);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
