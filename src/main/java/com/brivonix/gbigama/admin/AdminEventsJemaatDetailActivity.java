/*
 * Admin screen that books one or two seats for an event in two server calls. onCreate loads the
 * event details from the session preferences, and the seat spinner switches the form between a
 * one-person and a two-person layout. On submit, validate or validate2 checks the fields,
 * getDataKursi asks the server for seat numbers through Volley, and showJSONKursi then posts the
 * full booking, with the returned encrypted values, through PostResponseAsyncTask. A successful
 * booking shows a ticket dialog whose content can be captured as a bitmap and stored as a JPEG by
 * saveImage. The seat count in itemKursi and the reply fields parsed by showJSONKursi are shared
 * state that later steps read in this order.
 */
package com.brivonix.gbigama.admin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivonix.gbigama.AppSingleton;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminEventsJemaatDetailActivity extends AppCompatActivity {

    final String LOG = AdminEventsJemaatDetailActivity.class.getSimpleName();
    /**
     * Reply fields filled by showJSONKursi and read afterwards by the booking post and the ticket
     * dialogs; subtgl is the first 10 characters of events_tgl, sent as the booking date.
     */
    String subtgl, status, message, nokursi1, nokursi2, encrypt_event, encrypt_nohp, encrypt_no_kursi1, encrypt_no_kursi2, events_tgl;
    /**
     * Tag passed with the seat request when it is added to the shared request queue.
     */
    String tag_json_obj = "json_obj_req";
    Button btnKirim;
    CheckBox cb1, cb2;
    /**
     * Event details copied from the session preferences in onCreate; the plain and "km"
     * requirement pairs label the checkboxes for one seat and for more seats respectively.
     */
    String email, events_id_events, events_judul, events_syarat_daftar_1, events_syarat_daftar_2, events_kursi_stok, events_kontak_wa, events_foto, events_tanggal, events_syarat_daftar_1km, events_syarat_daftar_2km;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText etNama, etTelepon, etAlamat, etNama2, etAlamat2;
    TextView tvJudul, tvTanggal, tvAlamat1, tvNama1;
    ArrayAdapter<CharSequence> adapterKursi;
    Spinner sp_kursi;
    /**
     * Progress dialog for the seat request; each getDataKursi call replaces it, and it is
     * dismissed on both the response and the error path.
     */
    private ProgressDialog loadingKursi;
    /**
     * Text of the selected spinner entry; "1" selects the one-person flow and any other value
     * selects the two-person flow, in validation, request params and the ticket dialog.
     */
    String itemKursi;
    LinearLayout llNama2;

    /**
     * Sub-folder under external storage root where saveImage writes ticket images.
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_jemaat_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, the dialog only informs; onCreate still continues below because show()
        // does not block.
        if (ConnectivityHelper.isConnectedToNetwork(AdminEventsJemaatDetailActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminEventsJemaatDetailActivity.this);
            alertDialogBuilder.setTitle("Informasi");
            alertDialogBuilder
                    .setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry finishes this screen and starts it again with the same intent,
                            // so the connectivity check runs afresh in the new instance.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            // Not cancelable, so the only way out of the offline dialog is the retry button.
            alertDialogBuilder.setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // Asks for storage read and write access up front, since the ticket save later writes to
        // external storage.
        requestMultiplePermissions();

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email",""));
        // Missing keys read as "", so a screen opened without stored event data shows empty titles
        // and sends an empty event id.
        email = pref.getString("email","");

        events_id_events = pref.getString("events_id_events","");
        events_tgl = pref.getString("events_tgl","");
        events_judul = pref.getString("events_judul","");
        events_tanggal = pref.getString("events_tanggal","");
        events_foto = pref.getString("events_foto","");
        events_kursi_stok = pref.getString("events_kursi_stok","");
        events_kontak_wa = pref.getString("events_kontak_wa","");
        events_syarat_daftar_1 = pref.getString("events_syarat_daftar_1","");
        events_syarat_daftar_2 = pref.getString("events_syarat_daftar_2","");
        events_syarat_daftar_1km = pref.getString("events_syarat_daftar_1km","");
        events_syarat_daftar_2km = pref.getString("events_syarat_daftar_2km","");

        Log.d(LOG, "onCreate: " + events_id_events);

        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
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

        // The stored "email" preference value becomes the initial text of the phone field, which
        // validate then checks for length 10 to 13.
        etTelepon.setText(email);
        btnKirim = (Button) findViewById(R.id.btnKirim);

        llNama2 = (LinearLayout) findViewById(R.id.llNama2);

        sp_kursi = (Spinner) findViewById(R.id.spinnerKursi);

        // events_tgl must hold at least 10 characters or substring throws; for a 19-character
        // stored value only its first 10 characters are kept.
        subtgl = events_tgl.substring(0, 10);
        Log.d(LOG, "getSub: " + subtgl);

        // Tints the spinner's background drawable red, drawing the red over the existing pixels.
        sp_kursi.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);

        //spinner bentuk kursi
        adapterKursi = ArrayAdapter.createFromResource(this,
                R.array.kursi, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterKursi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp_kursi.setAdapter(adapterKursi);
        sp_kursi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner reports a selection once it is laid out, which sets itemKursi before
                // the submit button is normally usable.
                itemKursi = adapterView.getItemAtPosition(i).toString();

                // One seat hides the second name and address block and uses the single-seat
                // requirement texts; every other entry shows the block and uses the "km" texts.
                if (itemKursi.equals("1")){
                    llNama2.setVisibility(View.GONE);
                    tvNama1.setText("Atas Nama.");
                    tvAlamat1.setText("Alamat.");
                    cb1.setText(""+ events_syarat_daftar_1);
                    cb2.setText(""+ events_syarat_daftar_2);
                }else{
                    llNama2.setVisibility(View.VISIBLE);
                    tvNama1.setText("Atas Nama 1.");
                    tvAlamat1.setText("Alamat 1.");
                    cb1.setText(""+ events_syarat_daftar_1km);
                    cb2.setText(""+ events_syarat_daftar_2km);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat count picks the validator: one seat needs one name and address, more
                // seats also need the second pair.
                if (itemKursi.equals("1")){
                    if (!validate()) {
                        return;
                    }else {
                        // The button is disabled before the checkbox test so repeated taps cannot
                        // start a second request. It is re-enabled when the checkboxes are
                        // missing or the seat request fails.
                        btnKirim.setEnabled(false);
                        if (cb1.isChecked() && cb2.isChecked()){
                            Log.d(LOG, "lanjut: ");
                            btnKirim.setEnabled(false);
                            // Only reached when all fields pass and both requirement checkboxes
                            // are ticked; the button stays disabled until the seat request fails.
                            getDataKursi();
                        }else{
                            btnKirim.setEnabled(true);
                            Toast.makeText(AdminEventsJemaatDetailActivity.this, "Untuk Daftar Ibadah harus ceklis pernyataan diatas", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    // validate2 adds checks for the second name and second address on top of the
                    // one-seat rules.
                    if (!validate2()) {
                        return;
                    }else {
                        btnKirim.setEnabled(false);
                        if (cb1.isChecked() && cb2.isChecked()){
                            Log.d(LOG, "lanjut: ");
                            btnKirim.setEnabled(false);
                            getDataKursi();
                        }else{
                            btnKirim.setEnabled(true);
                            Toast.makeText(AdminEventsJemaatDetailActivity.this, "Untuk Daftar Ibadah harus ceklis pernyataan diatas", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });

    }

    /**
     * Checks the one-seat form top to bottom and stops at the first problem, marking that field
     * with an error and focusing it.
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

        // Only the length is checked: 9 characters fails, 10 through 13 pass, 14 fails; the
        // content itself is not checked for digits.
        if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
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
     * Same first-failure order as validate, with name 2 checked right after name 1 and address 2
     * last.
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

        if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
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
     * Shows the soft keyboard only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests seat numbers for the entered names, phone and event; the reply goes to
     * showJSONKursi, which starts the booking post when the status is "200".
     */
    private void getDataKursi() {

        // Not cancelable and no cancel listener, so the user waits for the response or error
        // before interacting again.
        loadingKursi = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        Log.d(LOG, "getDataKursi: "+ "https://api.example/gbigama-android/create_nomor_kursi_admin.php");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/gbigama-android/create_nomor_kursi_admin.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("Response Kursi: ", response.toString());

                // The reply is handled before the progress dialog is dismissed, so on the success
                // path the booking post has already been started when the spinner disappears.
                showJSONKursi(response);

                loadingKursi.dismiss();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                // Handle Errors here
                if (error instanceof TimeoutError || error instanceof
                        NoConnectionError) {

                    Toast.makeText(getApplicationContext(),
                            "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminEventsJemaatDetailActivity.this);
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder
                            .setMessage("This indicates that the request has either time out or there is no connection")
                            .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Restarts the screen, discarding the form contents, so the
                                    // user re-enters the booking from scratch.
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                    alertDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                } else if (error instanceof AuthFailureError) {

                    Toast.makeText(getApplicationContext(),
                            "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }

                // Every error type ends here, re-enabling submit so the user can try again without
                // restarting.
                btnKirim.setEnabled(true);
                loadingKursi.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Post params to be sent to the server
                Map<String, String> params = new HashMap<>();

                params.put("nohp", "" + etTelepon.getText().toString());
                params.put("nama1", "" + etNama.getText().toString());
                params.put("nama2", "" + etNama2.getText().toString());
                params.put("event", "" + events_id_events);
                // The seat count string chosen in the spinner, telling the server how many seat
                // numbers to assign.
                params.put("jk", "" + itemKursi);

                Log.d(LOG, "jk: "+ itemKursi);

                return params;
            }
        };

        // A 60000 ms timeout with 0 retries means exactly one attempt of up to 60 seconds before
        // the error listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        // Adding request to request queue
        strReq.setRetryPolicy(policy);
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);

    }

    /**
     * Parses the seat reply and, when the status is "200", posts the booking with the server's
     * encrypted phone, seat and event values plus the plain names and addresses typed in the form.
     */
    private void showJSONKursi(String response) {
        // Resetting every reply field first keeps values from an earlier reply from leaking into
        // this one when a key is absent or the JSON cannot be parsed.
        status = "";
        message= "";
        nokursi1 = "";
        nokursi2 = "";
        encrypt_event = "";
        encrypt_nohp = "";
        encrypt_no_kursi1 = "";
        encrypt_no_kursi2 = "";
        try {
            JSONObject jsonObj = new JSONObject(response);

            status = jsonObj.optString("status", "");
            message = jsonObj.optString("message","");
            nokursi1 = jsonObj.optString("nokursi1","");
            nokursi2 = jsonObj.optString("nokursi2","");
            encrypt_event = jsonObj.optString("encrypt_event","");
            encrypt_nohp = jsonObj.optString("encrypt_nohp","");
            encrypt_no_kursi1 = jsonObj.optString("encrypt_no_kursi1","");
            encrypt_no_kursi2 = jsonObj.optString("encrypt_no_kursi2","");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any status other than "200", including a missing one, shows the server message and opens
        // the events list without posting the booking.
        if (!status.equals("200")){
            Toast.makeText(AdminEventsJemaatDetailActivity.this, ""+ message , Toast.LENGTH_LONG).show();
            Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
            startActivity(intent);
        }else {

            // A fresh random id for each booking attempt, so a retry after an "ada" reply sends a
            // new id.
            final String uploadId = UUID.randomUUID().toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", "android");
            params.put("txtTelepon", "" + encrypt_nohp);
            params.put("txtNama1", "" + etNama.getText().toString());
            params.put("txtAlamat1", "" + etAlamat.getText().toString());
            params.put("txtNoKursi1", "" + encrypt_no_kursi1);
            params.put("txtNama2", "" + etNama2.getText().toString());
            params.put("txtAlamat2", "" + etAlamat2.getText().toString());
            params.put("txtNoKursi2", "" + encrypt_no_kursi2);
            params.put("txtIdEvents", "" + encrypt_event);
            params.put("txtIdupload", "" + uploadId);
            // Only the date part of events_tgl is sent; the first 10 characters taken in onCreate.
            params.put("txtTgl", "" + subtgl);
            params.put("txtJumlah", "" + itemKursi);

            PostResponseAsyncTask task = new PostResponseAsyncTask(this, params, new AsyncResponse(){
                @Override
                public void processFinish(String output){
                    Log.d(LOG, output);

                    // The reply is matched by substring in this order, so a reply containing both
                    // "ada" and "success" takes the "ada" branch and is treated as a retry.
                    if (output.contains("2kali")){
                        Log.d(LOG, "processFinish: 2kali");
                        Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
                        startActivity(intent);
                        Toast.makeText(AdminEventsJemaatDetailActivity.this, "Nomor HP sudah dipakai untuk mendaftar !", Toast.LENGTH_LONG).show();
                    }else if (output.contains("ada")){
                        Log.d(LOG, "processFinish: ulangi");
                        // An "ada" reply requests seat numbers again, which on success posts the
                        // booking again with the new values; this repeats as long as the server
                        // answers "ada".
                        getDataKursi();
                    }else if (output.contains("success")){
                        Log.d(LOG, "processFinish: berhasil");
                        Toast.makeText(AdminEventsJemaatDetailActivity.this, "Berhasil , Daftar Ibadah !", Toast.LENGTH_LONG).show();

                        // Picks the ticket layout by seat count: one name and seat for "1", two
                        // names and seats otherwise.
                        if (itemKursi.equals("1")){

                            AlertDialog dialog = new AlertDialog.Builder(AdminEventsJemaatDetailActivity.this, R.style.DialogFragmentTheme)
                                    .setView(R.layout.dialog_pesan_daftar_ibadah).create();

                            // The dialog must be shown before the lookups below, because its
                            // content view is only inflated once it is shown; earlier lookups
                            // would return null.
                            dialog.show();

                            final LinearLayout llprint   = (LinearLayout) dialog.findViewById(R.id.llprint);
                            TextView tvJudulDlg = (TextView) dialog.findViewById(R.id.tvJudulDialog);
                            TextView tvTanggalDlg = (TextView) dialog.findViewById(R.id.tvTanggalDialog);
                            TextView tvNamaDlg = (TextView) dialog.findViewById(R.id.tvNamaDialog);
                            TextView tvNoKursiDlg = (TextView) dialog.findViewById(R.id.tvNoKursiDialog);
                            tvJudulDlg.setText(""+ events_judul);
                            tvTanggalDlg.setText(""+ events_tanggal);
                            tvNamaDlg.setText(""+ etNama.getText().toString());
                            tvNoKursiDlg.setText(""+ nokursi1);

                            Button btnOK   = (Button) dialog.findViewById(R.id.btnOK);
                            btnOK.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    // Enabling, destroying and rebuilding the drawing cache in
                                    // this order makes the capture reflect the dialog's current
                                    // contents rather than an older cached image.
                                    llprint.setDrawingCacheEnabled(true);
                                    llprint.destroyDrawingCache();
                                    llprint.buildDrawingCache();
                                    // The copy is a separate bitmap, so it stays usable
                                    // independently of the view's drawing cache.
                                    Bitmap bitmap  = getTransparentBitmapCopy(llprint.getDrawingCache());
                                    // An empty path is the save-failure signal from saveImage;
                                    // either way the user is then sent to the events list.
                                    if (saveImage(bitmap).isEmpty()) {
                                        Toast.makeText(AdminEventsJemaatDetailActivity.this,"Gagal menyimpan tiket di Handphone Anda !",Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(AdminEventsJemaatDetailActivity.this,"Berhasil , tersimpan di Handphone Anda !",Toast.LENGTH_LONG).show();
                                    }
                                    Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(intent);
                                }
                            });

                            ImageButton btnClose   = (ImageButton) dialog.findViewById(R.id.bt_close);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                // Closing leaves without saving a ticket image and goes to the
                                // events list.
                                public void onClick(View view) {
                                    Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }else{

                            // Two-seat ticket layout, filled with both names and both seat numbers
                            // returned by the seat request.
                            AlertDialog dialog = new AlertDialog.Builder(AdminEventsJemaatDetailActivity.this, R.style.DialogFragmentTheme)
                                    .setView(R.layout.dialog_pesan_daftar_ibadah2).create();

                            dialog.show();

                            final LinearLayout llprint   = (LinearLayout) dialog.findViewById(R.id.llprint);
                            TextView tvJudulDlg = (TextView) dialog.findViewById(R.id.tvJudulDialog);
                            TextView tvTanggalDlg = (TextView) dialog.findViewById(R.id.tvTanggalDialog);
                            TextView tvNamaDlg1 = (TextView) dialog.findViewById(R.id.tvNamaDialog1);
                            TextView tvNoKursiDlg1 = (TextView) dialog.findViewById(R.id.tvNoKursiDialog1);
                            TextView tvNamaDlg2 = (TextView) dialog.findViewById(R.id.tvNamaDialog2);
                            TextView tvNoKursiDlg2 = (TextView) dialog.findViewById(R.id.tvNoKursiDialog2);

                            tvJudulDlg.setText(""+ events_judul);
                            tvTanggalDlg.setText(""+ events_tanggal);
                            tvNamaDlg1.setText(""+ etNama.getText().toString());
                            tvNoKursiDlg1.setText(""+ nokursi1);
                            tvNamaDlg2.setText(""+ etNama2.getText().toString());
                            tvNoKursiDlg2.setText(""+ nokursi2);

                            Button btnOK   = (Button) dialog.findViewById(R.id.btnOK);
                            btnOK.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    // Same capture order as the one-seat ticket: enable, drop the
                                    // old cache, build a fresh one.
                                    llprint.setDrawingCacheEnabled(true);
                                    llprint.destroyDrawingCache();
                                    llprint.buildDrawingCache();
                                    Bitmap bitmap  = getTransparentBitmapCopy(llprint.getDrawingCache());
                                    if (saveImage(bitmap).isEmpty()) {
                                        Toast.makeText(AdminEventsJemaatDetailActivity.this,"Gagal menyimpan tiket di Handphone Anda !",Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(AdminEventsJemaatDetailActivity.this,"Berhasil , tersimpan di Handphone Anda !",Toast.LENGTH_LONG).show();
                                    }
                                    Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(intent);
                                }
                            });

                            ImageButton btnClose   = (ImageButton) dialog.findViewById(R.id.bt_close);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }

                    }else{
                        // Any reply matching none of the three markers counts as a failure and
                        // returns to the events list.
                        Log.d(LOG, "processFinish: eror");
                        Toast.makeText(AdminEventsJemaatDetailActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
                        startActivity(intent);
                    }


                }
            });

            // Posts the booking parameters to the insert endpoint; the reply arrives in
            // processFinish above.
            task.execute(new String[] { "https://api.example/gbigama-android/insert_pesan_events_admin.php" });

            Log.d(LOG, "showJSONKursi: "+ task.getPostData());
        }

    }

    /**
     * Requests storage read and write access through Dexter; the callbacks run on the calling
     * thread because of onSameThread.
     */
    private void requestMultiplePermissions(){
        Dexter.withActivity(this)
                .withPermissions(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .withListener(new MultiplePermissionsListener() {
                    // Neither the all-granted nor the permanent-denial case changes anything here,
                    // so the screen carries on either way.
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }
                    // Continuing the token shows the system prompt straight away instead of a
                    // custom rationale first.
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) { token.continuePermissionRequest(); }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to external storage under IMAGE_DIRECTORY. The
     * file is named after the current time in milliseconds. Returns the absolute path, or "" if an
     * IOException occurs; the callers here tell the user the save failed when it is "".
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole JPEG is encoded into memory before any file is opened, so the write below is a
        // single byte-array write.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.

        if (!imageDirectory.exists()) {
            // Creates every missing parent folder; its result is not checked, and a failure
            // surfaces later as an IOException when the file is opened.
            imageDirectory.mkdirs();
        }

        try {
            // File names come from the current time in milliseconds.
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                // Asks the media scanner to index the new JPEG so gallery apps can find it; no
                // completion callback is used.
                MediaScannerConnection.scanFile(AdminEventsJemaatDetailActivity.this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // Closing in finally releases the stream even when the write throws; the exception
                // still reaches the catch below.
                fo.close();
            }
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Copies every pixel of the source into a new ARGB_8888 bitmap of the same size, keeping the
     * alpha channel. A 1000 by 600 capture needs an int array of 600000 entries, about 2.4 MB, on
     * top of both bitmaps.
     */
    private Bitmap getTransparentBitmapCopy(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Back opens the events list and finishes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back opens the events list as a new activity rather than returning to whatever screen
        // lay underneath.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminEventsJemaatDetailActivity.this, AdminEventsJemaatActivity.class);
            startActivity(intent);
            finish();

            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
