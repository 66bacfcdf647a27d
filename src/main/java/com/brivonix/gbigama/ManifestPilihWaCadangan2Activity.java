/*
 * Books one reserve seat for an event, using the event, seat and contact values stored in the
 * session SharedPreferences and a form for name, address and phone. When no seat is stored yet,
 * getData asks the server for the next remaining reserve seat and saves it back to the session.
 * getDataLayout always loads the reserve-seat counters and the payload handed to the seat-picker
 * screen. The save button validates the form and then chains three POST requests: bump the seat
 * counter, insert the booking, delete the via_id record. Each step starts only after the previous
 * response contains "success", and the counter step depends on both server responses having
 * arrived first.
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

public class ManifestPilihWaCadangan2Activity extends AppCompatActivity {
    TextView tvJudul, tvTanggal, tvKursi;
    EditText etNama, etAlamat, etTelepon;
    Button btnSimpan;
    ProgressDialog loading,loadingLayout;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * These mirror session keys of the same name, read with "" as the default. events_nomor_kursi
     * and events_nomor are later overwritten by showJSON when the server supplies a seat.
     */
    String events_id_events,events_nomor_kursi,events_nomor,
            via_nama1, via_nama2, via_alamat1, via_alamat2, via_telepon, via_jml, via_id;
    String nomor,no_kursi_sisa;
    /**
     * These are filled by showJSONLayout and stay "" if its JSON fails to parse. The save handler
     * turns kursi_cadangan_dipesan into a number, and pesan_kursi_cadangan is the extra passed to
     * the seat picker.
     */
    String kursi_cadangan_stok,kursi_cadangan_dipesan,pesan_kursi_cadangan;
    String events_judul,events_tanggal;

    final String LOG = ManifestPilihWaCadangan2Activity.class.getSimpleName();

    /**
     * The queue is created lazily by whichever of getData or getDataLayout runs first, and the
     * other reuses it.
     */
    private RequestQueue requestQueue;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_wa_cadangan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog cannot be dismissed, and "COBA LAGI" restarts this activity with the
        // same intent so onCreate runs again. Execution still continues below it, so both server
        // requests are sent even when offline.
        if (ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());

                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        events_id_events = pref.getString("events_id_events", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_nomor_kursi = pref.getString("events_nomor_kursi", "");
        events_nomor = pref.getString("events_nomor", "");
        Log.d(LOG, "events_nomor_kursi:  " + events_nomor_kursi);
        Log.d(LOG, "events_nomor:  " + events_nomor);

        via_nama1 = pref.getString("via_nama1", "");
        via_nama2 = pref.getString("via_nama2", "");
        via_alamat1 = pref.getString("via_alamat1", "");
        via_alamat2 = pref.getString("via_alamat2", "");
        via_telepon = pref.getString("via_telepon", "");
        via_jml = pref.getString("via_jml", "");
        via_id = pref.getString("via_id", "");

        etNama = (EditText) findViewById(R.id.etNama);
        etAlamat = (EditText) findViewById(R.id.etAlamat);
        etTelepon = (EditText) findViewById(R.id.etTelepon);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);
        tvKursi = (TextView) findViewById(R.id.tvKursi);
        tvJudul = (TextView) findViewById(R.id.tvJudul);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);

        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);

        LinearLayout llKursi = (LinearLayout) findViewById(R.id.llKursi);

        // An empty seat means none has been chosen or fetched yet, so the next remaining seat is
        // requested. Otherwise the stored seat is shown and no request is made.
        if (events_nomor_kursi.equals("")){
            getData();
        } else {
            tvKursi.setText(""+events_nomor_kursi);
        }

        // These fields are prefilled from the via_* values. The block below replaces them when a
        // seat already exists, that is, after returning from the picker.
        etNama.setText(""+via_nama2);
        etTelepon.setText(""+via_telepon);
        etAlamat.setText(""+via_alamat2);
        // Back from the seat map: the form shows again what was typed before the map opened.
        if (!events_nomor_kursi.equals("")) {
            etNama.setText(pref.getString("events_nama", ""));
            etAlamat.setText(pref.getString("events_alamat", ""));
            etTelepon.setText(pref.getString("events_telepon", ""));
        }

        // This runs on every creation, because the counter used on save and the picker payload
        // both come from this response.
        getDataLayout();

        llKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManifestPilihWaCadangan2Activity.this, ManifestPilihWaCadanganKursi2Activity.class);
                // The payload stays unset until showJSONLayout has run.
                intent.putExtra("book", pesan_kursi_cadangan);

                // The typed fields are kept under the events_* keys before the seat picker opens.
                editor.putString("events_nama", "" + etNama.getText().toString());
                editor.putString("events_alamat", "" + etAlamat.getText().toString());
                editor.putString("events_telepon", "" + etTelepon.getText().toString());
                editor.apply();

                startActivity(intent);
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validate()){
                    return;
                }
                // The button is disabled to stop double submission. Each failure path before the
                // delete step enables it again. After the delete step the screen navigates away
                // instead.
                btnSimpan.setEnabled(false);

                int kursi_dipesan, no_kursi;
                // Worked example: if kursi_cadangan_dipesan is "4" and events_nomor is "7", the
                // counter sent is 5 and txtNoKursi is 6.
                try {
                    kursi_dipesan = Integer.valueOf(kursi_cadangan_dipesan) + Integer.valueOf(1);
                    no_kursi = Integer.valueOf(events_nomor) - 1;
                } catch (NumberFormatException e) {
                    Toast.makeText(ManifestPilihWaCadangan2Activity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    btnSimpan.setEnabled(true);
                    return;
                }
                HashMap<String, String> hashMapsUpdateKursi = new HashMap<>();
                hashMapsUpdateKursi.put("txtId", ""+events_id_events);
                hashMapsUpdateKursi.put("txtKursiDipesan", ""+kursi_dipesan);
                hashMapsUpdateKursi.put("txtNoKursi", ""+no_kursi);
                hashMapsUpdateKursi.put("mobile", "android");

                // Step one updates the event's reserve counter. Success is judged only by the
                // response body containing the word "success".
                PostResponseAsyncTask taskUpdateKursi = new PostResponseAsyncTask(ManifestPilihWaCadangan2Activity.this, hashMapsUpdateKursi, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        if (s.contains("success")) {
                            // Step two inserts a booking for exactly one seat. It sends the seat
                            // label events_nomor_kursi, not the decremented number used in step
                            // one.
                            HashMap<String, String> hashMapsBooking = new HashMap<>();
                            hashMapsBooking.put("txtNama", ""+etNama.getText().toString());
                            hashMapsBooking.put("txtTelepon", ""+etTelepon.getText().toString());
                            hashMapsBooking.put("txtAlamat", ""+etAlamat.getText().toString());
                            hashMapsBooking.put("txtId", ""+events_id_events);
                            hashMapsBooking.put("txtJmlKursi", "1");
                            hashMapsBooking.put("txtNoKursi", ""+events_nomor_kursi);
                            hashMapsBooking.put("mobile", "android");

                            PostResponseAsyncTask taskBooking = new PostResponseAsyncTask(ManifestPilihWaCadangan2Activity.this, hashMapsBooking, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    if (s.contains("success")) {
                                        HashMap<String, String> hashMapsHapus = new HashMap<>();
                                        hashMapsHapus.put("txtId", ""+via_id);
                                        hashMapsHapus.put("mobile", "android");

                                        // Step three deletes the record identified by via_id. Both
                                        // outcomes go to ManifestPilihWaActivity, because the
                                        // booking already exists at this point and a failure is
                                        // only reported.
                                        PostResponseAsyncTask taskHapus = new PostResponseAsyncTask(ManifestPilihWaCadangan2Activity.this, hashMapsHapus, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);

                                                if (s.contains("success")) {
                                                    Toast.makeText(ManifestPilihWaCadangan2Activity.this, "Berhasil , Booking Events Ibadah Cadangan!", Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(ManifestPilihWaCadangan2Activity.this, ManifestPilihWaActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(ManifestPilihWaCadangan2Activity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(ManifestPilihWaCadangan2Activity.this, ManifestPilihWaActivity.class);
                                                    startActivity(intent);
                                                }
                                            }
                                        });

                                        taskHapus.execute("https://app-server.example/gbigama-android/admin_hapus_tidak_dapat_otp.php");

                                    } else {
                                        Toast.makeText(ManifestPilihWaCadangan2Activity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                        btnSimpan.setEnabled(true);
                                    }
                                }
                            });

                            taskBooking.execute("https://app-server.example/gbigama-android/insert_pesan_events_cadangan.php");

                        } else {
                            Toast.makeText(ManifestPilihWaCadangan2Activity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                            btnSimpan.setEnabled(true);
                        }
                    }
                });

                taskUpdateKursi.execute("https://app-server.example/gbigama-android/admin_update_events_kursi_cadangan.php");
            }
        });

    }

    private void getData() {
        // The dialog cannot be cancelled by the user, so both the success and error callbacks must
        // dismiss it.
        loading = ProgressDialog.show(ManifestPilihWaCadangan2Activity.this,"Mohon tunggu","......",false,false);
        // The event id is appended to the query string as it is. An empty id still sends the
        // request.
        String url = "https://app-server.example/gbigama-android/lihat_no_kursi_sisa_cadangan.php?id="+events_id_events;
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
                Toast.makeText(ManifestPilihWaCadangan2Activity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();

            }
        });
        // One request queue is shared by this screen and stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response){

        // Resetting first means a parse failure leaves both values as "". Those are then saved, so
        // the next onCreate sees an empty seat and fetches again.
        no_kursi_sisa =""; nomor="";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element of "result" is read. An empty array throws JSONException,
            // which is caught here.
            JSONObject data = result.getJSONObject(0);
            no_kursi_sisa = data.getString("no_kursi_sisa");
            nomor = data.getString("nomor");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvKursi.setText(no_kursi_sisa);
        events_nomor_kursi = no_kursi_sisa;
        events_nomor = nomor;

        // The seat is persisted so that coming back from the picker takes the branch in onCreate
        // that skips the fetch and shows the stored seat.
        editor.putString("events_nomor_kursi", ""+events_nomor_kursi);
        editor.putString("events_nomor", ""+events_nomor);
        editor.apply();

        Log.d(LOG, "events_nomor_kursi:  " + events_nomor_kursi);
        Log.d(LOG, "events_nomor:  " + events_nomor);
    }

    private void getDataLayout() {
        // This dialog is separate from the getData dialog because both requests can be in flight
        // at once.
        loadingLayout = ProgressDialog.show(ManifestPilihWaCadangan2Activity.this,"Mohon tunggu","......",false,false);
        String url = "https://app-server.example/gbigama-android/lihat_kursi_pesan_cadangan.php?id="+events_id_events;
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
                Toast.makeText(ManifestPilihWaCadangan2Activity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * This only stores the three values for later use. Nothing on screen changes here.
     */
    private void showJSONLayout(String response){

        // The same reset as in showJSON applies: a missing key or bad JSON leaves "" in all three,
        // because each getString that throws stops the rest.
        kursi_cadangan_stok =""; kursi_cadangan_dipesan=""; pesan_kursi_cadangan="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);
            kursi_cadangan_stok = data.getString("kursi_cadangan_stok");
            kursi_cadangan_dipesan = data.getString("kursi_cadangan_dipesan");
            pesan_kursi_cadangan = data.getString("pesan_kursi_cadangan");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSONLayout: " + kursi_cadangan_stok);
        Log.d(LOG, "showJSONLayout: " + kursi_cadangan_dipesan);
        Log.d(LOG, "showJSONLayout: " + pesan_kursi_cadangan);

    }

    /**
     * Fields are checked in this order: name, address, phone. Only the first failing field gets an
     * error and focus. The phone check counts characters, not digits. "0812345678" (10) passes,
     * while "08123" (5) and a 14-character value fail.
     */
    private boolean validate() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        } else if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat Kosong");
            requestFocus(etAlamat);
            return false;
        } else if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;
        } else {
            // The empty branch is the passing case: lengths 10 through 13 fall through to return
            // true.
            if (etTelepon.getText().toString().length() >= 10
                    && etTelepon.getText().toString().length() <=13) {

            } else {
                etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
                requestFocus(etTelepon);
                return false;
            }
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Stopping the shared queue halts its dispatchers, so queued requests from getData or
     * getDataLayout are not processed after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens ManifestPilihWaActivity first. The key is then passed on to
        // the default handling as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ManifestPilihWaCadangan2Activity.this, ManifestPilihWaActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
