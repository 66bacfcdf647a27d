/*
 * Lets a user book one usher seat for an event. onCreate reads the event and visitor data stored
 * in the session SharedPreferences and fills the form. It then starts two Volley GETs: one runs
 * only when no seat is stored yet, fetches the next free seat and writes it back to the
 * preferences; the other always loads the current usher seat counts and booking data. Tapping the
 * seat row saves the typed fields and opens the seat picker. The save button validates the form
 * and runs a chain of POST requests, each started only after the previous reply contains
 * "success", so it depends on the seat-count fetch having finished.
 */
package com.brivonix.gbigama;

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

public class ManifestPilihWaUsherActivity extends AppCompatActivity {

    final String LOG = ManifestPilihWaUsherActivity.class.getSimpleName();

    /**
     * Belongs to getDataLayout, while loading belongs to getData. Both fetches can be pending at
     * once, so each callback dismisses only its own non-cancelable dialog.
     */
    private ProgressDialog loadingLayout;

    private ProgressDialog loading;
    private RequestQueue requestQueue;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextView tvJudul , tvTanggal , tvKursi , tvJenisKursi;
    EditText etNama , etAlamat , etTelepon;
    Button btnSimpan;

    /**
     * These start as copies of the session preferences and are overwritten by showJSON when a free
     * seat is fetched. events_nomor must parse as an integer for saving to work, and
     * events_nomor_kursi is sent as the booked seat in the second request.
     */
    String events_id_events, events_judul, events_tanggal, events_nomor_kursi, events_nomor, events_jenis_kursi;
    String no_kursi_sisa;
    String jenis_kursi;
    String nomor;

