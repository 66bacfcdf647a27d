/*
 * Collects a name, address and phone for one usher seat at an event and records them through three
 * chained POST requests. onCreate reads the event fields and a "via" contact from the session
 * preferences. It fetches a suggested seat with getData when none is stored, and always fetches
 * the usher seat counts and booked list with getDataLayout. Tapping the seat row saves the typed
 * fields and opens ManifestPilihWaUsherKursi2Activity with the booked list as its "book" extra.
 * Saving first updates the booked count and seat index, then inserts the person's details, then
 * deletes the via record, and each step starts only after the previous response contains
 * "success".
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

public class ManifestPilihWaUsher2Activity extends AppCompatActivity {
    final String LOG = ManifestPilihWaUsher2Activity.class.getSimpleName();

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Event values kept in the session preferences between screens: events_nomor_kursi is the seat
     * label shown, and events_nomor is its 1-based number, which the save turns into an index.
     */
    String events_id_events;
    String events_judul;
    String events_tanggal;
    String events_nomor_kursi;
    String events_nomor;
    String events_jenis_kursi;

    /**
     * The via_ values come from the session preferences; via_telepon decides whether they prefill
     * the form, and via_id names the record removed in the last save step.
     */
    String via_nama1;
    String via_nama2;
    String via_alamat1;
    String via_alamat2;
    String via_telepon;
    String via_jml;
    String via_id;

    EditText etNama,etAlamat,etTelepon;
    Button btnSimpan;


    /**
     * Filled by the two JSON handlers: showJSON sets no_kursi_sisa, nomor and jenis_kursi, and
     * showJSONLayout sets the kursi_usher_* counts and the booked list pesan_kursi_usher; all stay
     * null until a response arrives.
     */
    String no_kursi_sisa, nomor, jenis_kursi,pesan_kursi_usher,kursi_usher_stok,kursi_usher_dipesan;

    /**
     * There are two dialogs because getData and getDataLayout can run at the same time, and each
     * response dismisses only its own dialog.
     */
    private ProgressDialog loading;
    private ProgressDialog loadingLayout;
    /**
     * Whichever request runs first creates the queue lazily, both requests share it, and onDestroy
     * stops it.
     */
    private RequestQueue requestQueue;

    TextView tvKursi,tvJenisKursi,tvJudul,tvTanggal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_wa_usher);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog offers only a retry, which finishes this activity
        // and relaunches it with its original intent; onCreate still continues below, so the
        // requests are started anyway.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        events_id_events = pref.getString("events_id_events","");
        events_judul = pref.getString("events_judul","");
        events_tanggal = pref.getString("events_tanggal","");
        events_nomor_kursi = pref.getString("events_nomor_kursi","");
        events_nomor = pref.getString("events_nomor","");
        events_jenis_kursi = pref.getString("events_jenis_kursi","");

        Log.d(LOG, "events_nomor_kursi:  "+ events_nomor_kursi);
        Log.d(LOG, "events_nomor:  "+ events_nomor);

        via_nama1 = pref.getString("via_nama1","");
        via_nama2 = pref.getString("via_nama2","");
        via_alamat1 = pref.getString("via_alamat1","");
        via_alamat2 = pref.getString("via_alamat2","");
        via_telepon = pref.getString("via_telepon","");
        via_jml = pref.getString("via_jml","");
        via_id = pref.getString("via_id","");

        etNama = (EditText) findViewById(R.id.etNama);
        etAlamat = (EditText) findViewById(R.id.etAlamat);
        etTelepon= (EditText) findViewById(R.id.etTelepon);

        btnSimpan = (Button) findViewById(R.id.btnSimpan);

        tvKursi= (TextView)findViewById(R.id.tvKursi);
        tvJenisKursi= (TextView)findViewById(R.id.tvJenisKursi);
        tvJudul= (TextView)findViewById(R.id.tvJudul);
        tvTanggal= (TextView)findViewById(R.id.tvTanggal);

        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);
        final LinearLayout llKursi = (LinearLayout)findViewById(R.id.llKursi);
        // An empty seat key means no seat has been picked or suggested yet, so one is fetched;
        // otherwise the stored seat and seat type are shown without a request.
        if (events_nomor_kursi.equals("")){
            getData();
        }else{
            tvKursi.setText(""+events_nomor_kursi);
            tvJenisKursi.setText(""+events_jenis_kursi);
        }

        // A stored "via" phone number prefills name, phone and address from the via_ values.
        if (via_telepon.equals("")){
            etNama.setText("");
            etTelepon.setText("");
        }else{
            etNama.setText(""+via_nama2);
            etTelepon.setText(""+via_telepon);
            etAlamat.setText(""+via_alamat2);
        }
        // Back from the seat map: the form shows again what was typed before the map opened.
        if (!events_nomor_kursi.equals("")) {
            etNama.setText(pref.getString("events_nama", ""));
            etAlamat.setText(pref.getString("events_alamat", ""));
            etTelepon.setText(pref.getString("events_telepon", ""));
        }

        // Runs on every onCreate, because the booked list is needed to open the seat picker and
        // the booked count is needed to compute the save.
        getDataLayout();

        llKursi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManifestPilihWaUsher2Activity.this,ManifestPilihWaUsherKursi2Activity.class);
                // pesan_kursi_usher is null until getDataLayout's response arrives, so a tap
                // before then passes a null "book" extra.
                intent.putExtra("book",pesan_kursi_usher);
                // The typed fields are saved under the events_* keys before the seat picker opens.
                editor.putString("events_nama",""+etNama.getText().toString());
                editor.putString("events_alamat",""+etAlamat.getText().toString());
                editor.putString("events_telepon",""+etTelepon.getText().toString());
                editor.apply();
                startActivity(intent);
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every field passes validate, which marks and focuses the
                // first failing field.
                if (!validate()) {
                    return;
                }
                int baru;
                int kursi_no;
                // Numbers are parsed before any request. kursi_usher_dipesan "3" gives a new count
                // of 4, and events_nomor "5" gives the zero-based index 4. A layout response not
                // yet received (null) or a failed parse (empty string) makes Integer.valueOf throw
                // NumberFormatException, which shows the connection message and stops here.
                try {
                    //kursi dipesan
                    baru = Integer.valueOf(kursi_usher_dipesan) + Integer.valueOf(1);
                    //no kursi
                    kursi_no = Integer.valueOf(events_nomor) - 1;
                } catch (NumberFormatException e) {
                    Toast.makeText(ManifestPilihWaUsher2Activity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled so a second tap cannot start another chain. The first two failure
                // branches enable it again, while the last step leaves it off because that step
                // leaves this screen on either outcome.
                btnSimpan.setEnabled(false);

                //update jml usher
                final HashMap<String, String> params = new HashMap<>();
                params.put("txtId", ""+events_id_events);
                params.put("txtKursiDipesan", ""+ baru);
                params.put("txtNoKursi", ""+kursi_no);
                params.put("mobile", "android");
                // Each step passes the response text to processFinish and judges success only by
                // whether the text contains "success".
                PostResponseAsyncTask oneTimeReg = new PostResponseAsyncTask(ManifestPilihWaUsher2Activity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            //insert detail
                            final HashMap<String, String> params = new HashMap<>();
                            params.put("txtNama", ""+ etNama.getText().toString());
                            params.put("txtAlamat",""+ etAlamat.getText().toString());
                            params.put("txtTelepon",""+ etTelepon.getText().toString());
                            params.put("txtId", ""+events_id_events);
                            params.put("txtJmlKursi", "1");
                            // The detail record receives the seat label events_nomor_kursi, while
                            // the count update above sent the zero-based index.
                            params.put("txtNoKursi", ""+events_nomor_kursi);
                            params.put("mobile", "android");
                            PostResponseAsyncTask oneTimeReg = new PostResponseAsyncTask(ManifestPilihWaUsher2Activity.this, params, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        //hapusdata via
                                        final HashMap<String, String> params = new HashMap<>();
                                        params.put("txtId", ""+via_id);
                                        params.put("mobile", "android");
                                        // The last step removes the via record; on either outcome
                                        // the user is sent to ManifestPilihWaActivity, because the
                                        // seat and the details are already stored.
                                        PostResponseAsyncTask oneTimeReg = new PostResponseAsyncTask(ManifestPilihWaUsher2Activity.this, params, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")) {
                                                    Toast.makeText(ManifestPilihWaUsher2Activity.this, "Berhasil , Daftar Ibadah Kursi Team!",   Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(ManifestPilihWaUsher2Activity.this,ManifestPilihWaActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(ManifestPilihWaUsher2Activity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(ManifestPilihWaUsher2Activity.this,ManifestPilihWaActivity.class);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                        oneTimeReg.execute("https://backend.example/app-android/admin_hapus_tidak_dapat_otp.php");
                                    } else {
                                        Toast.makeText(ManifestPilihWaUsher2Activity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                        btnSimpan.setEnabled(true);
                                    }
                                }
                            });
                            oneTimeReg.execute("https://backend.example/app-android/insert_pesan_events_usher_v2.php");
                        } else {
                            Toast.makeText(ManifestPilihWaUsher2Activity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                            btnSimpan.setEnabled(true);
                        }
                    }
                });
                oneTimeReg.execute("https://backend.example/app-android/admin_update_events_kursi_usher.php");
            }
        });
    }

    /*PILIH NOMOR*/
    private void getData() {
        // Asks for the next free usher seat of this event; the progress dialog cannot be cancelled
        // and is dismissed on both success and error.
        loading = ProgressDialog.show(ManifestPilihWaUsher2Activity.this, "Mohon tunggu", "......", false, false);
        String url = "https://backend.example/app-android/lihat_no_kursi_sisa_usher.php?id=" + events_id_events;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast toast = Toast.makeText(ManifestPilihWaUsher2Activity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the first element of "result" and copies the seat label, number and type into the
     * fields, the screen and the session preferences.
     */
    private void showJSON(String response) {
        // Cleared first, so a parse failure leaves empty strings and not older values. Those empty
        // strings are still shown and stored, and because events_nomor_kursi is then empty, the
        // next onCreate calls getData again.
        no_kursi_sisa = "";
        nomor = "";
        jenis_kursi = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);
            no_kursi_sisa = data.getString("no_kursi_sisa");
            nomor = data.getString("nomor");
            jenis_kursi = data.getString("jenis_kursi");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ManifestPilihWaUsher2Activity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
        }

        tvKursi.setText(no_kursi_sisa);
        tvJenisKursi.setText(jenis_kursi);

        events_nomor_kursi = no_kursi_sisa;
        events_nomor = nomor;
        events_jenis_kursi = jenis_kursi;

        // Stored so the suggested seat survives leaving and returning to this screen, and so that
        // later parsing of events_nomor has a value.
        editor.putString("events_nomor_kursi",""+events_nomor_kursi);
        editor.putString("events_nomor",""+events_nomor);
        editor.putString("events_jenis_kursi",""+events_jenis_kursi);
        editor.apply();
        Log.d(LOG, "events_nomor_kursi:  "+ events_nomor_kursi);
        Log.d(LOG, "events_nomor:  "+ events_nomor);
        Log.d(LOG, "events_jenis_kursi:  "+ events_jenis_kursi);
    }

    /*PILIH LAYOUt*/
    private void getDataLayout() {
        // Fetches the usher seat stock, the booked count and the booked-seat list for this event,
        // using its own progress dialog.
        loadingLayout = ProgressDialog.show(ManifestPilihWaUsher2Activity.this, "Mohon tunggu", "......", false, false);
        String url = "https://backend.example/app-android/lihat_kursi_pesan_usher.php?id=" + events_id_events;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingLayout.dismiss();
                        showJSONLayout(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingLayout.dismiss();
                        Toast toast = Toast.makeText(ManifestPilihWaUsher2Activity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the same way as showJSON, but on failure the three fields stay empty and no message
     * appears, so a later save stops at the number parse.
     */
    private void showJSONLayout(String response) {
        kursi_usher_stok = "";
        kursi_usher_dipesan = "";
        pesan_kursi_usher = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);
            kursi_usher_stok = data.getString("kursi_usher_stok");
            kursi_usher_dipesan = data.getString("kursi_usher_dipesan");
            //ini adalah layout array yanh di butuhkan
            pesan_kursi_usher = data.getString("pesan_kursi_usher");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSONLayout: " + kursi_usher_stok);
        Log.d(LOG, "showJSONLayout: " + kursi_usher_dipesan);
        Log.d(LOG, "showJSONLayout: " + pesan_kursi_usher);
    }

    /**
     * Checks the fields in screen order and stops at the first problem. The phone check counts
     * characters, not digits, and allows 10 to 13 inclusive: "0812345678" (10) passes, "081234567"
     * (9) fails.
     */
    private boolean validate() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        }

        if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat Kosong");
            requestFocus(etAlamat);
            return false;
        }


        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;
        }

        if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        }

        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens ManifestPilihWaActivity and then still hands the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(ManifestPilihWaUsher2Activity.this, ManifestPilihWaActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stopping the shared queue halts dispatch of any request still waiting, before the
        // activity is torn down.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
