/*
 * Shows one booking report entry passed in the events extra: title, date, booking time, seat
 * number, name and a photo loaded with Picasso. When the extra is missing it shows a failure toast
 * and reopens the report list. Back also starts AdminLaporanEventsActivity afresh with no cari_tgl
 * extra, so that list is fetched again unfiltered.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.squareup.picasso.Picasso;

public class AdminLaporanEventsDetailActivity extends AppCompatActivity {
    final String LOG = AdminLaporanEventsDetailActivity.class.getSimpleName();
    private Events events;
    TextView tvJudul;
    TextView tvTanggal;
    TextView tvTglBooking;
    TextView tvJmlPesan;
    TextView tvNama;
    ImageView iv_Foto;
    Button btnKirim;
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_events_detail);
        //force portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //fungsi untuk menampikan tombol Up
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //jika ada koneksi internet
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }
        //jika tidak ada koneksi internet
        else{
            AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
            dialogBox
                    .setTitle("Informasi")
                    .setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Relaunching from getIntent() keeps the events extra, so the retried
                            // screen shows the same entry.
                            finish();
                            startActivity(getIntent());
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        // Null when the extra is absent; the cast relies on the list screen having put an Events
        // object under this key.
        events = (Events) getIntent().getSerializableExtra("events");
        tvJudul = (TextView) findViewById(R.id.tvJudul);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);
        tvTglBooking = (TextView) findViewById(R.id.tvTglBooking);
        tvJmlPesan = (TextView) findViewById(R.id.tvJmlPesan);
        tvNama = (TextView) findViewById(R.id.tvNama);
        iv_Foto = (ImageView) findViewById(R.id.ivFoto);
        btnKirim = (Button) findViewById(R.id.btnKirim);
        if(events != null){
            // Concatenating with an empty string renders null fields as the text "null".
            tvJudul.setText(events.judul+"");
            tvTanggal.setText(""+events.tanggal);
            tvTglBooking.setText(""+events.waktu_buat);
            tvJmlPesan.setText(events.no_kursi+"");
            tvNama.setText(""+events.nama);

            // Picasso loads the foto URL into iv_Foto in the background; the text fields above are
            // already set by then.
            Picasso.with(getApplicationContext()).load(events.foto).into(iv_Foto);

        }else{
            Toast.makeText(getApplicationContext(), "Gagal ...", Toast.LENGTH_SHORT).show();
            // With no booking to show, the list is opened again and this activity is finished.
            Intent a = new Intent(this, AdminLaporanEventsActivity.class);
            startActivity(a);
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            // Back starts a fresh list screen without a cari_tgl extra, consumes the key and
            // finishes this detail screen.
            case KeyEvent.KEYCODE_BACK:
                Intent a = new Intent(this, AdminLaporanEventsActivity.class);
                startActivity(a);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
