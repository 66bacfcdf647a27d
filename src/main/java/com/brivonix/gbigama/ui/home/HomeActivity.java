package com.brivonix.gbigama.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.BookingPilihEventsActivity;
import com.brivonix.gbigama.KategoriAbsensiActivity;
import com.brivonix.gbigama.KomselPilihDivisiKategoriActivity;
import com.brivonix.gbigama.ManifestPilihActivity;
import com.brivonix.gbigama.MenuAbsensiActivity;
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // akun (login / profil)
        boolean login = getSharedPreferences(getString(R.string.session), MODE_PRIVATE).getString("email", "").isEmpty();
        ((TextView) findViewById(R.id.btnAkun)).setText(login ? "Login" : "Profil");
        menu(R.id.btnAkun, login ? PresensiLoginActivity.class : ProfilActivity.class);

        // presensi dan absensi
        menu(R.id.btnKategoriAbsensi, KategoriAbsensiActivity.class);
        menu(R.id.btnMenuAbsensi, MenuAbsensiActivity.class);
        menu(R.id.btnScanQrcode, ScanQrcodeActivity.class);

        // komsel
        menu(R.id.btnKomsel, KomselPilihDivisiKategoriActivity.class);

        // booking events
        menu(R.id.btnBooking, BookingPilihEventsActivity.class);

        // manifest
        menu(R.id.btnManifest, ManifestPilihActivity.class);

        // umkm
        menu(R.id.btnUmkm, UmkmActivity.class);
    }

    private void menu(int id, final Class<?> cls) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, cls));
            }
        });
    }
}