    /**
     * Read only from preferences. via_telepon decides whether name, phone and address are
     * prefilled. via_jml picks the button label and the last step after booking: "1" adds a
     * request to admin_hapus_tidak_dapat_otp.php carrying via_id.
     */
    String via_nama1, via_nama2, via_alamat1, via_alamat2,via_telepon, via_jml,via_id;
    /**
     * Filled by showJSONLayout. They stay null until that response arrives and become "" if it
     * cannot be parsed. kursi_usher_dipesan must be numeric for the save button to go on.
     */
    String kursi_usher_stok, kursi_usher_dipesan, pesan_kursi_usher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_wa_usher);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //connected to internet or not
        if(ConnectivityHelper.isConnectedToNetwork(ManifestPilihWaUsherActivity.this)){
            //yes
            Log.d(LOG, "connected: ");
        }
        else{
            //no
            AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
            a_builder.setTitle("Informasi");
            // The dialog has no cancel button and is not cancelable, so retrying is the only way
            // out. Retrying finishes this instance and starts a new one with the same intent. The
            // check does not return, so the rest of onCreate, including both fetches, still runs
            // while offline and their error toasts appear.
            a_builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
            a_builder.setCancelable(false);
            a_builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        // Every key defaults to an empty string, so a missing value reads as "" and the equals("")
        // checks below treat it as absent instead of meeting null.
        events_id_events = pref.getString("events_id_events", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_nomor_kursi = pref.getString("events_nomor_kursi", "");
        events_nomor = pref.getString("events_nomor","");
        events_jenis_kursi = pref.getString("events_jenis_kursi","");
        Log.d(LOG, "events_nomor_kursi:  " + events_nomor_kursi);
        Log.d(LOG, "events_nomor:  " + events_nomor);
        via_nama1 = pref.getString("via_nama1","");
        via_nama2 = pref.getString("via_nama2","");
        via_alamat1 = pref.getString("via_alamat1","");
        via_alamat2 = pref.getString("via_alamat2","");
        via_telepon = pref.getString("via_telepon","");
        via_jml = pref.getString("via_jml","");
        via_id = pref.getString("via_id","");

        etNama = (EditText)findViewById(R.id.etNama);
        etAlamat = (EditText)findViewById(R.id.etAlamat);
        etTelepon = (EditText)findViewById(R.id.etTelepon);
        btnSimpan = (Button)findViewById(R.id.btnSimpan);
        tvKursi = (TextView)findViewById(R.id.tvKursi);
        tvJenisKursi = (TextView)findViewById(R.id.tvJenisKursi);
        tvJudul = (TextView)findViewById(R.id.tvJudul);
        tvTanggal = (TextView)findViewById(R.id.tvTanggal);
        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);

        final LinearLayout llKursi = (LinearLayout) findViewById(R.id.llKursi);

        //cek nomor kursi sudah ada atau belum
        if(events_nomor_kursi.equals("")){
            //belum
            getData();
        }
        else{
            //ya
            tvKursi.setText(""+events_nomor_kursi);
            tvJenisKursi.setText(""+events_jenis_kursi);
        }

        if(via_jml.equals("1")){
            btnSimpan.setText("DAFTAR");
        }
        else{
            btnSimpan.setText("LANJUT");
        }

        //via auto nama dan nomor telepon atau bekas peserta
        if(via_telepon.equals("")){
            etNama.setText("");
            etTelepon.setText("");
        }
        else{
            etNama.setText(""+via_nama1);
            etTelepon.setText(""+via_telepon);
            etAlamat.setText(""+via_alamat1);
        }
        // Back from the seat map: the form shows again what was typed before the map opened.
        if (!events_nomor_kursi.equals("")) {
            // This runs after the via prefill, so when a seat is already stored these saved values
            // replace the prefilled ones, even when they are empty strings.
            etNama.setText(pref.getString("events_nama", ""));
            etAlamat.setText(pref.getString("events_alamat", ""));
            etTelepon.setText(pref.getString("events_telepon", ""));
        }

        // Unlike getData, this runs every time the screen is created, because the counts it loads
        // feed both the save button and the "book" extra.
        getDataLayout();

        //Agar Tombol tersebut Merespon Jika Disentuh
        llKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(ManifestPilihWaUsherActivity.this , ManifestPilihWaUsherKursiActivity.class);
                // The extra is null if the row is tapped before getDataLayout answers, and "" if
                // that answer could not be parsed.
                i.putExtra("book" , pesan_kursi_usher);
                // The typed fields are saved under the events_* keys before the seat picker opens.
                editor.putString("events_nama", "" + etNama.getText().toString());
                editor.putString("events_alamat", "" + etAlamat.getText().toString());
                editor.putString("events_telepon", "" + etTelepon.getText().toString());
                editor.apply();
                startActivity(i);
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!validate())
                    return;

                // Disabled so a second tap cannot start another booking chain while one is
                // running. Only unreadable seat data or a failed first or second request enables
                // it again; on success the
                // screen moves on with it still disabled.
                btnSimpan.setEnabled(false);
                int i;
                int c=1;
                int noKursi=0;
                try {
                    // Example: events_nomor "5" and kursi_usher_dipesan "3" send txtNoKursi 4 and
                    // txtKursiDipesan 4. A null or empty value, as when the seat-count fetch has
                    // not finished or failed, throws NumberFormatException and ends here with the
                    // toast.
                    noKursi = Integer.valueOf(events_nomor)-1;
                    i = Integer.valueOf(kursi_usher_dipesan) + Integer.valueOf(c);
                } catch (NumberFormatException e) {
                    Toast.makeText(ManifestPilihWaUsherActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    btnSimpan.setEnabled(true);
                    return;
                }
                // The first request posts the event id, the raised booked count and the lowered
                // seat number to admin_update_events_kursi_usher.php.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("txtId",""+ events_id_events);
                hashMap.put("txtKursiDipesan",""+ i);
                hashMap.put("txtNoKursi",""+ noKursi);
                hashMap.put("mobile", "android");

                PostResponseAsyncTask taskInsert = new PostResponseAsyncTask(ManifestPilihWaUsherActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Success is judged by substring, so any reply that contains "success"
                        // passes, including one that also holds other text.
                        if (s.contains("success")) {

                            // The second request registers the visitor to
                            // insert_pesan_events_usher_v2.php: the typed name, address and phone,
                            // one seat, and events_nomor_kursi as the seat.
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("txtNama", "" + etNama.getText().toString());
                            hashMap.put("txtAlamat", "" + etAlamat.getText().toString());
                            hashMap.put("txtTelepon", "" + etTelepon.getText().toString());
                            hashMap.put("txtId",""+ events_id_events);
                            hashMap.put("txtJmlKursi",""+ 1);
                            hashMap.put("txtNoKursi",""+ events_nomor_kursi);
                            hashMap.put("mobile", "android");

                            PostResponseAsyncTask taskInsert = new PostResponseAsyncTask(ManifestPilihWaUsherActivity.this, hashMap, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        //jika baru daftar via baru
                                        if(via_jml.equals("1")){
                                            // Clearing the stored seat makes the next visit to
                                            // this screen fetch a fresh free seat through getData
                                            // instead of reusing the booked one. The saved
                                            // events_nama, events_alamat and events_telepon keys
                                            // are left in place.
                                            editor.putString("events_nomor_kursi" , "");
                                            editor.putString("events_nomor", "");
                                            editor.apply();

                                            //admin_hapus_tidak_dapat_otp.php

                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("txtId",""+ via_id);
                                            hashMap.put("mobile", "android");

                                            PostResponseAsyncTask taskInsert = new PostResponseAsyncTask(ManifestPilihWaUsherActivity.this, hashMap, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);
                                                    if (s.contains("success")) {
                                                        Toast.makeText(ManifestPilihWaUsherActivity.this, "Berhasil , Daftar Ibadah Kursi Team!", Toast.LENGTH_LONG).show();

                                                        // Both outcomes of the third request open
                                                        // ManifestPilihWaActivity and only the toast
                                                        // differs. The button stays disabled either way.
                                                        Intent intent = new Intent(ManifestPilihWaUsherActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(intent);
                                                    }
                                                    else{
                                                        Toast.makeText(ManifestPilihWaUsherActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();

                                                        Intent intent = new Intent(ManifestPilihWaUsherActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                            taskInsert.execute("https://backend.example/android/admin_hapus_tidak_dapat_otp.php");

                                        }
                                        else{
                                            Toast.makeText(ManifestPilihWaUsherActivity.this, "Berhasil , Daftar Ibadah Kursi Team!", Toast.LENGTH_LONG).show();
                                            // The seat is cleared here too, for the same reason as
                                            // in the via_jml "1" path. This path goes straight to
                                            // ManifestPilihWaUsher2Activity without a third
                                            // request.
                                            editor.putString("events_nomor_kursi" , "");
                                            editor.putString("events_nomor", "");
                                            editor.apply();

                                            Intent intent = new Intent(ManifestPilihWaUsherActivity.this, ManifestPilihWaUsher2Activity.class);
                                            startActivity(intent);
                                        }
                                    }
                                    else {
                                        Toast.makeText(ManifestPilihWaUsherActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                        btnSimpan.setEnabled(true);
                                    }
                                }
                            });
                            taskInsert.execute("https://backend.example/android/insert_pesan_events_usher_v2.php");


                        }
                        else {
                            Toast.makeText(ManifestPilihWaUsherActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                            btnSimpan.setEnabled(true);
                        }
                    }
                });
                taskInsert.execute("https://backend.example/android/admin_update_events_kursi_usher.php");

            }
        });


    }

    private void getData() {
        // The last argument makes the dialog non-cancelable, so both callbacks must dismiss it.
        // Without the dismiss in the error path the screen would stay covered.
        loading = ProgressDialog.show(this,"Mohon tunggu","......",false,false);
        // The event id is appended to the query string as is, with no encoding.
        String url = "https://backend.example/android/lihat_no_kursi_sisa_usher.php?id="+events_id_events;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                // Volley delivers responses on the main thread, which lets showJSON update the
                // TextViews directly.
                showJSON(response);

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //no
                loading.dismiss();
                Toast.makeText(ManifestPilihWaUsherActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        // One request queue is shared by both fetches and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response){
        //trigger terisi nomor kursi
        no_kursi_sisa="";
        nomor="";
        jenis_kursi="";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject data = result.getJSONObject(0);
            no_kursi_sisa = data.getString("no_kursi_sisa");
            nomor = data.getString("nomor");
            jenis_kursi = data.getString("jenis_kursi");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvKursi.setText(no_kursi_sisa);
        tvJenisKursi.setText(jenis_kursi);
        events_nomor_kursi = no_kursi_sisa;
        events_nomor = nomor;
        events_jenis_kursi = jenis_kursi;

        // Storing empty strings after a failed parse means the next onCreate sees no seat and
        // calls getData again.
        editor.putString("events_nomor_kursi" , ""+events_nomor_kursi);
        editor.putString("events_nomor", ""+events_nomor);
        editor.putString("events_jenis_kursi", ""+events_jenis_kursi);
        editor.apply();

        Log.d(LOG, "events_nomor_kursi:  " + events_nomor_kursi);
        Log.d(LOG, "events_nomor:  " + events_nomor);
        Log.d(LOG, "events_jenis_kursi:  " + events_jenis_kursi);

    }

    private void getDataLayout() {
        loadingLayout = ProgressDialog.show(this,"Mohon tunggu","......",false,false);
        String url = "https://backend.example/android/lihat_kursi_pesan_usher.php?id="+events_id_events;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingLayout.dismiss();
                showJSONLayout(response);

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //no
                loadingLayout.dismiss();
                Toast.makeText(ManifestPilihWaUsherActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so requests still queued are not
        // processed after the activity is destroyed. The null check guards the lazily created
        // queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    private void showJSONLayout(String response){
        // This follows the same reset-then-parse pattern as showJSON, but nothing is displayed.
        // The values only sit in fields for the seat-row and save handlers.
        kursi_usher_stok = "";
        kursi_usher_dipesan = "";
        pesan_kursi_usher = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject data = result.getJSONObject(0);

            kursi_usher_stok = data.getString("kursi_usher_stok");
            kursi_usher_dipesan = data.getString("kursi_usher_dipesan");
            pesan_kursi_usher = data.getString("pesan_kursi_usher");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSONLayout: "+kursi_usher_stok);
        Log.d(LOG, "showJSONLayout: "+kursi_usher_dipesan);
        Log.d(LOG, "showJSONLayout: "+pesan_kursi_usher);

    }

    /**
     * Fields are checked in order, and only the first failure gets an error and focus. The phone
     * rule counts characters and accepts 10 to 13 inclusive: "0812345678" (10) passes, while
     * "081234567" (9) fails. Digits are not checked here.
     */
    private boolean validate() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        }
        else if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat Kosong");
            requestFocus(etAlamat);
            return false;
        }
        else if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;
        }
        else if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        }


        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus. The soft input
        // mode is set on the window, so it stays in effect for the rest of this screen.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //tombol back membuka ManifestPilihWaActivity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens ManifestPilihWaActivity. The super call still runs afterwards, so the default
        // back handling also goes ahead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i;
            i = new Intent(this, ManifestPilihWaActivity.class);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }
}
