/*
 * Signs a member in. The button checks that the phone number and password are filled, then posts
 * them to the login script. If the JSON reply's "result" array holds a user, it writes the session
 * and opens HomeActivity. The session keys written here are "email" (holding the phone number),
 * "nama", "password" and "tgl_lahir", the keys other screens read from the same preferences file.
 * The links below open registration and password recovery on top of this screen.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Login jemaat dengan nomor telepon dan password.
 */
public class PresensiLoginActivity extends AppCompatActivity {

    final String LOG = PresensiLoginActivity.class.getSimpleName();
    EditText etNomerTelepon, etPassword;
    Button btnLogin;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        etNomerTelepon = (EditText) findViewById(R.id.etNomerTelepon);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String telepon = etNomerTelepon.getText().toString();
                final String password = etPassword.getText().toString();
                // An empty field marks its EditText with an error and stops before any request.
                // The phone check runs first, so when both fields are empty only the phone field
                // is marked.
                if (telepon.isEmpty()) {
                    etNomerTelepon.setError("Nomer Telepon Kosong");
                    return;
                }
                if (password.isEmpty()) {
                    etPassword.setError("Password Kosong");
                    return;
                }

                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtTelepon", telepon);
                postData.put("txtPassword", password);
                postData.put("mobile", "android");
                // telepon and password are final locals so the callback can use them; the server
                // reply supplies only nama and tgl_lahir.
                PostResponseAsyncTask task = new PostResponseAsyncTask(PresensiLoginActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        try {
                            // Any JSONException, whether from a non-JSON body, a missing "result",
                            // an empty array or a missing field, is treated as wrong credentials.
                            JSONObject user = new JSONObject(s).getJSONArray("result").getJSONObject(0);
                            // apply runs only after every getString has succeeded, so a failed
                            // parse writes nothing; apply saves in the background without
                            // blocking.
                            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.session), MODE_PRIVATE).edit();
                            // The phone number is stored under "email", the key other screens post
                            // as txtTelepon.
                            editor.putString("email", telepon);
                            editor.putString("nama", user.getString("nama"));
                            editor.putString("password", password);
                            editor.putString("tgl_lahir", user.getString("tgl_lahir"));
                            editor.apply();
                            Toast.makeText(PresensiLoginActivity.this, "Berhasil, Login !", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(PresensiLoginActivity.this, HomeActivity.class));
                            // Finishing removes the login screen, so back from HomeActivity does
                            // not return here.
                            finish();
                        } catch (JSONException e) {
                            Toast.makeText(PresensiLoginActivity.this, "Nomer Telepon atau Password salah", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                task.execute("https://server.example/gbigama-android/login.php");
            }
        });

        ((TextView) findViewById(R.id.tvDaftar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither link finishes this screen, so back returns to the login form.
                startActivity(new Intent(PresensiLoginActivity.this, PresensiDaftarActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tvLupaPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PresensiLoginActivity.this, PresensiLupaPasswordActivity.class));
            }
        });
    }
}
