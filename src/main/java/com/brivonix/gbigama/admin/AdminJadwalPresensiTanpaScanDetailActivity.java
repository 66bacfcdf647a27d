/*
 * Reuses the add form for one existing schedule that is taken without scanning. After the parent
 * builds the form, it fills id and the fields from the selectedEvents keys in the session. Setting
 * id turns the parent's save into an update. It also shows a delete button that, after a
 * confirmation, posts only the id through the parent's kirim.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brivonix.gbigama.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Jadwal presensi tanpa scan terpilih (selectedEvents_* di session): ubah atau hapus.
 */
public class AdminJadwalPresensiTanpaScanDetailActivity extends AdminJadwalPresensiTanpaScanTambahActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the parent inflates the layout and assigns every view and adapter field
        // used below.
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // A missing key gives an empty string, not null, so the form is still in update mode.
        id = pref.getString("selectedEvents_id_pesan_presensi_rumahdoa_setting", "");
        String foto = pref.getString("selectedEvents_foto", "");
        // An empty value and the literal text null both leave the placeholder image. Otherwise
        // Picasso loads the URL into the view in the background.
        if (!foto.equals("null") && !foto.isEmpty()) Picasso.with(this).load(foto).into(iv_Foto);
        etJudul.setText(pref.getString("selectedEvents_judul", ""));
        // The day is found by its text in the hari array adapter, and Minggu is the fallback when
        // the key is missing.
        sp_hari.setSelection(adapterHari.getPosition(pref.getString("selectedEvents_hari", "Minggu")));
        etJamMulai.setText(pref.getString("selectedEvents_jam_mulai", ""));
        etJamSelesai.setText(pref.getString("selectedEvents_jam_selesai", ""));

        // Delete exists only on this screen; the parent hides the button.
        btnHapus.setVisibility(View.VISIBLE);
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminJadwalPresensiTanpaScanDetailActivity.this);
                builder.setTitle("Hapus");
                builder.setMessage("Apakah Anda yakin untuk menghapus data ini ?");
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete sends just the id and the mobile marker. The parent's kirim
                        // handles the reply and, on success, opens the list screen.
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("txtId", id);
                        postData.put("mobile", "android");
                        kirim(postData, "admin_delete_jadwal_presensi_tanpa_scan.php", "Berhasil, Hapus !");
                    }
                });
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
