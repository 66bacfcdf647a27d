/*
 * Runs a registration form for an event whose details were stored in the session preferences by an
 * earlier step. The form collects one or two attendees depending on the spinner value. Submitting
 * takes two network steps in a fixed order. First getDataKursi posts the phone number, names and
 * event id through Volley, and showJSONKursi parses the reply into fields. Only when that reply's
 * status is "200" does it send a second form post, carrying the returned encrypted event and phone
 * values, through PostResponseAsyncTask. Its text reply decides whether a confirmation dialog
 * appears or the user is sent to BookingPilihEventsActivity.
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

public class BookingEventsDetailTungguActivity extends AppCompatActivity {

    /**
     * Log tag for every Log call here, taken from the class's simple name.
     */
    final String LOG = BookingEventsDetailTungguActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * etNama and etAlamat hold the first attendee, and etNama2 and etAlamat2 the second. The
     * second pair sits inside llNama2, which is shown only when the spinner value is not "1", and
     * is checked only by validate2.
     */
    EditText etNama, etNama2, etAlamat, etAlamat2, etTelepon;
    Button btnKirim;
    /**
     * Text of the selected spinner entry, set only in the spinner listener. It decides which
     * validator and dialog layout are used, and is sent as "jk" in the first request and
     * "txtJumlah" in the second.
     */
    String itemKursi;
    /**
     * First ten characters of events_tgl, set in onCreate and posted as "txtTgl".
     */
    String subtgl;
    ArrayAdapter<CharSequence> adapterKursi;


    //SharedPreferences
    String events_id_events, email, events_foto, events_tanggal, events_tgl, events_judul;
    /**
     * The "_1" and "_2" values label the two checkboxes when one seat is chosen. The "_1km" and
     * "_2km" values label them for any other spinner value.
     */
    String events_syarat_daftar_1, events_syarat_daftar_2, events_syarat_daftar_1km, events_syarat_daftar_2km, events_kursi_stok, events_kontak_wa;

    /**
     * Tag under which the Volley request is added to the shared queue.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * Progress dialog shown for the first request and dismissed in both its success and error
     * callbacks. It is created non-cancelable, so the form can't be used while the request runs.
     */
    private ProgressDialog loadingKursi;

    /**
     * Filled from the first response by showJSONKursi. All are reset to "" at the start of each
     * call, so keys missing from one reply never carry over from an earlier one.
     */
    String status, message, nokursi1, nokursi2;
    /**
     * Values returned by the first request and sent in the second request in place of the raw
     * event id and phone number.
     */
    String encrypt_event, encrypt_nohp;
    TextView tvNama1, tvAlamat1, tvJudul, tvTanggal;
    LinearLayout llNama2;
    Spinner sp_kursi;

    CheckBox cb1, cb2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_events_detail_tunggu);
        // Locks the screen to portrait for this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was set as the action bar just above, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Internet Connection
        if (ConnectivityHelper.isConnectedToNetwork(BookingEventsDetailTungguActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(BookingEventsDetailTungguActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing first and then starting getIntent() recreates this screen with the
                    // same intent and extras, so every field is read again from preferences.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so the dialog can only be left through the retry button.
            builder.setCancelable(false);
            builder.show();
        }


        // Ijin Akses Storage
        requestMultiplePermissions();

        //SharedPreferences
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        events_id_events = pref.getString("events_id_events", "");
        events_tgl = pref.getString("events_tgl", "");
        events_judul = pref.getString("events_judul", "");
        events_tanggal = pref.getString("events_tanggal", "");
        events_foto = pref.getString("events_foto", "");
        events_kursi_stok = pref.getString("events_kursi_stok", "");
        events_kontak_wa = pref.getString("events_kontak_wa", "");

        events_syarat_daftar_1 = pref.getString("events_syarat_daftar_1", "");
        events_syarat_daftar_2 = pref.getString("events_syarat_daftar_2", "");
        events_syarat_daftar_1km = pref.getString("events_syarat_daftar_1km", "");
        events_syarat_daftar_2km = pref.getString("events_syarat_daftar_2km", "");

        Log.d(LOG, "onCreate: " + events_id_events);

        // CheckBox
        cb1 = findViewById(R.id.cb1);
        cb2 = findViewById(R.id.cb2);

        // Init
        tvJudul = findViewById(R.id.tvJudul);
        tvTanggal = findViewById(R.id.tvTanggal);
        // Concatenating with "" makes sure setText receives a String.
        tvJudul.setText("" + events_judul);
        tvTanggal.setText("" + events_tanggal);

        tvNama1 = findViewById(R.id.tvNama1);
        tvAlamat1 = findViewById(R.id.tvAlamat1);
        etNama = findViewById(R.id.etNama);
        etNama2 = findViewById(R.id.etNama2);
        etAlamat = findViewById(R.id.etAlamat);
        etAlamat2 = findViewById(R.id.etAlamat2);
        etTelepon = findViewById(R.id.etTelepon);
        // The phone field is prefilled with the session's "email" value. Like typed input, it must
        // pass the 10 to 13 character length check before anything is sent.
        etTelepon.setText(email);
        btnKirim = findViewById(R.id.btnKirim);

        llNama2 = findViewById(R.id.llNama2);
        sp_kursi = findViewById(R.id.spinnerKursi);

        // events_tgl must be at least ten characters long here, or substring throws
        // StringIndexOutOfBoundsException and onCreate fails.
        subtgl = events_tgl.substring(0, 10);
        Log.d(LOG, "getSub: " + subtgl);

        // Spinner Kursi
        sp_kursi.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        // Entries come from the R.array.kursi resource. Only their text matters below, where it is
        // compared with "1".
        adapterKursi = ArrayAdapter.createFromResource(this, R.array.kursi, android.R.layout.simple_spinner_item);
        adapterKursi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kursi.setAdapter(adapterKursi);
        sp_kursi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                itemKursi = adapterView.getItemAtPosition(position).toString();
                // Exactly "1" means one attendee: the second name block is hidden and the
                // single-seat checkbox texts apply. Any other entry shows the second block and
                // uses the "km" texts.
                if (itemKursi.equals("1")) {
                    llNama2.setVisibility(View.GONE);
                    tvNama1.setText("Atas Nama.");
                    tvAlamat1.setText("Alamat.");
                    cb1.setText("" + events_syarat_daftar_1);
                    cb2.setText("" + events_syarat_daftar_2);
                } else {
                    llNama2.setVisibility(View.VISIBLE);
                    tvNama1.setText("Atas Nama 1.");
                    tvAlamat1.setText("Alamat 1.");
                    cb1.setText("" + events_syarat_daftar_1km);
                    cb2.setText("" + events_syarat_daftar_2km);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Button Lanjut
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches differ only in their validator. Each needs both checkboxes checked
                // before the seat request is sent.
                if (itemKursi.equals("1")) {
                    // Returning before the button is disabled leaves Kirim usable, so the user can
                    // fix the field that validate focused.
                    if (!validate()) {
                        return;
                    }
                    // Disabled before the checkbox test, then re-enabled in the else branch. If
                    // the request is sent, only the Volley error listener turns it back on.
                    btnKirim.setEnabled(false);

                    if (cb1.isChecked() && cb2.isChecked()) {
                        Log.d(LOG, "lanjut: ");
                        btnKirim.setEnabled(false);
                        // Sends the first request. Everything after it, including the second post,
                        // runs from that request's callbacks.
                        getDataKursi();
                    } else {
                        btnKirim.setEnabled(true);
                        Toast.makeText(BookingEventsDetailTungguActivity.this, "Untuk Daftar Ibadah harus ceklis pernyataan diatas", Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (!validate2()) {
                        return;
                    }
                    btnKirim.setEnabled(false);

                    if (cb1.isChecked() && cb2.isChecked()) {
                        Log.d(LOG, "lanjut: ");
                        btnKirim.setEnabled(false);
                        getDataKursi();
                    } else {
                        btnKirim.setEnabled(true);
                        Toast.makeText(BookingEventsDetailTungguActivity.this, "Untuk Daftar Ibadah harus ceklis pernyataan diatas", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });




    }

    /**
     * Checks run in order and stop at the first failure, which gets an error message and focus.
     * Phone length must be 10 to 13 characters inclusive: 9 fails, 10 and 13 pass, 14 fails. Only
     * length is checked, not the characters.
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
        } else if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
            etTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etTelepon);
            return false;
        } else if (etAlamat.getText().toString().isEmpty()) {
            etAlamat.setError("Alamat Kosong");
            requestFocus(etAlamat);
            return false;
        }
        return true;
    }

    /**
     * Same rules as validate, plus non-empty second name and second address. The order is name 1,
     * name 2, phone, address 1, address 2.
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
        } else if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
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
        }

        return true;
    }

    /**
     * The soft input mode is changed only when the view accepts focus. It then stays set on the
     * window for the rest of this activity.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows the progress dialog, then queues a POST whose success body goes straight to
     * showJSONKursi. Any error type resets the Kirim button so the form can be sent again.
     */
    private void getDataKursi() {

        loadingKursi = ProgressDialog.show(BookingEventsDetailTungguActivity.this, "Mohon tunggu", "......", false, false);
        Log.d(LOG, "getDataKursi: " + "https://app.example/api/create_nomor_kursi_waiting.php");
        StringRequest historyReq = new StringRequest(Request.Method.POST, "https://app.example/api/create_nomor_kursi_waiting.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response Kursi: ", response.toString());
                showJSONKursi(response);
                // Dismissed only after showJSONKursi returns. By then the second post, if any, has
                // been handed to its async task.
                loadingKursi.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());

                // Only timeout and no-connection offer a retry, which restarts this activity from
                // its original intent. The other error types show a toast and leave the user here,
                // with Kirim working again.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingEventsDetailTungguActivity.this);
                    builder.setTitle("Alert");
                    builder.setMessage("This indicates that the request has either time out or there is no connection");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                }

                // Runs for every error type, including the timeout case that also shows the retry
                // dialog.
                btnKirim.setEnabled(true);
                loadingKursi.dismiss();

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("nohp", "" + etTelepon.getText().toString());
                params.put("nama1", "" + etNama.getText().toString());
                params.put("nama2", "" + etNama2.getText().toString());
                params.put("event", "" + events_id_events);
                params.put("jk", "" + itemKursi);
                Log.d(LOG, "jk: " + itemKursi);
                return params;
            }

        };

        // A 60000 ms timeout with zero retries means the POST is sent once. The backoff multiplier
        // has no effect when there are no retries.
        historyReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(historyReq, tag_json_obj);
    }

    /**
     * Any status other than the string "200" counts as a failure. That includes an unparsable
     * reply, since status then stays "". It leads to a toast of message and a jump to
     * BookingPilihEventsActivity. On "200" the form and the returned encrypted values are posted
     * to the second endpoint.
     */
    private void showJSONKursi(String response) {
        status = "";
        message = "";
        nokursi1 = "";
        nokursi2 = "";
        encrypt_event = "";
        encrypt_nohp = "";
        try {
            // Throws JSONException only when the whole reply is not a JSON object. The optString
            // calls below cannot throw.
            JSONObject jsonObj = new JSONObject(response);
            // optString turns a number into text, so {"status":200} and {"status":"200"} both give
            // "200", while {"status":201} gives "201" and fails the check.
            status = jsonObj.optString("status", "");
            message = jsonObj.optString("message", "");
            nokursi1 = jsonObj.optString("nokursi1", "");
            nokursi2 = jsonObj.optString("nokursi2", "");
            encrypt_event = jsonObj.optString("encrypt_event", "");
            encrypt_nohp = jsonObj.optString("encrypt_nohp", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!status.equals("200")) {
            Toast.makeText(BookingEventsDetailTungguActivity.this, "" + message, Toast.LENGTH_LONG).show();
            // This activity is not finished here, so it stays on the back stack under the event
            // list.
            Intent intent = new Intent(BookingEventsDetailTungguActivity.this, BookingPilihEventsActivity.class);
            startActivity(intent);
        } else {

            // A new random UUID for each successful first step, sent as "txtIdupload".
            final String uploadId = UUID.randomUUID().toString();

            //Creating parameters
            HashMap<String, String> params = new HashMap<String, String>();

            //Adding parameters
            params.put("mobile", "android");
            // The phone value sent here is encrypt_nohp from the first reply, not the text of
            // etTelepon.
            params.put("txtTelepon", "" + encrypt_nohp);
            params.put("txtNama1", "" + etNama.getText().toString());
            params.put("txtAlamat1", "" + etAlamat.getText().toString());
            params.put("txtNama2", "" + etNama2.getText().toString());
            params.put("txtAlamat2", "" + etAlamat2.getText().toString());
            // The event value sent here is encrypt_event from the first reply, not
            // events_id_events.
            params.put("txtIdEvents", "" + encrypt_event);
            params.put("txtIdupload", "" + uploadId);
            params.put("txtTgl", "" + subtgl);
            params.put("txtJumlah", "" + itemKursi); // Jumlah Peserta

            // processFinish gets the second endpoint's reply as plain text and sorts it by
            // substring. "2kali" is tested first, so a reply holding both "2kali" and "success"
            // takes the first branch. A reply with neither ends in the failure toast.
            PostResponseAsyncTask task = new PostResponseAsyncTask(BookingEventsDetailTungguActivity.this, params, new AsyncResponse() {
                @Override
                public void processFinish(String s) {

                    Log.d(LOG, s);

                    if (s.contains("2kali")) {
                        Log.d(LOG, "processFinish: 2kali");

                        Intent intent = new Intent(BookingEventsDetailTungguActivity.this, BookingPilihEventsActivity.class);
                        startActivity(intent);
                        Toast.makeText(BookingEventsDetailTungguActivity.this, "Nomor HP sudah dipakai untuk mendaftar !", Toast.LENGTH_LONG).show();

                    } else if (s.contains("success")) {
                        Log.d(LOG, "processFinish: berhasil");
                        Toast.makeText(BookingEventsDetailTungguActivity.this, "Berhasil , Antrian Ibadah !", Toast.LENGTH_LONG).show();

                        // Chooses the dialog layout by the same "1" test as the spinner: one name
                        // for a single seat, two names otherwise.
                        if (itemKursi.equals("1")) {
                            // ALERT DIALOG
                            final AlertDialog dialog = new AlertDialog.Builder(BookingEventsDetailTungguActivity.this, R.style.DialogFragmentTheme)
                                    .setView(R.layout.dialog_pesan_daftar_ibadah_tunggu).create();
                            // The dialog's content view is inflated only by show(), so the
                            // findViewById calls on the dialog below must come after it.
                            dialog.show();

                            TextView tvJudul, tvTanggal, tvNama;
                            Button btnOK;
                            ImageButton btClose;

                            tvJudul = dialog.findViewById(R.id.tvJudulDialog);
                            tvTanggal = dialog.findViewById(R.id.tvTanggalDialog);
                            tvNama = dialog.findViewById(R.id.tvNamaDialog);

                            tvJudul.setText("" + events_judul);
                            tvTanggal.setText("" + events_tanggal);
                            tvNama.setText("" + etNama.getText().toString());

                            btnOK = dialog.findViewById(R.id.btnOK);
                            btnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Both OK and close start the event list. The dialog and this
                                    // activity are left as they are.
                                    Intent intent = new Intent(BookingEventsDetailTungguActivity.this, BookingPilihEventsActivity.class);
                                    startActivity(intent);
                                }
                            });

                            btClose = dialog.findViewById(R.id.bt_close);
                            btClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(BookingEventsDetailTungguActivity.this, BookingPilihEventsActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // ALERT DIALOG
                            final AlertDialog dialog = new AlertDialog.Builder(BookingEventsDetailTungguActivity.this, R.style.DialogFragmentTheme)
                                    .setView(R.layout.dialog_pesan_daftar_ibadah2_tunggu).create();
                            dialog.show();

                            // These locals shadow the activity's tvJudul and tvTanggal fields, so
                            // the assignments below change only the dialog's views.
                            TextView tvJudul, tvTanggal, tvNama, tvNama2;
                            Button btnOK;
                            ImageButton btClose;

                            tvJudul = dialog.findViewById(R.id.tvJudulDialog);
                            tvTanggal = dialog.findViewById(R.id.tvTanggalDialog);
                            tvNama = dialog.findViewById(R.id.tvNamaDialog1);
                            tvNama2 = dialog.findViewById(R.id.tvNamaDialog2);

                            tvJudul.setText("" + events_judul);
                            tvTanggal.setText("" + events_tanggal);
                            tvNama.setText("" + etNama.getText().toString());
                            // The second name comes from etNama2, filled and checked by validate2
                            // in this branch.
                            tvNama2.setText("" + etNama2.getText().toString());

                            btnOK = dialog.findViewById(R.id.btnOK);
                            btnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(BookingEventsDetailTungguActivity.this, BookingPilihEventsActivity.class);
                                    startActivity(intent);
                                }
                            });

                            btClose = dialog.findViewById(R.id.bt_close);
                            btClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(BookingEventsDetailTungguActivity.this, BookingPilihEventsActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }


                    } else {
                        Log.d(LOG, "processFinish: eror");
                        Toast.makeText(BookingEventsDetailTungguActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                        // Like the other outcomes, failure sends the user to the event list rather
                        // than back to the form.
                        Intent intent = new Intent(BookingEventsDetailTungguActivity.this, BookingPilihEventsActivity.class);
                        startActivity(intent);
                    }

                }
            });

            // The endpoint URL is passed to execute. getPostData logged just after returns the
            // params map given to the constructor.
            task.execute("https://app.example/api/insert_pesan_events_waiting.php");
            Log.d(LOG, "showJSONKursi: " + task.getPostData());

        }

    }

    /**
     * Asks for read and write external storage through Dexter. onSameThread delivers the callbacks
     * on the calling thread. The rationale callback continues straight to the system prompt, and a
     * Dexter error only shows a toast.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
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
                        // Continuing the token lets the system permission dialog go ahead without
                        // a custom rationale screen.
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


    // Save image
    private static final String IMAGE_DIRECTORY = "/GAMA";

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, then writes it to a file named after
     * the current time in milliseconds, such as 1700000000000.jpg. It returns the absolute path,
     * or "" if an IOException occurs. The media scanner is told about the file so gallery apps can
     * list it.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.

        if (!imageDirectory.exists()) {

            // mkdirs also creates any missing parent folders.
            imageDirectory.mkdirs();
        }

        try {
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            // If a file of that name already exists, createNewFile returns false, and the stream
            // below then overwrites it.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // The scan runs asynchronously, and with a null callback nothing is told when it
            // finishes.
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
     * Copies every pixel into a new mutable ARGB_8888 bitmap of the same size, so the source's
     * alpha channel is kept. The array needs width times height ints: a 1080 by 1920 image takes
     * 2,073,600 ints, about 8.3 MB.
     */
    private Bitmap getTransparentBitmapCopy(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap transparentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[width * height];
        // A stride equal to width packs the rows back to back, which is the layout setPixels
        // expects with the same stride.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        transparentBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return transparentBitmap;
    }

    // Back HP
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the event list and finishes this activity, and returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, BookingPilihEventsActivity.class);
            this.startActivity(intent);
            finish();
            return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
