/*
 * Shows an admin the pending name-change requests fetched from the server and lets each be
 * accepted or refused. onCreate checks connectivity, then posts to the list endpoint. Its callback
 * parses the reply into eventsArrayList, binds phone, old name and new name to each row, and
 * installs a click handler. The handler opens a dialog whose two buttons send status 1 or 2 with
 * the request's phone and log id. A reply containing success relaunches this screen so the list
 * reloads. The back key is redirected to AdminActivity.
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
import android.widget.Button;
import android.widget.ImageButton;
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

public class AdminRequestNamaActivity extends AppCompatActivity {

    /**
     * Log tag derived from the class name, shared by all Log.d calls below.
     */
    final String LOG = AdminRequestNamaActivity.class.getSimpleName();
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    /**
     * Assigned once the list reply is parsed; row clicks look requests up in it by their position.
     */
    private ArrayList<Events> eventsArrayList;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Placeholder view shown when the server reports no requests, and hidden when rows are listed.
     */
    LinearLayout llTidakAda;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kelola_request_nama);
        // Forces portrait orientation; the SuppressLint annotation exists only to quiet lint about
        // this call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));

        // Being offline only triggers the warning dialog; execution continues and the list request
        // is still sent.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The retry button finishes this instance and starts it again with its
                    // original intent. setCancelable(false) means back and outside taps cannot
                    // close the dialog.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = this.getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        llTidakAda = findViewById(R.id.llTidakAda);
        lvEvents = findViewById(R.id.listView);

        // Only mobile=android is posted, so the request sends no criteria about which name
        // requests to return.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("mobile", "android");

        PostResponseAsyncTask book = new PostResponseAsyncTask(this, postData, new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                Log.d(LOG, "processFinish: " + s);
                // Only a body exactly equal to null shows the empty panel. A body such as [] or
                // null with surrounding spaces is handed to the JSON converter instead.
                if (s.equals("null")) {
                    llTidakAda.setVisibility(View.VISIBLE);
                } else {
                    llTidakAda.setVisibility(View.GONE);
                    JsonConverter<Events> konverter = new JsonConverter<Events>();

                    // The parsed list becomes the adapter's data and the source for the dialog.
                    eventsArrayList = konverter.toArrayList(s, Events.class);

                    // Each addStringField entry pairs a TextView id in layout_list_request_nama
                    // with the Events field whose text fills it for a row.
                    BindDictionary<Events> dictionary = new BindDictionary<>();

                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return (events.telepon_request);
                        }
                    });
                    dictionary.addStringField(R.id.tvNamaLama, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return (events.nama_lama);
                        }
                    });
                    dictionary.addStringField(R.id.tvNamaBaru, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return (events.nama_baru);
                        }
                    });

                    // eventsArrayList itself is passed in, so adapter positions and list indexes
                    // refer to the same elements.
                    adapter = new FunDapter<Events>(AdminRequestNamaActivity.this, eventsArrayList, R.layout.layout_list_request_nama, dictionary);
                    lvEvents.setAdapter(adapter);


                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // For example, a tap on the first row gives position 0 and selects
                            // eventsArrayList.get(0).
                            final Events selectedEvents = eventsArrayList.get(position);

                            final AlertDialog dialog = new AlertDialog.Builder(AdminRequestNamaActivity.this).setView(R.layout.dialog_request_nama).create();
                            // The dialog must be shown first: AlertDialog inflates its view on
                            // first show, and until then these findViewById calls would return
                            // null.
                            dialog.show();

                            ImageButton bt_close = dialog.findViewById(R.id.bt_close);
                            TextView tvTelepon = dialog.findViewById(R.id.tvTelepon);
                            TextView tvNamaLama = dialog.findViewById(R.id.tvNamaLama);
                            TextView tvNamaBaru = dialog.findViewById(R.id.tvNamaBaru);
                            Button btnTolak = dialog.findViewById(R.id.btnTolak);
                            Button btnSetujui = dialog.findViewById(R.id.btnSetujui);

                            // The dialog adds readable labels before each value; the list rows
                            // omit them.
                            tvTelepon.setText("Telepon : "+selectedEvents.telepon_request);
                            tvNamaLama.setText("Nama Lama : "+selectedEvents.nama_lama);
                            tvNamaBaru.setText("Nama Baru : "+selectedEvents.nama_baru);

                            // Reject: status 2
                            btnTolak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Refusal sends status 2 with the phone and log id. ""+ makes
                                    // each a String, so a missing field goes out as the text null.
                                    HashMap<String, String> dfr = new HashMap<String, String>();
                                    dfr.put("txtStatus", "2");
                                    dfr.put("txtTelepon", ""+selectedEvents.telepon_request);
                                    dfr.put("txtIdLog", ""+selectedEvents.id_log_request);
                                    dfr.put("mobile", "android");
                                    PostResponseAsyncTask deftar = new PostResponseAsyncTask(AdminRequestNamaActivity.this, dfr, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            // Success is a substring match, so any reply
                                            // containing success passes.
                                            if (s.contains("success")) {
                                                Toast.makeText(AdminRequestNamaActivity.this,
                                                        "Berhasil, Update !", Toast.LENGTH_LONG).show();
                                                // A new instance of this activity is started to
                                                // reload the list. The dialog is dismissed before
                                                // finish so it is closed while its window is still
                                                // attached.
                                                Intent intent = new Intent(AdminRequestNamaActivity.this, AdminRequestNamaActivity.class);
                                                startActivity(intent);
                                                dialog.dismiss();
                                                finish();
                                            } else {
                                                // Any other reply keeps the dialog open for another
                                                // attempt on the same request.
                                                Toast.makeText(AdminRequestNamaActivity.this,
                                                        "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    // Accept and refuse share this endpoint and differ only in
                                    // txtStatus.
                                    deftar.execute("https://backend.example/app-android/update_status_request_nama.php");
                                }
                            });
                            // Approve: status 1
                            btnSetujui.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, String> dfr = new HashMap<String, String>();
                                    // Acceptance sends status 1 and otherwise matches the refusal
                                    // path, including how replies are handled.
                                    dfr.put("txtStatus", "1");
                                    dfr.put("txtTelepon", ""+selectedEvents.telepon_request);
                                    dfr.put("txtIdLog", ""+selectedEvents.id_log_request);
                                    dfr.put("mobile", "android");
                                    PostResponseAsyncTask deftar = new PostResponseAsyncTask(AdminRequestNamaActivity.this, dfr, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if (s.contains("success")) {
                                                Toast.makeText(AdminRequestNamaActivity.this,
                                                        "Berhasil, Update !", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(AdminRequestNamaActivity.this, AdminRequestNamaActivity.class);
                                                startActivity(intent);
                                                dialog.dismiss();
                                                finish();
                                            } else {
                                                Toast.makeText(AdminRequestNamaActivity.this,
                                                        "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    deftar.execute("https://backend.example/app-android/update_status_request_nama.php");
                                }
                            });

                            bt_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The close button only hides the dialog; no status is sent.
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                }
            }
        });
        // Fires the list request; the views and fields the callback needs were set above.
        book.execute("https://backend.example/app-android/list_request_nama.php");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminActivity and finishes this screen, returning true to consume the key.
        // Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminRequestNamaActivity.this, AdminActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
