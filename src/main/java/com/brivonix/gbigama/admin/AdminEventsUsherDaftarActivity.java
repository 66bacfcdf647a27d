/*
 * An admin uses this screen to put a named person on one usher seat of an event. The event and any
 * half-typed name and phone come from the session preferences. onCreate fetches the next free seat
 * only when none is stored, and it always fetches the event's booking totals. Saving validates the
 * input and asks the server who holds the seat. If nobody does, it raises the booked count and
 * inserts a booking. Otherwise it updates the existing booking. Each server step starts the next
 * only on a reply containing "success", and the chain ends with message requests and the detail
 * screen. Fields set by response callbacks, such as kursi_usher_dipesan, must be filled before the
 * save uses them.
 */
package com.brivonix.gbigama.admin;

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
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminEventsUsherDaftarActivity extends AppCompatActivity {

    final String LOG = AdminEventsUsherDaftarActivity.class.getSimpleName();
    EditText etNama,etTelepon;
    Button btnSimpan;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    /**
     * Filled only by the three JSON parsers, as the raw strings the server returns, and empty
     * until their responses arrive.
     */
    String no_kursi_sisa,nama,telepon,kursi_usher_stok,kursi_usher_dipesan,id_pesan_kursi_usher,pesan_kursi_usher;
    /**
     * events_* start from the session preferences; showJSON overwrites the seat number, seat index
     * and seat type when it fetches a free seat.
     */
    String events_id_events,events_judul,events_tanggal,events_nomor,events_nomor_kursi,events_nama,events_telepon,events_jenis_kursi,nomor,jenis_kursi;
    /**
     * One dialog per request, so each response dismisses only its own dialog even when requests
     * overlap.
     */
    private ProgressDialog loading,loadingCek,loadingLayout;
    /**
     * Static, so every instance of this screen shares one queue; getRequestQueue creates it on
     * first use.
     */
    private static RequestQueue sharedRequestQueue;
    TextView tvJudul,tvKursi,tvTanggal,tvJenisKursi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_usher_daftar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The check only warns: the rest of onCreate still runs and sends its requests either way.
        if (ConnectivityHelper.isConnectedToNetwork(AdminEventsUsherDaftarActivity.this)){
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AdminEventsUsherDaftarActivity.this);
            alertDialog.setTitle("Informasi");
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Retrying finishes this screen and starts it again with the same intent, so
                    // onCreate reruns the check.
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // The editor is kept in a field because showJSON and the seat-map click also write to this
        // session.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        events_id_events = pref.getString("events_id_events", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_nomor_kursi = pref.getString("events_nomor_kursi", "");
        events_nomor = pref.getString("events_nomor", "");
        events_jenis_kursi = pref.getString("events_jenis_kursi", "");
        events_nama = pref.getString("events_nama", "");
        events_telepon = pref.getString("events_telepon", "");

        Log.d(LOG, "events_nomor_kursi:  " + events_nomor_kursi);
        Log.d(LOG, "events_nomor:  " + events_nomor);

        etNama = (EditText)findViewById(R.id.etNama);
        etTelepon = (EditText)findViewById(R.id.etTelepon);
        btnSimpan = (Button)findViewById(R.id.btnSimpan);
        tvKursi = findViewById(R.id.tvKursi);
        tvJenisKursi = findViewById(R.id.tvJenisKursi);
        tvJudul = findViewById(R.id.tvJudul);
        tvTanggal = findViewById(R.id.tvTanggal);

        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);

        LinearLayout llKursi = findViewById(R.id.llKursi);

        // An empty stored seat means none has been chosen yet, so the next free one is asked for;
        // otherwise the stored seat, for example one picked on the seat map, is shown as is.
        if(events_nomor_kursi.equals("")){

            getData();

        }else{

            tvKursi.setText(""+events_nomor_kursi);
            tvJenisKursi.setText(""+events_jenis_kursi);

        }

        // Name and phone are restored only when a phone is stored; a stored name alone is not
        // shown.
        if(events_telepon.equals("")){

            etNama.setText("");
            etTelepon.setText("");

        }else{

            etNama.setText(""+events_nama);
            etTelepon.setText(""+events_telepon);

        }

        // Always requested, because saving needs kursi_usher_dipesan and the seat map needs
        // pesan_kursi_usher from this response.
        getDataLayout();
        llKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat map marks the booked seats; the typed fields wait in the session.
                Intent i = new Intent(AdminEventsUsherDaftarActivity.this, AdminEventsUsherDaftarKursiActivity.class);
                // pesan_kursi_usher is still null if the layout response has not arrived, and it
                // is empty if parsing failed.
                i.putExtra("book", pesan_kursi_usher);
                editor.putString("events_nama", "" + etNama.getText().toString());
                editor.putString("events_telepon", "" + etTelepon.getText().toString());
                editor.apply();
                startActivity(i);
            }
        });


        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check the name and phone number.
                if (!validate()) {
                    return;
                }

                    // No save happens here: the check's answer picks between inserting a new
                    // booking and updating the one already on the seat.
                    getDataCek();

            }
        });


    }

    /**
     * Looks up the current holder of the chosen seat by event id and seat number. On a network
     * error it only toasts, and nothing is saved.
     */
    private void getDataCek() {
        //menampilkan dialog loading
        loadingCek = ProgressDialog.show(this,"Mohon tunggu","......",false,false);

        //mereques data JSON dari server
        StringRequest stringRequest = new StringRequest("https://app-backend.example/gbigama-android/cek_events_kursi_usher.php?id="+events_id_events+"&nomor="+events_nomor_kursi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingCek.dismiss();
                showJSONCek(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingCek.dismiss();
                Toast.makeText(AdminEventsUsherDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);
    }

    /**
     * Fields are reset first so values from an earlier click never carry into this save. Only the
     * first element of "result" is read. If parsing fails, the save stops with a toast.
     */
    private void showJSONCek(String response){
        id_pesan_kursi_usher = "";
        nama = "";
        telepon = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first row is read; a missing or empty array throws and is handled below.
            JSONObject c = result.getJSONObject(0);
            id_pesan_kursi_usher = c.getString("id_pesan_kursi_usher");
            nama = c.getString("nama");
            telepon = c.getString("telepon");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(AdminEventsUsherDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            return;
        }

        // With the org.json code on Android, getString on a JSON null returns the text "null", so
        // this marks a seat with no booking yet.
        if(telepon.equals("null")){//belum ada save ke database

            // Needs showJSONLayout to have filled kursi_usher_dipesan and events_nomor to be set.
            // An empty or non-numeric value stops the save with a toast. Example: dipesan
            // "4" sends 5, and nomor "7" sends 6.
            int y;
            int no_kursi;
            try {
                y = Integer.valueOf(kursi_usher_dipesan) + Integer.valueOf(1);
                no_kursi = Integer.valueOf(events_nomor)-1;
            } catch (NumberFormatException e) {
                Toast.makeText(AdminEventsUsherDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                return;
            }


            // First of three chained steps for a new booking: store the raised booked count and
            // the seat index for the event.
            HashMap<String, String> data = new HashMap<>();
            data.put("txtId", "" + events_id_events);
            data.put("txtKursiDipesan", "" + y);
            data.put("txtNoKursi", "" + no_kursi);
            data.put("mobile", "android");


            PostResponseAsyncTask insertTask = new PostResponseAsyncTask(AdminEventsUsherDaftarActivity.this, data, new AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    Log.d(LOG, output);
                    // Any reply containing "success" anywhere counts as success; anything else
                    // stops the chain with a toast.
                    if (output.contains("success")){

                        HashMap<String, String> data = new HashMap<>();
                        data.put("txtNama", "" + etNama.getText().toString());
                        data.put("txtTelepon", "" + etTelepon.getText().toString());
                        data.put("txtId", ""+events_id_events);
                        // Each booking made here takes exactly one seat.
                        data.put("txtJmlKursi", "1");
                        data.put("txtNoKursi", ""+events_nomor_kursi);
                        data.put("mobile", "android");


                        PostResponseAsyncTask insertTask = new PostResponseAsyncTask(AdminEventsUsherDaftarActivity.this, data, new AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                Log.d(LOG, output);
                                if (output.contains("success")){
                                    // Third step: a message request to the newly assigned phone,
                                    // with the seat type, date and seat number.
                                    HashMap<String, String> data = new HashMap<>();
                                    data.put("nohp", ""+etTelepon.getText().toString());
                                    data.put("app", "GBI GAMA");
                                    data.put("jenis", "BUKAN OTP");
                                    data.put("isi", "Anda bertugas melayani di GBI Gama dengan posisi sebagai " + events_jenis_kursi + " pada hari " + events_tanggal + ". No kursi anda " + events_nomor_kursi+".");
                                    data.put("user", "");
                                    data.put("via", "wa");

                                    PostResponseAsyncTask insertTask = new PostResponseAsyncTask(AdminEventsUsherDaftarActivity.this,
                                            data, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String output) {

                                            // The message reply is not checked; the success toast
                                            // and the detail screen follow whatever comes back.
                                            Toast.makeText(AdminEventsUsherDaftarActivity.this, "" + "Berhasil , Booking Events Ibadah Team Gereja!", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(AdminEventsUsherDaftarActivity.this, AdminEventsUsherDetailActivity.class);
                                            startActivity(intent);

                                        }
                                    });

                                    insertTask.execute("https://msg-gateway.example/otp/api/regis");

                                } else {
                                    Toast.makeText(AdminEventsUsherDaftarActivity.this, "" + "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        insertTask.execute("https://app-backend.example/gbigama-android/insert_pesan_events_usher.php");



                    } else {
                        Toast.makeText(AdminEventsUsherDaftarActivity.this, "" + "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            insertTask.execute("https://app-backend.example/gbigama-android/admin_update_events_kursi_usher.php");


        }else{ 	//sudah ada save ke database maka di update


            // Update path: the booked count is not raised, because the seat already counts as
            // taken. Only the name and phone on the booking found by the check change.
            HashMap<String, String> data = new HashMap<>();
            data.put("txtNama", "" + etNama.getText().toString());
            data.put("txtTelepon", "" + etTelepon.getText().toString());
            data.put("txtIdPesan", ""+id_pesan_kursi_usher);
            data.put("mobile", "android");


            PostResponseAsyncTask insertTask = new PostResponseAsyncTask(AdminEventsUsherDaftarActivity.this, data, new AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    Log.d(LOG, output);
                    if (output.contains("success")){
                        HashMap<String, String> data = new HashMap<>();
                        data.put("nohp", ""+etTelepon.getText().toString());
                        data.put("app", "GBI GAMA");
                        data.put("jenis", "BUKAN OTP");
                        data.put("isi", "Anda bertugas melayani di GBI Gama dengan posisi sebagai " + events_jenis_kursi + " pada hari " + events_tanggal+". No kursi anda "+events_nomor_kursi+".");
                        data.put("user", "");
                        data.put("via", "wa");

                        // After the new person's message, the replaced person is told, whatever
                        // the first message request returned.
                        PostResponseAsyncTask insertTask = new PostResponseAsyncTask(AdminEventsUsherDaftarActivity.this,
                                data, new AsyncResponse() {
                            @Override
                            public void processFinish(String output) {


                                HashMap<String, String> data = new HashMap<>();
                                // The notice goes to the replaced person, found on the seat by the check.
                                data.put("nohp", ""+telepon);
                                data.put("app", "GBI GAMA");
                                data.put("jenis", "BUKAN OTP");
                                data.put("isi", "Tugas anda di GBI Gama pada hari " + events_tanggal+" digantikan. Tetap semangat dalam melayani Tuhan");
                                data.put("user", "");
                                data.put("via", "wa");

                                PostResponseAsyncTask insertTask = new PostResponseAsyncTask(AdminEventsUsherDaftarActivity.this,
                                        data, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String output) {


                                        // As in the insert path, this runs whatever the last
                                        // message request returned.
                                        Toast.makeText(AdminEventsUsherDaftarActivity.this, "" + "Berhasil , Booking Events Ibadah Team Gereja dan Membatalkan Booking Events Ibadah Team Gereja Sebelumnya!", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(AdminEventsUsherDaftarActivity.this, AdminEventsUsherDetailActivity.class);
                                        startActivity(intent);


                                    }
                                });

                                insertTask.execute("https://msg-gateway.example/otp/api/regis");

                            }
                        });

                        insertTask.execute("https://msg-gateway.example/otp/api/regis");



                    } else {
                        Toast.makeText(AdminEventsUsherDaftarActivity.this, "" + "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            insertTask.execute("https://app-backend.example/gbigama-android/update_pesan_events_usher.php");


        }

    }

    /**
     * Asks for the next free usher seat of the event; it is called only when the session has no
     * seat.
     */
    private void getData() {
        //menampilkan dialog loading
        loading = ProgressDialog.show(this,"Mohon tunggu","......",false,false);

        //mereques data JSON dari server
        StringRequest stringRequest = new StringRequest("https://app-backend.example/gbigama-android/lihat_no_kursi_sisa_usher.php?id="+events_id_events, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AdminEventsUsherDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);
    }

    /**
     * On a parse failure the three values stay empty and are still saved, so the next onCreate
     * sees an empty seat and asks again.
     */
    private void showJSON(String response){
        no_kursi_sisa = "";
        nomor = "";
        jenis_kursi = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            no_kursi_sisa = c.getString("no_kursi_sisa");
            nomor = c.getString("nomor");
            jenis_kursi = c.getString("jenis_kursi");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The seat text and seat type are shown before they are stored, so the screen matches the
        // session.
        tvKursi.setText(no_kursi_sisa);
        tvJenisKursi.setText(jenis_kursi);


        events_nomor_kursi = no_kursi_sisa;
        events_nomor = nomor;
        events_jenis_kursi = jenis_kursi;

        // Stored so that the seat map, the save and a restarted screen all use the same seat.
        editor.putString("events_nomor_kursi", "" + events_nomor_kursi);
        editor.putString("events_nomor", "" + events_nomor);
        editor.putString("events_jenis_kursi", "" + events_jenis_kursi);
        editor.apply();

        Log.d(LOG, "events_nomor_kursi:  " + events_nomor_kursi);
        Log.d(LOG, "events_nomor:  " + events_nomor);
        Log.d(LOG, "events_jenis_kursi:  " + events_jenis_kursi);
    }

    /**
     * Fetches the event's usher seat stock, the booked count and the booked-seat data shown by the
     * seat map.
     */
    private void getDataLayout() {
        //menampilkan dialog loading
        loadingLayout = ProgressDialog.show(this,"Mohon tunggu","......",false,false);

        //mereques data JSON dari server
        StringRequest stringRequest = new StringRequest("https://app-backend.example/gbigama-android/lihat_kursi_pesan_usher.php?id="+events_id_events, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingLayout.dismiss();
                showJSONLayout(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.dismiss();
                Toast.makeText(AdminEventsUsherDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);
    }

    /**
     * The application context is used because the queue is static and outlives this activity;
     * holding the activity there would keep it in memory.
     */
    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }

    /**
     * This only fills fields for later use. kursi_usher_dipesan stays empty on a parse failure,
     * and saving then stops with a toast when it parses the number.
     */
    private void showJSONLayout(String response){
        kursi_usher_stok = "";
        kursi_usher_dipesan = "";
        pesan_kursi_usher = "";


        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first row is used, as in the other parsers.
            JSONObject c = result.getJSONObject(0);
            kursi_usher_stok = c.getString("kursi_usher_stok");
            kursi_usher_dipesan = c.getString("kursi_usher_dipesan");
            pesan_kursi_usher = c.getString("pesan_kursi_usher");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSONLayout: "+kursi_usher_stok);
        Log.d(LOG, "showJSONLayout: "+kursi_usher_dipesan);
        Log.d(LOG, "showJSONLayout: "+pesan_kursi_usher);
    }

    /**
     * Checks stop at the first failure, which gets an error mark and focus. Phone length counts
     * characters, not digits. Example: "0812345678" has 10 and passes, and "081234567" has 9 and
     * fails.
     */
    private boolean validate() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        }
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;
        }
        if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13){
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        }

        return true;
    }
    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            //noinspection ConstantConditions
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Back opens the detail screen, and the default back handling still runs afterward because
     * super is always called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminEventsUsherDaftarActivity.this, AdminEventsUsherDetailActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
