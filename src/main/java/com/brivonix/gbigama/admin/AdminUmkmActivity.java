/*
 * Shows the admin menu for UMKM, locked to portrait, with one button that opens
 * AdminUmkmUserActivity and one that opens AdminUmkmKategoriActivity. Creation also checks
 * connectivity and, when offline, shows a dialog that cannot be dismissed and whose button
 * recreates the activity. Back leads to AdminActivity rather than to the previous screen.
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

public class AdminUmkmActivity extends AppCompatActivity {

    final String LOG = AdminUmkmActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_umkm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        /**
         * Creating Action bar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Connectivity is checked only once; the buttons below are still wired behind the dialog.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //Stop the activity
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        LinearLayout btnUmkmUser = (LinearLayout) findViewById(R.id.btnUmkmUser);
        LinearLayout btnKelolaKategori = (LinearLayout) findViewById(R.id.btnKelolaKategori);

        // The menu targets are started without finishing this screen, so back from them returns
        // here.
        btnUmkmUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminUmkmActivity.this, AdminUmkmUserActivity.class);
                startActivity(intent);
            }
        });

        btnKelolaKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminUmkmActivity.this, AdminUmkmKategoriActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to AdminActivity, reusing it if present, and finishes this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(AdminUmkmActivity.this, AdminActivity.class);
            // CLEAR_TOP removes any activities above an existing AdminActivity in the task.
            // SINGLE_TOP then hands the intent to that instance through onNewIntent instead of
            // creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
