/*
 * Runs the booking form for an event whose details an earlier screen left in the session
 * SharedPreferences. After validation and two ticked checkboxes, getDataKursi POSTs the phone
 * number, names and seat count with Volley. showJSONKursi reads the seat numbers and
 * server-encoded values from the reply and posts the full booking through PostResponseAsyncTask.
 * On a success reply a ticket dialog opens, and saveImage can store it as a JPEG. The spinner
 * value itemKursi is shared state: it picks the validator, the form labels and the dialog layout,
 * and is sent to both endpoints.
 */
package com.brivonix.gbigama;

import android.Manifest;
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

public class BookingEventsDetailActivity extends  AppCompatActivity{

    /**
     * Log tag taken from the class's simple name, used by most Log calls in this activity.
     */
    final String LOG = BookingEventsDetailActivity.class.getSimpleName();
    SharedPreferences pref;

    TextView tvNama1, tvAlamat1, tvJudul, tvTanggal;
    EditText etNama, etNama2, etAlamat, etAlamat2, etTelepon;
    Button btnKirim;
    SharedPreferences.Editor editor;
    /**
     * The status, message, seat and encrypt_* fields are refilled by every showJSONKursi call.
     * They are then read later by the asynchronous booking callback and the ticket dialogs.
     */
    String message, subtgl, events_tgl, status, email, nokursi1, nokursi2,
            encrypt_event, encrypt_nohp, encrypt_no_kursi1, events_id_events, encrypt_no_kursi2,
            events_judul, events_tanggal, events_foto, events_kursi_stok, events_kontak_wa;
    private ProgressDialog loadingKursi;
    CheckBox cb1, cb2;
    LinearLayout llNama2;
    ArrayAdapter<CharSequence> adapterKursi;
    Spinner sp_kursi;
    /**
     * Text of the spinner's selected row. "1" chooses the single-name path; any other value
     * chooses the two-name path. It is sent as "jk" to the seat endpoint and as "txtJumlah" with
     * the booking.
     */
    String itemKursi;
    /**
     * tag_json_obj is the tag the seat request is queued under in AppSingleton; the remaining four
     * strings hold checkbox texts read from the session.
     */
    String tag_json_obj = "json_obj_req", events_syarat_daftar_1, events_syarat_daftar_2,
            events_syarat_daftar_1km, events_syarat_daftar_2km;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_events_detail);
        // The screen is locked to portrait, so a rotation does not recreate the activity and clear
        // the typed form.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog does not stop onCreate: the rest of setup still runs underneath the
        // non-cancelable dialog.
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                    // finish() only marks this instance for destruction, so startActivity still
                    // runs and opens a fresh copy with the same intent, which repeats the
                    // connectivity check.
                    startActivity(getIntent());
                }
            });


            builder.setCancelable(false);
            builder.show();
        }

        // Storage permissions are requested on every creation; saveImage later writes under the
        // external storage root.
        requestMultiplePermissions();

        // Mode 0 is MODE_PRIVATE; the same session file name comes from the string resource
        // R.string.session.
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        Log.d(LOG,""+pref.getString("email",""));

        // Every getString here falls back to an empty string when the key is absent, so later
        // string calls get "" rather than null.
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


        Log.d(LOG, "onCreate: "+events_id_events);

        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);

        tvJudul = (TextView)findViewById(R.id.tvJudul);
        tvTanggal = (TextView)findViewById(R.id.tvTanggal);
        tvJudul.setText(""+events_judul);
        tvTanggal.setText(""+events_tanggal);

        tvNama1 = (TextView)findViewById(R.id.tvNama1);
        tvAlamat1 = (TextView)findViewById(R.id.tvAlamat1);
        etNama = (EditText)findViewById(R.id.etNama);
        etNama2 = (EditText)findViewById(R.id.etNama2);
        etAlamat = (EditText)findViewById(R.id.etAlamat);
        etAlamat2 = (EditText)findViewById(R.id.etAlamat2);
        etTelepon = (EditText)findViewById(R.id.etTelepon);

        // The stored "email" value is placed in the phone field, which validate checks for a
        // length of 10 to 13 characters.
        etTelepon.setText(""+email);


        btnKirim = (Button)findViewById(R.id.btnKirim);
        llNama2 = (LinearLayout)findViewById(R.id.llNama2);

        sp_kursi = (Spinner) findViewById(R.id.spinnerKursi);

        // Keeps the first ten characters of events_tgl, sent later as "txtTgl". A stored value
        // shorter than ten characters, including the empty default, makes substring throw
        // StringIndexOutOfBoundsException and stops onCreate.
        subtgl = events_tgl.substring(0, 10);
        Log.d(LOG, "getSub: "+subtgl);

        // SRC_ATOP tints the spinner's background drawable with the red color resource.
        sp_kursi.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        // The seat choices come from the R.array.kursi resource; only the string "1" is handled as
        // a special value.
        adapterKursi =  ArrayAdapter.createFromResource(this,R.array.kursi, android.R.layout.simple_spinner_item);
        adapterKursi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kursi.setAdapter(adapterKursi);
        sp_kursi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner calls this for its initial selection once laid out, so itemKursi
                // normally holds a value before Kirim can be tapped.
                itemKursi = parent.getItemAtPosition(position).toString();

                // A single seat hides the second name and address row and uses the
                // events_syarat_daftar_1 and _2 texts. Any other count shows the row and uses the
                // _1km and _2km variants.
                if(itemKursi.equals("1")){
                    llNama2.setVisibility(View.GONE);
                    tvNama1.setText("Atas Nama.");
                    tvAlamat1.setText("Alamat.");
                    cb1.setText(""+events_syarat_daftar_1);
                    cb2.setText(""+events_syarat_daftar_2);
                }else {
                    llNama2.setVisibility(View.VISIBLE);
                    tvNama1.setText("Atas Nama 1.");
                    tvAlamat1.setText("Alamat 1.");
                    cb1.setText(""+events_syarat_daftar_1km);
                    cb2.setText(""+events_syarat_daftar_2km);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // The seat count picks validate or validate2. Only after that check passes do both
        // checkboxes need to be ticked before getDataKursi runs.
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemKursi.equals("1")){
                    if(!validate()){
                        return;
                    }
                    // The button stays disabled while the seat and booking requests run, so a
                    // second tap cannot send twice. The error listener and the branch for unchecked
                    // boxes enable it again.
                    btnKirim.setEnabled(false);


                    if (cb1.isChecked() && cb2.isChecked()) {
                        Log.d(LOG, "lanjut: ");
                        btnKirim.setEnabled(false);
                        getDataKursi();
                    }else {
                        btnKirim.setEnabled(true);
                        Toast.makeText(BookingEventsDetailActivity.this, "Untuk Daftar Ibadah harus ceklis pernyataan diatas", Toast.LENGTH_LONG).show();
                    }


                }else{
                    if(!validate2()){
                        return;
                    }
                    btnKirim.setEnabled(false);


                    if (cb1.isChecked() && cb2.isChecked()) {
                        Log.d(LOG, "lanjut: ");
                        btnKirim.setEnabled(false);
                        getDataKursi();
                    }else {
                        btnKirim.setEnabled(true);
                        Toast.makeText(BookingEventsDetailActivity.this, "Untuk Daftar Ibadah harus ceklis pernyataan diatas", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, which gets an error message
     * and focus. The phone rule counts characters only: 9 characters fail, 10 and 13 pass, 14
     * fail, and letters are not rejected. The second name and address are not checked here.
     */
    private boolean validate() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        } else if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;
        } else if (etTelepon.getText().toString().length()<10 || etTelepon.getText().toString().length()>13) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        } else if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat Kosong");
            requestFocus(etAlamat);
            return false;
        } else {

            return true;
        }
    }

    /**
     * Same checks as validate, plus a non-empty second name and second address. Errors are
     * labelled 1 and 2 to match the two-name layout.
     */
    private boolean validate2() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama 1 Kosong");
            requestFocus(etNama);
            return false;
        } else if (etNama2.getText().toString().isEmpty()) {
            etNama2.setError("Nama 2 Kosong");
            requestFocus(etNama2);
            return false;
        } else if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;
        } else if (etTelepon.getText().toString().length()<10 || etTelepon.getText().toString().length()>13) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        } else if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat 1 Kosong");
            requestFocus(etAlamat);
            return false;
        } else if (etAlamat2.getText().toString().isEmpty()) {
            etAlamat2.setError("Alamat 2 Kosong");
            requestFocus(etAlamat2);
            return false;
        } else {

            return true;
        }
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then POSTs the form to the seat endpoint. The reply
     * goes to showJSONKursi. This method is also called again from the booking callback, and each
     * call opens a new dialog stored in loadingKursi.
     */
    private void getDataKursi() {
        // Arguments are context, title, message, indeterminate=false and cancelable=false, so Back
        // cannot close the dialog while the request runs.
        loadingKursi = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        Log.d(LOG, "getDataKursi: "+"https://booking.example/app-android/create_nomor_kursi.php");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://booking.example/app-android/create_nomor_kursi.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response Kursi: ", response.toString());
                showJSONKursi(response);
                // The dialog is dismissed after showJSONKursi returns; the booking request it
                // starts is still running at that point.
                loadingKursi.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                // Timeout and no-connection errors offer only a retry that restarts the activity
                // with its original intent. Typed input is therefore lost, and the session values
                // are read again.
                if(error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),"This indicates that the request has either time out or there is no connection" , Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingEventsDetailActivity.this);
                    builder.setTitle("Alert");
                    builder.setMessage("This indicates that the request has either time out or there is no connection");

                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                            startActivity(getIntent());

                        }
                    });

                    builder.setCancelable(false);
                    builder.show();

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),"Error indicating that there was an Authentication Failure while performing the request" , Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {

                    Toast.makeText(getApplicationContext(),"Indicates that the server responded with a error response" , Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),"Indicates that there was network error while performing the request" , Toast.LENGTH_LONG).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),"Indicates that the server response could not be parsed" , Toast.LENGTH_LONG).show();

                }
                // The loading dialog closes and Kirim works again on every error path, including
                // error types not listed above.
                btnKirim.setEnabled(true);
                loadingKursi.dismiss();

            }
        }){
            // Volley calls getParams when it builds the request body, so the field texts are read
            // at send time. "nama2" is sent even for a single seat, usually as an empty string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nohp", "" + etTelepon.getText().toString());
                params.put("nama1", "" + etNama.getText().toString());
                params.put("nama2", "" + etNama2.getText().toString());
                params.put("event", "" + events_id_events);
                params.put("jk", "" + itemKursi);

                Log.d(LOG, "jk: "+itemKursi);

                return params;
            }

        };
        // Timeout of 60,000 ms with 0 retries: Volley never resends the seat POST by itself. A
        // slow server ends in the TimeoutError branch after one minute.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Clears the reply fields first, so a failed or partial parse cannot reuse values from an
     * earlier call. optString fills each missing key with "". If the body is not valid JSON,
     * status stays "" and the failure branch runs.
     */
    private void showJSONKursi(String json){
        status = "";
        message = "";
        nokursi1 = "";
        nokursi2 = "";
        encrypt_event = "";
        encrypt_nohp = "";
        encrypt_no_kursi1 = "";
        encrypt_no_kursi2 = "";

        try {
            JSONObject jsonRootObject = new JSONObject(json);

            status = jsonRootObject.optString("status","");
            message = jsonRootObject.optString("message","");
            nokursi1 = jsonRootObject.optString("nokursi1","");
            nokursi2 = jsonRootObject.optString("nokursi2","");
            encrypt_event = jsonRootObject.optString("encrypt_event","");
            encrypt_nohp = jsonRootObject.optString("encrypt_nohp","");
            encrypt_no_kursi1 = jsonRootObject.optString("encrypt_no_kursi1","");
            encrypt_no_kursi2 = jsonRootObject.optString("encrypt_no_kursi2","");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString turns a numeric status into text, so both {"status":200} and {"status":"200"}
        // give "200" and continue. Any other value shows the server message.
        if(!status.equals("200")) {

            Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();

            // The event list is opened without finishing this activity, and btnKirim stays
            // disabled here.
            startActivity(new Intent(this, BookingPilihEventsActivity.class));
        }else{
            // A new random UUID is made for each booking attempt, including repeats triggered by
            // the "ada" reply. It is sent as "txtIdupload".
            final String idUploadDrive = UUID.randomUUID().toString();

            // The phone, seat and event values sent here are the encrypt_* strings from the seat
            // reply, not the raw input. Names and addresses are read from the form again at this
            // point.
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", "android");
            data.put("txtTelepon", "" + encrypt_nohp);
            data.put("txtNama1", "" + etNama.getText().toString());
            data.put("txtAlamat1", "" + etAlamat.getText().toString());
            data.put("txtNoKursi1", "" + encrypt_no_kursi1);
            data.put("txtNama2", "" + etNama2.getText().toString());
            data.put("txtAlamat2", "" + etAlamat2.getText().toString());
            data.put("txtNoKursi2", "" + encrypt_no_kursi2);
            data.put("txtIdEvents", "" + encrypt_event);
            data.put("txtIdupload", "" + idUploadDrive);
            data.put("txtTgl", "" +  subtgl);
            data.put("txtJumlah", "" +  itemKursi);

            // processFinish receives the endpoint's response body as a string. The branches are
            // tested by substring in order, so a body containing both "ada" and "success" takes
            // the repeat branch, and "2kali" wins over both.
            PostResponseAsyncTask taskRead1x = new PostResponseAsyncTask(BookingEventsDetailActivity.this, data,
                    new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            if (s.contains("2kali")) {
                                Log.d(LOG, "processFinish: 2kali");
                                Intent i = new Intent(BookingEventsDetailActivity.this, BookingPilihEventsActivity.class);
                                startActivity(i);
                                Toast.makeText(BookingEventsDetailActivity.this, "Nomor HP sudah dipakai untuk mendaftar !", Toast.LENGTH_LONG).show();
                            }else if (s.contains("ada")){
                                Log.d(LOG, "processFinish: ulangi");
                                // Requests new seat numbers with the same form data, which leads
                                // to another booking post. This repeats until the server replies
                                // with something other than "ada".
                                getDataKursi();
                            }else if (s.contains("success")){
                                Log.d(LOG, "processFinish: berhasil");
                                Toast.makeText(BookingEventsDetailActivity.this, "Berhasil , Daftar Ibadah !", Toast.LENGTH_LONG).show();

                                // The single-seat layout shows one name and seat; the other layout
                                // adds etNama2 and nokursi2.
                                if(itemKursi.equals("1")){
                                    final AlertDialog dialog = new AlertDialog.Builder(BookingEventsDetailActivity.this, R.style.DialogFragmentTheme)
                                            .setView(R.layout.dialog_pesan_daftar_ibadah)
                                            .create();
                                    // The dialog's view is inflated during show(), so the
                                    // findViewById calls below must come after it or they return
                                    // null.
                                    dialog.show();
                                    final LinearLayout llprint = (LinearLayout) dialog.findViewById(R.id.llprint);
                                    final TextView tvJudulDialog = (TextView) dialog.findViewById(R.id.tvJudulDialog);
                                    final TextView tvTanggalDialog = (TextView) dialog.findViewById(R.id.tvTanggalDialog);
                                    final TextView tvNamaDialog = (TextView) dialog.findViewById(R.id.tvNamaDialog);
                                    final TextView tvNoKursiDialog = (TextView) dialog.findViewById(R.id.tvNoKursiDialog);

                                    tvJudulDialog.setText(""+events_judul);
                                    tvTanggalDialog.setText(""+events_tanggal);
                                    tvNamaDialog.setText(""+etNama.getText().toString());
                                    tvNoKursiDialog.setText(""+nokursi1);

                                    final Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                                    btnOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The old cache is destroyed and then rebuilt, so the
                                            // captured bitmap shows the dialog's current text
                                            // rather than an earlier rendering.
                                            llprint.setDrawingCacheEnabled(true);
                                            llprint.destroyDrawingCache();
                                            llprint.buildDrawingCache();
                                            Bitmap bitmapway = getTransparentBitmapCopy(llprint.getDrawingCache());
                                            // saveImage returns "" only when writing failed with
                                            // an IOException. In that case the dialog stays open
                                            // so the user can try OK again.
                                            if (saveImage(bitmapway).isEmpty()) {
                                                Toast.makeText(BookingEventsDetailActivity.this, "Gagal , tiket tidak tersimpan !", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            Toast.makeText(BookingEventsDetailActivity.this, "Berhasil , tersimpan di Handphone Anda !", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(BookingEventsDetailActivity.this, BookingPilihEventsActivity.class);
                                            startActivity(intent);
                                        }
                                    });

                                    // Close opens the event list without dismissing the dialog or
                                    // finishing this activity.
                                    ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.bt_close);
                                    btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(BookingEventsDetailActivity.this, BookingPilihEventsActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }else{
                                    final AlertDialog dialog = new AlertDialog.Builder(BookingEventsDetailActivity.this, R.style.DialogFragmentTheme)
                                            .setView(R.layout.dialog_pesan_daftar_ibadah2)
                                            .create();
                                    dialog.show();
                                    final LinearLayout llprint = (LinearLayout) dialog.findViewById(R.id.llprint);
                                    final TextView tvJudulDialog = (TextView) dialog.findViewById(R.id.tvJudulDialog);
                                    final TextView tvTanggalDialog = (TextView) dialog.findViewById(R.id.tvTanggalDialog);
                                    final TextView tvNamaDialog = (TextView) dialog.findViewById(R.id.tvNamaDialog1);
                                    final TextView tvNoKursiDialog = (TextView) dialog.findViewById(R.id.tvNoKursiDialog1);
                                    final TextView tvNamaDialog2 = (TextView) dialog.findViewById(R.id.tvNamaDialog2);
                                    final TextView tvNoKursiDialog2 = (TextView) dialog.findViewById(R.id.tvNoKursiDialog2);

                                    tvJudulDialog.setText(""+events_judul);
                                    tvTanggalDialog.setText(""+events_tanggal);
                                    tvNamaDialog.setText(""+etNama.getText().toString());
                                    tvNoKursiDialog.setText(""+nokursi1);
                                    tvNamaDialog2.setText(""+etNama2.getText().toString());
                                    tvNoKursiDialog2.setText(""+nokursi2);

                                    final Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                                    btnOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Same capture and save sequence as the single-seat
                                            // dialog, applied to this layout's llprint container.
                                            llprint.setDrawingCacheEnabled(true);
                                            llprint.destroyDrawingCache();
                                            llprint.buildDrawingCache();
                                            Bitmap bitmapway = getTransparentBitmapCopy(llprint.getDrawingCache());
                                            if (saveImage(bitmapway).isEmpty()) {
                                                Toast.makeText(BookingEventsDetailActivity.this, "Gagal , tiket tidak tersimpan !", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            Toast.makeText(BookingEventsDetailActivity.this, "Berhasil , tersimpan di Handphone Anda !", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(BookingEventsDetailActivity.this, BookingPilihEventsActivity.class);
                                            startActivity(intent);
                                        }
                                    });

                                    // As with the single-seat dialog, close only starts the event
                                    // list.
                                    ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.bt_close);
                                    btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(BookingEventsDetailActivity.this, BookingPilihEventsActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }

                            }else {
                                // Any reply without the three markers, including an empty body, is
                                // reported as a network failure and returns to the event list.
                                Log.d(LOG, "processFinish: eror");
                                Toast.makeText(BookingEventsDetailActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(BookingEventsDetailActivity.this, BookingPilihEventsActivity.class);
                                startActivity(i);

                            }
                        }
                    });
            // The booking POST runs asynchronously. The log line below runs immediately after,
            // before any reply, and records the posted data.
            taskRead1x.execute("https://booking.example/app-android/insert_pesan_events_v5.php");
            Log.d(LOG, "showJSONKursi: "+taskRead1x.getPostData());
        }
    }

    /**
     * Asks for write and read external storage together. A rationale request always continues
     * straight to the system prompt. The report is received but not acted on, so a denial only
     * surfaces later as a failed save.
     */
    private void requestMultiplePermissions() {
        // onSameThread delivers Dexter's callbacks on the calling thread, which here is the main
        // thread during onCreate.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Folder name joined directly onto the external storage root path; saveImage creates it on
     * demand.
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, then writes it to a file named after
     * the current time in milliseconds. The new file is passed to the media scanner so gallery
     * apps can list it. Returns the absolute path, or "" on IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // The mkdirs result is not checked. If the folder cannot be made, createNewFile throws
        // IOException and the method returns "".
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        try {
            // Two saves in the same millisecond get the same name. createNewFile then returns
            // false and FileOutputStream overwrites the earlier file.
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                // The scan is requested before close, inside the same try, so a failed write skips
                // it.
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // The finally block closes the stream even when write throws; the IOException
                // still reaches the outer catch.
                fo.close();
            }
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    // copies the drawing cache into a standalone ARGB_8888 bitmap
    private Bitmap getTransparentBitmapCopy(Bitmap source) {
        Bitmap tempBmp = null;

        // One int per pixel: a 1080 by 600 view needs 648,000 ints, about 2.6 MB, alongside the
        // source and the new bitmap.
        int[] colors = new int[source.getWidth()*source.getHeight()];
        int width = source.getWidth();
        int height = source.getHeight();
        // The stride equals the width, so rows are packed end to end; setPixels below uses the
        // same layout.
        source.getPixels(colors, 0, width, 0, 0, width, height);

        tempBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tempBmp.setPixels(colors, 0, width, 0, 0, width, height);

        return tempBmp;
    }

    /**
     * Back opens the event list as a new activity and finishes this one. Returning true consumes
     * the key, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, BookingPilihEventsActivity.class);
            startActivity(intent);
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
