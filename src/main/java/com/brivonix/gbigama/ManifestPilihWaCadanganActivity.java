/*
 * Shows a form for booking one reserve seat at an event, with the fields filled from the session
 * SharedPreferences. It fetches the next remaining reserve seat, but only when none is stored, and
 * always fetches the reserve seat counts. On save it runs a chain of three POST requests, each
 * started only when the previous reply contains "success": a count update, the booking insert,
 * and, when via_jml is "1", a last request keyed by via_id. The seat map screen shares state with
 * this form through the events_* preference keys, which carry the chosen seat and the form text
 * back and forth.
 */
package com.brivonix.gbigama;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestPilihWaCadanganActivity extends AppCompatActivity {
    /**
     * Booking person data read from prefs in onCreate; via_jml also decides the button label and
     * whether the third request runs after the booking insert.
     */
    String via_id,via_jml,via_alamat1,via_alamat2,via_nama1,via_nama2,via_telepon;
    TextView tvJudul,tvTanggal,tvKursi;
    Button btnSimpan;
    EditText etNama,etAlamat,etTelepon;
    /**
     * events_nomor_kursi is the seat label shown and sent with the booking; events_nomor is its
     * numeric counterpart used in the count update; pesan_kursi_cadangan is handed to the seat map
     * as the "book" extra.
     */
    String events_id_events,events_nomor_kursi,events_nomor,events_tanggal,events_judul,pesan_kursi_cadangan;
    /**
     * kursi_cadangan_dipesan stays null until showJSONLayout runs, so the save handler must check
     * it before parsing.
     */
    String kursi_cadangan_stok,kursi_cadangan_dipesan; SharedPreferences.Editor editor;
    SharedPreferences pref; final String LOG = ManifestPilihWaCadanganActivity.class.getSimpleName();

    /**
     * Separate progress dialogs for getData and getDataLayout, because both requests can be in
     * flight at once and each listener dismisses only its own dialog.
     */
    private ProgressDialog loading; String no_kursi_sisa,nomor; private ProgressDialog loadingLayout;
    /**
     * One queue is shared by both fetches; whichever runs first creates it, and onDestroy stops
     * it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_wa_cadangan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

       Toolbar  mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a dialog that cannot be cancelled offers only a restart of this activity
        // with the same intent. The rest of onCreate still runs, so the fetches below are still
        // queued.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        }else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Informasi");
            alertDialogBuilder.setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            startActivity(getIntent());
                        }
                    });

            alertDialogBuilder.setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // The session prefs are shared with the other booking screens; the single editor is reused
        // by every later write in this class.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        events_id_events    = pref.getString("events_id_events", "");
        events_judul        = pref.getString("events_judul", "");
        events_tanggal      = pref.getString("events_tanggal", "");
        events_nomor_kursi  = pref.getString("events_nomor_kursi", "");
        events_nomor        = pref.getString("events_nomor", "");

        Log.d(LOG, "events_nomor_kursi:  "+events_nomor_kursi);
        Log.d(LOG, "events_nomor:  "+events_nomor);

        via_nama1           = pref.getString("via_nama1", "");
        via_nama2           = pref.getString("via_nama2", "");
        via_alamat1         = pref.getString("via_alamat1", "");
        via_alamat2         = pref.getString("via_alamat2", "");
        via_telepon         = pref.getString("via_telepon", "");
        via_jml             = pref.getString("via_jml", "");
        via_id              = pref.getString("via_id", "");


        etNama = findViewById(R.id.etNama);
        etAlamat = findViewById(R.id.etAlamat);
        etTelepon = findViewById(R.id.etTelepon);
        btnSimpan = findViewById(R.id.btnSimpan);
        tvKursi = findViewById(R.id.tvKursi);
        tvJudul = findViewById(R.id.tvJudul);
        tvTanggal = findViewById(R.id.tvTanggal);
        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);
        LinearLayout llKursi = findViewById(R.id.llKursi);

        // An empty stored seat means none has been fetched or chosen yet, so the server is asked
        // for the next remaining one. Otherwise the stored label is shown without a request.
        if(events_nomor_kursi.equals("")){
            getData();
        }else{
            tvKursi.setText(""+events_nomor_kursi);
        }

        // "1" means this is the last person: the label reads DAFTAR and the final request runs.
        // Any other value reads LANJUT and leads on to ManifestPilihWaCadangan2Activity instead.
        if(via_jml.equals("1")){
            btnSimpan.setText("DAFTAR");
        }else{
            btnSimpan.setText("LANJUT");
        }

        etNama.setText(""+via_nama1);
        etTelepon.setText(""+via_telepon);
        etAlamat.setText(""+via_alamat1);
        // Back from the seat map: the form shows again what was typed before the map opened.
        if (!events_nomor_kursi.equals("")) {
            // Each stored value wins over the via_* default, so text typed before opening the seat
            // map survives the round trip.
            etNama.setText(pref.getString("events_nama", ""+via_nama1));
            etAlamat.setText(pref.getString("events_alamat", ""+via_alamat1));
            etTelepon.setText(pref.getString("events_telepon", ""+via_telepon));
        }
        // Always runs, even with a stored seat, because save needs kursi_cadangan_dipesan and the
        // seat map needs pesan_kursi_cadangan from this response.
        getDataLayout();
        // pesan_kursi_cadangan is still null here if getDataLayout has not answered yet.
        llKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ManifestPilihWaCadanganActivity.this, ManifestPilihWaCadanganKursiActivity.class);
                i.putExtra("book",pesan_kursi_cadangan);
                // The typed form fields are written to prefs before leaving, under events_* keys.
                editor.putString("events_nama", ""+etNama.getText().toString());
                editor.putString("events_alamat", ""+etAlamat.getText().toString());
                editor.putString("events_telepon", ""+etTelepon.getText().toString());
                editor.apply();
                startActivity(i);
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and all three requests are skipped unless every field
                // passes.
                if (!validate()) return;
                if (kursi_cadangan_dipesan == null || kursi_cadangan_dipesan.isEmpty() || events_nomor.isEmpty()) {
                    Toast.makeText(ManifestPilihWaCadanganActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled so repeated taps cannot start a second chain. It is re-enabled only
                // when the first or second request fails; every other outcome leaves the screen.
                btnSimpan.setEnabled(false);
                // kursi_cadangan_dipesan is "" until getDataLayout returns, and stays "" if its
                // JSON fails to parse. A tap before that response arrives is stopped by the check
                // above.
                Integer kursi_dipesan = Integer.valueOf(kursi_cadangan_dipesan);
                // Both strings must hold integers. Example: dipesan "3" and events_nomor "10" send
                // txtKursiDipesan 4 and txtNoKursi 9, so the reserved count goes up by one and the
                // seat number goes down by one.
                Integer nol = 1;
                Integer total_dsn = kursi_dipesan+nol;
                Integer no_kursi_nol = Integer.valueOf(events_nomor);
                Integer no_kursi_total = no_kursi_nol-1;

                HashMap<String, String> param = new HashMap<>();
                param.put("txtId", ""+events_id_events);
                param.put("txtKursiDipesan", ""+total_dsn);
                param.put("txtNoKursi", ""+no_kursi_total);
                param.put("mobile", "android");

                // Step one of the chain. Each reply is matched with contains("success"), so any
                // reply text holding that word counts as success.
                PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaCadanganActivity.this, param, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // Step two sends the booking with the current form text, a seat count
                        // fixed at 1 and the seat label events_nomor_kursi.
                        if(s.contains("success")){
                            HashMap<String, String> param = new HashMap<>();
                            param.put("txtNama", ""+etNama.getText().toString());
                            param.put("txtTelepon", ""+etTelepon.getText().toString());
                            param.put("txtAlamat", ""+etAlamat.getText().toString());
                            param.put("txtId", ""+events_id_events);
                            param.put("txtJmlKursi", "1");
                            param.put("txtNoKursi", ""+events_nomor_kursi);
                            param.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaCadanganActivity.this, param, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    if(s.contains("success")){
                                        // For the last person, a third request is sent with
                                        // via_id. Both its success and failure branches open
                                        // ManifestPilihWaActivity and differ only in the toast, so
                                        // the button is never re-enabled here.
                                        if(via_jml.equals("1")){
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("txtId", ""+via_id);
                                            param.put("mobile", "android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaCadanganActivity.this, param, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);

                                                    if(s.contains("success")){

                                                        Toast.makeText(ManifestPilihWaCadanganActivity.this, "Berhasil , Daftar Ibadah Kursi Cadangan!", Toast.LENGTH_LONG).show();
                                                        Intent i = new Intent(ManifestPilihWaCadanganActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(i);

                                                    }else{
                                                        Toast.makeText(ManifestPilihWaCadanganActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                                        Intent i = new Intent(ManifestPilihWaCadanganActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(i);
                                                    }
                                                }
                                            });
                                            task.execute("https://api-server.example/mobile/admin_hapus_tidak_dapat_otp.php");

                                        }else{
                                            // For more people, the stored seat is cleared so the
                                            // next load of this form fetches a fresh seat through
                                            // getData, then the second reserve screen opens.
                                            Toast.makeText(ManifestPilihWaCadanganActivity.this, "Berhasil , Daftar Ibadah Kursi Cadangan!", Toast.LENGTH_LONG).show();
                                            editor.putString("events_nomor_kursi", ""+"");
                                            editor.putString("events_nomor", ""+"");
                                            editor.apply();

                                            Intent i = new Intent(ManifestPilihWaCadanganActivity.this, ManifestPilihWaCadangan2Activity.class);
                                            startActivity(i);
                                        }

                                    }else{
                                        // The step-one update has already succeeded by this point;
                                        // only the button is restored, so a retry sends the count
                                        // update again.
                                        Toast.makeText(ManifestPilihWaCadanganActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                        btnSimpan.setEnabled(true);
                                    }
                                }
                            });
                            task.execute("https://api-server.example/mobile/insert_pesan_events_cadangan.php");
                        }else{
                            Toast.makeText(ManifestPilihWaCadanganActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                            btnSimpan.setEnabled(true);
                        }
                    }
                });
                task.execute("https://api-server.example/mobile/admin_update_events_kursi_cadangan.php");

            }
        });
    }

    /**
     * Fetches the next remaining reserve seat for events_id_events and passes the raw reply to
     * showJSON. On a network error it shows a toast, and events_nomor stays empty, which blocks
     * save.
     */
    private void getData() {
        loading = ProgressDialog.show(this,"Mohon tunggu","......",false,false);
        String url = "https://api-server.example/mobile/lihat_no_kursi_sisa_cadangan.php?id="+events_id_events ;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(ManifestPilihWaCadanganActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        // Created here only if getDataLayout has not already created it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects {"result":[{"no_kursi_sisa":...,"nomor":...}]}. Both values are reset first, so a
     * parse failure leaves them empty. Those empty values are still shown and stored, and the
     * empty events_nomor then makes save stop at its check.
     */
    private void showJSON(String response){
        no_kursi_sisa = ""; nomor="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            no_kursi_sisa  = data.getString("no_kursi_sisa");
            nomor  = data.getString("nomor");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvKursi.setText(no_kursi_sisa);

        // Stored so that reopening the form shows this seat without a new request, since onCreate
        // only fetches when events_nomor_kursi is empty.
        events_nomor_kursi  = no_kursi_sisa;
        events_nomor        = nomor;

        editor.putString("events_nomor_kursi", ""+events_nomor_kursi);
        editor.putString("events_nomor", ""+events_nomor);
        editor.apply();

        Log.d(LOG, "events_nomor_kursi:  "+events_nomor_kursi);
        Log.d(LOG, "events_nomor:  "+events_nomor);
    }

    /**
     * Fetches the reserve seat counts and booked-seat list for the event; the reply goes to
     * showJSONLayout.
     */
    private void getDataLayout() {
        loadingLayout = ProgressDialog.show(this,"Mohon tunggu","......",false,false);
        String url = "https://api-server.example/mobile/lihat_kursi_pesan_cadangan.php?id="+events_id_events ;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingLayout.dismiss();
                showJSONLayout(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.dismiss();
                Toast.makeText(ManifestPilihWaCadanganActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a "result" array whose first object holds the three keys. The reset means a bad
     * reply leaves kursi_cadangan_dipesan empty, which save treats like a missing response.
     * kursi_cadangan_stok is only logged.
     */
    private void showJSONLayout(String response){
        kursi_cadangan_stok = ""; kursi_cadangan_dipesan="";  pesan_kursi_cadangan="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            kursi_cadangan_stok  = data.getString("kursi_cadangan_stok");
            kursi_cadangan_dipesan  = data.getString("kursi_cadangan_dipesan");
            pesan_kursi_cadangan  = data.getString("pesan_kursi_cadangan");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSONLayout: "+kursi_cadangan_stok);
        Log.d(LOG, "showJSONLayout: "+kursi_cadangan_dipesan);
        Log.d(LOG, "showJSONLayout: "+pesan_kursi_cadangan);

    }

    /**
     * Stops at the first empty field, marks it with an error and focuses it. The phone check
     * counts characters only, with bounds included: 9 characters fail, while 10 and 13 pass.
     */
    private boolean validate() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            requestFocus(etNama); return false;
        }

        if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat Kosong");
            requestFocus(etAlamat); return false;
        }

        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon); return false;
        }

        if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon); return false;
        }
        return true;
    }

    /**
     * Asks for the soft keyboard only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue cancels processing of queued fetches, so no listener touches this
        // activity's views after it is destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens ManifestPilihWaActivity, then still passes the key to super, so the usual back
        // handling also runs on this activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(this, ManifestPilihWaActivity.class));
        }

        return super.onKeyDown(keyCode, event);
    }

}
