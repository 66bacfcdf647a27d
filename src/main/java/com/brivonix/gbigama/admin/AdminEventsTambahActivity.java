/*
 * Collects an event's title, date, time, main and reserve seat counts and photo, checks them in a
 * fixed order, and posts them as form fields to a server script. The id field decides the mode.
 * While id is null the form inserts and a new photo is required. When id holds a value, the same
 * save path sends txtId, calls the update script and lets the photo be left out. The photo comes
 * from the parent's pilihFoto and encodedImage. kirim reads the server reply and, on success,
 * opens the events list.
 */
package com.brivonix.gbigama.admin;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Form tambah events (ibadah): judul, tanggal, jam, jumlah kursi utama dan cadangan, foto.
 * AdminEventsDetailActivity memakai form yang sama untuk update dan hapus.
 */
public class AdminEventsTambahActivity extends AdminFotoActivity {
    /**
     * Null means insert mode. Any value, even an empty string, switches btnSimpan to update mode
     * and drops the photo requirement.
     */
    String id;
    EditText etJudul, etTgl, etJam, etKursiStok, etKursiCadanganStok;
    TextView tvKursiDipakai;
    /**
     * btnHapus is kept as a field but hidden in onCreate, so in this form it only shows when other
     * code makes it visible.
     */
    Button btnSimpan, btnHapus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the detail layout, so the add form and the edit form share one set of view ids.
        setContentView(R.layout.activity_admin_events_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop onCreate: the views below are still set up behind it. COBA LAGI
        // finishes this screen and starts it again with the same Intent, so any extras it carried
        // are kept.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Must come after setContentView, because the image view is looked up from the inflated
        // layout. It also asks for camera permission each time the screen is created.
        pilihFoto((ImageView) findViewById(R.id.ivFoto));
        etJudul = (EditText) findViewById(R.id.etJudul);
        etTgl = (EditText) findViewById(R.id.etTgl);
        etJam = (EditText) findViewById(R.id.etJam);
        etKursiStok = (EditText) findViewById(R.id.etKursiStok);
        etKursiCadanganStok = (EditText) findViewById(R.id.etKursiCadanganStok);
        tvKursiDipakai = (TextView) findViewById(R.id.tvKursiDipakai);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);
        btnHapus = (Button) findViewById(R.id.btnHapus);
        btnHapus.setVisibility(View.GONE);

        etTgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on a date already in the field.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(AdminEventsTambahActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months start at zero, so 1 is added. Picking March
                                // gives month 2, written as 03, and day 5 is written as 05, giving
                                // the year-MM-dd form that is posted as txtTgl.
                                etTgl.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        etJam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                new TimePickerDialog(AdminEventsTambahActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // 24-hour hours and minutes with no seconds, so 9:05 becomes
                                // 09:05.
                                etJam.setText(String.format("%02d:%02d", hourOfDay, minute));
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom, and only the first failing one shows a toast. A photo
                // is required only when inserting. Title and seat counts are trimmed before the
                // empty check, while date and time are checked exactly as typed.
                if (id == null && encodedImage == null) {
                    Toast.makeText(AdminEventsTambahActivity.this, "Please upload Foto", Toast.LENGTH_SHORT).show();
                } else if (etJudul.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AdminEventsTambahActivity.this, "Judul Events masih kosong", Toast.LENGTH_LONG).show();
                } else if (etTgl.getText().toString().isEmpty()) {
                    Toast.makeText(AdminEventsTambahActivity.this, "Tanggal Events masih kosong", Toast.LENGTH_LONG).show();
                } else if (etJam.getText().toString().isEmpty()) {
                    Toast.makeText(AdminEventsTambahActivity.this, "Jam Events masih kosong", Toast.LENGTH_LONG).show();
                } else if (etKursiStok.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AdminEventsTambahActivity.this, "Jumlah Kursi masih kosong", Toast.LENGTH_LONG).show();
                } else if (etKursiCadanganStok.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AdminEventsTambahActivity.this, "Jumlah Kursi Cadangan masih kosong", Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, String> postData = new HashMap<>();
                    // txtId goes out only in update mode, and it tells the server which event to
                    // change.
                    if (id != null) postData.put("txtId", id);
                    // The title is checked trimmed but sent as typed. The seat counts are sent
                    // trimmed.
                    postData.put("txtJudul", etJudul.getText().toString());
                    postData.put("txtTgl", etTgl.getText().toString());
                    postData.put("txtJam", etJam.getText().toString());
                    postData.put("txtKursiStok", etKursiStok.getText().toString().trim());
                    postData.put("txtKursiCadanganStok", etKursiCadanganStok.getText().toString().trim());
                    // Without a newly picked photo, txtFoto is left out entirely, so an update
                    // keeps the server's existing photo field untouched by this request.
                    if (encodedImage != null) postData.put("txtFoto", encodedImage);
                    postData.put("mobile", "android");
                    // The same id test picks both the script and the success message, so the two
                    // can never disagree.
                    kirim(postData, id == null ? "admin_insert_events.php" : "admin_update_events.php",
                            id == null ? "Berhasil, Tambah !" : "Berhasil, Update !");
                }
            }
        });
    }

    /**
     * Posts postData on a background task, then handles the reply in processFinish on the
     * callback. pesan is final so the anonymous callback can read it.
     */
    void kirim(HashMap<String, String> postData, String php, final String pesan) {
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // A reply counts as a success if it contains the word success anywhere. Any other
                // reply, including a server error text, gets the connectivity message.
                if (s.contains("success")) {
                    Toast.makeText(AdminEventsTambahActivity.this, pesan, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(AdminEventsTambahActivity.this, AdminEventsActivity.class));
                } else {
                    Toast.makeText(AdminEventsTambahActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The script name is appended straight to the base address, so php must be a bare file
        // name.
        task.execute("https://app-server.example/gbigama-android/" + php);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens AdminEventsActivity and closes this form. Returning true stops the
        // default back handling. Other keys keep their normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminEventsActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
