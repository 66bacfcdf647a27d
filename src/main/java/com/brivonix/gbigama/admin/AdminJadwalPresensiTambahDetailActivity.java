/*
 * Lets an admin add timed detail entries (a title, a start time and an end time) under a presensi
 * schedule, and view or delete the entries it already has. The parent schedule's id, title and day
 * come from the session preferences, which are read once in onCreate. The two save buttons post
 * the same form to one insert endpoint. The list button opens a dialog and fetches the entries,
 * and the activity's own processFinish fills that dialog's ListView and handles delete on a row
 * tap. On success the add-again and delete paths restart this same screen, while the save button
 * and the back key lead to AdminJadwalPresensiActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AdminJadwalPresensiTambahDetailActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Tag for the Log.d calls that print each raw server response.
     */
    final String LOG = AdminJadwalPresensiTambahDetailActivity.class.getSimpleName();
    @SuppressLint("SourceLockedOrientationActivity")
    String kirimJudul, kirimHari, kirimIdupload;
    SharedPreferences pref;
    TextView tvJudul, tvHari;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    private ListView lvEvents;
    Button btnTambahLagi, btnSimpanLihat, btnSimpan;
    /**
     * These session values are read in onCreate; the three name values are shown in the header
     * TextViews.
     */
    String id_divisi, judul_divisi;
    String id_divisi_kategori, nama_divisi_kategori;
    String id_wilayah, nama_wilayah;
    EditText etJudul, etJamMulai, etJamSelesai;
    /**
     * Set to the current time each time a picker opens, only to seed its start position; the
     * chosen time is written straight into the EditText, not back into these fields.
     */
    private int mHourMulai,mMinuteMulai, mHourSelesai,mMinuteSelesai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_jadwal_presensi_tambah_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog cannot be cancelled, and its button restarts the screen by finishing
        // it and launching its own intent again. show() does not block, so the rest of onCreate
        // still runs while the dialog is up.
        if (ConnectivityHelper.isConnectedToNetwork(this) == true) {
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

        // Any key that is missing reads as "", so a header can show just its label, such as
        // "Wilayah Kegiatan : " with nothing after it.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        id_divisi = pref.getString("id_divisi", "");
        judul_divisi = pref.getString("judul_divisi", "");
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");
        kirimJudul = pref.getString("kirimJudul", "");
        kirimHari = pref.getString("kirimHari", "");
        kirimIdupload = pref.getString("kirimIdupload", "");

        TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);
        TextView tvDivisi = (TextView) findViewById(R.id.tvDivisi);
        tvDivisi.setText("Kegiatan : " + judul_divisi);

        etJudul = (EditText) findViewById(R.id.etJudul);
        etJamMulai = (EditText) findViewById(R.id.etJamMulai);
        etJamSelesai = (EditText) findViewById(R.id.etJamSelesai);

        btnTambahLagi = (Button) findViewById(R.id.btnTambahLagi);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);
        btnSimpanLihat = (Button) findViewById(R.id.btnSimpanLihat);

        tvJudul = (TextView) findViewById(R.id.tvJudul);
        tvHari = (TextView) findViewById(R.id.tvHari);
        tvJudul.setText("" + kirimJudul);
        tvHari.setText("" + kirimHari);

        //jam mulai
        etJamMulai.setInputType(InputType.TYPE_NULL);
        // Input type TYPE_NULL is set just above, so a tap here opens the time picker rather than
        // the soft keyboard.
        etJamMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get the clock.
                Calendar mcurrentTime = Calendar.getInstance();
                mHourMulai = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mMinuteMulai = mcurrentTime.get(Calendar.MINUTE);

                // The picker is in 24-hour mode, and the hour and minute are joined without zero
                // padding. Picking 9:05 writes "9:5:00", and the seconds are always "00".
                TimePickerDialog timePicker = new TimePickerDialog(AdminJadwalPresensiTambahDetailActivity.this, android.R.style.Theme_Holo_Light_Dialog,new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        etJamMulai.setText(hourOfDay + ":" + minute + ":" + "00");
                    }
                }, mHourMulai, mMinuteMulai, true);// true = 24 Hours
                // A transparent window background leaves only the Holo dialog's own frame visible.
                timePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timePicker.show();
            }
        });

        //jam selesai
        etJamSelesai.setInputType(InputType.TYPE_NULL);
        // The end-time picker works the same way as the start-time one. Both fields are checked
        // only for emptiness, so an end time earlier than the start time is accepted.
        etJamSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get the clock.
                Calendar mcurrentTime = Calendar.getInstance();
                mHourSelesai = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mMinuteSelesai = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog timePicker = new TimePickerDialog(AdminJadwalPresensiTambahDetailActivity.this, android.R.style.Theme_Holo_Light_Dialog,new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        etJamSelesai.setText(hourOfDay + ":" + minute + ":" + "00");
                    }
                }, mHourSelesai, mMinuteSelesai, true);// true = 24 Hours
                timePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timePicker.show();
            }
        });

        // The add-again button saves the entry and then reloads this screen with an empty form, so
        // the admin can enter another detail.
        btnTambahLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate form
                if (validate() == false) {
                    return;
                }

                // These are the same five form fields that btnSimpan sends; the "mobile" value is
                // always "android".
                HashMap<String, String> params = new HashMap<>();
                params.put("txtJudul", "" + etJudul.getText().toString());
                params.put("txtIdUpload", "" + kirimIdupload);
                params.put("txtJamMulai", "" + etJamMulai.getText().toString());
                params.put("txtJamSelesai", "" + etJamSelesai.getText().toString());
                params.put("mobile", "android");

                new PostResponseAsyncTask(AdminJadwalPresensiTambahDetailActivity.this,
                        params, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Success means the raw response contains the substring "success". A new
                        // instance of this activity then starts, which clears the form and reads
                        // the session again, and finish() removes the old instance from the back
                        // stack.
                        if (s.contains("success")) {
                            Intent intent = new Intent(AdminJadwalPresensiTambahDetailActivity.this, AdminJadwalPresensiTambahDetailActivity.class);
                            AdminJadwalPresensiTambahDetailActivity.this.startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(AdminJadwalPresensiTambahDetailActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("https://api-host.example/gbigama-android/admin_insert_presensi_detail.php");
            }
        });

        // This button posts the same insert but opens AdminJadwalPresensiActivity on success. It
        // does not call finish(), so this form stays on the back stack behind that screen.
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate form
                if (validate() == false) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("txtJudul", "" + etJudul.getText().toString());
                params.put("txtIdUpload", "" + kirimIdupload);
                params.put("txtJamMulai", "" + etJamMulai.getText().toString());
                params.put("txtJamSelesai", "" + etJamSelesai.getText().toString());
                params.put("mobile", "android");

                new PostResponseAsyncTask(AdminJadwalPresensiTambahDetailActivity.this,
                        params, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Intent intent = new Intent(AdminJadwalPresensiTambahDetailActivity.this, AdminJadwalPresensiActivity.class);
                            AdminJadwalPresensiTambahDetailActivity.this.startActivity(intent);
                        } else {
                            Toast.makeText(AdminJadwalPresensiTambahDetailActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("https://api-host.example/gbigama-android/admin_insert_presensi_detail.php");
            }
        });

        btnSimpanLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog.findViewById can only find the layout's views after show() has built the
                // dialog content, so show() must come first.
                final AlertDialog dialog = new AlertDialog.Builder(AdminJadwalPresensiTambahDetailActivity.this).setView(R.layout.dialog_list_presensi_detail).create();
                dialog.show();

                ImageView bt_close = (ImageView) dialog.findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // lvEvents now points to the list inside this dialog. The GET request below
                // appends kirimIdupload unencoded as txtId, and passes the activity itself as the
                // callback, so the response goes to processFinish.
                lvEvents = (ListView) dialog.findViewById(R.id.listViewDialog);

                //get data
                new PostResponseAsyncTask(AdminJadwalPresensiTambahDetailActivity.this,
                        AdminJadwalPresensiTambahDetailActivity.this)
                        .execute("https://api-host.example/gbigama-android/admin_list_presensi_detail.php?txtId="
                                + kirimIdupload);

            }
        });
    }

    /**
     * Checks the trimmed title, start and end in that order. The first empty one gets an error
     * message and focus, and false is returned; for example, a title of "  " counts as empty.
     */
    private boolean validate() {
        Boolean isValid = false;
        if (etJudul.getText().toString().trim().isEmpty()) {
            etJudul.setError("Judul Detail Kosong");
            requestFocus(etJudul);
            return isValid;
        } else if (etJamMulai.getText().toString().trim().isEmpty()) {
            etJamMulai.setError("Jam Mulai Kosong");
            requestFocus(etJamMulai);
            return isValid;
        } else if (etJamSelesai.getText().toString().trim().isEmpty()) {
            etJamSelesai.setError("Jam Selesai Kosong");
            requestFocus(etJamSelesai);
            return isValid;
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Only when the view accepts focus does it set the window's soft input mode to always visible,
     * so the keyboard shows for the flagged field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Turns the JSON response into the Events list that backs the dialog's rows. Each row shows
     * judul_presensi_detail and a time range such as "8:0:00 s/d 10:30:00". lvEvents must already
     * point to the dialog list, which the list button sets before it sends the request.
     */
    @Override
    public void processFinish(String x) {
        eventsArrayList = new JsonConverter<Events>().toArrayList(x, Events.class);
        BindDictionary<Events> dict = new BindDictionary<Events>();
        dict.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.judul_presensi_detail;
            }
        });
        dict.addStringField(R.id.tvJam, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.jam_mulai + " s/d " + item.jam_selesai;
            }
        });

        adapter = new FunDapter<Events>(AdminJadwalPresensiTambahDetailActivity.this, eventsArrayList, R.layout.layout_list_presensi_detail, dict);
        lvEvents.setAdapter(adapter);

        // Tapping a row asks for confirmation and then deletes that detail entry on the server.
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken by position from the same list the adapter shows, and it is
                // final so that the delete listener below can read it.
                final Events selectedEvents = eventsArrayList.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(AdminJadwalPresensiTambahDetailActivity.this);
                builder.setTitle("Hapus");
                builder.setMessage("Apakah Anda yakin untuk menghapus data ini ?");

                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int id) {
                        HashMap<String, String> params = new HashMap<>();
                        // Only the row's id_presensi_detail and the fixed "mobile" field are
                        // posted.
                        params.put("txtId", "" + selectedEvents.id_presensi_detail);
                        params.put("mobile", "android");

                        new PostResponseAsyncTask(AdminJadwalPresensiTambahDetailActivity.this,
                                params, new AsyncResponse() {

                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Success is tested by the same substring match used for inserts.
                                // It restarts this screen so the header and list start fresh, and
                                // finish() drops the old instance along with its open dialog.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminJadwalPresensiTambahDetailActivity.this, "Berhasil, Hapus !", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(AdminJadwalPresensiTambahDetailActivity.this, AdminJadwalPresensiTambahDetailActivity.class);
                                    AdminJadwalPresensiTambahDetailActivity.this.startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminJadwalPresensiTambahDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute("https://api-host.example/gbigama-android/delete_presensi_detail.php");
                    }

                });

                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The back key always opens AdminJadwalPresensiActivity and closes this screen. Returning true
     * consumes the key, so the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, AdminJadwalPresensiActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
