/*
 * Attendance hub for a member whose e-mail is kept in the session preferences. Three buttons drive
 * it. Scan opens ScanQrcodePresensiActivity once camera permission is held. My attendance opens a
 * dialog whose list a PostResponseAsyncTask fills, keyed by the e-mail. Logout wipes the session
 * and opens PresensiLoginActivity. launchActivity and onRequestPermissionsResult share mClss, so a
 * launch held back by a permission request can continue after the grant; a missing connection only
 * shows a blocking retry dialog, and the buttons are wired either way.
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
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;

public class PresensiActivity extends AppCompatActivity {
    final String LOG = PresensiActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Editor for the session preferences; logout replaces it with a fresh one before clearing.
     */
    SharedPreferences.Editor editor;
    String email;
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi);
        // Locked to portrait; the lint warning about a fixed orientation is suppressed on this
        // method.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PresensiActivity.this);

            alertDialogBuilder.setTitle("Informasi");
            // pesan dari dialog
            alertDialogBuilder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            // Retry finishes and relaunches this screen with the same intent, so onCreate runs its
            // checks again.
            alertDialogBuilder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    startActivity(getIntent());
                }
            });

            alertDialogBuilder.setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();
            // Menampilkan Pesan
            alertDialog.show();
        }
        TextView btnScan = findViewById(R.id.btnScan);
        TextView btnPresensiSaya = findViewById(R.id.btnPresensiSaya);
        TextView btnKeluar = findViewById(R.id.btnKeluar);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the permission check rather than starting the scanner directly.
                launchActivity(ScanQrcodePresensiActivity.class);
            }
        });

        btnPresensiSaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(PresensiActivity.this, R.style.DialogFragmentTheme)
                        .setView(R.layout.dialog_list_presensi_saya)
                        .create();
                // The dialog's views are looked up only after show(), because the layout passed to
                // setView is inflated when the dialog is shown.
                dialog.show();

                ImageView bt_close = dialog.findViewById(R.id.bt_close);

                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Kept in a field so the asynchronous callback below can set its adapter.
                lvEvents2 = dialog.findViewById(R.id.listViewDialog);

                HashMap<String, String> data = new HashMap<>();
                // The stored e-mail, empty if none was saved, is sent under the key txtCari.
                data.put("txtCari", email+"");
                new PostResponseAsyncTask(PresensiActivity.this, data, new AsyncResponse() {
                    // Each press of the button starts a new request, and on reply a new list and
                    // adapter are built, so rows from an earlier opening are not kept.
                    @Override
                    public void processFinish(String output) {
                        Log.d(LOG, "processFinish: "+output);

                        JsonConverter<Events> converter2 = new JsonConverter<>();

                        // set json to converter, convert to arrayList of Events class
                        events2ArrayList = converter2.toArrayList(output, Events.class);

                        // created BindDictionary
                        BindDictionary<Events> dictionary2 = new BindDictionary<>();

                        // bind title, date and attendance time fields to their resource ids
                        dictionary2.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                            @Override
                            public String getStringValue(Events event, int position) {
                                return event.judul;
                            }
                        });

                        dictionary2.addStringField(R.id.tvTgl, new StringExtractor<Events>() {
                            @Override
                            public String getStringValue(Events event, int position) {
                                // Builds lines of the form hari, tgl ( jam_mulai s/d jam_selesai
                                // ); for example, start 08:00 and end 10:00 end the line with (
                                // 08:00 s/d 10:00 ).
                                return event.hari+", "+event.tgl+" ( "+event.jam_mulai+" s/d "+event.jam_selesai+" )";
                            }
                        });

                        dictionary2.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                            @Override
                            public String getStringValue(Events event, int position) {
                                // Puts the label Hadir in front of the recorded attendance time.
                                return "Hadir : "+ event.waktu_buat;
                            }
                        });

                        // create FunDapter implements from BaseAdapter
                        adapter2 = new FunDapter<>(
                                PresensiActivity.this,
                                events2ArrayList,
                                R.layout.layout_list_presensi_saya,
                                dictionary2
                        );
                        // set fundapter adapter to listView
                        lvEvents2.setAdapter(adapter2);
                    }
                }).execute("https://api.example/gbigama-android/list_presensi_saya.php");

            }
        });

        btnKeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() removes every key in the session file, including the e-mail, and
                // commit() writes synchronously before the login screen opens; this screen itself
                // is not finished.
                editor = pref.edit();
                editor.clear();
                editor.commit();
                Intent i = new Intent(PresensiActivity.this, PresensiLoginActivity.class);
                startActivity(i);
            }
        });
    }
/**
 * Target activity remembered while the camera permission request is pending;
 * onRequestPermissionsResult reads it.
 */
private Class<?> mClss;
    /**
     * Starts clss at once when camera permission is already granted; otherwise it records clss in
     * mClss and requests the permission, leaving the launch to the result callback.
     */
    public void launchActivity(Class<?> clss) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mClss = clss;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZXING_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(this, clss);
            startActivity(intent);
        }
    }

    /**
     * Request code that ties the permission reply back to the scanner launch.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Null when no launch was held back, in which case a grant starts nothing.
                    if (mClss != null) {
                        Intent intent = new Intent(this, mClss);
                        startActivity(intent);
                    }
                } else {
                    // A denial leaves mClss set; the next launchActivity call overwrites it.
                    Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * List and adapter behind the my-attendance dialog, replaced on every reply.
     */
    private ArrayList<Events> events2ArrayList;
    private FunDapter<Events> adapter2;

    private ListView lvEvents2;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeActivity, but the result of super is still returned, so the default back
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            startActivity(new Intent(this, HomeActivity.class));
        return super.onKeyDown(keyCode, event);
    }
}
