/*
 * Signs a shop owner in. onCreate warns about a missing connection, opens the session preferences
 * and its editor, and wires three actions. The login button checks that both fields are filled,
 * posts them with mobile=android, and on success writes umkm_telepon through the shared editor.
 * The two text links open registration and forgot-password. The back key always returns to
 * UmkmActivity.
 */
package com.brivonix.gbigama.umkm;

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

/**
 * Login akun toko UMKM dengan nomor telepon toko dan password. Berhasil: nomor disimpan di
 * session sebagai umkm_telepon, lalu UmkmAkunActivity dibuka.
 */
public class LoginUmkmActivity extends AppCompatActivity {

    /**
     * Log tag for the connection status and the raw login reply.
     */
    final String LOG = LoginUmkmActivity.class.getSimpleName();
    EditText etNomerTeleponToko, etPassword;
    Button btnLogin;
    SharedPreferences pref;
    /**
     * Created once in onCreate and reused by the login callback, so the callback always writes to
     * the session file opened here.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_umkm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // onCreate continues past the retry dialog, so the form is still set up offline.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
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

        // Mode 0 is MODE_PRIVATE; this is the same session file name that HomeActivity reads.
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        etNomerTeleponToko = (EditText) findViewById(R.id.etNomerTeleponToko);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is neither trimmed nor reformatted; only a completely empty
                // field is stopped, and the value as typed is what gets sent and stored.
                final String telepon = etNomerTeleponToko.getText().toString();
                // Checks stop at the first empty field, so the password is checked only once a
                // phone number is present.
                if (telepon.isEmpty()) {
                    etNomerTeleponToko.setError("Nomer Telepon Toko Kosong");
                    return;
                }
                if (etPassword.getText().toString().isEmpty()) {
                    etPassword.setError("Password Kosong");
                    return;
                }

                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtTelepon", telepon);
                postData.put("txtPassword", etPassword.getText().toString());
                postData.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(LoginUmkmActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Logs the whole reply, whatever it says.
                        Log.d(LOG, s);
                        // Any reply containing "success" counts as a login; any other reply shows
                        // the wrong-credentials message.
                        if (s.contains("success")) {
                            // Stores the number captured when the button was pressed, not the
                            // field's current text; apply writes the file in the background.
                            editor.putString("umkm_telepon", telepon);
                            editor.apply();
                            Toast.makeText(LoginUmkmActivity.this, "Berhasil, Login !", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(LoginUmkmActivity.this, UmkmAkunActivity.class));
                        } else {
                            Toast.makeText(LoginUmkmActivity.this, "Nomor Telepon Toko atau Password salah", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                task.execute("https://umkm.example/android/umkm/login_umkm.php");
            }
        });

        ((TextView) findViewById(R.id.tvDaftar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginUmkmActivity.this, DaftarUmkmActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tvLupaPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginUmkmActivity.this, UmkmLupaPasswordActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to UmkmActivity, and this screen is finished so it does not stay in
        // the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(LoginUmkmActivity.this, UmkmActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
