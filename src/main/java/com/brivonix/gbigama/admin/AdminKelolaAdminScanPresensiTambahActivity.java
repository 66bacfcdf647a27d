/*
 * Lets an admin search users, pick one from a list, and post that user's id_user to the server
 * after a confirmation. The search term lives in the session SharedPreferences under
 * tambah_admin_scan_cari: searching or removing the term writes it and restarts this activity,
 * whose onCreate reads it back, shows it in llCari and sends it as txtCari with the list request.
 * The list reply is either the literal string "null", which shows llTidakAda, or JSON that is
 * parsed into Events and bound to rows. A confirmed row posts txtIdUser and mobile, and a reply
 * containing "success" opens AdminKelolaAdminScanPresensiActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.AdapterView;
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
import java.util.HashMap;

public class AdminKelolaAdminScanPresensiTambahActivity extends AppCompatActivity {

    final String LOG = AdminKelolaAdminScanPresensiTambahActivity.class.getSimpleName();
    /**
     * Session preferences and their editor; they carry the search term from one copy of this
     * screen to the next, since each search restarts the activity.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ImageButton bt_search, bt_clear;
    EditText et_search;
    /**
     * Search term read in onCreate; it is "" when nothing was saved, and it is sent as txtCari in
     * the list request.
     */
    String tambah_admin_scan_cari;
    /**
     * llTidakAda is the empty-result notice shown when the list reply is "null"; llCari is the row
     * that shows the active term and holds ivCariDelete.
     */
    LinearLayout llTidakAda, llCari;
    TextView tvCari;
    ImageView ivCariDelete;

    /**
     * Rows parsed from the latest list reply. The row click handler looks users up in this list by
     * position, so it must stay the same list that was handed to the adapter.
     */
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private ListView lvEvents;

    /**
     * Shows bt_clear only while the field holds non-blank text: for example "  " trims to length 0
     * and hides it, while " ab" shows it. The other two callbacks do nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().trim().length()==0){
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kelola_admin_scan_presensi_tambah);
        // Locks the screen to portrait; the SuppressLint annotation above silences the lint
        // warning for this call.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The image loader must be initialised before displayImage is called for the row photos
        // below.
        ImageLoader.getInstance().init(UILConfig.config(this));

        // When offline, a dialog that cannot be cancelled offers only a retry; the rest of
        // onCreate still runs, so the list request below is still sent.
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            Log.d(LOG, "connected: ");

        }
        else{
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry finishes this copy and starts a new one with the same intent, so
                    // onCreate repeats the connectivity check.
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));
        //cari admin scan presensi
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Reads the term saved by the search button; the default "" means no term.
        tambah_admin_scan_cari = pref.getString("tambah_admin_scan_cari", "");

        llCari = findViewById(R.id.llCari);
        ivCariDelete = findViewById(R.id.ivCariDelete);
        tvCari = findViewById(R.id.tvCari);
        llTidakAda = findViewById(R.id.llTidakAda);
        bt_search = findViewById(R.id.bt_search);
        bt_clear = findViewById(R.id.bt_clear);
        et_search = findViewById(R.id.et_search);

        // An empty term hides the llCari row; any other term is shown in tvCari, so the user can
        // see what the list was asked for and remove it.
        if (tambah_admin_scan_cari.equals("")) {
            tambah_admin_scan_cari = "";
            Log.d(LOG, "tambah_admin_scan_cari: " + tambah_admin_scan_cari);
            llCari.setVisibility(View.GONE);
        } else {
            Log.d(LOG, "tambah_admin_scan_cari: " + tambah_admin_scan_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText("" + tambah_admin_scan_cari);

        }

        et_search.addTextChangedListener(textWatcher);
        // Starts hidden because the watcher only reacts to edits and the field starts empty; the
        // saved term is not copied into the field.
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching saves the typed text and starts a new copy of this screen, which reads
                // the term in its onCreate. apply() updates the in-memory preferences at once, so
                // the new copy sees the value even before the disk write ends. This copy is
                // finished.
                editor.putString("tambah_admin_scan_cari", "" + et_search.getText().toString());
                editor.apply();
                Intent i = new Intent(AdminKelolaAdminScanPresensiTambahActivity.this, AdminKelolaAdminScanPresensiTambahActivity.class);
                startActivity(i);
                finish();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the field, which makes the watcher hide this button; the saved term
                // and the shown list stay as they are until the next search.
                et_search.setText("");
            }
        });

        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving "" and restarting makes the next copy hide llCari and request the list
                // with an empty txtCari.
                editor.putString("tambah_admin_scan_cari", "");
                editor.apply();
                Intent i = new Intent(AdminKelolaAdminScanPresensiTambahActivity.this, AdminKelolaAdminScanPresensiTambahActivity.class);
                startActivity(i);
                finish();
            }
        });


        //list admin scan presensi
        lvEvents = findViewById(R.id.listView); //lihat list admin

        // Request body for the list: txtCari carries the saved term, sent as "" when none is
        // saved.
        HashMap param = new HashMap();
        param.put("txtCari", "" + tambah_admin_scan_cari );

        // The callback receives the server's reply as a string and builds the list from it.
        PostResponseAsyncTask admin = new PostResponseAsyncTask(AdminKelolaAdminScanPresensiTambahActivity.this, param, new AsyncResponse() {
            @Override
            public void processFinish(String result) {
                Log.d(LOG, "processFinish: " + result);

                // Only the exact text "null" counts as no result; every other reply goes to the
                // JSON converter as a list of Events.
                if (result.equals("null")) {

                    llTidakAda.setVisibility(View.VISIBLE);

                } else {

                    llTidakAda.setVisibility(View.GONE);

                    eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);

                    // Maps view ids in layout_list_jemaat to Events fields, one extractor per
                    // field, for each row the adapter builds.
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
                    // The poto string is handed to the image loader as the image URL; padding is
                    // cleared on each bind, and adjustViewBounds lets the view resize to keep the
                    // photo's aspect ratio.
                    dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                                @Override
                                public String getStringValue(Events contact, int position) {
                                    return contact.poto;
                                }
                            }, new DynamicImageLoader() {
                                @Override
                                public void loadImage(String url, ImageView into) {
                                    ImageLoader.getInstance().displayImage(url, into);
                                    into.setPadding(0, 0, 0, 0);
                                    into.setAdjustViewBounds(true);
                                }
                            }
                    );

                    adapter = new FunDapter<>(AdminKelolaAdminScanPresensiTambahActivity.this, eventsArrayList, R.layout.layout_list_jemaat, dictionary);
                    lvEvents.setAdapter(adapter);
                    // Each tap asks for confirmation before anything is sent; Tidak only dismisses
                    // the dialog.
                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i maps straight into eventsArrayList, the same list the
                            // adapter shows.
                            final Events events = eventsArrayList.get(i);

                            AlertDialog.Builder alert = new AlertDialog.Builder(AdminKelolaAdminScanPresensiTambahActivity.this);

                            alert.setTitle("Konfirmasi");
                            alert.setMessage("Apakah Anda yakin untuk tambah " + events.nama + " sebagai admin scan presensi");
                            alert.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // A new request body, separate from the list request's map,
                                    // that names the chosen user by id_user and sends mobile as
                                    // android.
                                    HashMap param = new HashMap();
                                    param.put("txtIdUser", events.id_user);
                                    param.put("mobile", "android");

                                    PostResponseAsyncTask update = new PostResponseAsyncTask(AdminKelolaAdminScanPresensiTambahActivity.this, param, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String result) {
                                            Log.d(LOG, result);
                                            // A substring test: any reply that contains "success"
                                            // counts, for example "insert success". The list
                                            // screen is opened without finishing this one.
                                            if (result.contains("success")) {
                                                Toast.makeText(AdminKelolaAdminScanPresensiTambahActivity.this, "Berhasil !", Toast.LENGTH_SHORT).show();
                                                Intent i = new Intent(AdminKelolaAdminScanPresensiTambahActivity.this, AdminKelolaAdminScanPresensiActivity.class);
                                                startActivity(i);
                                            } else {
                                                // Any other reply only shows this toast and leaves
                                                // the user on this screen to try again.
                                                Toast.makeText(AdminKelolaAdminScanPresensiTambahActivity.this, "Gagal, periksa kembali jaringan anda dan coba sesaat lagi.. !", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    update.execute("https://server.example/api/insert_admin_scan_presensi.php");
                                }
                            });
                            alert.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alert.show();
                        }
                    });
                }
            }
        });
        // Starts the list request last, after every view and listener it uses has been set up.
        admin.execute("https://server.example/api/list_admin_scan_presensi_belum.php");
    }

    /**
     * Back opens AdminKelolaAdminScanPresensiActivity instead of popping the stack. Returning true
     * consumes the key, and this screen finishes itself. Other keys fall through to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent h = new Intent(AdminKelolaAdminScanPresensiTambahActivity.this, AdminKelolaAdminScanPresensiActivity.class);
            startActivity(h);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
