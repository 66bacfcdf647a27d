/*
 * Books one reserve seat for the event chosen on the previous screen, reading the event and any
 * half-filled form from the session preferences. onCreate restores the title, date and contact
 * fields. If no seat label is stored, getData fetches the next free reserve seat and saves it back
 * to the session. getDataLayout always fetches the booked count and the booked-seat string, used
 * by the save button and the seat map. Saving validates the form, then sends two chained POSTs,
 * the seat counters first and then the booking. The second is sent only when the first reply
 * contains "success", and its own success opens PrintActivity. Both GET requests share a queue
 * owned by this activity and stopped in onDestroy.
 */
package com.brivonix.gbigama.admin;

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
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.print.PrintActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminEventsCadanganDaftarActivity extends AppCompatActivity {

    final String LOG = AdminEventsCadanganDaftarActivity.class.getSimpleName();

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Mirrors of session keys. events_nomor_kursi is the seat label shown and sent with the
     * booking; events_nomor is the numeric counter that is decremented on save.
     */
    String events_id_events, events_nomor_kursi, events_nomor,
            events_judul, events_tanggal,
            events_alamat, events_telepon, events_nama;

    private ProgressDialog loading, loadingLayout;

    /**
     * Filled from the two GET replies and reset to empty strings before each parse; they stay null
     * until their reply has been handled.
     */
    String no_kursi_sisa, nomor, kursi_cadangan_stok, kursi_cadangan_dipesan, pesan_kursi_cadangan;
    EditText etNama, etAlamat, etTelepon;
    TextView tvKursi, tvJudul, tvTanggal;

    Button btnSimpan;

    private RequestQueue requestQueue;

    /**
     * Creates the queue lazily on first use, so getData and getDataLayout share one queue, which
     * onDestroy stops.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AdminEventsCadanganDaftarActivity.this);
        }
        return requestQueue;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan_daftar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //INTERNET CHECK
        if (ConnectivityHelper.isConnectedToNetwork(AdminEventsCadanganDaftarActivity.this)){
            Log.d(LOG,"connected: ");
        }else {
            AlertDialog.Builder alert = new AlertDialog.Builder(AdminEventsCadanganDaftarActivity.this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();
        // Empty-string defaults mark values that no earlier visit has stored.
        events_id_events  = pref.getString("events_id_events", "");
        events_judul    = pref.getString("events_judul","");
        events_tanggal  = pref.getString("events_tanggal","");
        events_nomor_kursi = pref.getString("events_nomor_kursi","");
        events_nomor = pref.getString("events_nomor","");
        events_nama = pref.getString("events_nama","");
        events_telepon = pref.getString("events_telepon","");
        events_alamat = pref.getString("events_alamat","");

        Log.d(LOG, "events_nomor_kursi:  "+events_nomor_kursi);
        Log.d(LOG, "events_nomor:  "+events_nomor);

        etNama = (EditText)findViewById(R.id.etNama);
        etAlamat = (EditText)findViewById(R.id.etAlamat);
        etTelepon = (EditText)findViewById(R.id.etTelepon);

        btnSimpan=(Button)findViewById(R.id.btnSimpan);

        tvKursi=(TextView)findViewById(R.id.tvKursi);
        tvJudul=(TextView)findViewById(R.id.tvJudul);
        tvTanggal=(TextView)findViewById(R.id.tvTanggal);
        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);

        LinearLayout llKursi=(LinearLayout)findViewById(R.id.llKursi);

        // A stored seat label is shown as is and no seat request is made, so events_nomor keeps
        // whatever the session holds.
        if (events_nomor_kursi.equals("")){
            getData();
        }else {
            tvKursi.setText(""+events_nomor_kursi);
        }

        // Only the phone number decides whether the form is restored; with an empty phone, all
        // three fields are cleared even if a name or address was stored.
        if (events_telepon.equals("")){
            etNama.setText("");
            etTelepon.setText("");
            etAlamat.setText("");
        }else {
            etNama.setText(""+events_nama);
            etTelepon.setText(""+events_telepon);
            etAlamat.setText(""+events_alamat);
        }

        // Runs on every create, so with getData two progress dialogs can be open at once, each
        // dismissed by its own reply.
        getDataLayout();
        llKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat map marks the booked seats; the typed fields wait in the session.
                Intent i = new Intent(AdminEventsCadanganDaftarActivity.this, AdminEventsCadanganDaftarKursiActivity.class);
                // Holds whatever showJSONLayout last stored: null before its reply, or an empty
                // string if parsing failed.
                i.putExtra("book", pesan_kursi_cadangan);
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
                if (!validate()) {
                    return;
                }

                // Example: kursi_cadangan_dipesan "4" and events_nomor "20" give 5 booked and 19
                // left. An empty, null or non-numeric string throws NumberFormatException, and
                // then nothing is sent.
                int kursi_cadangan_booking;
                int kursi_cadangan_sisa;
                try {
                    kursi_cadangan_booking = Integer.valueOf(kursi_cadangan_dipesan)+Integer.valueOf(1);
                    kursi_cadangan_sisa = Integer.valueOf(events_nomor)-1;
                } catch (NumberFormatException e) {
                    Toast.makeText(AdminEventsCadanganDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    return;
                }

                // Raw HashMap posted as form fields; here txtNoKursi carries the decremented
                // counter, not the seat label.
                final HashMap map=new HashMap();
                map.put("txtId", "" + events_id_events);
                map.put("txtKursiDipesan", "" + kursi_cadangan_booking);
                map.put("txtNoKursi", "" + kursi_cadangan_sisa);
                map.put("mobile", "android");
                // Update the reserve seat counters first, then save the booking
                PostResponseAsyncTask addAbsensi=new
                        PostResponseAsyncTask(AdminEventsCadanganDaftarActivity.this,map, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // Success is any reply containing the substring "success", wherever it
                        // appears.
                        if(s.contains("success")){
                            // A new map for the booking itself: one seat (txtJmlKursi "1") with
                            // the seat label as txtNoKursi and the form's contact fields.
                            HashMap map=new HashMap();
                            map.put("txtNama", ""+etNama.getText().toString());
                            map.put("txtTelepon", ""+ etTelepon.getText().toString());
                            map.put("txtAlamat", ""+etAlamat.getText().toString());
                            map.put("txtId", ""+events_id_events);
                            map.put("txtJmlKursi", "1");
                            map.put("txtNoKursi", ""+events_nomor_kursi);
                            map.put("mobile","android");

                            PostResponseAsyncTask addAbsensi=new
                                    PostResponseAsyncTask(AdminEventsCadanganDaftarActivity.this,map, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    // PrintActivity is started before the back marker and the
                                    // registered name are written; as with apply elsewhere, the
                                    // in-memory update lands before its onCreate runs. This
                                    // activity is not finished here.
                                    if(s.contains("success")){
                                        Toast.makeText(AdminEventsCadanganDaftarActivity.this, "Berhasil , Booking Events Ibadah Cadangan!", Toast.LENGTH_LONG).show();
                                        Intent i = new Intent(AdminEventsCadanganDaftarActivity.this, PrintActivity.class);
                                        startActivity(i);

                                        editor.putString("back","cadangan");
                                        editor.putString("events_nama_daftar", ""+etNama.getText().toString());
                                        editor.apply();
                                    }else{
                                        Toast.makeText(AdminEventsCadanganDaftarActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            addAbsensi.execute("https://app.example/api/insert_pesan_events_cadangan.php");

                        }else{
                            Toast.makeText(AdminEventsCadanganDaftarActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                addAbsensi.execute("https://app.example/api/admin_update_events_kursi_cadangan.php");
            }
        });
    }

    /**
     * Asks the server for the next free reserve seat of this event, with the event id as a query
     * parameter.
     */
    private void getData() {
        loading = ProgressDialog.show(AdminEventsCadanganDaftarActivity.this, "Mohon tunggu", "......", false, false);

        String url = "https://app.example/api/lihat_no_kursi_sisa_cadangan.php?id="+events_id_events;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AdminEventsCadanganDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(request);
    }

    /**
     * Reads only the first result object. A failed parse leaves both values empty and writes those
     * empty strings to the session, so the next create sees no seat and fetches again.
     */
    private void showJSON(String response) {
        no_kursi_sisa="";
        nomor="";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject c = result.getJSONObject(0);
            no_kursi_sisa = c.getString("no_kursi_sisa");
            nomor = c.getString("nomor");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The label and counter are kept in the fields and in the session so the save button and a
        // later visit use the same seat.
        tvKursi.setText(no_kursi_sisa);

        events_nomor_kursi=no_kursi_sisa;
        events_nomor=nomor;
        editor.putString("events_nomor_kursi", ""+events_nomor_kursi);
        editor.putString("events_nomor", ""+events_nomor);
        editor.apply();

        Log.d(LOG, "events_nomor_kursi:  "+events_nomor_kursi);
        Log.d(LOG, "events_nomor:  "+events_nomor);
    }


    /**
     * Fetches the booked count and booked-seat list for this event, behind its own non-cancelable
     * progress dialog.
     */
    private void getDataLayout() {
        loadingLayout = ProgressDialog.show(AdminEventsCadanganDaftarActivity.this, "Mohon tunggu", "......", false, false);

        String url = "https://app.example/api/lihat_kursi_pesan_cadangan.php?id="+events_id_events;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingLayout.dismiss();
                showJSONLayout(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.dismiss();
                Toast.makeText(AdminEventsCadanganDaftarActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(request);
    }

    /**
     * kursi_cadangan_dipesan is used on save and pesan_kursi_cadangan by the seat map. The stock
     * value is just logged.
     */
    private void showJSONLayout(String response) {
        // A failed parse leaves kursi_cadangan_dipesan empty, which makes the save button's
        // integer parse fail, so nothing is sent.
        kursi_cadangan_stok="";
        kursi_cadangan_dipesan="";
        pesan_kursi_cadangan="";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject c = result.getJSONObject(0);
            kursi_cadangan_stok = c.getString("kursi_cadangan_stok");
            kursi_cadangan_dipesan = c.getString("kursi_cadangan_dipesan");
            pesan_kursi_cadangan = c.getString("pesan_kursi_cadangan");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "showJSONLayout: "+kursi_cadangan_stok);
        Log.d(LOG, "showJSONLayout: "+kursi_cadangan_dipesan);
        Log.d(LOG, "showJSONLayout: "+pesan_kursi_cadangan);
    }


    /**
     * Checks name, address and phone in that order and stops at the first failure, marking that
     * field and focusing it. The phone length must be 10 to 13 characters inclusive, for example 9
     * is rejected and 13 accepted; only the length is checked, not the characters.
     */
    private boolean validate() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        } else {
            if (etAlamat.getText().toString().isEmpty()){
                etAlamat.setError("Alamat Kosong");
                requestFocus(etAlamat);
                return false;
            }else {
                if (etTelepon.getText().toString().isEmpty()) {
                    etTelepon.setError("Nomor Handphone Kosong");
                    requestFocus(etTelepon);
                    return false;
                }else {
                    if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
                        etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
                        requestFocus(etTelepon);
                        return false;
                    }
                }
            }

        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the list screen, this returns the superclass result, so the back key still gets
        // its default handling after the detail screen is started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(AdminEventsCadanganDaftarActivity.this, AdminEventsCadanganDetailActivity.class);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // The queue is null only if no request was ever queued; stopping it halts its
            // dispatchers when the activity goes away.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
