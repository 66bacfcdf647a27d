/*
 * Shows a server-filtered list of records, with the search text and a status code ("0", "1" or
 * "2") kept in the session SharedPreferences under "umkm_cari" and "umkm_kate". Each search, clear
 * or filter choice writes the new value and then relaunches this activity. The new instance's
 * onCreate reads both values back, shows them in the UI and posts them to the list endpoint. The
 * JSON reply is turned into Events objects and bound to the ListView. Tapping a row opens
 * AdminUmkmUserDetailActivity with that Events object.
 */
package com.brivonix.gbigama.admin;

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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;

public class AdminUmkmUserActivity extends AppCompatActivity {
    /**
     * Tag for every Log.d call in this activity.
     */
    final String LOG = AdminUmkmUserActivity.class.getSimpleName();
    private ListView lvEvents;
    /**
     * Filled only when a non-empty reply arrives; the row click handler indexes it by list
     * position, so it must be the same list the adapter shows.
     */
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    LinearLayout llTidakAda;
    ImageButton bt_search, bt_clear, bt_filter;
    EditText et_search;
    /**
     * Opened in onCreate from the file named by R.string.session. The search and filter handlers
     * write through editor, and the next instance of this activity reads those values back.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    LinearLayout llCari;
    ImageView ivCariDelete;
    TextView tvCari, tvStatus;
    /**
     * Search term read from "umkm_cari"; an empty string means no search is active.
     */
    String umkm_cari;
    /**
     * Status code read from "umkm_kate"; onCreate changes it so it is only ever "0", "1" or "2".
     */
    String umkm_kate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_umkm_user);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the offline case acts: a non-cancelable dialog whose button finishes and restarts
        // this activity with its original intent. The rest of onCreate still runs while the dialog
        // is shown.
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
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
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        umkm_cari = pref.getString("umkm_cari", "");
        umkm_kate = pref.getString("umkm_kate", "");
        if(umkm_cari.equals("")){
            umkm_cari = "";
            Log.d(LOG, "umkm_cari: "+umkm_cari);
        } else {
            Log.d(LOG, "umkm_cari: "+umkm_cari);
        }
        llTidakAda = findViewById(R.id.llTidakAda);
        bt_search = findViewById(R.id.bt_search);
        bt_clear = findViewById(R.id.bt_clear);
        bt_filter = findViewById(R.id.bt_filter);
        et_search = findViewById(R.id.et_search);
        llCari = findViewById(R.id.llCari);
        ivCariDelete = findViewById(R.id.ivCariDelete);
        tvCari = findViewById(R.id.tvCari);
        tvStatus = findViewById(R.id.tvStatus);
        // Turns the stored code into the status label. An empty or unknown value becomes "0" and
        // shows "Proses", so a stored "5" is treated like "0". "1" shows "Setujui" and "2" shows
        // "Tolak".
        if(umkm_kate.equals("")){
            umkm_kate = "0";
            tvStatus.setText("Proses");
            Log.d(LOG, "umkm_kate: "+umkm_kate);
        } else if(umkm_kate.equals("1")) {
            tvStatus.setText("Setujui");
            Log.d(LOG, "umkm_kate: "+umkm_kate);
        } else if(umkm_kate.equals("2")) {
            tvStatus.setText("Tolak");
            Log.d(LOG, "umkm_kate: "+umkm_kate);
        } else {
            tvStatus.setText("Proses");
            umkm_kate = "0";
            Log.d(LOG, "umkm_kate: "+umkm_kate);
        }
        // Runs a search when the keyboard sends SEARCH or DONE, or when Enter is pressed. IME
        // actions can arrive with a null KeyEvent, which is why event is null-checked before it is
        // read.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    // The term is saved with apply() before the relaunch, so the new instance's
                    // onCreate reads it and sends it as txtCari. finish() then removes this copy
                    // from the back stack.
                    editor.putString("umkm_cari", ""+et_search.getText().toString()); editor.apply();
                    Intent  intent = new Intent(AdminUmkmUserActivity.this, AdminUmkmUserActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(textWatcher);
        // Starts hidden; textWatcher shows it once the field holds non-whitespace text.
        bt_clear.setVisibility(View.GONE);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("umkm_cari", ""+et_search.getText().toString()); editor.apply();
                Intent  intent = new Intent(AdminUmkmUserActivity.this, AdminUmkmUserActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views are looked up only after show(), because the dialog inflates its
                // layout at that point.
                final AlertDialog dialog = new AlertDialog.Builder(AdminUmkmUserActivity.this)
                        .setView(R.layout.dialog_filter_umkm)
                        .create();
                dialog.show();
                ImageButton btClose = dialog.findViewById(R.id.bt_close);
                TextView tvProses = dialog.findViewById(R.id.tvProses);
                TextView tvSetujui = dialog.findViewById(R.id.tvSetujui);
                TextView tvTolak = dialog.findViewById(R.id.tvTolak);
                // Adds a check mark to the option matching the current code. Since onCreate
                // already turned umkm_kate into "0", "1" or "2", the final else only repeats the
                // "0" case.
                if(umkm_kate.equals("0")){
                    tvProses.setText("Proses "+"\u2713");
                } else if(umkm_kate.equals("1")) {
                    tvSetujui.setText("Setujui "+"\u2713");
                } else if(umkm_kate.equals("2")) {
                    tvTolak.setText("Tolak "+"\u2713");
                } else {
                    tvProses.setText("Proses "+"\u2713");
                }
                tvProses.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each option stores its code, starts a fresh copy of this activity,
                        // closes the dialog and finishes this one. The new copy then fetches the
                        // list for that status.
                        editor.putString("umkm_kate", "0"); editor.apply();
                        Intent  intent = new Intent(AdminUmkmUserActivity.this, AdminUmkmUserActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
                tvSetujui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editor.putString("umkm_kate", "1"); editor.apply();
                        Intent  intent = new Intent(AdminUmkmUserActivity.this, AdminUmkmUserActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
                tvTolak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editor.putString("umkm_kate", "2"); editor.apply();
                        Intent  intent = new Intent(AdminUmkmUserActivity.this, AdminUmkmUserActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // The search chip appears only when a term is active, for example "batik" shows the chip
        // with that text.
        if(umkm_cari.equals("")){
            umkm_cari = "";
            Log.d(LOG, "umkm_cari: "+umkm_cari);
            llCari.setVisibility(View.GONE);
        } else {
            Log.d(LOG, "umkm_cari: "+umkm_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText(""+umkm_cari);
        }
        // Clears the saved term and relaunches, so the next fetch sends an empty txtCari and the
        // chip stays hidden.
        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("umkm_cari", ""); editor.apply();
                Intent  intent = new Intent(AdminUmkmUserActivity.this, AdminUmkmUserActivity.class);
                startActivity(intent);
                finish();
            }
        });
        lvEvents = findViewById(R.id.listView);
        // The server receives the normalized status code and the search term, which is empty when
        // no search is active.
        HashMap postData = new HashMap();
        postData.put("txtStatus", ""+umkm_kate);
        postData.put("txtCari", ""+umkm_cari);
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminUmkmUserActivity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // A reply of exactly "null" or "[]" counts as no results and shows the llTidakAda
                // panel. Any other reply is parsed as a JSON array of Events.
                if(s.equals("null") || s.equals("[]")){
                    llTidakAda.setVisibility(View.VISIBLE);
                    lvEvents.setVisibility(View.GONE);
                } else {
                    llTidakAda.setVisibility(View.GONE);
                    lvEvents.setVisibility(View.VISIBLE);
                    final JsonConverter<Events> converter = new JsonConverter<>();
                    eventsArrayList = converter.toArrayList(s, Events.class);
                    BindDictionary<Events> dictionary = new BindDictionary<>();
                    // Each row shows three fields from Events: nama_toko, telepon_toko and
                    // waktu_buat, bound to the row views by id.
                    dictionary.addStringField(R.id.tvNamaToko, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events entity, int position) {
                            return entity.nama_toko;
                        }
                    });
                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events entity, int position) {
                            return entity.telepon_toko;
                        }
                    });
                    dictionary.addStringField(R.id.tvWaktuBuat,new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events entity, int position) {
                            return entity.waktu_buat;
                        }
                    });
                    // FunDapter inflates layout_list_umkm_user for each row and fills it from the
                    // dictionary above.
                    adapter = new FunDapter<>(AdminUmkmUserActivity.this, eventsArrayList, R.layout.layout_list_umkm_user, dictionary);
                    lvEvents.setAdapter(adapter);
                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position matches eventsArrayList because that list is the adapter's
                            // data. The object is sent as an extra that the detail screen reads
                            // with getSerializableExtra.
                            final Events events = eventsArrayList.get(position);
                            Intent  intent = new Intent(AdminUmkmUserActivity.this, AdminUmkmUserDetailActivity.class);
                            intent.putExtra("events",events);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        taskRead.execute("https://app.example/api/umkm/admin_list_umkm.php");
    }
    /**
     * Only onTextChanged acts: text that trims to nothing, such as "   ", hides the clear button,
     * and anything else shows it.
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
    /**
     * Back opens AdminUmkmActivity and finishes this screen instead of doing the default back
     * action. Returning true marks the key as handled.
     */
    public boolean onKeyDown(int key_code, KeyEvent key_event) {
        if (key_code == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminUmkmActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(key_code, key_event);
    }
}
