/*
 * Admin screen that lists attendance schedules for the division saved in the session and leads to
 * a date-range report. onCreate reads the session values from shared preferences, fills the header
 * labels and sends a request whose response lands in processFinish. processFinish binds the
 * schedule list; tapping a schedule saves it to the preferences, opens a dialog and posts its
 * upload id to fetch the detail rows. Tapping a detail row saves that row and opens a date dialog
 * whose download button saves the range and opens the detail report screen. The shared preferences
 * are the channel that carries each selection to the next screen, so each handler writes them
 * before opening the next step.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements AsyncResponse so the schedule request started in onCreate delivers its text to
 * processFinish; the detail request uses its own anonymous listener instead.
 */
public class AdminLaporanJadwalPresensiActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminLaporanJadwalPresensiActivity.class.getSimpleName();

    /**
     * Preferences file and a single editor created in onCreate; every click handler below reuses
     * this editor to pass selections on.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Filled once in onCreate from the session; a missing key yields an empty string, not null.
     */
    String id_divisi, judul_divisi, id_divisi_kategori, nama_divisi_kategori, id_wilayah, nama_wilayah;

    /**
     * Reassigned when a detail response arrives, so afterwards it holds the dialog's adapter while
     * lvEvents keeps the one it was given at setAdapter.
     */
    private FunDapter<Events> adapter;
    private ListView lvEvents;
    /**
     * Same list handed to the adapter, so a click position indexes straight into it.
     */
    private ArrayList<Events> eventsArrayList;

    @Override @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_jadwal_presensi);
        // Locks the screen to portrait; the SuppressLint annotation on onCreate silences the lint
        // warning for this call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));

        // Without a connection a non-cancelable dialog is shown, but execution still continues
        // below and the schedule request is sent anyway.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {

            Log.d(LOG, "connected: ");

        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Finishing and then starting getIntent() relaunches this screen with the same
                    // intent, retrying the connection check.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        // The preferences file name comes from a string resource, so every screen using that
        // resource shares the same session values.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        id_divisi = pref.getString("id_divisi", "");
        judul_divisi = pref.getString("judul_divisi", "");
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        TextView tvKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        TextView tvWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);
        tvKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        TextView tvDivisi = (TextView) findViewById(R.id.tvDivisi);
        tvDivisi.setText("Kegiatan : " + judul_divisi);

        lvEvents = (ListView) findViewById(R.id.listView);

        // The division id is the only query parameter; an empty session value produces "txtId="
        // with nothing after it.
        String url = "https://server.example/app-android/admin_list_presensi.php?" + "txtId=" + id_divisi;
        /** call for preExecute , get response and update UI in processFinish **/
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
        task.execute(url);

    }

    /**
     * Parses the response into Events, binds judul to tvJudul and hari to tvHari, and installs the
     * click handler that opens the detail dialog.
     */
    @Override
    public void processFinish(String output) {
        Log.d(LOG, "processFinish: " +  output);
        JsonConverter<Events> jsonConverter = new JsonConverter<Events>();
        eventsArrayList = jsonConverter.toArrayList(output, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<Events>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.judul;
            }
        });
        dictionary.addStringField(R.id.tvHari, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // Concatenating with "" turns a null hari into the text "null" instead of failing.
                return events.hari + "";
            }
        });
        adapter = new FunDapter<Events>(
                AdminLaporanJadwalPresensiActivity.this
                , eventsArrayList
                , R.layout.layout_list_presensi_laporan
                , dictionary);
        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Saves the tapped schedule before any further request, so its fields are in the
                // preferences even if the detail request fails.
                Events events = eventsArrayList.get(position);
                editor.putString("id_presensi", events.id_presensi);
                editor.putString("judul_presensi", events.judul);
                editor.putString("hari_presensi", events.hari);
                editor.putString("idupload_presensi", events.idupload);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();

                // The dialog must be shown before findViewById, because its content view exists
                // only after show.
                final AlertDialog dialog = new AlertDialog.Builder(AdminLaporanJadwalPresensiActivity.this, R.style.DialogFragmentTheme).setView(R.layout.dialog_list_laporan_presensi_detail).create();
                dialog.show();

                ((ImageView)dialog.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The dialog's own list and rows, so the schedule list keeps its data.
                final ListView lvDetail = (ListView) dialog.findViewById(R.id.listViewDialog);

                /** CREATE HASHMAP AND PUT THE KEYS/VALUES TO SEND TO THE PHP FILE **/
                HashMap postDataParams = new HashMap();
                postDataParams.put("txtId", events.idupload + "");
                postDataParams.put("mobile", "android");

                /** call for preExecute , get response and update UI in processFinish **/
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminLaporanJadwalPresensiActivity.this, postDataParams, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        Log.d(LOG, output);
                        JsonConverter<Events> jsonConverter = new JsonConverter<Events>();
                        // Declared final so the row click listener below can index into it by
                        // position.
                        final ArrayList<Events> detailArrayList = jsonConverter.toArrayList(output, Events.class);
                        BindDictionary<Events> dictionary = new BindDictionary<Events>();
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                            @Override
                            public String getStringValue(Events events, int position) {
                                return events.judul_presensi_detail;
                            }
                        });
                        dictionary.addStringField(R.id.tvJam, new StringExtractor<Events>() {
                            @Override
                            public String getStringValue(Events events, int position) {
                                // Joins the start and end times, e.g. "08:00" and "10:00" give
                                // "08:00 s/d 10:00".
                                return events.jam_mulai + " s/d " + events.jam_selesai;
                            }
                        });
                        adapter = new FunDapter<Events>(
                                AdminLaporanJadwalPresensiActivity.this
                                , detailArrayList
                                , R.layout.layout_list_laporan_presensi_detail
                                , dictionary);
                        lvDetail.setAdapter(adapter);

                        // Each detail row click saves that row under separate keys and opens the
                        // date-range dialog.
                        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Events event = detailArrayList.get(i);
                                editor.putString("id_presensi_detail", event.id_presensi_detail);
                                editor.putString("judul_presensi_detail", event.judul_presensi_detail);
                                editor.putString("jam_mulai_presensi_detail", event.jam_mulai);
                                editor.putString("jam_selesai_presensi_detail", event.jam_selesai);
                                editor.apply();
                                // This local dialog shadows the outer one, so its close button
                                // dismisses only the date dialog and leaves the detail dialog
                                // open.
                                final AlertDialog dialog = new AlertDialog.Builder(AdminLaporanJadwalPresensiActivity.this).setView(R.layout.dialog_jam).create();
                                dialog.show();

                                ((ImageView)dialog.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                // Stored in fields rather than locals, so each new date dialog
                                // replaces them and the handlers always act on the latest dialog's
                                // views.
                                etDari = (EditText) dialog.findViewById(R.id.etDari);
                                etSampai = (EditText) dialog.findViewById(R.id.etSampai);

                                // TYPE_NULL keeps the soft keyboard from opening, so the date
                                // comes only from the picker.
                                etDari.setInputType(InputType.TYPE_NULL);
                                etDari.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The picker opens on today's date.
                                        final Calendar c = Calendar.getInstance();
                                        mYear = c.get(Calendar.YEAR);
                                        mMonth = c.get(Calendar.MONTH);
                                        mDay = c.get(Calendar.DAY_OF_MONTH);

                                        DatePickerDialog dpd = new DatePickerDialog(AdminLaporanJadwalPresensiActivity.this,
                                                android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                                                new DatePickerDialog.OnDateSetListener() {
                                                    @Override
                                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                                        // DatePicker months are zero-based and both parts
                                                        // are zero-padded: month 2 and day 5 become "03" and
                                                        // "05", giving year-03-05.
                                                        String bulans = month+1+"";
                                                        String hari = dayOfMonth+"";
                                                        if(month+1<10){
                                                            bulans = "0"+(month+1);
                                                        }
                                                        if(dayOfMonth<10){
                                                            hari = "0"+dayOfMonth;
                                                        }
                                                        etDari.setText(year+"-"+bulans+"-"+hari);
                                                    }
                                                }, mYear, mMonth, mDay);
                                        dpd.show();
                                    }
                                });

                                // Same picker setup and formatting as the start date, writing into
                                // etSampai.
                                etSampai.setInputType(InputType.TYPE_NULL);
                                etSampai.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final Calendar c = Calendar.getInstance();
                                        mYear = c.get(Calendar.YEAR);
                                        mMonth = c.get(Calendar.MONTH);
                                        mDay = c.get(Calendar.DAY_OF_MONTH);

                                        DatePickerDialog dpd = new DatePickerDialog(AdminLaporanJadwalPresensiActivity.this,
                                                android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                                                new DatePickerDialog.OnDateSetListener() {
                                                    @Override
                                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                                        // Same zero-based month correction and two-digit
                                                        // padding as the start date handler.
                                                        String bulans = month+1+"";
                                                        String hari = dayOfMonth+"";
                                                        if(month+1<10){
                                                            bulans = "0"+(month+1);
                                                        }
                                                        if(dayOfMonth<10){
                                                            hari = "0"+dayOfMonth;
                                                        }
                                                        etSampai.setText(year+"-"+bulans+"-"+hari);
                                                    }
                                                }, mYear, mMonth, mDay);
                                        dpd.show();
                                    }
                                });

                                ((Button)dialog.findViewById(R.id.btnDownload)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The start date is checked first, so when both are empty
                                        // only its message appears; the check is only for
                                        // emptiness.
                                        if(etDari.getText().toString().isEmpty()){
                                            Toast.makeText(AdminLaporanJadwalPresensiActivity.this, "Tanggal dari, masih kosong !", Toast.LENGTH_LONG).show();
                                        }else if(etSampai.getText().toString().isEmpty()){
                                            Toast.makeText(AdminLaporanJadwalPresensiActivity.this, "Tanggal sampai, masih kosong !", Toast.LENGTH_LONG).show();
                                        }else{
                                            // Saves the chosen range before launching the report
                                            // screen, so the values are in the preferences when
                                            // that screen starts.
                                            editor.putString("laporan_jadwal_presensi_dari", etDari.getText().toString());
                                            editor.putString("laporan_jadwal_presensi_sampai", etSampai.getText().toString());
                                            editor.apply();
                                            Intent i = new Intent(AdminLaporanJadwalPresensiActivity.this, AdminLaporanJadwalPresensiDetailActivity.class);
                                            startActivity(i);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                // Posts postDataParams to the detail endpoint; the result reaches the anonymous
                // listener above.
                task.execute("https://server.example/app-android/admin_list_presensi_detail_post.php");
            }
        });
    }

    /**
     * Fields shared by the date and download handlers; they hold the views of the most recently
     * opened date dialog.
     */
    EditText etDari, etSampai;
    /**
     * Overwritten with today's date on each date field tap, only to seed the picker.
     */
    private int mYear, mMonth, mDay;

    /**
     * Back opens the division list screen, consumes the key and finishes this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back does not just close this screen but opens the division list first.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent showEvent = new Intent(AdminLaporanJadwalPresensiActivity.this , AdminLaporanJadwalPresensiDivisiActivity.class);
            startActivity(showEvent);
            // Finishing after the start removes this screen from the back stack, and returning
            // true stops the default back handling.
            finish();

            return true;
        }

        // Every other key falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
