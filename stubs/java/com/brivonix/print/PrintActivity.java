/*
 * Stand-in for the ticket printer (a device, com.brivonix.print): instead of printing, it shows
 * the ticket that it would print (the app's ticket layout dialog_pesan_daftar_ibadah) from the
 * session keys its callers write; OK and the close button return to the screen that "back" names:
 * "manifest" → the main manifest list, "cadangan" → the admin's reserve-seat screen.
 */
package com.brivonix.print;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivonix.gbigama.R;

public class PrintActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pesan_daftar_ibadah);
        final SharedPreferences pref = getSharedPreferences(getString(R.string.session), 0);
        ((TextView) findViewById(R.id.tvJudulDialog)).setText(pref.getString("events_judul", ""));
        ((TextView) findViewById(R.id.tvTanggalDialog)).setText(pref.getString("events_tanggal", ""));
        ((TextView) findViewById(R.id.tvNamaDialog)).setText(pref.getString("events_nama_daftar", ""));
        ((TextView) findViewById(R.id.tvNoKursiDialog)).setText(pref.getString("events_nomor_kursi", ""));
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = "cadangan".equals(pref.getString("back", ""))
                        ? "com.brivonix.gbigama.admin.AdminEventsCadanganDetailActivity"
                        : "com.brivonix.gbigama.ManifestPilihDetailActivity";
                startActivity(new Intent().setClassName(PrintActivity.this, target));
                finish();
            }
        };
        findViewById(R.id.btnOK).setOnClickListener(back);
        findViewById(R.id.bt_close).setOnClickListener(back);
    }
}
