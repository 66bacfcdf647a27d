/*
 * Lists the people registered for reserve seats at the event whose id is in the session, and
 * offers a report download over a date range. onCreate warns when there is no network, reads the
 * event fields from the session preferences and sends a request to the list endpoint.
 * PostResponseAsyncTask hands the response to processFinish, which converts the JSON to Events,
 * binds four fields per row through FunDapter and handles row taps. A tap writes the seat number,
 * the name and a "back" marker to the session, then opens PrintActivity. The floating button opens
 * a dialog with two date fields and a button that opens the report URL in another app.
 */
package com.brivonix.gbigama.admin;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.brivonix.print.PrintActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class AdminEventsCadanganDaftarLihatActivity  extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminEventsCadanganDaftarLihatActivity.class.getSimpleName();

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String events_id_events, events_judul, events_tanggal;

    /**
     * Fields of the download dialog; each press of the floating button reassigns them to the new
     * dialog's views, and the date and download listeners read them through this activity.
     */
    EditText etDari, etSampai;

    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    /**
     * Scratch values that seed a date picker with today's date; both date fields overwrite them.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan_daftar_lihat);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog alertDialog = new AlertDialog.Builder(AdminEventsCadanganDaftarLihatActivity.this)
                        .setView(R.layout.dialog_download)
                        .create();
                alertDialog.show();

                // Looked up only after show(), because the dialog inflates dialog_download while
                // it is being shown.
                etDari = alertDialog.findViewById(R.id.etDari);
                etSampai = alertDialog.findViewById(R.id.etSampai);

                // TYPE_NULL keeps the soft keyboard from opening, so a date can only be entered
                // through the picker that a tap opens.
                etDari.setInputType(InputType.TYPE_NULL);
                etDari.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Process to get Current Date
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        // Launch Date Picker Dialog
                        DatePickerDialog dpd = new DatePickerDialog(AdminEventsCadanganDaftarLihatActivity.this,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Display Selected date in textbox
                                        String bulan = ""+ (monthOfYear+1);
                                        String tanggal = ""+ dayOfMonth;
                                        String bulie, tanggie;
                                        // DatePicker months are zero-based, hence the + 1. Month
                                        // and day are padded to two digits to form yyyy-MM-dd:
                                        // monthOfYear 2 with dayOfMonth 5 gives year + "-03-05",
                                        // and monthOfYear 10 with day 21 gives year + "-11-21".
                                        if (monthOfYear+1<10)
                                        {
                                            bulie = "0"+(monthOfYear + 1);
                                        }
                                        else
                                        {
                                            bulie = bulan;
                                        }
                                        if (dayOfMonth<10)
                                        {
                                            tanggie = "0"+ dayOfMonth;
                                        }
                                        else
                                        {
                                            tanggie = tanggal;
                                        }
                                        etDari.setText(year + "-"+ bulie + "-" + tanggie);

                                    }
                                }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });

                // Same picker and padding as the start field, but the result goes to etSampai.
                etSampai.setInputType(InputType.TYPE_NULL);
                etSampai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Process to get Current Date
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        // Launch Date Picker Dialog
                        DatePickerDialog dpd = new DatePickerDialog(AdminEventsCadanganDaftarLihatActivity.this,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Display Selected date in textbox
                                        String bulan = ""+ (monthOfYear+1);
                                        String tanggal = ""+ dayOfMonth;
                                        String bulie, tanggie;
                                        if (monthOfYear+1<10)
                                        {
                                            bulie = "0"+(monthOfYear + 1);
                                        }
                                        else
                                        {
                                            bulie = bulan;
                                        }
                                        if (dayOfMonth<10)
                                        {
                                            tanggie = "0"+ dayOfMonth;
                                        }
                                        else
                                        {
                                            tanggie = tanggal;
                                        }
                                        etSampai.setText(year + "-"
                                                + bulie + "-" + tanggie);

                                    }
                                }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });

                Button btnDownload = alertDialog.findViewById(R.id.btnDownload);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(LOG, "Dari: "+etDari.getText().toString());
                        Log.d(LOG, "Sampai: "+etSampai.getText().toString());
                        Toast.makeText(getApplicationContext(), "Download...", Toast.LENGTH_SHORT).show();

                        // The two dates become the awal and akhir query parameters, and a field
                        // left untouched sends an empty value.
                        String url = "https://api.example/gbigama-android/download_laporan_events_cadangan.php?awal="+
                                etDari.getText().toString()+"&akhir="+etSampai.getText().toString();
                        if (url.contains(" ")){
                            url.replaceAll(" ", "%20");
                        }
                        // ACTION_VIEW hands the URL to whichever installed app handles it, and
                        // that app performs the download; no result comes back to this activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }
        });

        ImageLoader.getInstance().init(UILConfig.config(this));

        // The check only shows a dialog. onCreate carries on, and the list request below is still
        // sent without a connection.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        }
        else
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("Informasi");

            // Setting Dialog Message
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            // Retrying restarts the activity with its original intent; setCancelable(false) leaves
            // this button as the only way to close the dialog.
            alertDialog.setPositiveButton("COBA LAGI",  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        // The stored event id selects which list is requested; with no stored id, the request goes
        // out with an empty id parameter.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        events_id_events = pref.getString("events_id_events", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");

        lvEvents = (ListView) findViewById(R.id.listView);
        // Runs asynchronously with this activity as the listener, so lvEvents has to be assigned
        // before the response reaches processFinish.
        new PostResponseAsyncTask(this, this).execute("https://api.example/gbigama-android/list_events_pesan_kursi_cadangan.php?id="+events_id_events);
    }

    @Override
    public void processFinish(String result) {
        // Each response rebuilds both the list and the adapter from scratch, and the rows are
        // filled only from this list.
        eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<>();
        dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.nama;
            }
        });
        // Each extractor maps one Events field to a row view; concatenating with "" turns a null
        // field into the text "null".
        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return ""+item.telepon;
            }
        });
        dictionary.addStringField(R.id.tvNoKursi, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return "No. Kursi : "+item.no_kursi;
            }
        });
        dictionary.addStringField(R.id.tvWaktuBuat, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return ""+item.waktu_edit;
            }
        });

        adapter = new FunDapter<>(this, eventsArrayList, R.layout.layout_list_events_lihat_daftar_kursi_detail, dictionary);
        lvEvents.setAdapter(adapter);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes eventsArrayList directly, which holds because the adapter was
                // built over that same list.
                Events events = eventsArrayList.get(position);
                Intent intent = new Intent(AdminEventsCadanganDaftarLihatActivity.this, PrintActivity.class);
                // Writes the tapped row's seat number and name, plus "back" set to "cadangan",
                // before PrintActivity starts; apply() writes to disk later, but the in-memory
                // values change at once.
                editor.putString("events_nomor_kursi", ""+events.no_kursi);
                editor.putString("back", ""+"cadangan");
                editor.putString("events_nama_daftar", ""+events.nama);
                editor.apply();
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true, so default back handling is skipped. It opens the detail screen and
        // finishes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminEventsCadanganDetailActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
