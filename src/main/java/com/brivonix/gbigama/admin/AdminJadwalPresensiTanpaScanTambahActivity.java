/*
 * Collects a prayer-house schedule that is taken without scanning: title, weekday from a spinner,
 * start and end time, and a photo. It then posts them to an insert or update script. A null id
 * means insert and makes the photo required, while a set id adds txtId and picks the update
 * script. encodedImage comes from AdminFotoActivity. itemHari follows the spinner through its
 * listener, and the two time fields share one picker setup in jam.
 */
package com.brivonix.gbigama.admin;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
 * Tambah jadwal presensi tanpa scan (rumah doa): judul, hari, jam mulai dan selesai, foto.
 * AdminJadwalPresensiTanpaScanDetailActivity memakai form yang sama untuk update dan hapus.
 */
public class AdminJadwalPresensiTanpaScanTambahActivity extends AdminFotoActivity {
    String id;
    /**
     * Starts as Minggu so a day is always sent, even if the selection listener has not fired yet.
     */
    String itemHari = "Minggu";
    /**
     * Kept as a field so a form extending this one can look up a day's spinner position by its
     * text.
     */
    ArrayAdapter<CharSequence> adapterHari;
    Spinner sp_hari;
    EditText etJudul, etJamMulai, etJamSelesai;
    Button btnSimpan, btnHapus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_jadwal_presensi_tanpa_scan_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

        pilihFoto((ImageView) findViewById(R.id.ivFoto));
        etJudul = (EditText) findViewById(R.id.etJudul);
        etJamMulai = (EditText) findViewById(R.id.etJamMulai);
        etJamSelesai = (EditText) findViewById(R.id.etJamSelesai);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);
        btnHapus = (Button) findViewById(R.id.btnHapus);
        btnHapus.setVisibility(View.GONE);

        sp_hari = (Spinner) findViewById(R.id.spinnerHari);
        // Tints the spinner's background drawable red.
        sp_hari.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        // The day names come from the hari array resource, in the order it lists them.
        adapterHari = ArrayAdapter.createFromResource(this, R.array.hari, android.R.layout.simple_spinner_item);
        adapterHari.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_hari.setAdapter(adapterHari);
        sp_hari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the item's text, not its position, and that text is sent as txtHari.
                itemHari = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Both time fields get the same picker behaviour, each writing only to its own field.
        jam(etJamMulai);
        jam(etJamSelesai);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and only the first failure is reported. A photo is needed
                // only when inserting, the title is checked trimmed, and the two times are checked
                // as they are.
                if (id == null && encodedImage == null) {
                    Toast.makeText(AdminJadwalPresensiTanpaScanTambahActivity.this, "Please upload Foto", Toast.LENGTH_SHORT).show();
                } else if (etJudul.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AdminJadwalPresensiTanpaScanTambahActivity.this, "Judul masih kosong", Toast.LENGTH_LONG).show();
                } else if (etJamMulai.getText().toString().isEmpty()) {
                    Toast.makeText(AdminJadwalPresensiTanpaScanTambahActivity.this, "Jam Mulai masih kosong", Toast.LENGTH_LONG).show();
                } else if (etJamSelesai.getText().toString().isEmpty()) {
                    Toast.makeText(AdminJadwalPresensiTanpaScanTambahActivity.this, "Jam Selesai masih kosong", Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, String> postData = new HashMap<>();
                    // txtId is present only in update mode, and it names the record to change.
                    if (id != null) postData.put("txtId", id);
                    postData.put("txtJudul", etJudul.getText().toString());
                    postData.put("txtHari", itemHari);
                    postData.put("txtJamMulai", etJamMulai.getText().toString());
                    postData.put("txtJamSelesai", etJamSelesai.getText().toString());
                    // Without a new photo, txtFoto is left out of both inserts and updates.
                    if (encodedImage != null) postData.put("txtFoto", encodedImage);
                    postData.put("mobile", "android");
                    // The id test picks both the script and the success message.
                    kirim(postData, id == null ? "admin_insert_jadwal_presensi_tanpa_scan.php" : "admin_update_jadwal_presensi_tanpa_scan.php",
                            id == null ? "Berhasil, Tambah !" : "Berhasil, Update !");
                }
            }
        });
    }

    /**
     * Posts postData in the background. A reply containing success shows pesan and opens the list
     * screen. Any other reply shows the connectivity message.
     */
    void kirim(HashMap<String, String> postData, String php, final String pesan) {
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                if (s.contains("success")) {
                    Toast.makeText(AdminJadwalPresensiTanpaScanTambahActivity.this, pesan, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(AdminJadwalPresensiTanpaScanTambahActivity.this, AdminJadwalPresensiTanpaScanActivity.class));
                } else {
                    Toast.makeText(AdminJadwalPresensiTanpaScanTambahActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                }
            }
        });
        task.execute("https://api-host.example/gbigama-android/" + php);
    }

    /**
     * etJam is final so the listener inside can write the picked time back into that same field.
     */
    private void jam(final EditText etJam) {
        etJam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                TimePickerDialog dialog = new TimePickerDialog(AdminJadwalPresensiTanpaScanTambahActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Seconds are always written as 00, so 7:30 becomes 07:30:00.
                                etJam.setText(String.format("%02d:%02d:00", hourOfDay, minute));
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                // Makes the dialog window's own background transparent, so only the Holo light
                // dialog content shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens AdminJadwalPresensiTanpaScanActivity and closes this form, and it does
        // so for the extending detail form too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminJadwalPresensiTanpaScanActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
