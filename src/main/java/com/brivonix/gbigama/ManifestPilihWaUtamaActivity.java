/*
 * Registers one or two named people for an event seat, using a form prefilled from the session
 * SharedPreferences, and then shows a ticket image that can be saved. A submit click validates the
 * form and starts a chain of asynchronous steps. A Volley GET counts the registrations the phone
 * number already holds. Another GET compares the booked count with the event's stock, and a third
 * fetches the seat to assign. Then up to three PostResponseAsyncTask POSTs insert the booking,
 * update the event's counters and post via_id. For two people the chain runs twice: the second
 * person's pass (getData3 onward) starts only after the first person's counter update succeeds.
 * Each step stores what it parsed in activity fields that later callbacks and the ticket dialog
 * read, so the steps must run in this order.
 */
package com.brivonix.gbigama;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestPilihWaUtamaActivity extends AppCompatActivity {

     /**
      * Log tag for every Log.d call in this activity except the one in saveImage, which uses "TAG"
      * instead.
      */
     final String LOG = ManifestPilihWaUtamaActivity.class.getSimpleName();

    /**
     * Session preferences opened in onCreate; every event and form value below is read from them
     * once, with "" as the default for each missing key.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Results parsed from server replies, kept in fields because the next step's callback and the
     * ticket dialog read them later. Names without a suffix belong to the one-person chain. The 2
     * suffix belongs to the first person of the two-person chain and the 3 suffix to the second.
     * subtgl is the first ten characters of events_tgl and is posted with every insert.
     */
    String duplikat,nomor,kursi_dipesan,no_kursi_sisa,nomor2,kursi_dipesan2,no_kursi_sisa2,nomor3,kursi_dipesan3,no_kursi_sisa3,subtgl;

    /**
     * Event and form values loaded from the session in onCreate. The via_ name, address and phone
     * fields are overwritten from the form in getDataDuplikat, so later steps post what is on
     * screen rather than the stored values. via_jml "1" selects the one-person chain; any other
     * value selects the two-person chain.
     */
    String events_id_events,events_tgl,events_judul,events_tanggal,events_foto,events_kursi_stok,via_nama1,via_nama2,via_alamat1,via_alamat2,via_telepon,via_jml,via_id;

    TextView tvJmlDaftar,tvJudul,tvTanggal,tvNama1,tvAlamat1;
    EditText etNama,etNama2,etAlamat,etAlamat2,etTelepon;
    Button btnKirim;
    /**
     * One dialog per request step, so each Volley callback dismisses exactly the dialog that its
     * own request opened.
     */
    private ProgressDialog loading,loading2,loading3,loadingDuplikat,loadingKursi,loadingKursi2,loadingKursi3;
    LinearLayout llNama2;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue volleyQueue;

    /**
     * Builds the form from session values and wires the submit button; no booking request is sent
     * until the button is clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih_wa_utama);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The connectivity check does not stop onCreate: the dialog is shown and the rest of the
        // method still runs, so the form is filled either way. "COBA LAGI" finishes this instance
        // and starts it again with the same intent, which repeats the check.
        if (ConnectivityHelper.isConnectedToNetwork(ManifestPilihWaUtamaActivity.this)) {
            Log.d(LOG,"connected: ");
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ManifestPilihWaUtamaActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so back or a tap outside cannot dismiss it; the retry button is the
            // only way out.
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        // Storage permissions are requested up front because saveImage later writes the ticket
        // JPEG to external storage.
        requestMultiplePermissions();

        events_id_events = pref.getString("events_id_events","");
        events_tgl = pref.getString("events_tgl","");
        events_judul = pref.getString("events_judul","");
        events_tanggal = pref.getString("events_tanggal","");
        events_foto = pref.getString("events_foto","");
        // events_kursi_stok must hold an integer string, because each capacity check passes it to
        // Integer.parseInt.
        events_kursi_stok = pref.getString("events_kursi_stok","");
        via_nama1 = pref.getString("via_nama1","");
        via_nama2 = pref.getString("via_nama2","");
        via_alamat1 = pref.getString("via_alamat1","");
        via_alamat2 = pref.getString("via_alamat2","");
        via_telepon = pref.getString("via_telepon","");
        via_jml = pref.getString("via_jml","");
        via_id = pref.getString("via_id","");

        tvJmlDaftar = (TextView) findViewById(R.id.tvJmlDaftar);

        tvJmlDaftar.setText(via_jml);

        tvJudul = (TextView) findViewById(R.id.tvJudul);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);

        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);

        tvNama1 = (TextView) findViewById(R.id.tvNama1);
        tvAlamat1 = (TextView) findViewById(R.id.tvAlamat1);

        etNama = (EditText) findViewById(R.id.etNama);
        etNama2 = (EditText) findViewById(R.id.etNama2);
        etAlamat = (EditText) findViewById(R.id.etAlamat);
        etAlamat2 = (EditText) findViewById(R.id.etAlamat2);
        etTelepon = (EditText) findViewById(R.id.etTelepon);
        btnKirim = (Button) findViewById(R.id.btnKirim);
        llNama2 = (LinearLayout) findViewById(R.id.llNama2);

        // events_tgl must have at least ten characters here. substring(0, 10) on a shorter value,
        // including the "" default, throws StringIndexOutOfBoundsException and the activity fails
        // to start.
        subtgl = events_tgl.substring(0, 10);
        Log.d(LOG, "getSub: " + subtgl);

        // The form starts from the stored values; the user may edit them before submitting, and
        // getDataDuplikat reads the edited text.
        etNama.setText(""+via_nama1);
        etAlamat.setText(""+via_alamat1);
        etNama2.setText(""+via_nama2);
        etAlamat2.setText(""+via_alamat2);
        etTelepon.setText(""+via_telepon);
        // With one person, the second name and address row is hidden and the labels drop their
        // numbering, so validate checks only the visible fields.
        if (via_jml.equals("1")) {
            llNama2.setVisibility(View.GONE);
            tvNama1.setText("Atas Nama.");
            tvAlamat1.setText("Alamat.");
        }

        // Both branches differ only in the validator. The button is disabled once validation
        // passes, so a second tap cannot start a parallel chain while the first one is running.
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (via_jml.equals("1")){

                    if (!validate()) {
                        return;
                    }

                    btnKirim.setEnabled(false);

                    Log.d(LOG,"lanjut: ");

                    getDataDuplikat();

                }else {

                    if (!validate2()) {
                        return;
                    }

                    Log.d(LOG,"lanjut: ");

                    btnKirim.setEnabled(false);

                    getDataDuplikat();

                }

            }
        });

    }

    /**
     * Checks the one-person form in screen order and stops at the first failing field, so at most
     * one error is shown per click. The phone must have 10 to 13 characters inclusive: a
     * 9-character or 14-character value fails, while a 10-character value passes. Only the length
     * is tested.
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

        if ((etTelepon.getText().toString().length() < 10) || (etTelepon.getText().toString().length() > 13)) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        }

        if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat Kosong");
            requestFocus(etAlamat);
            return false;
        }

        return true;
    }

    /**
     * Same rules as validate, with the second name and second address added. The order is name 1,
     * name 2, phone, address 1, address 2, and the first failure ends the check.
     */
    private boolean validate2() {

        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama 1 Kosong");
            requestFocus(etNama);
            return false;
        }

        if (etNama2.getText().toString().isEmpty()) {
            etNama2.setError("Nama 2 Kosong");
            requestFocus(etNama2);
            return false;
        }

        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;
        }

        if ((etTelepon.getText().toString().length() < 10) || (etTelepon.getText().toString().length() > 13)) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        }

        if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat 1 Kosong");
            requestFocus(etAlamat);
            return false;
        }

        if (etAlamat2.getText().toString().isEmpty()) {
            etAlamat2.setError("Alamat 2 Kosong");
            requestFocus(etAlamat2);
            return false;
        }

        return true;
    }

    /**
     * Moves focus to the invalid field. Only if the view accepts focus does it force the soft
     * keyboard visible for the window.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * First step of both chains: asks the server how many registrations the phone already holds
     * for the event date. The phone is URL-encoded with Uri.encode, while tgl, the first ten
     * characters of events_tgl, is inserted as it is.
     */
    private void getDataDuplikat(){

        // The trailing false makes the dialog non-cancelable, so the user cannot dismiss it while
        // the request is pending; both callbacks dismiss it.
        loadingDuplikat = ProgressDialog.show(this,"Mohon tunggu", "......",false,false);

        // The form, with the operator's corrections, is what gets checked, registered and printed.
        via_nama1 = etNama.getText().toString();
        via_alamat1 = etAlamat.getText().toString();
        via_nama2 = etNama2.getText().toString();
        via_alamat2 = etAlamat2.getText().toString();
        via_telepon = etTelepon.getText().toString();

        String tgl = events_tgl.substring(0, 10);
        Log.d(LOG, "getSub: " + tgl);
        String url = "https://backend.example/app-android/cek_pesan_events_utama.php?tgl="+tgl+"&tlpn="+Uri.encode(via_telepon);

        // This StringRequest constructor issues a GET. Volley delivers both callbacks on the main
        // thread, so they can touch views directly.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDuplikat.dismiss();
                showJSONDuplikat(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDuplikat.dismiss();
                // A network failure ends the chain here; re-enabling the button lets the user
                // submit again.
                btnKirim.setEnabled(true);
                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    /**
     * Expects a body like {"result":[{"duplikat":"1"}]}. A malformed body, a missing key or an
     * empty result array throws JSONException, which re-enables the button and stops the chain.
     * duplikat must parse as an integer, or Integer.valueOf below throws.
     */
    private void showJSONDuplikat(String json){

        duplikat="";

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            duplikat = data.getString("duplikat");

        } catch (JSONException e) {
            e.printStackTrace();
            btnKirim.setEnabled(true);
            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            return;
        }

        // Existing registrations plus the people being added now. Example: duplikat "1" with
        // via_jml "2" gives 3, which exceeds 2 and is rejected; duplikat "1" with via_jml "1"
        // gives 2 and continues. The sum may therefore reach 2 but not more.
        int duptam = Integer.valueOf(duplikat)+Integer.valueOf(via_jml);

        Log.d(LOG,"duplikat: "+duplikat);
        Log.d(LOG,"duptam: "+duptam);

        if (Integer.valueOf(duptam)>2){
            Log.d(LOG,"Ya");
            Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
            startActivity(intent);
            // The toast is shown after startActivity, so its message appears over the next screen.
            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Nomor HP sudah dipakai untuk mendaftar !",Toast.LENGTH_LONG).show();
        }else {
            Log.d(LOG,"Tidak");
            // Picks the one-person or two-person chain by the same via_jml test used in onCreate
            // and in the click handler.
            if (via_jml.equals("1")){
                getData();
            }else {
                getData2();
            }
        }

    }

    /**
     * Second step of the one-person chain: reads the event's booked count by events_id_events. It
     * is also called again from the insert callback when the reply contains "ada", which restarts
     * the capacity check and the seat lookup.
     */
    private void getData(){

        loading = ProgressDialog.show(this,"Mohon tunggu", "......",false,false);

        String url = "https://backend.example/app-android/lihat_events_kursi_sisa_v2.php?id="+events_id_events;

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
                btnKirim.setEnabled(true);
                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    /**
     * Stores the count in kursi_dipesan, which the success callback later increments and posts
     * back.
     */
    private void showJSON(String json){

        kursi_dipesan="";

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            kursi_dipesan = data.getString("kursi_dipesan");

        } catch (JSONException e) {
            e.printStackTrace();
            btnKirim.setEnabled(true);
            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            return;
        }

        // Rejects when one more seat would exceed the stock. Example: stock "100" with 99 booked
        // gives 100, which is not above 100, so the chain continues; with 100 booked it gives 101
        // and is rejected. Both values must be integer strings or parseInt throws.
        if ((Integer.parseInt(kursi_dipesan)+1) > (Integer.parseInt(events_kursi_stok))){

            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Jumlah Pendaftaran Kursi sudah tidak tersedia ! ",Toast.LENGTH_LONG).show();

            Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
            startActivity(intent);

        }else {

            getDataKursi();

        }

    }

    /**
     * Third step: fetches the seat to assign; the reply is parsed by showJSONKursi.
     */
    private void getDataKursi(){

        loadingKursi = ProgressDialog.show(this,"Mohon tunggu", "......",false,false);

        String url = "https://backend.example/app-android/lihat_no_kursi_sisa.php?id="+events_id_events;
        Log.d(LOG,"getDataKursi: "+url);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingKursi.dismiss();
                showJSONKursi(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingKursi.dismiss();
                btnKirim.setEnabled(true);
                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    /**
     * Reads no_kursi_sisa, the seat that is posted with the insert and printed on the ticket, and
     * nomor, which the success path decrements before posting.
     */
    private void showJSONKursi(String json){

        no_kursi_sisa="";
        nomor="";

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            no_kursi_sisa = data.getString("no_kursi_sisa");
            nomor = data.getString("nomor");

        } catch (JSONException e) {
            e.printStackTrace();
            btnKirim.setEnabled(true);
            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            return;
        }

        // Android's JSONObject.getString turns a JSON null into the text "null", so this test
        // catches a null seat value as well as a literal "null" string.
        if (no_kursi_sisa.equals("null")){

            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal. No. Kursi tidak tersedia !",Toast.LENGTH_LONG).show();

            Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
            startActivity(intent);

        }else {

            // A fresh random UUID for each insert attempt, posted as txtIdupload; a retry through
            // "ada" produces a new one.
            final String nouuid = UUID.randomUUID().toString();

            HashMap<String, String> postData =new HashMap<>();
            postData.put("txtNama",""+via_nama1);
            postData.put("txtTelepon",""+via_telepon);
            postData.put("txtIdEvents",""+events_id_events);
            postData.put("txtIdupload",""+nouuid);
            postData.put("txtAlamat",""+via_alamat1);
            postData.put("txtNoKursi",""+no_kursi_sisa);
            postData.put("txtTgl",""+subtgl);
            postData.put("mobile", "android");

            // processFinish receives the reply text. The branches are tested in order, so a reply
            // containing both "2kali" and "success" is treated as "2kali", and one containing both
            // "ada" and "success" is retried.
            PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    if (s.contains("2kali")){
                        Log.d(LOG, "processFinish: 2kali");
                        Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                        startActivity(intent);

                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Nomor HP sudah dipakai untuk mendaftar !",Toast.LENGTH_LONG).show();
                    }else if (s.contains("ada")){
                        Log.d(LOG, "processFinish: ulangi");
                        // Restarts from the capacity check, which re-reads the count and asks for
                        // a new seat; this repeats for as long as the reply keeps containing
                        // "ada".
                        getData();
                    }
                    else if (s.contains("success")){

                        Log.d(LOG, "processFinish: berhasil");

                        // The new booked count is the value read in showJSON plus one, and the
                        // posted seat value is nomor minus one. Example: kursi_dipesan "42" and
                        // nomor "58" post txtKursiDipesan 43 and txtNoKursi 57.
                        int jml = Integer.valueOf(kursi_dipesan) + Integer.valueOf("1");
                        int sisa = Integer.valueOf(nomor) - 1;

                        HashMap<String, String> postData =new HashMap<>();
                        postData.put("txtId",""+events_id_events);
                        postData.put("txtKursiDipesan",""+jml);
                        postData.put("txtNoKursi",""+sisa);
                        postData.put("mobile", "android");
                        // Second POST, sent only after the insert reply contains "success", so the
                        // counters change only after a stored booking.
                        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if(s.contains("success")){

                                    HashMap<String, String> postData =new HashMap<>();
                                    postData.put("txtId",""+via_id);
                                    postData.put("mobile", "android");
                                    // Third POST, sent only after the counter update succeeds; its
                                    // reply decides whether the ticket dialog appears.
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if(s.contains("success")){

                                                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Berhasil , Daftar Ibadah !",Toast.LENGTH_LONG).show();

                                                final AlertDialog alert = new AlertDialog.Builder(ManifestPilihWaUtamaActivity.this, R.style.DialogFragmentTheme)
                                                        .setView(R.layout.dialog_pesan_daftar_ibadah)
                                                        .create();
                                                // show() must come before the findViewById calls,
                                                // because an AlertDialog built with setView inflates
                                                // its content only when it is first shown; called
                                                // earlier, they would return null.
                                                alert.show();

                                                final LinearLayout llprint = (LinearLayout) alert.findViewById(R.id.llprint);
                                                TextView tvJudulDialog = (TextView) alert.findViewById(R.id.tvJudulDialog);
                                                TextView tvTanggalDialog = (TextView) alert.findViewById(R.id.tvTanggalDialog);
                                                TextView tvNamaDialog = (TextView) alert.findViewById(R.id.tvNamaDialog);
                                                TextView tvNoKursiDialog = (TextView) alert.findViewById(R.id.tvNoKursiDialog);

                                                tvJudulDialog.setText(""+events_judul);
                                                tvTanggalDialog.setText(""+events_tanggal);
                                                tvNamaDialog.setText(""+via_nama1);
                                                // The ticket shows the seat read by showJSONKursi,
                                                // the same value that was posted with the insert.
                                                tvNoKursiDialog.setText(""+no_kursi_sisa);

                                                Button btn = (Button) alert.findViewById(R.id.btnOK);

                                                btn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Enabling, destroying and rebuilding the cache in
                                                        // this order makes each click capture the layout as
                                                        // it is now, rather than a bitmap cached by an
                                                        // earlier click.
                                                        llprint.setDrawingCacheEnabled(true);
                                                        llprint.destroyDrawingCache();
                                                        llprint.buildDrawingCache();
                                                        // The copy gives saveImage a bitmap of its own
                                                        // instead of the view's cache bitmap, which the view
                                                        // keeps and replaces on the next rebuild.
                                                        Bitmap bitmap = getTransparentBitmapCopy(llprint.getDrawingCache());
                                                        // saveImage returns "" after an IOException, so an
                                                        // empty path means nothing was written; the dialog
                                                        // stays open and the button can be tapped again.
                                                        if (saveImage(bitmap).isEmpty()) {
                                                            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal , tiket tidak tersimpan !",Toast.LENGTH_LONG).show();
                                                            return;
                                                        }

                                                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Berhasil , tersimpan di Handphone Anda !",Toast.LENGTH_LONG).show();
                                                        Intent intent = new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });

                                                // Closing skips saving and goes straight to
                                                // ManifestPilihWaActivity.
                                                ImageButton bt_close = (ImageButton) alert.findViewById(R.id.bt_close);

                                                bt_close.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });

                                            }else {
                                                // The booking and the counter update are already
                                                // stored at this point; only this last POST's reply
                                                // lacked "success".
                                                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                                                Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                                startActivity(intent);
                                            }

                                        }
                                    });
                                    task.execute("https://backend.example/app-android/admin_hapus_tidak_dapat_otp.php");


                                }else {
                                    // The insert already succeeded; only the counter update's
                                    // reply lacked "success".
                                    Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                                    Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        task.execute("https://backend.example/app-android/admin_update_events_kursi.php");


                    }else {
                        Log.d(LOG, "processFinish: eror");
                        // Any reply without "2kali", "ada" or "success" lands here, an empty reply
                        // included.
                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                        Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                        startActivity(intent);
                    }
                }

            });

            task.execute("https://backend.example/app-android/insert_pesan_events_v3.php");

        }

    }

    /**
     * Capacity step of the two-person chain, using the same endpoint as getData. A reply
     * containing "ada" from the first person's insert restarts the whole two-person chain here.
     */
    private void getData2(){

        loading2 = ProgressDialog.show(this,"Mohon tunggu", "......",false,false);

        String url = "https://backend.example/app-android/lihat_events_kursi_sisa_v2.php?id="+events_id_events;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading2.dismiss();
                showJSON2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading2.dismiss();
                btnKirim.setEnabled(true);
                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    private void showJSON2(String json){

        kursi_dipesan2="";

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            kursi_dipesan2 = data.getString("kursi_dipesan");

        } catch (JSONException e) {
            e.printStackTrace();
            btnKirim.setEnabled(true);
            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            return;
        }

        // Both people must fit before either is booked. Example: stock "100" with 98 booked gives
        // 100 and continues; with 99 booked it gives 101 and is rejected, even though one seat is
        // still free.
        if ((Integer.parseInt(kursi_dipesan2)+2) > (Integer.parseInt(events_kursi_stok))){

            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Jumlah Pendaftaran Kursi sudah tidak tersedia ! ",Toast.LENGTH_LONG).show();

            Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
            startActivity(intent);

        }else {

            getDataKursi2();

        }

    }

    /**
     * Seat lookup for the first person of the pair; the reply is parsed by showJSONKursi2.
     */
    private void getDataKursi2(){

        loadingKursi2 = ProgressDialog.show(this,"Mohon tunggu", "......",false,false);

        String url = "https://backend.example/app-android/lihat_no_kursi_sisa.php?id="+events_id_events;
        Log.d(LOG,"getDataKursi: "+url);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingKursi2.dismiss();
                showJSONKursi2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingKursi2.dismiss();
                btnKirim.setEnabled(true);
                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    /**
     * The values filled here are read by the first insert and later by the two-name ticket, which
     * prints no_kursi_sisa2 for the first person.
     */
    private void showJSONKursi2(String json){

        no_kursi_sisa2="";
        nomor2="";

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            no_kursi_sisa2 = data.getString("no_kursi_sisa");
            nomor2 = data.getString("nomor");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (no_kursi_sisa2.equals("null")){

            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal. No. Kursi tidak tersedia !",Toast.LENGTH_LONG).show();

            Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
            startActivity(intent);

        }else {

            final String nouuid = UUID.randomUUID().toString();

            // First person of the pair: name 1 and address 1, with the shared phone.
            HashMap<String, String> postData = new HashMap<>();
            postData.put("txtNama",""+via_nama1);
            postData.put("txtTelepon",""+via_telepon);
            postData.put("txtIdEvents",""+events_id_events);
            postData.put("txtIdupload",""+nouuid);
            postData.put("txtAlamat",""+via_alamat1);
            postData.put("txtNoKursi",""+no_kursi_sisa2);
            postData.put("txtTgl",""+subtgl);
            postData.put("mobile", "android");

            PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    if (s.contains("2kali")) {
                        Log.d(LOG, "processFinish: 2kali");
                        Intent intent = new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                        startActivity(intent);

                        Toast.makeText(ManifestPilihWaUtamaActivity.this, "Nomor HP sudah dipakai untuk mendaftar !", Toast.LENGTH_LONG).show();

                    } else if (s.contains("ada")) {
                        Log.d(LOG, "processFinish: ulangi");
                        getData2();
                    } else if (s.contains("success")) {

                        Log.d(LOG, "processFinish: berhasil");

                        // Same arithmetic as the one-person chain, using the count and nomor read
                        // for the first person. The count rises by only one because only one
                        // person has been inserted so far.
                        int jml = Integer.valueOf(kursi_dipesan2) + Integer.valueOf("1");
                        int sisa = Integer.valueOf(nomor2) - 1;

                        HashMap<String, String> postData =new HashMap<>();
                        postData.put("txtId",""+events_id_events);
                        postData.put("txtKursiDipesan",""+jml);
                        postData.put("txtNoKursi",""+sisa);
                        postData.put("mobile", "android");
                        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if(s.contains("success")){

                                    // Starts the second person's pass with a fresh read of the
                                    // booked count, the value this update just posted.
                                    getData3();

                                }else {
                                    Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                                    Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        task.execute("https://backend.example/app-android/admin_update_events_kursi.php");


                    } else {
                        Log.d(LOG, "processFinish: eror");
                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                        Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                        startActivity(intent);
                    }
                }
            });



            task.execute("https://backend.example/app-android/insert_pesan_events_v3.php");

        }

    }

    /**
     * Capacity step for the second person. It is also reached again when the second insert's reply
     * contains "ada", which retries only the second person.
     */
    private void getData3(){

        loading3 = ProgressDialog.show(this,"Mohon tunggu", "......",false,false);

        String url = "https://backend.example/app-android/lihat_events_kursi_sisa_v2.php?id="+events_id_events;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading3.dismiss();
                showJSON3(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading3.dismiss();
                btnKirim.setEnabled(true);
                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    private void showJSON3(String json){

        // kursi_dipesan3 is read after the first person's count update, and the second update adds
        // one to it.
        kursi_dipesan3="";

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            kursi_dipesan3 = data.getString("kursi_dipesan");

        } catch (JSONException e) {
            e.printStackTrace();
            btnKirim.setEnabled(true);
            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            return;
        }

        // Same one-seat test as showJSON. Example: stock "100" with 100 booked after the first
        // person gives 101, so the second person is not registered.
        if ((Integer.parseInt(kursi_dipesan3)+1) > (Integer.parseInt(events_kursi_stok))){

            // On this branch the first person stays registered. Both toasts appear, via_id is
            // posted, and the single-name ticket is shown with the first person's seat,
            // no_kursi_sisa2.
            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Jumlah Pendaftaran Kursi sudah tidak tersedia ! ",Toast.LENGTH_LONG).show();


            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Berhasil , Daftar Ibadah hanya 1 No.kursi !",Toast.LENGTH_LONG).show();

            // Person 1 is registered, so the request leaves the list as on the other success paths.
            HashMap<String, String> postData = new HashMap<>();
            postData.put("txtId",""+via_id);
            postData.put("mobile", "android");
            // The reply is only logged, so the ticket below appears whether or not this POST
            // succeeds.
            new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                }
            }).execute("https://backend.example/app-android/admin_hapus_tidak_dapat_otp.php");

            // Same layout, capture and buttons as the one-person ticket.
            final AlertDialog alert = new AlertDialog.Builder(ManifestPilihWaUtamaActivity.this, R.style.DialogFragmentTheme)
                    .setView(R.layout.dialog_pesan_daftar_ibadah)
                    .create();
            alert.show();

            final LinearLayout llprint = (LinearLayout) alert.findViewById(R.id.llprint);
            TextView tvJudulDialog = (TextView) alert.findViewById(R.id.tvJudulDialog);
            TextView tvTanggalDialog = (TextView) alert.findViewById(R.id.tvTanggalDialog);
            TextView tvNamaDialog = (TextView) alert.findViewById(R.id.tvNamaDialog);
            TextView tvNoKursiDialog = (TextView) alert.findViewById(R.id.tvNoKursiDialog);

            tvJudulDialog.setText(""+events_judul);
            tvTanggalDialog.setText(""+events_tanggal);
            tvNamaDialog.setText(""+via_nama1);
            tvNoKursiDialog.setText(""+no_kursi_sisa2);

            Button btn = (Button) alert.findViewById(R.id.btnOK);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    llprint.setDrawingCacheEnabled(true);
                    llprint.destroyDrawingCache();
                    llprint.buildDrawingCache();
                    Bitmap bitmap = getTransparentBitmapCopy(llprint.getDrawingCache());
                    if (saveImage(bitmap).isEmpty()) {
                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal , tiket tidak tersimpan !",Toast.LENGTH_LONG).show();
                        return;
                    }

                    Toast.makeText(ManifestPilihWaUtamaActivity.this,"Berhasil , tersimpan di Handphone Anda !",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                    startActivity(intent);
                }
            });

            ImageButton bt_close = (ImageButton) alert.findViewById(R.id.bt_close);

            bt_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                    startActivity(intent);
                }
            });


        }else {

            getDataKursi3();

        }

    }

    /**
     * Seat lookup for the second person; the reply is parsed by showJSONKursi3.
     */
    private void getDataKursi3(){

        loadingKursi3 = ProgressDialog.show(this,"Mohon tunggu", "......",false,false);

        String url = "https://backend.example/app-android/lihat_no_kursi_sisa.php?id="+events_id_events;
        Log.d(LOG,"getDataKursi: "+url);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingKursi3.dismiss();
                showJSONKursi3(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingKursi3.dismiss();
                btnKirim.setEnabled(true);
                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(stringRequest);

    }

    private void showJSONKursi3(String json){

        no_kursi_sisa3="";
        nomor3="";

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);

            no_kursi_sisa3 = data.getString("no_kursi_sisa");
            nomor3 = data.getString("nomor");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (no_kursi_sisa3.equals("null")){

            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal. No. Kursi tidak tersedia !",Toast.LENGTH_LONG).show();

            Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
            startActivity(intent);

        }else {

            // The second insert uses name 2 and address 2 with the same phone as the first person,
            // so both bookings carry one number.
            final String nouuid = UUID.randomUUID().toString();
            HashMap<String, String> postData =new HashMap<>();
            postData.put("txtNama",""+via_nama2);
            postData.put("txtTelepon",""+via_telepon);
            postData.put("txtIdEvents",""+events_id_events);
            postData.put("txtIdupload",""+nouuid);
            postData.put("txtAlamat",""+via_alamat2);
            postData.put("txtNoKursi",""+no_kursi_sisa3);
            postData.put("txtTgl",""+subtgl);
            postData.put("mobile", "android");

            PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    // Here "2kali" rejects the second person after the first has already been
                    // inserted and counted.
                    if(s.contains("2kali")){
                        Log.d(LOG, "processFinish: 2kali");
                        Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                        startActivity(intent);
                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Nomor HP sudah dipakai untuk mendaftar !",Toast.LENGTH_LONG).show();
                    }else if (s.contains("ada")){
                        Log.d(LOG, "processFinish: ulangi");
                        getData3();
                    }else if(s.contains("success")){

                        Log.d(LOG, "processFinish: berhasil");

                        // Adds one to the count read in showJSON3; nomor3 comes from the second
                        // seat lookup.
                        int jml = Integer.valueOf(kursi_dipesan3) + Integer.valueOf("1");
                        int sisa = Integer.valueOf(nomor3) - 1;

                        HashMap<String, String> postData =new HashMap<>();
                        postData.put("txtId",""+events_id_events);
                        postData.put("txtKursiDipesan",""+jml);
                        postData.put("txtNoKursi",""+sisa);
                        postData.put("mobile", "android");
                        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if(s.contains("success")){

                                    HashMap<String, String> postData =new HashMap<>();
                                    postData.put("txtId",""+via_id);
                                    postData.put("mobile", "android");
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihWaUtamaActivity.this, postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if(s.contains("success")){

                                                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Berhasil , Daftar Ibadah !",Toast.LENGTH_LONG).show();

                                                // The two-name layout prints each person with the
                                                // seat from their own lookup: no_kursi_sisa2 for the
                                                // first and no_kursi_sisa3 for the second.
                                                final AlertDialog alert = new AlertDialog.Builder(ManifestPilihWaUtamaActivity.this, R.style.DialogFragmentTheme)
                                                        .setView(R.layout.dialog_pesan_daftar_ibadah2)
                                                        .create();
                                                alert.show();

                                                final LinearLayout llprint = (LinearLayout) alert.findViewById(R.id.llprint);
                                                TextView tvJudulDialog = (TextView) alert.findViewById(R.id.tvJudulDialog);
                                                TextView tvTanggalDialog = (TextView) alert.findViewById(R.id.tvTanggalDialog);
                                                TextView tvNamaDialog1 = (TextView) alert.findViewById(R.id.tvNamaDialog1);
                                                TextView tvNoKursiDialog1 = (TextView) alert.findViewById(R.id.tvNoKursiDialog1);
                                                TextView tvNamaDialog2 = (TextView) alert.findViewById(R.id.tvNamaDialog2);
                                                TextView tvNoKursiDialog2 = (TextView) alert.findViewById(R.id.tvNoKursiDialog2);

                                                tvJudulDialog.setText(""+events_judul);
                                                tvTanggalDialog.setText(""+events_tanggal);
                                                tvNamaDialog1.setText(""+via_nama1);
                                                tvNoKursiDialog1.setText(""+no_kursi_sisa2);
                                                tvNamaDialog2.setText(""+via_nama2);
                                                tvNoKursiDialog2.setText(""+no_kursi_sisa3);

                                                Button btn = (Button) alert.findViewById(R.id.btnOK);

                                                btn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        llprint.setDrawingCacheEnabled(true);
                                                        llprint.destroyDrawingCache();
                                                        llprint.buildDrawingCache();
                                                        Bitmap bitmap = getTransparentBitmapCopy(llprint.getDrawingCache());
                                                        if (saveImage(bitmap).isEmpty()) {
                                                            Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal , tiket tidak tersimpan !",Toast.LENGTH_LONG).show();
                                                            return;
                                                        }

                                                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Berhasil , tersimpan di Handphone Anda !",Toast.LENGTH_LONG).show();
                                                        Intent intent = new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });

                                                ImageButton bt_close = (ImageButton) alert.findViewById(R.id.bt_close);

                                                bt_close.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });

                                            }else {
                                                Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                                                Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                                startActivity(intent);
                                            }

                                        }
                                    });
                                    task.execute("https://backend.example/app-android/admin_hapus_tidak_dapat_otp.php");

                                }else {
                                    Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                                    Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        task.execute("https://backend.example/app-android/admin_update_events_kursi.php");

                    }else {
                        Log.d(LOG, "processFinish: eror");
                        Toast.makeText(ManifestPilihWaUtamaActivity.this,"Gagal ,Periksa Jaringan Internet Anda !",Toast.LENGTH_SHORT).show();

                        Intent intent =new Intent(ManifestPilihWaUtamaActivity.this, ManifestPilihWaActivity.class);
                        startActivity(intent);
                    }
                }
            });

            task.execute("https://backend.example/app-android/insert_pesan_events_v3.php");

        }

    }

    /**
     * Asks for both storage permissions through Dexter. onSameThread delivers the callbacks on the
     * calling thread, here the main thread during onCreate. The report's results do not gate
     * anything in this activity, which continues either way.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        report.isAnyPermissionPermanentlyDenied();
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // When a rationale is due, the request simply continues and the system
                        // prompt is shown again with no explanation screen.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Called when Dexter itself fails, for example when a request is made while
                // another is still in progress; only a toast is shown.
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Relative to the external storage root; saveImage appends it to
     * Environment.getExternalStorageDirectory().
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";

    /**
     * Encodes the bitmap as JPEG at quality 90 into memory. It writes the bytes to a file named by
     * the current millisecond timestamp followed by ".jpg". It then asks the media scanner to
     * index the file so that galleries can list it. Returns the absolute path, or "" after any
     * IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            // The result of mkdirs is not used; if the directory still does not exist,
            // createNewFile below throws IOException and the method returns "".
            imageDirectory.mkdirs();
        }

        try {
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The finally closes the stream even when write throws; the exception still reaches
            // the outer catch.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // Scanning runs after the stream is closed, so the file it indexes is complete.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Copies every pixel of source into a new ARGB_8888 bitmap of the same size through an int
     * buffer of w*h entries. A 600 by 400 capture needs 240,000 ints, about 960 KB, on top of both
     * bitmaps. The returned bitmap does not share pixels with source.
     */
    private Bitmap getTransparentBitmapCopy(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();

        Bitmap buff = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] pix = new int[w * h];

        source.getPixels(pix, 0, w, 0, 0, w, h);
        buff.setPixels(pix, 0, w, 0, 0, w, h);

        return buff;
    }

    /**
     * Creates one queue on first use with the application context, so the queue does not hold a
     * reference to the activity; every GET in this class shares it.
     */
    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatcher threads. Clearing the field means a later
        // getRequestQueue call builds a new queue instead of reusing the stopped one.
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back does not just pop this screen: it starts ManifestPilihWaActivity and finishes this
        // one. It returns true so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent =new Intent(ManifestPilihWaUtamaActivity.this,ManifestPilihWaActivity.class);
            startActivity(intent);
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

}
