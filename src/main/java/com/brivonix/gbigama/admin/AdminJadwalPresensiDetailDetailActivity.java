/*
 * Lets an admin add and delete timed detail entries under one schedule record, whose id, title and
 * day come from the session preferences along with the division, category and region names shown
 * in the header. The start and end fields are filled only through 24-hour time pickers, and
 * validate() must pass before either save button sends the title, the kirimIdupload id and both
 * times to the insert endpoint. The list button opens a dialog whose ListView is filled when
 * processFinish receives the list reply. Tapping a row asks for confirmation and then deletes it
 * by id. On save or delete success the activity either restarts itself or moves to another
 * schedule screen.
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

/**
 * Implements AsyncResponse only for the list fetch started from the list dialog; the insert and
 * delete requests pass their own anonymous callbacks instead.
 */
public class AdminJadwalPresensiDetailDetailActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminJadwalPresensiDetailDetailActivity.class.getSimpleName();
    /**
     * Each of these is read from the session preferences in onCreate and falls back to "" when the
     * key is missing.
     */
    String kirimJudul,kirimHari;
    @SuppressLint("SourceLockedOrientationActivity")
    String kirimIdupload;
    String id_divisi,judul_divisi,id_divisi_kategori,nama_divisi_kategori,id_wilayah,nama_wilayah;
    /**
     * Replaced on every list reply; ListView positions index straight into it, so it must be the
     * same list given to the adapter.
     */
    private ArrayList<Events> eventsArrayList;
    /**
     * Stays null until the list dialog is shown, because it is looked up inside that dialog rather
     * than in the activity layout.
     */
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    TextView tvJudul, tvHari;
    EditText etJudul,etJamMulai,etJamSelesai;
    /**
     * These four fields only seed the pickers; each click overwrites them with the current clock
     * time, so a picker never reopens at the previously chosen time.
     */
    private int mHourMulai;
    private int mMinuteMulai;
    private int mHourSelesai;
    private int mMinuteSelesai;
    Button btnTambahLagi, btnSimpanLihat, btnSimpan;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_jadwal_presensi_detail_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the offline branch does anything: a dialog that cannot be dismissed, whose button
        // finishes and relaunches this activity with the same intent. onCreate still runs to the
        // end either way.
        if (ConnectivityHelper.isConnectedToNetwork(AdminJadwalPresensiDetailDetailActivity.this)) {
            Log.d (LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(AdminJadwalPresensiDetailDetailActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);
            builder.show();

        }

        // The same preferences file is written by the division list screen, which stores id_divisi
        // and judul_divisi before the flow reaches this activity.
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

        TextView tvDivisiKategori = (TextView)findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView)findViewById(R.id.tvDivisiWilayah);
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);
        TextView tvDivisi = (TextView)findViewById(R.id.tvDivisi);
        tvDivisi.setText("Kegiatan : " + judul_divisi);

        etJudul = (EditText)findViewById(R.id.etJudul);
        etJamMulai = (EditText)findViewById(R.id.etJamMulai);
        etJamSelesai = (EditText)findViewById(R.id.etJamSelesai);

        btnTambahLagi = (Button)findViewById(R.id.btnTambahLagi);
        btnSimpan = (Button)findViewById(R.id.btnSimpan);
        btnSimpanLihat = (Button)findViewById(R.id.btnSimpanLihat);

        tvJudul = (TextView)findViewById(R.id.tvJudul);
        tvHari = (TextView)findViewById(R.id.tvHari);

        // Concatenating with "" turns the stored values into text; a missing key leaves the label
        // empty.
        tvJudul.setText(""+kirimJudul);
        tvHari.setText(""+kirimHari);

        // TYPE_NULL stops the soft keyboard from editing these fields, so their text only changes
        // through the time pickers below.
        etJamMulai.setInputType(InputType.TYPE_NULL);
        etJamMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                mHourMulai = calendar.get(Calendar.HOUR_OF_DAY);
                mMinuteMulai = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(AdminJadwalPresensiDetailDetailActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // The time is built by plain concatenation: picking 14:30 gives
                                // "14:30:00", and because nothing is zero-padded, 9:05 gives
                                // "9:5:00".
                                etJamMulai.setText( hourOfDay + ":" + minute + ":00");

                            }
                        }, mHourMulai, mMinuteMulai, true);
                // The transparent window background lets the Holo dialog theme draw its own frame.
                timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timePickerDialog.show();

            }
        });

        etJamSelesai.setInputType(InputType.TYPE_NULL);
        etJamSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                mHourSelesai = calendar.get(Calendar.HOUR_OF_DAY);
                mMinuteSelesai = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(AdminJadwalPresensiDetailDetailActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                etJamSelesai.setText( hourOfDay + ":" + minute + ":00");

                            }
                        }, mHourSelesai, mMinuteSelesai, true);
                timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timePickerDialog.show();

            }
        });

        // Saves the entry and then reopens this screen empty for the next one. The relaunched
        // instance reads the same preferences, so it stays on the same kirimIdupload.
        btnTambahLagi.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless all three fields are filled. validate() has already
                // marked and focused the first empty field.
                if (!validate()) {
                    return;
                }

                // Both save buttons build this same map; only what happens after a successful
                // reply differs.
                final HashMap<String,String> postData = new HashMap<>();
                postData.put("txtJudul",""+etJudul.getText().toString());
                postData.put("txtIdUpload",""+kirimIdupload);
                postData.put("txtJamMulai",""+etJamMulai.getText().toString());
                postData.put("txtJamSelesai",""+etJamSelesai.getText().toString());
                postData.put("mobile", "android");

                PostResponseAsyncTask taskSimpan = new PostResponseAsyncTask(AdminJadwalPresensiDetailDetailActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any reply containing the substring "success" counts as saved. Every
                        // other reply, including an error message, shows the same connection toast
                        // and leaves the form filled in.
                        if (s.contains("success")) {

                            // Starting a fresh instance and then finishing this one clears the
                            // form and drops this instance from the back stack.
                            Intent intent = new Intent(AdminJadwalPresensiDetailDetailActivity.this, AdminJadwalPresensiDetailDetailActivity.class);
                            startActivity(intent);
                            finish();

                        } else {

                            Toast.makeText(AdminJadwalPresensiDetailDetailActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                taskSimpan.execute("https://api.example/gbigama-android/admin_insert_presensi_detail.php");

            }
        });

        // Same insert as the button above, but on success it opens AdminJadwalPresensiActivity and
        // does not finish this screen.
        btnSimpan.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!validate()) {
                    return;
                }

                final HashMap<String,String> postData = new HashMap<>();
                postData.put("txtJudul",""+etJudul.getText().toString());
                postData.put("txtIdUpload",""+kirimIdupload);
                postData.put("txtJamMulai",""+etJamMulai.getText().toString());
                postData.put("txtJamSelesai",""+etJamSelesai.getText().toString());
                postData.put("mobile", "android");

                PostResponseAsyncTask taskSimpan = new PostResponseAsyncTask(AdminJadwalPresensiDetailDetailActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {

                            Intent intent = new Intent(AdminJadwalPresensiDetailDetailActivity.this, AdminJadwalPresensiActivity.class);
                            startActivity(intent);

                        } else {

                            Toast.makeText(AdminJadwalPresensiDetailDetailActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                taskSimpan.execute("https://api.example/gbigama-android/admin_insert_presensi_detail.php");

            }
        });

        btnSimpanLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog must be shown before its views are looked up, because an AlertDialog
                // only inflates its content view when it is first shown; before that, findViewById
                // would return null.
                final AlertDialog alertDialog = new AlertDialog.Builder(AdminJadwalPresensiDetailDetailActivity.this).setView(R.layout.dialog_list_presensi_detail).create();
                alertDialog.show();

                ImageView popup = (ImageView) alertDialog.findViewById(R.id.bt_close);
                popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // lvEvents has to be assigned before the task starts, since processFinish
                // dereferences it when the reply arrives.
                lvEvents = (ListView) alertDialog.findViewById(R.id.listViewDialog);
                // Passing the activity as the callback routes this reply to processFinish below.
                PostResponseAsyncTask taskGetEvents = new PostResponseAsyncTask(AdminJadwalPresensiDetailDetailActivity.this, AdminJadwalPresensiDetailDetailActivity.this);
                taskGetEvents.execute("https://api.example/gbigama-android/admin_list_presensi_detail.php?txtId=" + kirimIdupload);

            }
        });

    }

    /**
     * Checks the title, start and end in that order and stops at the first blank one.
     * Whitespace-only text counts as blank because of trim(), so "  " fails the same way as "".
     */
    private boolean validate() {
        if (etJudul.getText().toString().trim().isEmpty()) {
            etJudul.setError("Judul Detail Kosong");
            requestFocus(etJudul);
            return false;
        }
        if (etJamMulai.getText().toString().trim().isEmpty()) {
            etJamMulai.setError("Jam Mulai Kosong");
            requestFocus(etJamMulai);
            return false;
        }
        if (etJamSelesai.getText().toString().trim().isEmpty()) {
            etJamSelesai.setError("Jam Selesai Kosong");
            requestFocus(etJamSelesai);
            return false;
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepts focus. The two time
     * fields take no typed input, so for them this mainly moves focus to the field showing the
     * error.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Turns the list reply into Events, binds the title and the time range into each row, and
     * attaches a delete prompt to each row. Each call builds a new adapter over the new list.
     */
    @Override
    public void processFinish(String s) {

        eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.judul_presensi_detail;
            }
        });

        dictionary.addStringField(R.id.tvJam, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // Joins the two times from the reply with " s/d ", so "8:0:00" and "10:0:00" show
                // as "8:0:00 s/d 10:0:00".
                return events.jam_mulai + " s/d " + events.jam_selesai;
            }
        });

        adapter = new FunDapter<>(AdminJadwalPresensiDetailDetailActivity.this, eventsArrayList, R.layout.layout_list_presensi_detail, dictionary);
        lvEvents.setAdapter(adapter);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Captured as final so the confirm button's callback deletes the row that was
                // actually tapped.
                final Events currentItem = eventsArrayList.get(position);

                final AlertDialog.Builder builder = new AlertDialog.Builder(AdminJadwalPresensiDetailDetailActivity.this);
                builder.setTitle("Hapus");
                builder.setMessage("Apakah Anda yakin untuk menghapus data ini ?");
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        final HashMap<String,String> postData = new HashMap<>();
                        // Only the row id and the mobile flag are sent to the delete endpoint.
                        postData.put("txtId",""+currentItem.id_presensi_detail);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask taskSimpan = new PostResponseAsyncTask(AdminJadwalPresensiDetailDetailActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // On success the activity restarts instead of updating the list in
                                // place; the dialog holding the list belongs to the old instance
                                // and closes with it.
                                if (s.contains("success")) {

                                    Toast.makeText(AdminJadwalPresensiDetailDetailActivity.this, "Berhasil, Hapus !", Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent(AdminJadwalPresensiDetailDetailActivity.this, AdminJadwalPresensiDetailDetailActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else {

                                    Toast.makeText(AdminJadwalPresensiDetailDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();

                                }
                            }
                        });

                        taskSimpan.execute("https://api.example/gbigama-android/delete_presensi_detail.php");

                    }
                });

                // Declining only closes the prompt; the list dialog and its data stay as they
                // were.
                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminJadwalPresensiDetailActivity as a new activity and finishes this one.
        // Returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            Intent i = new Intent(AdminJadwalPresensiDetailDetailActivity.this,
                    AdminJadwalPresensiDetailActivity.class);
            startActivity(i);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
