/*
 * Shows one attendance category, received as an Absensi extra, in seven editable fields, and lets
 * the admin save edits, delete the category or open the map screen. onCreate fills the fields
 * once. The save button and the map link both read the current field text at click time, so edits
 * that were not saved are carried along. Save, delete and map all take the category id from
 * absensi, which onCreate sets before any listener can run. Server calls go through
 * PostResponseAsyncTask, and the reply text decides which screen opens next.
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

import com.brivonix.gbigama.Absensi;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

public class AdminKategoriPresensiDetailActivity extends AppCompatActivity {

    /**
     * Log tag taken from the class's simple name, so it stays correct if the class is renamed.
     */
    final String LOG = AdminKategoriPresensiDetailActivity.class.getSimpleName();
    /**
     * Category passed in by the caller; it stays null when the "absensi" extra is absent.
     */
    private Absensi absensi;

    EditText etLatitude,etLongitude,etRadius,etNama,etPesan,etWaktuMulai,etWaktuSelesai;

    TextView peta;

    Button btnSimpan,btnHapus;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_kategori_presensi_detail);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, which enables the
        // Up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The check only warns. When offline, a dialog that cannot be dismissed is shown, but the
        // rest of onCreate still runs behind it.
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting getIntent() recreates the screen with the same
                    // extras, which repeats this connectivity check.
                    AdminKategoriPresensiDetailActivity.this.finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The caller must put an Absensi under the key "absensi"; the cast fails if another type
        // is stored there.
        absensi = (Absensi) getIntent().getSerializableExtra("absensi");

        etLatitude = findViewById(R.id.etLatitude);
        etLongitude = findViewById(R.id.etLongitude);
        etRadius = findViewById(R.id.etRadius);
        etNama = findViewById(R.id.etNama);
        etPesan = findViewById(R.id.etPesan);
        etWaktuMulai = findViewById(R.id.etWaktuMulai);
        etWaktuSelesai = findViewById(R.id.etWaktuSelesai);
        peta = findViewById(R.id.peta);

        if (absensi != null) {
            // ""+ turns each value into text, so a null field shows as the literal text "null" and
            // numbers appear in Java's default string form.
            etLatitude.setText(""+ absensi.latitude);
            etLongitude.setText(""+ absensi.longitude);
            etRadius.setText(""+ absensi.radius);
            etNama.setText(""+ absensi.judul);
            etPesan.setText(""+ absensi.pesan);
            etWaktuMulai.setText(""+ absensi.waktu_mulai);
            etWaktuSelesai.setText(""+ absensi.waktu_selesai);

        } else {
            // Opens the list screen but neither finishes nor returns, so the view and listener
            // setup below still runs with absensi null.
            Toast.makeText(getApplicationContext(), "Gagal ...", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, AdminKategoriPresensiActivity.class));
        }

        btnSimpan = findViewById(R.id.btnSimpan);
        btnHapus = findViewById(R.id.btnHapus);

        // menyimpan perubahan kategori presensi ke server
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request holds the current text of each box, the category id and a fixed
                // "mobile"="android" entry; the keys are the field names the update endpoint
                // receives.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("txtLatitude", "" + etLatitude.getText().toString());
                hashMap.put("txtLongitude", "" + etLongitude.getText().toString());
                hashMap.put("txtRadius", "" + etRadius.getText().toString());
                hashMap.put("txtNama", "" + etNama.getText().toString());
                hashMap.put("txtPesan", "" + etPesan.getText().toString());
                hashMap.put("txtWaktuMulai", "" + etWaktuMulai.getText().toString());
                hashMap.put("txtWaktuSelesai", "" + etWaktuSelesai.getText().toString());
                hashMap.put("txtId", "" + absensi.id_kategori_absensi);
                hashMap.put("mobile", "android");
                // processFinish receives the server reply as text once the task completes.
                PostResponseAsyncTask simpanTask = new PostResponseAsyncTask(AdminKategoriPresensiDetailActivity.this, hashMap, new AsyncResponse(){
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any reply containing "success" counts as saved; any other text, such as
                        // an error page, takes the else branch. Both branches open the list screen
                        // and neither finishes this one.
                        if(s.contains("success")){
                            Toast.makeText(AdminKategoriPresensiDetailActivity.this, "Berhasil !", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminKategoriPresensiDetailActivity.this,AdminKategoriPresensiActivity.class);
                            startActivity(intent);

                        } else {
                            Toast.makeText(AdminKategoriPresensiDetailActivity.this, "Gagal...menyambungkan ke server!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminKategoriPresensiDetailActivity.this, AdminKategoriPresensiActivity.class);
                            startActivity(intent);
                        }

                    }
                });
                //Eksekusi
                simpanTask.execute(new String[]{"https://presensi-server.example/gbigama-android/admin_update_kategori_absensi.php"});

            }
        });

        // menghapus kategori presensi
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for confirmation; "TIDAK" has a null listener, so it only closes
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminKategoriPresensiDetailActivity.this);
                builder.setMessage("Apakah Anda yakin telah menghapus data ini?");
                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Only the id and the "mobile" entry are sent, so field edits do not
                        // matter when deleting.
                        params.put("txtId", "" + absensi.id_kategori_absensi);
                        params.put("mobile", "android");

                        PostResponseAsyncTask login = new PostResponseAsyncTask(AdminKategoriPresensiDetailActivity.this,params, new AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                Log.d(LOG, output);
                                // On a reply containing "success" the list screen opens; on any
                                // other reply only a toast shows and the admin stays on this
                                // screen.
                                if(output.contains("success")){
                                    // Jika sukses,
                                    Toast.makeText(AdminKategoriPresensiDetailActivity.this, "Berhasil , Hapus !", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(AdminKategoriPresensiDetailActivity.this,AdminKategoriPresensiActivity.class);
                                    startActivity(intent);
                                }else
                                    Toast.makeText(AdminKategoriPresensiDetailActivity.this, "Gagal , Hapus , Maintaining !", Toast.LENGTH_SHORT).show();
                            }
                        });
                        login.execute(new String[]{"https://presensi-server.example/gbigama-android/admin_hapus_kategori_absensi.php"});
                    }
                });
                builder.setNegativeButton("TIDAK", null);
                builder.show();
            }
        });


        peta.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminKategoriPresensiDetailActivity.this, AdminKategoriPresensiDetailPetaActivity.class);
                // These keys must match the ones AdminKategoriPresensiDetailPetaActivity reads,
                // and it casts each value to String. Field text goes as typed, so an edited but
                // unsaved latitude reaches the map, and an empty one is replaced with a default
                // there.
                i.putExtra("Latitude", ""+etLatitude.getText().toString());
                i.putExtra("Longitude", ""+etLongitude.getText().toString());
                i.putExtra("Radius", ""+etRadius.getText().toString());
                i.putExtra("Nama", ""+etNama.getText().toString());
                i.putExtra("Pesan", ""+etPesan.getText().toString());
                i.putExtra("WaktuMulai", ""+etWaktuMulai.getText().toString());
                i.putExtra("WaktuSelesai", ""+etWaktuSelesai.getText().toString());
                // The id travels as text so the map screen can send it back in its own update
                // request for the same category.
                i.putExtra("Id", ""+absensi.id_kategori_absensi);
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
