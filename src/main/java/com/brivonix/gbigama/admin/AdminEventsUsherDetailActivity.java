package com.brivonix.gbigama.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

/**
 * Ibadah terpilih untuk kursi team gereja: daftarkan orang pada kursi team, atau lihat daftarnya.
 */
public class AdminEventsUsherDetailActivity extends AppCompatActivity {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Informasi");
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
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

        TextView tvJudul = (TextView) findViewById(R.id.tvJudul);
        TextView tvTanggal = (TextView) findViewById(R.id.tvTanggal);
        ImageView iv_Foto = (ImageView) findViewById(R.id.ivFoto);
        Button btnDaftarkanKursi = (Button) findViewById(R.id.btnDaftarkanKursi);
        Button btnLihatDaftarKursi = (Button) findViewById(R.id.btnLihatDaftarKursi);

        tvJudul.setText("" + pref.getString("events_judul", ""));
        tvTanggal.setText("" + pref.getString("events_tanggal", ""));
        String events_foto = pref.getString("events_foto", "");
        if (!events_foto.isEmpty()) Picasso.with(getApplicationContext()).load(events_foto).into(iv_Foto);

        btnDaftarkanKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("events_nama", "");
                editor.putString("events_telepon", "");
                editor.putString("events_nomor_kursi", "");
                editor.putString("events_nomor", "");
                editor.putString("events_jenis_kursi", "");
                editor.apply();
                startActivity(new Intent(AdminEventsUsherDetailActivity.this, AdminEventsUsherDaftarActivity.class));
            }
        });

        btnLihatDaftarKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminEventsUsherDetailActivity.this, AdminEventsUsherDaftarLihatActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminEventsUsherDetailActivity.this, AdminEventsUsherActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
