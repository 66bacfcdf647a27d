/*
 * Lists the users who are attendance scan admins, optionally filtered by a date string, and lets
 * the admin remove one after confirmation or open the add screen. The filter lives in
 * SharedPreferences under "admin_scan_cari". The date picker fills et_search, the search button
 * stores its text and the delete icon clears the stored value. Both buttons relaunch the activity,
 * so onCreate reads the stored value and posts it to the list script. The reply is either the
 * literal "null", which shows the empty-state view, or JSON converted to Events objects and bound
 * to list rows through a FunDapter. A successful delete also relaunches the activity, which
 * reloads the list.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import java.util.Calendar;
import java.util.HashMap;

public class AdminKelolaAdminScanPresensiActivity extends AppCompatActivity {
    final String LOG = AdminKelolaAdminScanPresensiActivity.class.getSimpleName();
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    private FunDapter<Events> adapterTanpaKomsel;
    /**
     * Rows parsed from the last list reply; the item click handler indexes it by position, so it
     * must stay the same list the adapter was built from.
     */
    private ArrayList<Events> eventsArrayList;
    private ArrayList<Events> eventsArrayListTanpaKomsel;
    /**
     * mYear, mMonth and mDay seed the picker with today; the selected* values keep the last picked
     * date. Months are 0-based here, as Calendar and DatePicker give them.
     */
    private int mYear, mMonth, mDay, selectedDayOfMonth, selectedMonthOfYear, selectedYear;

    LinearLayout llCari, llTidakAda;
    TextView tvCari;
    ImageView ivCariDelete;

    EditText et_search;
    ImageButton bt_search,bt_clear;
    /**
     * Filter text loaded from preferences; an empty string means no filter.
     */
    String admin_scan_cari;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kelola_admin_scan_presensi);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Toolbar back button
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        //start image loader
        ImageLoader.getInstance().init(UILConfig.config(this));

        //cek koneksi internet
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        } else {
            // Offline: a non-cancelable dialog whose only button finishes the activity and
            // relaunches it with the same Intent, which repeats the connectivity check.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            finish();
                            startActivity(getIntent());
                        }
                    }
            );
            alert.setCancelable(false);
            alert.show();
        }

        //start image loader
        ImageLoader.getInstance().init(UILConfig.config(this));

        //shared preferences
        pref    = getSharedPreferences(getString(R.string.session), 0);
        editor  = pref.edit();

        //Ambil data shared preferences
        admin_scan_cari = pref.getString("admin_scan_cari", "");

        llCari         = (LinearLayout) findViewById(R.id.llCari);
        ivCariDelete   = (ImageView) findViewById(R.id.ivCariDelete);
        tvCari         = (TextView) findViewById(R.id.tvCari);
        llTidakAda     = (LinearLayout) findViewById(R.id.llTidakAda);
        bt_search      = (ImageButton) findViewById(R.id.bt_search);
        bt_clear       = (ImageButton) findViewById(R.id.bt_clear);
        et_search      = (EditText) findViewById(R.id.et_search);

        //Cek Cari Admin Scan
        if(admin_scan_cari.equals("")){
            admin_scan_cari = "";
            Log.d(LOG, "admin_scan_cari: " + admin_scan_cari);
            llCari.setVisibility(View.GONE);
        } else {
            Log.d(LOG, "admin_scan_cari: " + admin_scan_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText("" + admin_scan_cari);
        }

        //Cari Admin Scan By Date
        et_search.setInputType(InputType.TYPE_NULL);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date each time, not on the previous selection.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AdminKelolaAdminScanPresensiActivity.this,android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        selectedDayOfMonth = dayOfMonth;
                        selectedMonthOfYear = monthOfYear;
                        selectedYear = year;
                        // Month is shifted by one because DatePicker months start at 0, and no
                        // zero padding is added: monthOfYear 0 and dayOfMonth 7 in year Y give the
                        // text "Y-1-7".
                        et_search.setText(selectedYear + "-" + (selectedMonthOfYear + 1) + "-" + selectedDayOfMonth);
                    }
                }, mYear, mMonth, mDay);

                datePickerDialog.show();

            }
        });
        // textWatcher is an instance field initialized when the object is constructed, so it is
        // already set here even though it is declared at the end of the class.
        et_search.addTextChangedListener(textWatcher);
        // Starts hidden; the watcher shows it once the field holds non-blank text.
        bt_clear.setVisibility(View.GONE);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The text is stored as is, so searching with an empty field saves "" and has the
                // same effect as removing the filter. The list request runs only in onCreate, so
                // the activity relaunches itself and finishes the old instance to apply the new
                // filter.
                editor.putString("admin_scan_cari", ""+ et_search.getText().toString());
                editor.apply();

                Intent intent = new Intent(AdminKelolaAdminScanPresensiActivity.this, AdminKelolaAdminScanPresensiActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only empties the field; a saved filter stays until ivCariDelete removes it.
                et_search.setText("");
            }
        });
        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Clearing the stored filter and relaunching shows the unfiltered list.
                editor.putString("admin_scan_cari", "");
                editor.apply();

                Intent intent = new Intent(AdminKelolaAdminScanPresensiActivity.this, AdminKelolaAdminScanPresensiActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //listview
        lvEvents = (ListView) findViewById(R.id.listView);

        //Daftar semua admin scan
        HashMap postData = new HashMap();
        // The filter is always posted as txtCari, as an empty string when none is set.
        postData.put("txtCari", ""+admin_scan_cari);
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            public void processFinish(String response) {

                Log.d(LOG, "processFinish: " + response);

                // Only the exact reply "null" counts as an empty result; any other reply goes to
                // the JSON converter. The list view itself is not cleared in the empty case.
                if(response.equals("null")){
                    llTidakAda.setVisibility(View.VISIBLE);
                } else {
                    llTidakAda.setVisibility(View.GONE);
                    eventsArrayList = new JsonConverter<Events>().toArrayList(response, Events.class);
                    //Buat object untuk Dapter
                    BindDictionary<Events> dictionary = new BindDictionary<>();

                    //Untuk binding value ke item list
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

                    dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events event, int position) {
                            return event.poto;
                        }
                    }, new DynamicImageLoader() {
                        @Override
                        public void loadImage(String url, ImageView view) {
                            ImageLoader.getInstance().displayImage(url,view);
                            // Padding is removed and adjustViewBounds is set so the loaded photo
                            // keeps its aspect ratio inside the row.
                            view.setPadding(0,0,0,0);
                            view.setAdjustViewBounds(true);
                        }
                    });

                    //adapter
                    adapter = new FunDapter<>(
                            AdminKelolaAdminScanPresensiActivity.this,
                            eventsArrayList,
                            R.layout.layout_list_admin_scan,
                            dictionary
                    );

                    //set adapter ke listview
                    lvEvents.setAdapter(adapter);

                    // Tapping a row asks whether to remove that user as scan admin; nothing is
                    // sent unless YA is pressed.
                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            //get value
                            final Events events = eventsArrayList.get(position);
                                AlertDialog.Builder alert = new AlertDialog.Builder(AdminKelolaAdminScanPresensiActivity.this);
                                alert.setTitle("Konfirmasi");
                                alert.setMessage("Apakah Anda yakin untuk menghapus " + events.nama + " sebagai admin scan presensi");
                                alert.setPositiveButton("YA",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                                //put value
                                                HashMap postData = new HashMap();
                                                // The deletion request carries only the user id of
                                                // the tapped row plus the mobile flag.
                                                postData.put("txtIdUser", events.id_user);
                                                postData.put("mobile", "android");

                                                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminKelolaAdminScanPresensiActivity.this, postData, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        // On success the activity relaunches and finishes,
                                                        // so the list is fetched again without the removed
                                                        // user; on failure only a toast is shown and the
                                                        // list stays as it was.
                                                        if(s.contains("success")){
                                                            Toast.makeText(AdminKelolaAdminScanPresensiActivity.this, "Berhasil !", Toast.LENGTH_SHORT).show();
                                                            Intent i = new Intent(AdminKelolaAdminScanPresensiActivity.this,AdminKelolaAdminScanPresensiActivity.class);
                                                            startActivity(i);
                                                            finish();
                                                        } else {
                                                            Toast.makeText(AdminKelolaAdminScanPresensiActivity.this, "Gagal, periksa kembali jaringan anda dan coba sesaat lagi.. !", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                                task.execute("https://backend.example/app/delete_admin_scan_presensi.php");
                                            }
                                        });
                                alert.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                        }
                    });
                }
            }
        });

        // The request runs asynchronously; the list and the empty-state view change only inside
        // processFinish.
        task.execute("https://backend.example/app/list_admin_scan_presensi.php");


        //  menghubungkan tombol tambah ke AdminKelolaAdminScanPresensiTambahActivity
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The add screen is opened without finishing this one.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminKelolaAdminScanPresensiActivity.this, AdminKelolaAdminScanPresensiTambahActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Any key other than back falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the admin home screen and finishes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminKelolaAdminScanPresensiActivity.this, AdminActivity.class);
            startActivity(intent);
            finish();
            // return true untuk menghentikan event klik back
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only onTextChanged does anything: the clear button is shown when the trimmed text is
     * non-empty, so a field holding only spaces keeps it hidden.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().length()==0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
}
