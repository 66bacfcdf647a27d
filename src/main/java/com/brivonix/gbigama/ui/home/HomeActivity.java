/*
 * Home screen: each button opens one part of the app through menu. The QR scanner button first
 * checks the camera permission and asks for it if needed; onRequestPermissionsResult then opens
 * the scanner when access is granted. onResume re-reads the session every time, so the account
 * button says Login with no stored email and Profil otherwise, and it opens the matching screen.
 */
package com.brivonix.gbigama.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivonix.gbigama.BookingPilihEventsActivity;
import com.brivonix.gbigama.KategoriAbsensiActivity;
import com.brivonix.gbigama.KomselPilihDivisiKategoriActivity;
import com.brivonix.gbigama.ManifestPilihActivity;
import com.brivonix.gbigama.MenuAbsensiActivity;
import com.brivonix.gbigama.PresensiActivity;
import com.brivonix.gbigama.PresensiLoginActivity;
import com.brivonix.gbigama.ProfilActivity;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ScanQrcodeActivity;
import com.brivonix.gbigama.umkm.UmkmActivity;

/**
 * Halaman utama: satu menu untuk setiap bagian aplikasi.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Locked to portrait, as the other screens are.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // presensi dan absensi
        menu(R.id.btnKategoriAbsensi, KategoriAbsensiActivity.class);
        menu(R.id.btnMenuAbsensi, MenuAbsensiActivity.class);
        findViewById(R.id.btnScanQrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the scanner needs the camera, asked for first as PresensiActivity does
                if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(HomeActivity.this, ScanQrcodeActivity.class));
                } else {
                    // Request code 1; the result handler does not check the code and looks only at
                    // the first grant result.
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
            }
        });
        menu(R.id.btnPresensi, PresensiActivity.class);

        // komsel
        menu(R.id.btnKomsel, KomselPilihDivisiKategoriActivity.class);

        // booking events
        menu(R.id.btnBooking, BookingPilihEventsActivity.class);

        // manifest
        menu(R.id.btnManifest, ManifestPilihActivity.class);

        // umkm
        menu(R.id.btnUmkm, UmkmActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // akun (login / profil), anew each time the session may have changed
        boolean login = getSharedPreferences(getString(R.string.session), MODE_PRIVATE).getString("email", "").isEmpty();
        ((TextView) findViewById(R.id.btnAkun)).setText(login ? "Login" : "Profil");
        // Setting the listener again each resume replaces the old one, because a view holds a
        // single click listener, so listeners do not pile up.
        menu(R.id.btnAkun, login ? PresensiLoginActivity.class : ProfilActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which occurs when the request is interrupted, is treated as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, ScanQrcodeActivity.class));
        } else {
            Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds a button to open cls; a new Intent is built on each click.
     */
    private void menu(int id, final Class<?> cls) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, cls));
            }
        });
    }
}
