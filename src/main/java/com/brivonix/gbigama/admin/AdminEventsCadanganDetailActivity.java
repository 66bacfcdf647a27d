/*
 * Shows the title, date and photo of the event stored in the session and routes the admin to its
 * reserve-seat screens. The register button clears the form keys kept in the session and then
 * opens the screen held in daftar. The list button opens lihat, and the back key returns to
 * kembali. All three targets sit in Class<?> fields, so the navigation is set in one place.
 */
package com.brivonix.gbigama.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.squareup.picasso.Picasso;

public class AdminEventsCadanganDetailActivity extends AppCompatActivity {

    final String LOG = AdminEventsCadanganDetailActivity.class.getSimpleName();
    /** The registration form, the list and back (AdminEventsUsherDetailActivity sets the team seats'). */
    Class<?> daftar = AdminEventsCadanganDaftarActivity.class, lihat = AdminEventsCadanganDaftarLihatActivity.class,
            kembali = AdminEventsCadanganActivity.class;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String events_id_events, events_judul, events_tanggal, events_foto, events_tgl;
    TextView tvJudul, tvTanggal;
    ImageView iv_Foto;
    Button btnDaftarkanKursi, btnLihatDaftarKursi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a network only a non-cancelable retry dialog appears, and the rest of onCreate
        // still runs.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        }
        else
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("Informasi");

            // Setting Dialog Message
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialog.setPositiveButton("COBA LAGI",  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        events_id_events = pref.getString("events_id_events", "");
        events_tgl = pref.getString("events_tgl", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_foto = pref.getString("events_foto", "");
        tvJudul = (TextView) findViewById(R.id.tvJudul);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);
        iv_Foto = (ImageView) findViewById(R.id.ivFoto);
        btnDaftarkanKursi = (Button) findViewById(R.id.btnDaftarkanKursi);
        btnLihatDaftarKursi = (Button) findViewById(R.id.btnLihatDaftarKursi);

        // The values come from session keys that default to "", so a missing key leaves the text
        // empty.
        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);
        // Picasso fetches the photo from the stored URL and puts it into iv_Foto asynchronously.
        Picasso.with(getApplicationContext()).load(events_foto).into(iv_Foto);

        btnDaftarkanKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the form and seat keys to empty strings before daftar opens, including
                // events_nomor_kursi and events_nomor, which the seat grid writes on confirmation.
                editor.putString("events_nama", "");
                editor.putString("events_alamat", "");
                editor.putString("events_jenis_kursi", "");
                editor.putString("events_telepon", "");
                editor.putString("events_nomor_kursi", "");
                editor.putString("events_nomor", "");
                editor.apply();

                Intent intent = new Intent(AdminEventsCadanganDetailActivity.this, daftar);
                startActivity(intent);
            }
        });

        btnLihatDaftarKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminEventsCadanganDetailActivity.this, lihat);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // CLEAR_TOP with SINGLE_TOP brings back an existing kembali instance in the task,
            // removes the screens above it and reuses it rather than making a new one. Returning
            // true skips the default back handling.
            startActivity(new Intent(AdminEventsCadanganDetailActivity.this, kembali)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
