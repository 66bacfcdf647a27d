/*
 * Lists attendance schedules fetched from the server and lets the admin choose a date range for a
 * report on one of them. onCreate checks connectivity and sends the request. processFinish binds
 * each schedule's title, day and times, and photo to lvEvents. Tapping a row saves that schedule's
 * fields in the session preferences and opens a dialog with two date fields filled by date
 * pickers. The dialog's download button checks that both dates are set, stores them, and opens
 * AdminLaporanJadwalPresensiTanpaScanDetailActivity, which shares the same preferences. The back
 * key starts AdminActivity and finishes this screen.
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
import java.util.Calendar;

public class AdminLaporanJadwalPresensiTanpaScanActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminLaporanJadwalPresensiTanpaScanActivity.class.getSimpleName();
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private ListView lvEvents;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * These only seed the picker's starting date. Each tap on a date field refills them with
     * today's date, so a picker always opens on today, not on the date chosen before.
     */
    private int mYear, mMonth, mDay;
    /**
     * These are reassigned on every row tap to the fields of the newly shown dialog. The
     * date-picker and download listeners read these fields, so they always act on the latest
     * dialog.
     */
    EditText etDari, etSampai;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_jadwal_presensi_tanpa_scan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        // Only the dialog depends on this result. The request below is sent either way.
        if (isConnected) {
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
            // With the dialog not cancellable, retry is its only exit. Retry finishes this
            // activity and starts it again from its own intent, so the check and the request run
            // again.
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        lvEvents = (ListView) findViewById(R.id.listView);
        String url = "https://api.example/gbigama-android/admin_list_jadwal_presensi_tanpa_scan.php";
        // lvEvents is assigned before the request because processFinish attaches the adapter to it
        // when the reply arrives.
        new PostResponseAsyncTask(this, this).execute(url);
    }

    @Override
    public void processFinish(String output) {
        //set the datasource
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.judul;
            }
        });

        // The fields are joined with fixed separators. For example, hari "Senin", jam_mulai
        // "18:00" and jam_selesai "20:00" give "Senin, 18:00 s/d 20:00".
        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.hari + ", " + item.jam_mulai + " s/d " + item.jam_selesai;
            }
        });

        // The foto value is used as the image URL. The loader below hands it to Universal Image
        // Loader to fetch and display in ivFoto.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.foto;
                    }
                },
                new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView img) {
                        ImageLoader.getInstance().displayImage(url, img);
                        // Padding is cleared and view bounds are adjusted so the ImageView resizes
                        // to keep the loaded picture's aspect ratio.
                        img.setPadding(0, 0, 0, 0);
                        img.setAdjustViewBounds(true);
                    }
                });

        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_presensi_tanpa_scan_laporan, dictionary);
        lvEvents.setAdapter(adapter);

        //set the itemclick listener
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Events selectedEvents = eventsArrayList.get(position);

                // Each value is concatenated with "", so a null field is stored as the text
                // "null", not as a missing key. All six keys are applied before the dialog opens,
                // so the detail screen can read them later.
                editor.putString("selectedEvents_id_pesan_presensi_rumahdoa_setting", selectedEvents.id_pesan_presensi_rumahdoa_setting + "");
                editor.putString("selectedEvents_foto", selectedEvents.foto + "");
                editor.putString("selectedEvents_judul", selectedEvents.judul + "");
                editor.putString("selectedEvents_hari", selectedEvents.hari + "");
                editor.putString("selectedEvents_jam_mulai", selectedEvents.jam_mulai + "");
                editor.putString("selectedEvents_jam_selesai", selectedEvents.jam_selesai + "");
                editor.apply();

                // A new dialog is built on every row tap. Its content comes from the dialog_jam
                // layout.
                AlertDialog dialog_jam = new AlertDialog.Builder(AdminLaporanJadwalPresensiTanpaScanActivity.this)
                        .setView(R.layout.dialog_jam)
                        .create();
                dialog_jam.show();

                // The views are looked up only after show(), because the dialog inflates its
                // content when it is first shown. Before that, findViewById would return null.
                ImageView bt_close = (ImageView) dialog_jam.findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_jam.dismiss();
                    }
                });

                etDari = (EditText) dialog_jam.findViewById(R.id.etDari);
                etSampai = (EditText) dialog_jam.findViewById(R.id.etSampai);

                // TYPE_NULL keeps the keyboard from typing into the field, so its text comes only
                // from the date picker opened on tap.
                etDari.setInputType(InputType.TYPE_NULL);
                etDari.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Process to get Current Date
                        final Calendar c = Calendar.getInstance();
                        // Today's year, month and day become the picker's initial selection.
                        // Calendar.MONTH is zero-based, which matches what DatePickerDialog
                        // expects.
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        // Launch Date Picker Dialog
                        DatePickerDialog dpd = new DatePickerDialog(AdminLaporanJadwalPresensiTanpaScanActivity.this,
                                android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                                new DatePickerDialog.OnDateSetListener() {

                                    // monthOfYear is zero-based, so one is added, and the month
                                    // and day are zero-padded to two digits. For example,
                                    // monthOfYear 2 and dayOfMonth 5 become "03" and "05", giving
                                    // year-03-05.
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Display Selected date in textbox
                                        int month = monthOfYear + 1;
                                        String m = month + "";
                                        String d = dayOfMonth + "";
                                        if (month < 10) {
                                            m = "0" + month;
                                        }
                                        if (dayOfMonth < 10) {
                                            d = "0" + dayOfMonth;
                                        }
                                        etDari.setText(year + "-" + m + "-" + d);
                                    }
                                }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });
                // This works the same way as the etDari field above, but the chosen date is
                // written to etSampai.
                etSampai.setInputType(InputType.TYPE_NULL);
                etSampai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Process to get Current Date
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        // Launch Date Picker Dialog
                        DatePickerDialog dpd = new DatePickerDialog(AdminLaporanJadwalPresensiTanpaScanActivity.this,
                                android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                                new DatePickerDialog.OnDateSetListener() {

                                    // The same zero-based month fix and two-digit padding are
                                    // applied before the date is shown in etSampai.
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Display Selected date in textbox
                                        int month = monthOfYear + 1;
                                        String m = month + "";
                                        String d = dayOfMonth + "";
                                        if (month < 10) {
                                            m = "0" + month;
                                        }
                                        if (dayOfMonth < 10) {
                                            d = "0" + dayOfMonth;
                                        }
                                        etSampai.setText(year + "-" + m + "-" + d);
                                    }
                                }, mYear, mMonth, mDay);
                        dpd.show();
                    }
                });

                Button btnDownload = (Button) dialog_jam.findViewById(R.id.btnDownload);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checks run in order, and only the first empty field is reported.
                        // Only emptiness is tested.
                        if (etDari.getText().toString().isEmpty()) {
                            Toast.makeText(AdminLaporanJadwalPresensiTanpaScanActivity.this, "Tanggal dari, masih kosong !", Toast.LENGTH_LONG).show();
                        } else if (etSampai.getText().toString().isEmpty()) {
                            Toast.makeText(AdminLaporanJadwalPresensiTanpaScanActivity.this, "Tanggal sampai, masih kosong !", Toast.LENGTH_LONG).show();
                        } else {

                            // Both dates are stored before the detail screen starts, so it can
                            // read them with the schedule fields saved earlier. The dialog stays
                            // open behind the new screen.
                            editor.putString("laporan_jadwal_presensi_tanpa_scan_dari", etDari.getText().toString());
                            editor.putString("laporan_jadwal_presensi_tanpa_scan_sampai", etSampai.getText().toString());
                            editor.apply();

                            Intent intent = new Intent(AdminLaporanJadwalPresensiTanpaScanActivity.this, AdminLaporanJadwalPresensiTanpaScanDetailActivity.class);
                            startActivity(intent);
                        }
                    }
                });

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AdminActivity is started with no flags and this screen is finished, so the back key
        // never returns to this list.
        if (keyCode == event.KEYCODE_BACK) {
            startActivity(new Intent(AdminLaporanJadwalPresensiTanpaScanActivity.this, AdminActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
