/*
 * Lets an admin view and change the registration settings. getData fetches the current values,
 * showJSONData copies them into five text fields, and the save button validates the fields and
 * posts them. The form starts empty and is filled only when the Volley reply arrives. A reply
 * containing "success" opens AdminActivity; any other reply shows a failure toast and leaves the
 * form as it is.
 */
package com.brivonix.gbigama.admin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminEventsSettingActivity extends AppCompatActivity {

    final String LOG = AdminEventsSettingActivity.class.getSimpleName();
    EditText etJudul;
    EditText etJam;
    EditText etJamAdmin;
    EditText etKontakwa;
    EditText etKontakwakomsel;
    Button btnSimpan;
    private ProgressDialog loadingData;
    private RequestQueue requestQueue;
    /**
     * Hold the last values parsed by showJSONData; they are used only to fill the form, while
     * saving reads the text fields directly.
     */
    String jam, jam_admin, kontak_wa, kontak_komsel;

    String hari;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);

        // Without a network, the only way out of the dialog is its button, which restarts this
        // activity with its original intent; setup continues below regardless.
        if (isConnected) {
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

        etJudul = (EditText) findViewById(R.id.etJudul);
        etJam = (EditText) findViewById(R.id.etJam);
        etJamAdmin = (EditText) findViewById(R.id.etJamAdmin);
        etKontakwa = (EditText) findViewById(R.id.etKontakwa);
        etKontakwakomsel = (EditText) findViewById(R.id.etKontakwakomsel);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);

        // Asynchronous: the fields stay empty until showJSONData runs on the main thread.
        getData();

        btnSimpan.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // validate stops at the first bad field, shows its error and moves focus
                        // to it, so nothing is sent.
                        if ( !validate() ){
                            return;
                        }

                        // These keys are the form fields posted to the update script, with
                        // "mobile" always set to "android".
                        HashMap<String, String> name = new HashMap<>();
                        // The etJudul field holds the hari value, so it is sent as txtHari.
                        name.put("txtHari", "" + etJudul.getText().toString());
                        name.put("txtJam", "" + etJam.getText().toString());
                        name.put("txtJamAdmin", "" + etJamAdmin.getText().toString());
                        name.put("txtKontakWa", "" + etKontakwa.getText().toString());
                        name.put("txtKontakWaKomsel", "" + etKontakwakomsel.getText().toString());
                        name.put("mobile", "" + "android");

                        PostResponseAsyncTask task =
                                new PostResponseAsyncTask(AdminEventsSettingActivity.this,name,
                                        new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG,s);
                                                // Any reply that contains the substring "success"
                                                // counts as saved.
                                                if(s.contains("success")){
                                                    Toast.makeText(AdminEventsSettingActivity.this,"Berhasil, Simpan !",Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(AdminEventsSettingActivity.this, AdminActivity.class);
                                                    startActivity(intent);
                                                }else{
                                                    Toast.makeText(AdminEventsSettingActivity.this,"Gagal, Periksa Sambungan Internet Anda !",Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                        task.execute("https://server.example/app-android/admin_update_events_setting_v3.php");
                        // Logs the form map that the task was built with, after the request has
                        // been started.
                        Log.d(LOG, "onClick: " + task.getPostData());
                    }
                }
        );


    }

    private void getData(){

        // Non-cancelable, so it is dismissed only by one of the two Volley callbacks.
        loadingData = ProgressDialog.show(AdminEventsSettingActivity.this, "Mohon tunggu", "......", false, false);

        StringRequest stringRequest =new StringRequest("https://server.example/app-android/lihat_pesan_setting_admin.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingData.dismiss();
                        showJSONData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingData.dismiss();
                        Toast.makeText(AdminEventsSettingActivity.this, "Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
                    }
                });

        // Created lazily with the application context and reused on later calls; onDestroy resets
        // it to null.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // The filter accepts every request, so all pending ones are cancelled before the queue
            // stops and is released.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(com.android.volley.Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private void showJSONData(String response){

        // Cleared first so that a failed parse fills the form with empty text instead of the
        // values from an earlier load.
        hari = "";
        jam = "";
        jam_admin = "";
        kontak_wa = "";
        kontak_komsel = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            // Only the first element of "result" is used. An empty array or a missing key throws
            // JSONException, which is caught, and the fields read before the failure keep their
            // values.
            JSONObject collectData = result.getJSONObject(0);
            hari = collectData.getString("hari");
            jam = collectData.getString("jam");
            jam_admin = collectData.getString("jam_admin");
            kontak_wa = collectData.getString("kontak_wa");
            kontak_komsel = collectData.getString("kontak_komsel");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure; for example, if "jam" is missing, hari is already set,
        // while jam and the later fields show empty text.
        etJudul.setText("" + hari  );
        etJam.setText("" + jam  );
        etJamAdmin.setText("" + jam_admin  );
        etKontakwa.setText("" + kontak_wa  );
        etKontakwakomsel.setText("" + kontak_komsel  );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            startActivity( new Intent(AdminEventsSettingActivity.this, AdminActivity.class) );
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks the fields from top to bottom and returns false at the first failure, so only one
     * error is marked at a time.
     */
    private boolean validate() {

        if (etJudul.getText().toString().trim().isEmpty()) {
            etJudul.setError("Pendaftaran dimulai (H-) Kosong");
            requestFocus(etJudul);
            return false;
        }

        // Compares the untrimmed text. Text that is not a plain whole number, including text with
        // surrounding spaces, is marked as a field error even though the emptiness check above trims.
        int hariValue;
        try {
            hariValue = Integer.parseInt(etJudul.getText().toString());
        } catch (NumberFormatException e) {
            etJudul.setError("Pendaftaran dimulai (H-) harus angka");
            requestFocus(etJudul);
            return false;
        }
        // Only values above 6 are rejected: "7" fails, while 6, 0 and negative numbers pass.
        if ( hariValue > 6  ) {
            etJudul.setError("Makimal H -6");
            requestFocus(etJudul);
            return false;
        }

        // The remaining fields only need some non-blank text; their format is not checked.
        if (etJam.getText().toString().trim().isEmpty()) {
            etJam.setError("Jam (untuk jemaat) Kosong");
            requestFocus(etJam);
            return false;
        }

        if (etJamAdmin.getText().toString().trim().isEmpty()) {
            etJamAdmin.setError("Jam (untuk admin) Kosong");
            requestFocus(etJamAdmin);
            return false;
        }

        if (etKontakwa.getText().toString().trim().isEmpty()) {
            etKontakwa.setError("Nomor Whatsapp CS Kosong");
            requestFocus(etKontakwa);
            return false;
        }

        if (etKontakwakomsel.getText().toString().trim().isEmpty()) {
            etKontakwakomsel.setError("Nomor Whatsapp Komsel Kosong");
            requestFocus(etKontakwakomsel);
            return false;
        }

        return true;

    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}
