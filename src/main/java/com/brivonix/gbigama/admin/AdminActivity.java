/*
 * Builds the admin menu screen. It reads the user's role and contact value from the session
 * preferences, decides which menu rows to show, and wires each row to open its admin screen. A
 * status_user of "1" gets a fixed set of rows at once. Any other user is checked with a POST to
 * the server, and the reply either trims the menu to the attendance-schedule rows or sends the
 * user to HomeActivity. Each row with a click listener first checks connectivity and, when
 * offline, shows a non-cancelable dialog whose only button finishes and restarts this activity.
 * Three event rows add a PIN step, and the back key leaves for ScanQrcodePresensiActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ScanQrcodePresensiActivity;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Admin menu activity. Its fields are filled in onCreate and then read by the click handlers and
 * server callbacks registered there, so none of them may be used before onCreate has run.
 */
public class AdminActivity extends AppCompatActivity {

    /**
     * Log tag from the class's simple name, so every debug line written here is tagged
     * AdminActivity.
     */
    final String LOG = AdminActivity.class.getSimpleName();
    /**
     * Session preferences opened in onCreate. status_user and email are read from here, and the
     * three PIN gates write back through editor.
     */
    SharedPreferences pref;
    /**
     * One editor created from pref in onCreate and reused by every PIN callback, which each call
     * apply() on it after putting the accepted PIN.
     */
    SharedPreferences.Editor editor;
    /**
     * today is yyyy-MM-dd, 10 characters; today2 adds a space and HH:mm for 16 characters; both
     * are fixed when onCreate runs. status_user and email hold the stored session values, or an
     * empty string when a key is missing.
     */
    String today, today2, status_user, email;
    /**
     * Clickable menu rows from activity_admin. Several have their visibility set by role in
     * onCreate; the rest keep whatever visibility the layout gives them.
     */
    LinearLayout btnHome, btnLaporanPresensi, btnContactUs, btnEvents, btnEventsCadangan,
            btnEventsJemaat, btnEventsUsher, btnLaporanEvents, btnPinManifest, btnKursiSenin, btnKursiMinggu,
            btnUMKM, btnKelolaKTA, btnKategoriPresensi, btnLaporanPresensiJemaat,
            btnEventsSetting, btnDivisi, btnDivisiAdmin, btnJadwalPresensi,
            btnLaporanJadwalPresensi, btnKelolaRequestNama, btnKelolaRequestAlamat, btnJadwalPresensiTanpaScan,
            btnLaporanJadwalPresensiTanpaScan, btnVisiMisi, btnKelolaAdminScanPresensi,
            btnWartaGereja, btnMateriKotbah;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        // All setup happens in this one pass, in this order: layout, orientation, toolbar, an
        // upfront connectivity check, session values, view lookups, role-based visibility, and
        // then the click listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        // Locks this screen to portrait; the SuppressLint annotation on onCreate silences the lint
        // warning that a fixed orientation raises.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout's toolbar becomes the action bar, which is why getSupportActionBar() on the
        // next line returns it rather than null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Startup check. When offline, the dialog is shown but onCreate does not return early, so
        // the menu, the role handling and all listeners are still set up behind the dialog.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            // COBA LAGI finishes this instance and starts a fresh one from the intent that
            // launched it, so onCreate and this connectivity check run again from the start.
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            // Non-cancelable, so neither back nor a touch outside closes the dialog; the retry
            // button is the only way out.
            builder.setCancelable(false);
            builder.show();
        }

        // Both stamps use the device's default time zone and locale. today goes to the presensi
        // report as cari_tgl, and today2 goes to the events report handler.
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        today2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Mode 0 opens the file named by the session string resource privately to this app. The
        // values read below exist only if something earlier wrote them to this same file.
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        // Missing keys read as empty strings. A session with no status_user therefore takes the
        // server branch, and a session with no email sends an empty txtTelepon.
        status_user = pref.getString("status_user", "");
        email = pref.getString("email", "");

        // Each lookup needs its id in activity_admin. A missing id gives null, and the first
        // setVisibility or setOnClickListener on that field would then throw.
        btnHome = findViewById(R.id.btnHome);
        btnWartaGereja = findViewById(R.id.btnWartaGereja);
        btnMateriKotbah = findViewById(R.id.btnMateriKotbah);
        btnVisiMisi = findViewById(R.id.btnVisiMisi);
        btnKategoriPresensi = findViewById(R.id.btnKategoriPresensi);
        btnLaporanPresensi = findViewById(R.id.btnLaporanPresensi);
        btnLaporanPresensiJemaat = findViewById(R.id.btnLaporanPresensiJemaat);

        btnContactUs = findViewById(R.id.btnContactUs);

        btnEvents = findViewById(R.id.btnEvents);
        btnEventsSetting = findViewById(R.id.btnEventsSetting);
        btnEventsJemaat = findViewById(R.id.btnEventsJemaat);
        btnEventsUsher = findViewById(R.id.btnEventsUsher);
        btnEventsCadangan = findViewById(R.id.btnEventsCadangan);
        btnLaporanEvents = findViewById(R.id.btnLaporanEvents);
        btnPinManifest = findViewById(R.id.btnPinManifest);

        btnKursiSenin = findViewById(R.id.btnKursiSenin);
        btnKursiMinggu = findViewById(R.id.btnKursiMinggu);

        btnUMKM = findViewById(R.id.btnUMKM);

        btnDivisi = findViewById(R.id.btnDivisi);
        btnDivisiAdmin = findViewById(R.id.btnDivisiAdmin);

        btnJadwalPresensi = findViewById(R.id.btnJadwalPresensi);
        btnLaporanJadwalPresensi = findViewById(R.id.btnLaporanJadwalPresensi);
        btnKelolaKTA = findViewById(R.id.btnKelolaKTA);
        btnKelolaRequestNama = findViewById(R.id.btnKelolaRequestNama);
        btnKelolaRequestAlamat = findViewById(R.id.btnKelolaRequestAlamat);

        btnJadwalPresensiTanpaScan = findViewById(R.id.btnJadwalPresensiTanpaScan);
        btnLaporanJadwalPresensiTanpaScan = findViewById(R.id.btnLaporanJadwalPresensiTanpaScan);
        btnKelolaAdminScanPresensi = findViewById(R.id.btnKelolaAdminScanPresensi);

        // Entries that had no listener lead to their existing screens.
        menu(btnHome, new Intent(AdminActivity.this, HomeActivity.class));
        menu(btnKategoriPresensi, new Intent(AdminActivity.this, AdminKategoriPresensiActivity.class));
        // menu() builds the Intent here, so cari_tgl carries the date computed when onCreate ran,
        // not the date at click time. A screen left open past midnight still sends the earlier
        // day.
        menu(btnLaporanPresensi, new Intent(AdminActivity.this, AdminLaporanPresensiIbadahActivity.class).putExtra("cari_tgl", today));
        menu(btnLaporanPresensiJemaat, new Intent(AdminActivity.this, AdminLaporanPresensiJemaatActivity.class));
        menu(btnContactUs, new Intent(AdminActivity.this, AdminContactUsActivity.class));

        // Only the exact string "1" takes this branch, and it sets visibility at once with no
        // server call. It shows EventsSetting, both divisi rows, both jadwal rows, UMKM, KTA and
        // the three tanpa-scan/scan-admin rows, and hides Events, LaporanEvents, PinManifest and
        // both request rows; rows not named here keep their layout visibility.
        if (status_user.equals("1")) {
            btnEvents.setVisibility(View.GONE);
            btnEventsSetting.setVisibility(View.VISIBLE);

            btnDivisi.setVisibility(View.VISIBLE);
            btnDivisiAdmin.setVisibility(View.VISIBLE);

            btnJadwalPresensi.setVisibility(View.VISIBLE);
            btnLaporanJadwalPresensi.setVisibility(View.VISIBLE);

            btnLaporanEvents.setVisibility(View.GONE);
            btnPinManifest.setVisibility(View.GONE);

            btnUMKM.setVisibility(View.VISIBLE);

            btnKelolaKTA.setVisibility(View.VISIBLE);
            btnKelolaRequestNama.setVisibility(View.GONE);
            btnKelolaRequestAlamat.setVisibility(View.GONE);

            btnJadwalPresensiTanpaScan.setVisibility(View.VISIBLE);
            btnLaporanJadwalPresensiTanpaScan.setVisibility(View.VISIBLE);
            btnKelolaAdminScanPresensi.setVisibility(View.VISIBLE);
            Log.d(LOG, "admin super ");
        } else {
            //cek ADMIN DIVISI
            HashMap<String, String> postData = new HashMap<String, String>();
            // Non-"1" users are checked by the server. The session email is sent under the field
            // name txtTelepon, and it is the only field in this request.
            postData.put("txtTelepon", email);
            // Until this callback runs, every row keeps the visibility from the layout. The reply
            // string alone then decides between trimming the menu and leaving the screen.
            PostResponseAsyncTask task4 = new PostResponseAsyncTask(AdminActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, "admin divisi " + s);
                    // The test is a substring match, so any reply text containing "success" counts
                    // as confirmed. On a confirmed reply only the two jadwal presensi rows are
                    // made visible; Events, EventsSetting, both divisi rows, LaporanEvents,
                    // PinManifest, UMKM, KTA, both request rows and the three
                    // tanpa-scan/scan-admin rows are hidden.
                    if (s.contains("success")) {
                        btnEvents.setVisibility(View.GONE);
                        btnEventsSetting.setVisibility(View.GONE);

                        btnDivisi.setVisibility(View.GONE);
                        btnDivisiAdmin.setVisibility(View.GONE);

                        btnJadwalPresensi.setVisibility(View.VISIBLE);
                        btnLaporanJadwalPresensi.setVisibility(View.VISIBLE);

                        btnLaporanEvents.setVisibility(View.GONE);
                        btnPinManifest.setVisibility(View.GONE);

                        btnUMKM.setVisibility(View.GONE);

                        btnKelolaKTA.setVisibility(View.GONE);
                        btnKelolaRequestNama.setVisibility(View.GONE);
                        btnKelolaRequestAlamat.setVisibility(View.GONE);

                        btnJadwalPresensiTanpaScan.setVisibility(View.GONE);
                        btnLaporanJadwalPresensiTanpaScan.setVisibility(View.GONE);
                        btnKelolaAdminScanPresensi.setVisibility(View.GONE);



                    } else {
                        // When the response does not confirm, the user is sent to HomeActivity
                        // and this screen is closed.
                        Intent i2 = new Intent(AdminActivity.this, HomeActivity.class);
                        startActivity(i2);
                        // finish() after startActivity drops this screen from the back stack, so
                        // pressing back in HomeActivity does not come back here.
                        finish();
                    }
                }
            });
            task4.execute("https://app-server.example/gbigama-android/cek_admindivisi.php");
        }

        // Divisi row opens AdminDivisiMenuActivity. The status "1" branch shows it and a confirmed
        // division-admin reply hides it.
        btnDivisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminDivisiMenuActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry here restarts the whole activity, not just this click. For a
                            // non-"1" user the role request is therefore sent again before the
                            // menu is usable.
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });
        // DivisiAdmin row opens AdminDivisiAdminPilihDivisiKategoriActivity. It gets the same role
        // visibility as the Divisi row and the same offline restart dialog.
        btnDivisiAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminDivisiAdminPilihDivisiKategoriActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // JadwalPresensi row opens AdminJadwalPresensiPilihDivisiKategoriActivity. Both role
        // branches make it visible, so it is the one schedule entry every admin who stays on this
        // screen can reach.
        btnJadwalPresensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminJadwalPresensiPilihDivisiKategoriActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // LaporanJadwalPresensi row opens AdminLaporanJadwalPresensiPilihDivisiKategoriActivity
        // with no date extra. Like JadwalPresensi, both role branches show it.
        btnLaporanJadwalPresensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminLaporanJadwalPresensiPilihDivisiKategoriActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Tanpa-scan report row opens AdminLaporanJadwalPresensiTanpaScanActivity. It is shown for
        // status "1" and hidden after a confirmed division-admin reply.
        btnLaporanJadwalPresensiTanpaScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminLaporanJadwalPresensiTanpaScanActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Events row opens AdminEventsActivity. Both role branches hide it, so it is visible only
        // before the server reply arrives and only if the layout shows it.
        btnEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminEventsActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Jemaat events are gated by a PIN. Connectivity is checked before the PIN dialog opens,
        // so offline users get the restart dialog and never see the PIN prompt.
        btnEventsJemaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    //PIN
                    final AlertDialog dialog = new AlertDialog.Builder(AdminActivity.this).setView(R.layout.dialog_pin).create();
                    dialog.show();
                    ImageButton bt_close = dialog.findViewById(R.id.bt_close);
                    final EditText etPin = dialog.findViewById(R.id.etPin);
                    Button btnOK = dialog.findViewById(R.id.btnOK);
                    // Close just dismisses the dialog; nothing is sent and nothing is stored.
                    bt_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty input is rejected locally with a toast and no request is made.
                            // Input of only spaces is not empty and is sent as typed.
                            if (etPin.getText().toString().isEmpty()) {
                                Toast.makeText(getBaseContext(), "PIN masih kosong", Toast.LENGTH_LONG).show();
                            } else {
                                HashMap<String, String> postData = new HashMap<String, String>();
                                // The PIN goes out exactly as typed, with no trimming, under the
                                // single field txtPin.
                                postData.put("txtPin", etPin.getText().toString());
                                PostResponseAsyncTask task8 = new PostResponseAsyncTask(AdminActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // Same substring test as the role check. etPin is read
                                        // again here rather than captured at send time, so the
                                        // text in the box when the reply arrives is what gets
                                        // saved.
                                        if (s.contains("success")) {
                                            dialog.dismiss();
                                            editor.putString("pin", etPin.getText().toString());
                                            // apply() updates the in-memory preferences at once
                                            // and writes to disk in the background, so the screen
                                            // started next can read pin straight away.
                                            editor.apply();
                                            Intent i = new Intent(AdminActivity.this, AdminEventsJemaatActivity.class);
                                            startActivity(i);
                                        } else {
                                            // On rejection the dialog stays open with the typed
                                            // PIN still in it, so the user can correct it and
                                            // press OK again, which sends a new request.
                                            Toast.makeText(getBaseContext(), "PIN tidak sesuai", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                task8.execute("https://app-server.example/gbigama-android/cek_pin.php");
                            }


                        }
                    });
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Usher events use the same PIN gate and the same PIN endpoint as the jemaat row. On
        // success this one opens AdminEventsUsherActivity.
        btnEventsUsher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    //PIN
                    final AlertDialog dialog = new AlertDialog.Builder(AdminActivity.this).setView(R.layout.dialog_pin).create();
                    dialog.show();
                    ImageButton bt_close = dialog.findViewById(R.id.bt_close);
                    final EditText etPin = dialog.findViewById(R.id.etPin);
                    Button btnOK = dialog.findViewById(R.id.btnOK);
                    bt_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (etPin.getText().toString().isEmpty()) {
                                Toast.makeText(getBaseContext(), "PIN masih kosong", Toast.LENGTH_LONG).show();
                            } else {
                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtPin", etPin.getText().toString());
                                PostResponseAsyncTask task8 = new PostResponseAsyncTask(AdminActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        if (s.contains("success")) {
                                            dialog.dismiss();
                                            // All three PIN gates store under the one key pin, so
                                            // a PIN accepted here replaces whatever an earlier
                                            // gate saved.
                                            editor.putString("pin", etPin.getText().toString());
                                            editor.apply();
                                            Intent i = new Intent(AdminActivity.this, AdminEventsUsherActivity.class);
                                            startActivity(i);
                                        } else {
                                            Toast.makeText(getBaseContext(), "PIN tidak sesuai", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                task8.execute("https://app-server.example/gbigama-android/cek_pin.php");
                            }


                        }
                    });
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Cadangan events use the same PIN gate. On success this one opens
        // AdminEventsCadanganActivity; a failed PIN leaves the dialog open as in the other two
        // gates.
        btnEventsCadangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    //PIN
                    final AlertDialog dialog = new AlertDialog.Builder(AdminActivity.this).setView(R.layout.dialog_pin).create();
                    dialog.show();
                    ImageButton bt_close = dialog.findViewById(R.id.bt_close);
                    final EditText etPin = dialog.findViewById(R.id.etPin);
                    Button btnOK = dialog.findViewById(R.id.btnOK);
                    bt_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (etPin.getText().toString().isEmpty()) {
                                Toast.makeText(getBaseContext(), "PIN masih kosong", Toast.LENGTH_LONG).show();
                            } else {
                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtPin", etPin.getText().toString());
                                PostResponseAsyncTask task8 = new PostResponseAsyncTask(AdminActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        if (s.contains("success")) {
                                            dialog.dismiss();
                                            editor.putString("pin", etPin.getText().toString());
                                            editor.apply();
                                            Intent i = new Intent(AdminActivity.this, AdminEventsCadanganActivity.class);
                                            startActivity(i);
                                        } else {
                                            Toast.makeText(getBaseContext(), "PIN tidak sesuai", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                task8.execute("https://app-server.example/gbigama-android/cek_pin.php");
                            }


                        }
                    });
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // LaporanEvents row opens AdminLaporanEventsActivity. Both role branches hide it, as they
        // do the Events row.
        btnLaporanEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminLaporanEventsActivity.class);
                    // The events report gets date plus hours and minutes, for example a
                    // 16-character yyyy-MM-dd HH:mm value, while the presensi report gets only the
                    // 10-character date. The leading "" + keeps the text of today2 unchanged.
                    i.putExtra("cari_tgl", "" + today2);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // EventsSetting row opens AdminEventsSettingActivity. It is shown for status "1" in place
        // of the hidden Events row, and hidden after a confirmed division-admin reply.
        btnEventsSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminEventsSettingActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // PinManifest row opens AdminPinManifestActivity. Both role branches hide it.
        btnPinManifest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminPinManifestActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Kursi Minggu row opens AdminKursiMingguActivity. Neither role branch touches its
        // visibility, so the layout alone decides whether it appears.
        btnKursiMinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminKursiMingguActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Kursi Senin row opens AdminKursiSeninActivity. Like the Minggu row, its visibility comes
        // only from the layout.
        btnKursiSenin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminKursiSeninActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // UMKM row opens AdminUmkmActivity. It is shown for status "1" and hidden after a
        // confirmed division-admin reply.
        btnUMKM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminUmkmActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // KTA row opens AdminKTAActivity. It gets the same role visibility as UMKM.
        btnKelolaKTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminKTAActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Scan-admin row opens AdminKelolaAdminScanPresensiActivity. It is shown for status "1"
        // and hidden for confirmed division admins.
        btnKelolaAdminScanPresensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminKelolaAdminScanPresensiActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Name-request row opens AdminRequestNamaActivity. Both role branches hide it.
        btnKelolaRequestNama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminRequestNamaActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Address-request row opens AdminRequestAlamatActivity. Both role branches hide it, as
        // with the name-request row.
        btnKelolaRequestAlamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminRequestAlamatActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Tanpa-scan schedule row opens AdminJadwalPresensiTanpaScanActivity. It is shown for
        // status "1" and hidden for confirmed division admins.
        btnJadwalPresensiTanpaScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    Log.d(LOG, "connected: ");
                    Intent i = new Intent(AdminActivity.this, AdminJadwalPresensiTanpaScanActivity.class);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

    }

    /**
     * Attaches the connectivity-gated click handler to entry. target is captured once, so every
     * click starts the same Intent with the extras it held when menu() was called.
     */
    private void menu(LinearLayout entry, final Intent target) {
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityHelper.isConnectedToNetwork(AdminActivity.this)) {
                    startActivity(target);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdminActivity.this);
                    builder.setTitle("Informasi");
                    builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry restarts from getIntent(), the intent that launched this admin
                            // screen, not from target, so the user lands back on this menu rather
                            // than the chosen screen.
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });
    }

    /**
     * The back key opens ScanQrcodePresensiActivity, finishes this screen and returns true, which
     * skips the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminActivity.this, ScanQrcodePresensiActivity.class));
            finish();
            return true;
        }
        // Keys other than back keep the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
