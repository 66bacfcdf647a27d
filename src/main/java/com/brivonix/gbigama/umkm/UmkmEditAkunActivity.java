/*
 * Lets a verified store owner edit the store name, address, phone and owner name. It reads the
 * record that UmkmAkunActivity saved under "umkm_" keys in the session preferences and prefills
 * the four inputs with it. On save, validate checks the inputs in a fixed order; if all pass, the
 * values and the stored record id are posted to the update endpoint with PostResponseAsyncTask. A
 * reply containing "success" saves the new phone as the session lookup number and opens
 * UmkmAkunActivity, which fetches the record again with it.
 */
package com.brivonix.gbigama.umkm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

public class UmkmEditAkunActivity extends AppCompatActivity {
    final String LOG = UmkmEditAkunActivity.class.getSimpleName();
    private ProgressDialog loading;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText etNamaToko,etAlamatToko,etNomerTeleponToko,etNamaPemilik;
    Button etSimpan;
    /**
     * Copies of the preference keys written by UmkmAkunActivity's menu buttons. A key missing from
     * the file becomes "", so opening this screen directly leaves the form blank and sends an
     * empty txtId.
     */
    String umkm_id_umkm_user,umkm_telepon,umkm_status_toko,umkm_nama_toko,umkm_alamat_toko,umkm_telepon_toko,umkm_keterangan_toko,umkm_logo_toko,umkm_nama_pemilik,umkm_slider1,umkm_slider2,umkm_slider3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_edit_akun);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

//        mechanism to cek connection
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            // Connected: only logged. When offline, the dialog below restarts this screen, the
            // same scheme as in UmkmAkunActivity.
            Log.d(LOG, "connected: ");
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

        //checking session
        pref = getSharedPreferences(getString(R.string.session), 0); // 0 - for private mode
        editor = pref.edit();

        // The login phone that UmkmAkunActivity sends as txtTelepon. It is replaced after a
        // successful save.
        umkm_telepon = pref.getString("umkm_telepon", "");
        umkm_id_umkm_user = pref.getString("umkm_id_umkm_user", "");
        umkm_status_toko = pref.getString("umkm_status_toko", "");
        umkm_nama_toko = pref.getString("umkm_nama_toko", "");
        umkm_alamat_toko = pref.getString("umkm_alamat_toko", "");
        umkm_telepon_toko = pref.getString("umkm_telepon_toko", "");
        umkm_keterangan_toko = pref.getString("umkm_keterangan_toko", "");
        umkm_logo_toko = pref.getString("umkm_logo_toko", "");
        umkm_nama_pemilik = pref.getString("umkm_nama_pemilik", "");
        umkm_slider1 = pref.getString("umkm_slider1", "");
        umkm_slider2 = pref.getString("umkm_slider2", "");
        umkm_slider3 = pref.getString("umkm_slider3", "");

        etNamaToko = findViewById(R.id.etNamaToko);
        etAlamatToko = findViewById(R.id.etAlamatToko);
        etNomerTeleponToko = findViewById(R.id.etNomerTeleponToko);
        etNamaPemilik = findViewById(R.id.etNamaPemilik);
        etSimpan = findViewById(R.id.etSimpan);

        // Only four of the loaded fields are shown; umkm_id_umkm_user is sent with the update but
        // is not editable.
        etNamaToko.setText(umkm_nama_toko+ "");
        etAlamatToko.setText(umkm_alamat_toko+ "");
        etNamaPemilik.setText(umkm_nama_pemilik+ "");
        etNomerTeleponToko.setText(umkm_telepon_toko+ "");
        etSimpan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // validate marks the first invalid field itself, so returning here sends nothing.
                if (!validate())
                {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("txtNamaToko", etNamaToko.getText().toString() + "");
                params.put("txtAlamatToko", etAlamatToko.getText().toString() + "");
                params.put("txtNamaPemilik", etNamaPemilik.getText().toString() + "");
                params.put("txtTeleponToko", etNomerTeleponToko.getText().toString() + "");
                // Identifies which record the server updates. It comes from the preferences, not
                // the form. "mobile" is sent as the fixed value "android" on every update.
                params.put("txtId", umkm_id_umkm_user + "");
                params.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmEditAkunActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Substring test on the raw reply, so any body containing "success"
                        // anywhere counts as saved, and everything else, including server error
                        // text, gets the connection message.
                        if (s.contains("success")) {
                            // The shop phone becomes the session lookup number, so
                            // UmkmAkunActivity's next lookup posts this new value as txtTelepon.
                            editor.putString("umkm_telepon", etNomerTeleponToko.getText().toString());
                            editor.apply();
                            Toast.makeText(UmkmEditAkunActivity.this, "Berhasil, Edit Akun!", Toast.LENGTH_LONG).show();
                            // This screen is not finished, so it stays on the back stack under the
                            // refreshed account screen.
                            Intent intent = new Intent(UmkmEditAkunActivity.this, UmkmAkunActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(UmkmEditAkunActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                        }


                    }
                });
                task.execute(new String[]{"https://umkm-server.example/app-android/umkm/update_user_umkm.php"});
            }
        });
    }
    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on that field
     * and focuses it. Emptiness is tested before length, so an empty phone shows the "Kosong"
     * message rather than the length one. Length counts characters, not digits: "08123" (5) fails,
     * "081234567890" (12) passes, and 14 characters fail.
     */
    private boolean validate() {
        if (etNamaToko.getText().toString().isEmpty()) {
            etNamaToko.setError("Nama Toko Kosong");
            requestFocus(etNamaToko);
            return false;
        }
        if (etAlamatToko.getText().toString().isEmpty()) {
            etAlamatToko.setError("Alamat Toko Kosong");
            requestFocus(etAlamatToko);
            return false;
        }
        if (etNomerTeleponToko.getText().toString().isEmpty()) {
            etNomerTeleponToko.setError("Nomer Telepon Toko Kosong");
            requestFocus(etNomerTeleponToko);
            return false;
        }
        if (etNamaPemilik.getText().toString().isEmpty()) {
            etNamaPemilik.setError("Nama Pemilik Kosong");
            requestFocus(etNamaPemilik);
            return false;
        }
        if (etNomerTeleponToko.getText().toString().length() < 10 || etNomerTeleponToko.getText().toString().length() > 13) {
            etNomerTeleponToko.setError("Nomor Telepon Toko Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etNomerTeleponToko);
            return false;
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a new UmkmAkunActivity, which looks the record up again, and finishes this
        // form, dropping unsaved edits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(UmkmEditAkunActivity.this, UmkmAkunActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
