/*
 * Shows the current manifest PIN and lets an admin change it. onCreate warns about a missing
 * connection, looks up the views, and calls getData, which fills etPin from the server through a
 * Volley queue. The save button posts the trimmed PIN and opens AdminActivity when the reply
 * reports success. The back key and onDestroy close the screen off: back returns to AdminActivity,
 * and onDestroy stops the queue that getData created.
 */
package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivonix.gbigama.Config;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * PIN manifest: PIN yang diminta sebelum Events Jemaat, Events Usher dan Events Cadangan.
 */
public class AdminPinManifestActivity extends AppCompatActivity {
    /**
     * getData writes the server's PIN into this field and the save listener reads it back, so it
     * must be bound before getData runs.
     */
    EditText etPin;
    /**
     * Created in getData and stopped in onDestroy; it stays null only if getData never ran.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_pin_manifest);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog cannot be dismissed and its only button relaunches the screen, but onCreate
        // carries on below it, so the fetch is still attempted offline.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The screen is restarted with its original intent, so the retry repeats this
                    // connectivity check from the start.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        etPin = (EditText) findViewById(R.id.etPin);
        Button btnSimpan = (Button) findViewById(R.id.btnSimpan);
        // Called after etPin is found, because the response handler writes into it.
        getData();

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a PIN of only spaces, such as "   ", counts as empty and
                // sends nothing.
                if (etPin.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AdminPinManifestActivity.this, "PIN masih kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap<String, String> postData = new HashMap<>();
                // The trimmed text is what is stored, so " 1234 " is sent as "1234".
                postData.put("txtPin", etPin.getText().toString().trim());
                postData.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminPinManifestActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Any reply containing "success" anywhere counts as saved; every other
                        // reply shows the connection message.
                        if (s.contains("success")) {
                            Toast.makeText(AdminPinManifestActivity.this, "Berhasil, Simpan !", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(AdminPinManifestActivity.this, AdminActivity.class));
                        } else {
                            Toast.makeText(AdminPinManifestActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://app-server.example/gbigama-android/admin_update_pin_manifest.php");
            }
        });
    }

    private void getData() {
        StringRequest stringRequest = new StringRequest("https://app-server.example/gbigama-android/lihat_pin_manifest.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects an object whose "result" array holds the PIN in its first
                            // element; a missing key or an empty array throws JSONException, which
                            // is only logged and leaves etPin unchanged.
                            JSONObject data = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            etPin.setText(data.getString(Config.KEY_PIN_MANIFEST));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Fetch errors only show a toast, so etPin keeps whatever it held.
                        Toast.makeText(AdminPinManifestActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    }
                });
        // Each call builds its own queue; it is kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers so no more of its requests are processed
            // once the screen is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to AdminActivity rather than the previous screen; returning true
        // consumes the key so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminPinManifestActivity.this, AdminActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
