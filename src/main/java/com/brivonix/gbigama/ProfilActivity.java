/*
 * Shows the member's profile. onCreate wires the menu buttons, then sends a Volley GET with the
 * session phone number to the profile script. The first "result" entry in the reply fills the name
 * and address. The same reply stores status_user in the session and reveals the admin scan button
 * when status_user or admin_scan is "1". A photo URL, when present, loads through Picasso. The
 * activity owns its own request queue and stops it in onDestroy, and back goes to HomeActivity.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivonix.gbigama.admin.AdminJadwalPresensiPilihDivisiKategoriActivity;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profil jemaat: nama, alamat dan foto dari profil.php, dengan menu edit profil, ganti foto dan
 * presensi saya.
 */
public class ProfilActivity extends AppCompatActivity {
    final String LOG = ProfilActivity.class.getSimpleName();
    TextView tvNama, tvAlamat;
    ImageView ivFoto;
    /**
     * A queue created only for this screen, kept in a field so onDestroy can stop it.
     */
    private RequestQueue requestQueue;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog restarts the screen with the same intent; the
        // profile request is still sent.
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

        final SharedPreferences pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // Phone number stored by the login screen under the "email" key; it is empty when no one
        // is signed in.
        String email = pref.getString("email", "");

        tvNama = findViewById(R.id.tvNama);
        tvAlamat = findViewById(R.id.tvAlamat);
        ivFoto = findViewById(R.id.ivFoto);
        // Each menu call only binds a click; the target screens open on top, so back returns here.
        menu(R.id.btnEdit, EditActivity.class);
        menu(R.id.btnFoto, FotoActivity.class);
        menu(R.id.btnPresensiSaya, PresensiSayaActivity.class);
        menu(R.id.btnKomselGabung, KomselGabungActivity.class);
        // the scanner records for the slot chosen at the end of this chain
        menu(R.id.btnAdminScan, AdminJadwalPresensiPilihDivisiKategoriActivity.class);

        // Uri.encode escapes characters in the phone number such as '+', which would otherwise be
        // read as a space in the query; for example, "+1" becomes "%2B1".
        StringRequest stringRequest = new StringRequest("https://api.example/mobile/profil.php?email=" + Uri.encode(email),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject user = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            tvNama.setText(user.getString("nama"));
                            tvAlamat.setText(user.getString("alamat"));
                            // the scanner chain's division list reads it, as after the dashboard's way in
                            pref.edit().putString("status_user", user.getString("status_user")).apply();
                            // status_user is saved before this test. When it is "1", the ||
                            // short-circuits and admin_scan is not read. Otherwise a reply without
                            // admin_scan throws here and skips the photo.
                            if (user.getString("status_user").equals("1") || user.getString("admin_scan").equals("1")) {
                                findViewById(R.id.btnAdminScan).setVisibility(View.VISIBLE);
                            }
                            // getString returns the text "null" for a JSON null, so this skips a
                            // missing photo; any other value is treated as an image URL.
                            if (!user.getString("poto").equals("null")) {
                                Picasso.with(ProfilActivity.this).load(user.getString("poto")).into(ivFoto);
                            }
                        } catch (JSONException e) {
                            // On a parse failure the labels keep their layout text and the admin
                            // scan button is not revealed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, including a server error status, shows the same
                        // connection message.
                        Toast.makeText(ProfilActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping halts the queue's dispatch threads; the null check covers a queue that was
            // never created.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void menu(int id, final Class<?> cls) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfilActivity.this, cls));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes to HomeActivity and finishes this screen, whichever screen opened
            // the profile.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
