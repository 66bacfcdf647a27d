/*
 * Stand-in for the ticket printer (a device, com.brivonix.print): instead of printing, it shows
 * the ticket that it would print from the session keys its callers write, and "Kembali" returns
 * to the screen that "back" names.
 */
package com.brivonix.print;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivonix.gbigama.R;

public class PrintActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences pref = getSharedPreferences(getString(R.string.session), 0);
        TextView ticket = new TextView(this);
        ticket.setId(android.R.id.text1);
        ticket.setText(pref.getString("events_judul", "") + "\n" + pref.getString("events_tanggal", "")
                + "\nNama : " + pref.getString("events_nama_daftar", "")
                + "\nNo. Kursi : " + pref.getString("events_nomor_kursi", ""));
        Button back = new Button(this);
        back.setText("Kembali");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = "cadangan".equals(pref.getString("back", ""))
                        ? "com.brivonix.gbigama.admin.AdminEventsCadanganActivity"
                        : "com.brivonix.gbigama.ManifestPilihDetailActivity";
                startActivity(new Intent().setClassName(PrintActivity.this, target));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ticket);
        layout.addView(back);
        setContentView(layout);
    }
}
