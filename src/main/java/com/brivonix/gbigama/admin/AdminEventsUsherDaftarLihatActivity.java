/*
 * Lists the seat bookings for one usher event and offers a date-range report download. onCreate
 * reads the event id from the session preferences and sends it to the list endpoint through
 * PostResponseAsyncTask. processFinish then turns the JSON reply into Events and binds four text
 * fields per row through FunDapter. The floating button opens a dialog whose two fields are filled
 * only by date pickers as yyyy-MM-dd, and whose button hands the built report URL to another app.
 * With no network a non-cancellable dialog offers a retry that restarts the activity, and Back
 * leads to AdminEventsUsherDetailActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class AdminEventsUsherDaftarLihatActivity extends AppCompatActivity implements  AsyncResponse{

    final String LOG = AdminEventsUsherDaftarLihatActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Loaded from the session preferences in onCreate; only the id is used in the request.
     */
    String events_id_events, events_judul, events_tanggal;

    Events selectedEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private ListView lvEvents;
    private int mDay, mMonth, mYear;
    EditText etDari, etSampai;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_usher_daftar_lihat);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are looked up only after show(), once the dialog's layout has been
                // inflated into it.
                final AlertDialog diaBox = new AlertDialog.Builder(AdminEventsUsherDaftarLihatActivity.this)
                        .setView(R.layout.dialog_download)
                        .create();
                diaBox.show();

                etDari = (EditText) diaBox.findViewById(R.id.etDari);
                etSampai = (EditText) diaBox.findViewById(R.id.etSampai);
                // TYPE_NULL keeps the soft keyboard from appearing, so the field gets its text
                // from the date picker.
                etDari.setInputType(InputType.TYPE_NULL);
                etDari.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker always opens on today's date; mYear, mMonth and mDay are
                        // shared by both date fields and rewritten on each tap.
                        Calendar calendar = Calendar.getInstance();
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                AdminEventsUsherDaftarLihatActivity.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(
                                            DatePicker view, int year,
                                            int monthOfYear, int dayOfMonth) {
                                        // monthOfYear is zero-based, hence the +1; one-digit
                                        // values are padded, so month index 0 becomes "01" and day
                                        // 5 becomes "05".
                                        String month = "" + (monthOfYear + 1);
                                        String day = "" + dayOfMonth;
                                        if (month.length() == 1) {
                                            month = "0" + month;
                                        }
                                        if (day.length() == 1) {
                                            day = "0" + day;
                                        }
                                        etDari.setText(year + "-" + month
                                                + "-" + day);
                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();
                    }
                });

                etSampai.setInputType(InputType.TYPE_NULL);
                etSampai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same picker as the start-date field, writing the end date into etSampai
                        // in the same padded form.
                        Calendar calendar = Calendar.getInstance();
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                AdminEventsUsherDaftarLihatActivity.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(
                                            DatePicker view, int year,
                                            int monthOfYear, int dayOfMonth) {
                                        String month = "" + (monthOfYear + 1);
                                        String day = "" + dayOfMonth;
                                        if (month.length() == 1) {
                                            month = "0" + month;
                                        }
                                        if (day.length() == 1) {
                                            day = "0" + day;
                                        }
                                        etSampai.setText(year + "-" + month
                                                + "-" + day);
                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();
                    }
                });

                Button btnDownload = (Button) diaBox.findViewById(R.id.btnDownload);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(LOG, "Dari: " + etDari.getText().toString());
                        Log.d(LOG, "Sampai: " + etSampai.getText().toString());
                        Toast.makeText(getApplicationContext(), "Download...", Toast.LENGTH_SHORT).show();
                        // The field texts go into the query as typed; a field never picked leaves
                        // its parameter empty.
                        String url="https://server.example/android/download_laporan_events_usher.php?" +
                                "awal="+etDari.getText().toString()+
                                "&akhir="+etSampai.getText().toString();
                        if (url.contains(" ")) {
                            url.replaceAll(" ", "%20");
                        }
                        // ACTION_VIEW hands the URL to whatever app handles it, which performs the
                        // download; if no app can, startActivity throws ActivityNotFoundException.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        });

        ImageLoader.getInstance().init(UILConfig.config(this));

        //----------------------------------- koneksi ------------------------------------------------//

        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        }else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            builder.setPositiveButton("COBA LAGI",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            // finish followed by startActivity(getIntent()) relaunches this screen
                            // with the same intent, repeating the connectivity check.
                            finish();
                            startActivity(getIntent());

                        }
                    });
            // Not cancellable, so Back or an outside tap cannot dismiss it; retry is the only
            // button.
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Empty defaults mean a missing id sends a request whose id parameter is empty.
        events_id_events = pref.getString("events_id_events","");
        events_judul = pref.getString("events_judul","");
        events_tanggal = pref.getString("events_tanggal","");

        lvEvents = (ListView) findViewById(R.id.listView);

        // This activity is both the context and the AsyncResponse, so the server reply arrives in
        // processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
        task.execute("https://server.example/android/list_events_pesan_kursi_usher.php?id="+events_id_events);

    }

    @Override
    public void processFinish(String output) {

        // Each reply replaces the list and the adapter below, so the ListView shows only the
        // latest response.
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);


        BindDictionary<Events> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.nama;
            }
        });

        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                // Concatenating with "" turns the field into text whatever its type, giving "null"
                // for a null reference.
                return item.telepon+"";
            }
        });

        dictionary.addStringField(R.id.tvNoKursi, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                // The seat number appears with a "No. Kursi : " prefix.
                return "No. Kursi : "+item.no_kursi;
            }
        });

        dictionary.addStringField(R.id.tvWaktuBuat, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.waktu_edit+"";
            }
        });

        // Each row is inflated from the list layout, and the dictionary fills its four TextViews
        // by view id.
        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_events_lihat_daftar_kursi, dictionary);

        lvEvents.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not run; this
        // activity finishes itself after opening the detail screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminEventsUsherDaftarLihatActivity.this, AdminEventsUsherDetailActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
