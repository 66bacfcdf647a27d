/*
 * Admin menu for divisions. After the usual connectivity check it wires two buttons. One opens the
 * per-region division category screen for managing activities, and the other opens the division
 * picker for managing division admins. Back returns to AdminActivity.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;

/**
 * Menu Kegiatan (divisi): kelola kegiatan per kategori dan wilayah, atau kelola admin kegiatan.
 */
public class AdminDivisiMenuActivity extends AppCompatActivity {

    /**
     * Log tag; only the connectivity message uses it.
     */
    final String LOG = AdminDivisiMenuActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            // When offline, the dialog cannot be dismissed; its button finishes and restarts this
            // screen with the same intent, while the buttons below are still wired.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The casts assume both ids are LinearLayouts in activity_admin_divisi_menu; any other
        // view type throws ClassCastException.
        LinearLayout btnKelolaDivisi = (LinearLayout) findViewById(R.id.btnKelolaDivisi);
        LinearLayout btnDivisiAdmin = (LinearLayout) findViewById(R.id.btnDivisiAdmin);

        btnKelolaDivisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on top without finishing, so back from the next screen comes here.
                startActivity(new Intent(AdminDivisiMenuActivity.this, AdminWilayahDivisiKategoriActivity.class));
            }
        });

        btnDivisiAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also opens on top; this screen stays below it.
                startActivity(new Intent(AdminDivisiMenuActivity.this, AdminDivisiAdminPilihDivisiKategoriActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts AdminActivity and finishes this screen, so the menu does not stay on the
        // stack under it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(AdminDivisiMenuActivity.this, AdminActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
