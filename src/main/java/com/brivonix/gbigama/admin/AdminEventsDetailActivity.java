/*
 * Turns the parent's add-event form into an edit form. It fills the inherited fields from the
 * Events passed under "events" and stores its id in the inherited id field. It also reveals a
 * delete button that asks for confirmation and then posts the id through the parent's kirim.
 * super.onCreate must run first because it sets up the views used here.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivonix.gbigama.Events;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Events terpilih (extra "events"): ubah atau hapus.
 */
public class AdminEventsDetailActivity extends AdminEventsTambahActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Events events = (Events) getIntent().getSerializableExtra("events");
        // Without the extra, a toast shows, the event list is started and nothing below runs.
        if (events == null) {
            Toast.makeText(this, "Gagal ...", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, AdminEventsActivity.class));
            return;
        }
        id = "" + events.id_events;
        if (events.foto != null && !events.foto.isEmpty()) Picasso.with(this).load(events.foto).into(iv_Foto);
        etJudul.setText(events.judul);
        String tgl = "" + events.tgl;
        // tgl is split by position: the date is the first 10 characters and the time is characters
        // 11 to 15, as in "yyyy-MM-dd HH:mm:ss". A null tgl becomes the 4-character "null",
        // leaving both fields empty, and a 10-character value fills only the date.
        etTgl.setText(tgl.length() >= 10 ? tgl.substring(0, 10) : "");
        etJam.setText(tgl.length() >= 16 ? tgl.substring(11, 16) : "");
        etKursiStok.setText(events.kursi_stok);
        etKursiCadanganStok.setText(events.kursi_cadangan_stok);
        tvKursiDipakai.setText("Kursi dipakai : " + events.kursi_dipesan + ", Kursi cadangan dipakai : " + events.kursi_cadangan_dipesan);

        btnHapus.setVisibility(View.VISIBLE);
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminEventsDetailActivity.this);
                builder.setTitle("Hapus");
                builder.setMessage("Apakah Anda yakin untuk menghapus data ini ?");
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("txtId", id);
                        postData.put("mobile", "android");
                        kirim(postData, "admin_delete_events.php", "Berhasil, Hapus !");
                    }
                });
                // Tidak only closes the dialog; nothing is sent.
                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
