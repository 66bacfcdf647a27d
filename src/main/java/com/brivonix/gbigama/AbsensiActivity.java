/*
 * Checks a member in at a location-based attendance category. The Absensi in the intent supplies
 * the point, the radius and the time window. The button asks for location permission and then for
 * one GPS fix, and onLocationChanged measures the distance to the point. Only a fix inside the
 * radius is posted, with the category id and the session phone number. A substring of the server's
 * reply picks either a toast or the result dialog, and OK in that dialog opens the attendance
 * menu. onDestroy drops any location request that is still pending.
 */
package com.brivonix.gbigama;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

/**
 * Absensi lokasi: posisi jemaat harus di dalam radius (meter) titik kategori absensi, lalu server
 * mencatatnya bila masih di dalam waktu mulai s/d waktu selesai.
 */
public class AbsensiActivity extends AppCompatActivity implements LocationListener {
    final String LOG = AbsensiActivity.class.getSimpleName();
    /**
     * Request code that links requestPermissions in cariLokasi to the check in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION = 1;
    SharedPreferences pref;
    /**
     * Session value stored under "email", which the login screen fills with the phone number; it
     * is sent as txtTelepon.
     */
    String email;
    /**
     * Category to check in for; it must come in the intent under "absensi", because onCreate and
     * every later step read its fields.
     */
    Absensi absensi;
    LocationManager locationManager;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absensi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog's only button restarts this screen with the same
        // intent; the rest of onCreate still runs behind the dialog.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        email = pref.getString("email", "");

        absensi = (Absensi) getIntent().getSerializableExtra("absensi");
        ((TextView) findViewById(R.id.tvJudul)).setText(absensi.judul);
        ((TextView) findViewById(R.id.tvWaktu)).setText("Waktu : " + absensi.waktu_mulai + " s/d " + absensi.waktu_selesai);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        findViewById(R.id.btnAbsen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cariLokasi();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void cariLokasi() {
        // Without fine location, both permissions are requested and the answer arrives in
        // onRequestPermissionsResult, which calls this method again. With the permission, one GPS
        // fix is requested and delivered once to onLocationChanged on the calling thread's looper,
        // because the looper argument is null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
        } else {
            Toast.makeText(this, "Mencari lokasi Anda ...", Toast.LENGTH_SHORT).show();
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, decides. An empty array from an interrupted
        // request falls through to the toast, and the user must tap the button again.
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cariLokasi();
        } else {
            Toast.makeText(this, "Silahkan izinkan akses lokasi untuk absensi", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // distanceBetween writes the distance in meters into jarak[0]. The category's latitude,
        // longitude and radius are strings parsed here, so a non-numeric value throws
        // NumberFormatException.
        float[] jarak = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                Double.parseDouble(absensi.latitude), Double.parseDouble(absensi.longitude), jarak);
        Log.d(LOG, "jarak: " + jarak[0]);
        // Only a distance strictly greater than the radius fails, so a distance equal to the
        // radius passes. For example, with radius "50", a distance of 73.6 m fails and the message
        // shows 74 meter, while 50.0 m goes on to the server.
        if (jarak[0] > Double.parseDouble(absensi.radius)) {
            Toast.makeText(this, "Gagal, Anda berada " + Math.round(jarak[0]) + " meter dari lokasi "
                    + absensi.judul + ", maksimal " + absensi.radius + " meter", Toast.LENGTH_LONG).show();
            return;
        }

        // Posts txtId, txtTelepon and the android marker; the device checks only the distance, not
        // the time window.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("txtId", "" + absensi.id_kategori_absensi);
        hashMap.put("txtTelepon", email);
        hashMap.put("mobile", "android");
        new PostResponseAsyncTask(this, hashMap, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, s);
                // Branches are tested in this order and the first substring found wins: "kurang"
                // shows the start time, "lebih" the end time, "ada" the already-recorded dialog,
                // and "success" the category's pesan. A reply that contains both "ada" and
                // "success" therefore lands in the already-recorded dialog.
                if (s.contains("kurang")) {
                    Toast.makeText(AbsensiActivity.this, "Absensi " + absensi.judul + " mulai " + absensi.waktu_mulai, Toast.LENGTH_LONG).show();
                } else if (s.contains("lebih")) {
                    Toast.makeText(AbsensiActivity.this, "Absensi " + absensi.judul + " selesai " + absensi.waktu_selesai, Toast.LENGTH_LONG).show();
                } else if (s.contains("ada")) {
                    hasil("Absensi Gagal", "Anda sudah absensi " + absensi.judul + " hari ini");
                } else if (s.contains("success")) {
                    hasil("Absensi Berhasil", absensi.pesan);
                } else {
                    Toast.makeText(AbsensiActivity.this, "Gagal, coba sesaat lagi ", Toast.LENGTH_LONG).show();
                }
            }
        }).execute("https://api.example/gbigama-android/insert_absensi.php");
    }

    /** Dialog hasil absensi; OK membuka total dan riwayat absensi. */
    private void hasil(String judul, String pesan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(judul);
        builder.setMessage(pesan);
        // The dialog cannot be cancelled, so OK is the only way out; it starts MenuAbsensiActivity
        // without finishing this screen.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(AbsensiActivity.this, MenuAbsensiActivity.class));
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the single-update request if the fix has not arrived yet, so no location
        // callback reaches a destroyed activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    // required before API 30, where LocationListener has no default methods
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the category list and finishes this screen instead of returning to whatever
        // screen is below it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, KategoriAbsensiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
