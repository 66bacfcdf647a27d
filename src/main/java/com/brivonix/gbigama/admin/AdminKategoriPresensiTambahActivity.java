/*
 * Collects a new attendance category from seven text fields and sends it to the insert endpoint,
 * or opens the add-map screen with the current field text. Unlike the detail screen there is no id
 * and no delete. The server reply decides whether the list screen or AdminActivity opens next.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

public class AdminKategoriPresensiTambahActivity extends AppCompatActivity {
    /**
     * Log tag taken from the class's simple name.
     */
    final String LOG = AdminKategoriPresensiTambahActivity.class.getSimpleName();

    EditText etLatitude,etLongitude,etRadius,etNama,etPesan,etWaktuMulai,etWaktuSelesai;

    TextView peta;

    Button btnSimpan;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_kategori_presensi_tambah);
        // Locks the screen to portrait; the SuppressLint on onCreate silences the lint warning
        // about this call.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The check only warns. When offline, a dialog that cannot be dismissed appears, but the
        // fields and listeners below are still set up.
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting the same intent rebuilds the screen, which
                    // repeats this connectivity check.
                    AdminKategoriPresensiTambahActivity.this.finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }


        etLatitude = findViewById(R.id.etLatitude);
        etLongitude = findViewById(R.id.etLongitude);
        etRadius = findViewById(R.id.etRadius);
        etNama = findViewById(R.id.etNama);
        etPesan = findViewById(R.id.etPesan);
        etWaktuMulai = findViewById(R.id.etWaktuMulai);
        etWaktuSelesai = findViewById(R.id.etWaktuSelesai);
        peta = findViewById(R.id.peta);


        btnSimpan = findViewById(R.id.btnSimpan);

        // menyimpan kategori presensi baru ke server
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys match the detail screen's update request minus txtId, since the
                // category has no id yet. Every field is sent as typed, including empty ones, with
                // no check here.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("txtLatitude", ""+etLatitude.getText().toString());
                hashMap.put("txtLongitude", ""+etLongitude.getText().toString());
                hashMap.put("txtRadius", ""+etRadius.getText().toString());
                hashMap.put("txtNama", ""+etNama.getText().toString());
                hashMap.put("txtPesan", ""+etPesan.getText().toString());
                hashMap.put("txtWaktuMulai", ""+etWaktuMulai.getText().toString());
                hashMap.put("txtWaktuSelesai", ""+etWaktuSelesai.getText().toString());
                hashMap.put("mobile", "android");
                // processFinish receives the server reply as text once the task completes.
                PostResponseAsyncTask simpanTask = new PostResponseAsyncTask(AdminKategoriPresensiTambahActivity.this, hashMap, new AsyncResponse(){
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any reply containing "success" opens the list screen; any other text
                        // opens AdminActivity. Neither branch finishes this screen, so it remains
                        // behind the new one.
                        if(s.contains("success")){
                            Toast.makeText(AdminKategoriPresensiTambahActivity.this, "Berhasil !", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminKategoriPresensiTambahActivity.this,AdminKategoriPresensiActivity.class);
                            startActivity(intent);

                        } else {
                            Toast.makeText(AdminKategoriPresensiTambahActivity.this, "Gagal...menyambungkan ke server!", Toast.LENGTH_SHORT).show();
                            // Alihkan ke Halaman Utama
                            Intent intent = new Intent(AdminKategoriPresensiTambahActivity.this, AdminActivity.class);
                            startActivity(intent);
                        }

                    }
                });
                //Eksekusi
                simpanTask.execute(new String[]{"https://presensi-server.example/gbigama-android/admin_insert_kategori_absensi.php"});

            }
        });

        peta.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Passes the typed values under the same extra keys the detail screen uses, but
                // without "Id", because the category does not exist yet. Values go as Strings, and
                // empty fields go as empty strings.
                Intent i = new Intent(AdminKategoriPresensiTambahActivity.this, AdminKategoriPresensiTambahPetaActivity.class);
                i.putExtra("Latitude", ""+etLatitude.getText().toString());
                i.putExtra("Longitude", ""+etLongitude.getText().toString());
                i.putExtra("Radius", ""+etRadius.getText().toString());
                i.putExtra("Nama", ""+etNama.getText().toString());
                i.putExtra("Pesan", ""+etPesan.getText().toString());
                i.putExtra("WaktuMulai", ""+etWaktuMulai.getText().toString());
                i.putExtra("WaktuSelesai", ""+etWaktuSelesai.getText().toString());
                startActivity(i);
            }
        });

    }
    /**
     * Back opens the list screen, finishes this screen and returns true, so the default handling
     * does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(this, AdminKategoriPresensiActivity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
