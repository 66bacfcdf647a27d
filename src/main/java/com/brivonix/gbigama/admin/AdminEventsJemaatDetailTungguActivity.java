/*
 * Registers one or two people for an event's waiting list on an admin's behalf. onCreate loads the
 * event details from the session SharedPreferences and builds the form. A seat-count spinner
 * switches the form between one-person and two-person fields and statement texts. On send, the
 * form is validated and both statement checkboxes must be ticked before getDataKursi posts the
 * first request; showJSONKursi parses its reply and, on status "200", sends a second POST carrying
 * the encrypted values that reply returned. Every outcome ends by opening
 * AdminEventsJemaatActivity, and itemKursi is read across the listener, both requests and the
 * result dialogs.
 */
package com.brivonix.gbigama.admin;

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

/**
 * The event fields come from the session preferences in onCreate. status, message, nokursi1,
 * nokursi2, encrypt_event and encrypt_nohp are overwritten by each showJSONKursi call.
 */
public class AdminEventsJemaatDetailTungguActivity extends AppCompatActivity {
    final String LOG = AdminEventsJemaatDetailTungguActivity.class.getSimpleName();
    TextView tvJudul, tvTanggal,tvNama1,tvAlamat1;
    /**
     * events_tgl is cut down to subtgl in onCreate, and subtgl is later sent as txtTgl. The two
     * syarat pairs hold the statement texts shown for one seat and, with the km suffix, for two
     * seats.
     */
    String events_id_events, events_tgl, events_judul, events_tanggal, status, message, events_kontak_wa, encrypt_nohp, encrypt_event, nokursi1, nokursi2, events_foto,
            events_syarat_daftar_1, events_syarat_daftar_2, email, events_kursi_stok, subtgl,events_syarat_daftar_1km, events_syarat_daftar_2km;
    LinearLayout llNama2;
    Spinner sp_kursi;
    /**
     * Set only by the spinner listener and read by the send button, getParams and the result
     * dialogs, so these rely on a selection having been delivered first.
     */
    String itemKursi;
    Button btnKirim;
    EditText etNama, etNama2,etAlamat,etAlamat2,etTelepon;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    CheckBox cb1,cb2;
    ArrayAdapter<CharSequence> adapterKursi;
    /**
     * Created anew for each getDataKursi call and dismissed in both Volley callbacks.
     */
    private ProgressDialog loadingKursi;
    /**
     * Tag passed with the request to AppSingleton's queue.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * Appended to the external storage root to form the folder used by saveImage.
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_jemaat_detail_tunggu);
        //Disable rotate Landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //tombol kembali di titlebar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The check only warns. Setup below still runs, and the non-cancelable dialog's only way
        // out is to restart this activity through finish and startActivity(getIntent()).
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Informasi");
            dlgAlert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            dlgAlert.setPositiveButton("COBA LAGI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
            dlgAlert.setCancelable(false);
            dlgAlert.show();
        }

        // Runs on every creation, including restarts from the retry dialogs.
        requestMultiplePermissions();

        // The same session file holds the signed-in value under "email" and the event picked
        // earlier. Missing keys read as empty strings.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG,  pref.getString("email", ""));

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

        Log.d(LOG, "onCreate: "+events_id_events);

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

        etAlamat= (EditText) findViewById(R.id.etAlamat);
        etAlamat2= (EditText) findViewById(R.id.etAlamat2);

        etTelepon= (EditText) findViewById(R.id.etTelepon);
        // The phone field is prefilled from the stored "email" value, so it is later checked
        // against the 10 to 13 character rule like typed input.
        etTelepon.setText(email);

        btnKirim = (Button) findViewById(R.id.btnKirim);

        llNama2 = (LinearLayout) findViewById(R.id.llNama2);

        //spinner pilih_kursi
        sp_kursi = (Spinner) findViewById(R.id.spinnerKursi);
        // Keeps the first 10 characters, so a 19-character value becomes its first 10. events_tgl
        // must be at least 10 characters long; the empty default from a missing key would throw
        // StringIndexOutOfBoundsException here.
        subtgl = events_tgl.substring(0,10);
        Log.d(LOG, "getSub: "+subtgl);

        // Tints the spinner's background drawable with the red colour resource, drawn over the
        // original pixels (SRC_ATOP).
        sp_kursi.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        adapterKursi = ArrayAdapter.createFromResource(this, R.array.kursi, android.R.layout.simple_spinner_item);
        adapterKursi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kursi.setAdapter(adapterKursi);
        // Any entry other than "1" from the R.array.kursi list is handled as the two-person case.
        sp_kursi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemKursi = parent.getItemAtPosition(position).toString();
                // One seat hides the second name and address row, uses singular labels and shows
                // the plain statement texts. Otherwise the row is shown, labels are numbered, and
                // the km statement texts are used.
                if (itemKursi.equals("1")){
                    llNama2.setVisibility(View.GONE);
                    tvNama1.setText("Atas Nama.");
                    tvAlamat1.setText("Alamat.");

                    cb1.setText(""+events_syarat_daftar_1);
                    cb2.setText(""+events_syarat_daftar_2);
                }else{
                    llNama2.setVisibility(View.VISIBLE);
                    tvNama1.setText("Atas Nama 1.");
                    tvAlamat1.setText("Alamat 1.");

                    cb1.setText(""+events_syarat_daftar_1km);
                    cb2.setText(""+events_syarat_daftar_2km);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat count picks the validator: validate checks the first person only,
                // validate2 also needs the second name and address.
                if (itemKursi.equals("1")){
                    if (!validate()) {
                        return;
                    }
                    // The button is disabled before the checkbox test. It is enabled again when
                    // a statement is unchecked or the waiting-list request fails.
                    btnKirim.setEnabled(false);

                    // Both statements must be ticked. With either unticked, the button comes back
                    // on and nothing is sent.
                    if (cb1.isChecked() && cb2.isChecked()) {
                        Log.d(LOG, "lanjut: ");
                        btnKirim.setEnabled(false);
                        getDataKursi();
                    }else {
                        btnKirim.setEnabled(true);
                        Toast.makeText(AdminEventsJemaatDetailTungguActivity.this,"Untuk Daftar Ibadah harus ceklis pernyataan diatas",Toast.LENGTH_LONG).show();
                    }
                }else{
                    if (!validate2()) {
                        return;
                    }
                    btnKirim.setEnabled(false);

                    if (cb1.isChecked() && cb2.isChecked()) {
                        Log.d(LOG, "lanjut: ");
                        btnKirim.setEnabled(false);
                        getDataKursi();
                    }else {
                        btnKirim.setEnabled(true);
                        Toast.makeText(AdminEventsJemaatDetailTungguActivity.this,"Untuk Daftar Ibadah harus ceklis pernyataan diatas",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Checks the fields in order and stops at the first failure, marking that field with an error
     * and focusing it. Success needs a name, a phone of 10 to 13 characters and an address.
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

        } else if (!(etTelepon.getText().toString().length()>=10)||!(etTelepon.getText().toString().length()<=13)) {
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
     * Same order as validate, with the second name checked right after the first and the second
     * address checked last. Any one empty field blocks the send.
     */
    private boolean validate2() { //Untuk Daftar Ibadah 2 Kursi


        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama 1 Kosong");
            requestFocus(etNama);
            return false;

        }else if (etNama2.getText().toString().isEmpty()) {
            etNama2.setError("Nama 2 Kosong");
            requestFocus(etNama2);
            return false;

        } else if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong");
            requestFocus(etTelepon);
            return false;

        } else if (!(etTelepon.getText().toString().length()>=10)||!(etTelepon.getText().toString().length()<=13)) {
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
     * Opens the soft keyboard only when the view really took focus, so the user can fix the marked
     * field at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * First of the two network steps. It posts the phone, both names, the event id and the seat
     * count to the waiting-list seat endpoint. The success callback hands the body to
     * showJSONKursi; the error callback shows messages and turns the send button back on.
     */
    private void getDataKursi() {
        // Non-cancelable and not indeterminate-cancelable, so the user cannot leave the screen
        // while the request is in flight.
        loadingKursi = ProgressDialog.show(AdminEventsJemaatDetailTungguActivity.this, "Mohon tunggu", "......", false, false);
        String url = "https://backend.example/gbigama-android/create_nomor_kursi_waiting_admin.php";
        Log.d(LOG, "getDataKursi: " + url);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("Response Kursi: ", response.toString());

                // showJSONKursi runs before the dialog is dismissed, so the loading dialog stays
                // up while it parses the reply and starts the second request.
                showJSONKursi(response);
                loadingKursi.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG, "Login Error: " + error.getMessage());
                AlertDialog.Builder dlgAlert;
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before the NetworkError branch. Only timeouts and lost connections get the retry
                // dialog, which restarts the activity; the other listed types only show a toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();

                    dlgAlert = new AlertDialog.Builder(AdminEventsJemaatDetailTungguActivity.this);
                    dlgAlert.setTitle("Alert");
                    dlgAlert.setMessage("This indicates that the request has either time out or there is no connection");


                    dlgAlert.setPositiveButton("COBA LAGI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                    dlgAlert.setCancelable(false);
                    dlgAlert.show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();

                }



                // Runs for every error type, including ones none of the branches match, so the
                // form can be sent again.
                btnKirim.setEnabled(true);
                loadingKursi.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nohp", "" + etTelepon.getText().toString());
                params.put("nama1", "" + etNama.getText().toString());
                params.put("nama2", "" + etNama2.getText().toString());
                params.put("event",""+events_id_events);
                params.put("jk",""+itemKursi);

                Log.d(LOG, "jk: "+itemKursi);

                return params;
            }

        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq,tag_json_obj);

    }

    /**
     * Second step of the send flow. The reply must be a JSON object; status "200" means seats were
     * assigned, and the encrypted phone and event values from this reply are then sent to the
     * insert endpoint.
     */
    private void showJSONKursi(String response) {
        // Cleared before parsing so no value from an earlier reply is left over. If the body is
        // not valid JSON, the catch leaves status empty and the else branch runs with an empty
        // message.
        status = "";
        message = "";
        nokursi1 = "";
        nokursi2 = "";
        encrypt_event = "";
        encrypt_nohp = "";
        try {
            JSONObject parentObjectKursi = new JSONObject(response);
            // optString falls back to "" for a missing key, so a reply without "status" is also
            // treated as a failure.
            status        = parentObjectKursi.optString("status", "");
            message       = parentObjectKursi.optString("message", "");
            nokursi1      = parentObjectKursi.optString("nokursi1", "");
            nokursi2      = parentObjectKursi.optString("nokursi2", "");
            encrypt_event = parentObjectKursi.optString("encrypt_event", "");
            encrypt_nohp  = parentObjectKursi.optString("encrypt_nohp", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (status.equals("200")) {//Berhasil Daftar Ibadah & Tetapkan kursi

            //auto nomor
            String uploadId = UUID.randomUUID().toString();

            //Insert Ke Table pesan_events
            HashMap<String, String> params = new HashMap<>();
            // Names and addresses are read from the form again at this point, while phone and
            // event are sent in the encrypted forms the server returned. The waiting-list date is
            // the 10-character subtgl and the count is the spinner value.
            params.put("mobile", "android");
            params.put("txtTelepon", ""+encrypt_nohp);
            params.put("txtNama1", ""+etNama.getText().toString());
            params.put("txtAlamat1", ""+etAlamat.getText().toString());
            params.put("txtNama2", ""+etNama2.getText().toString());
            params.put("txtAlamat2", ""+etAlamat2.getText().toString());
            params.put("txtIdEvents", ""+encrypt_event);
            params.put("txtIdupload",""+uploadId);
            params.put("txtTgl",""+subtgl);
            params.put("txtJumlah",""+itemKursi);

            // PostResponseAsyncTask posts the params and passes the raw response text to
            // processFinish.
            PostResponseAsyncTask taskUpload = new PostResponseAsyncTask(AdminEventsJemaatDetailTungguActivity.this, params, new AsyncResponse() {

                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    // Matches on substrings, and "2kali" is tested first. A body holding both
                    // "2kali" and "success" is therefore handled as an already-used phone number.
                    if (s.contains("2kali")) {
                        Log.d(LOG, "processFinish: 2kali");
                        Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
                        startActivity(i);
                        Toast.makeText(AdminEventsJemaatDetailTungguActivity.this, "Nomor HP sudah dipakai untuk mendaftar !", Toast.LENGTH_LONG).show();

                    } else if (s.contains("success")) {
                        Log.d(LOG, "processFinish: berhasil");

                        Toast.makeText(AdminEventsJemaatDetailTungguActivity.this, "Berhasil , Antrian Ibadah !", Toast.LENGTH_LONG).show();

                        // Picks the one-name or two-name dialog layout. Both fill in the event
                        // title and date and wire OK and close to open AdminEventsJemaatActivity.
                        if (itemKursi.equals("1")){
                            // The view IDs are looked up after show(), because the dialog's
                            // content exists only once it has been shown.
                            final AlertDialog alertDialog = new AlertDialog.Builder(AdminEventsJemaatDetailTungguActivity.this, R.style.DialogFragmentTheme).setView(R.layout.dialog_pesan_daftar_ibadah_tunggu).create();
                            alertDialog.show();

                            TextView tvJudulDialog = (TextView) alertDialog.findViewById(R.id.tvJudulDialog);
                            TextView tvTanggalDialog = (TextView) alertDialog.findViewById(R.id.tvTanggalDialog);
                            TextView tvNamaDialog = (TextView) alertDialog.findViewById(R.id.tvNamaDialog);

                            tvJudulDialog.setText(""+events_judul);
                            tvTanggalDialog.setText(""+events_tanggal);
                            tvNamaDialog.setText(""+etNama.getText().toString());

                            Button btnOK= (Button) alertDialog.findViewById(R.id.btnOK);

                            btnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(i);
                                }
                            });

                            ImageButton bt_close = (ImageButton) alertDialog.findViewById(R.id.bt_close);

                            bt_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(i);
                                }
                            });
                        }else{
                            // Same flow as the one-seat dialog, with the two-seat layout showing
                            // both names.
                            final AlertDialog alertDialog = new AlertDialog.Builder(AdminEventsJemaatDetailTungguActivity.this, R.style.DialogFragmentTheme).setView(R.layout.dialog_pesan_daftar_ibadah2_tunggu).create();
                            alertDialog.show();

                            TextView tvJudulDialog = (TextView) alertDialog.findViewById(R.id.tvJudulDialog);
                            TextView tvTanggalDialog = (TextView) alertDialog.findViewById(R.id.tvTanggalDialog);
                            TextView tvNamaDialog1 = (TextView) alertDialog.findViewById(R.id.tvNamaDialog1);
                            TextView tvNamaDialog2 = (TextView) alertDialog.findViewById(R.id.tvNamaDialog2);

                            tvJudulDialog.setText(""+events_judul);
                            tvTanggalDialog.setText(""+events_tanggal);
                            tvNamaDialog1.setText(""+etNama.getText().toString());
                            tvNamaDialog2.setText(""+etNama2.getText().toString());

                            Button btnOK= (Button) alertDialog.findViewById(R.id.btnOK);

                            btnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(i);
                                }
                            });

                            ImageButton bt_close = (ImageButton) alertDialog.findViewById(R.id.bt_close);

                            bt_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
                                    startActivity(i);
                                }
                            });
                        }


                    } else {
                        // Any body without either marker lands here, shown as a network failure
                        // before returning to the list.
                        Log.d(LOG, "processFinish: eror");
                        Toast.makeText(AdminEventsJemaatDetailTungguActivity.this, "Gagal ,Periksa Jaringan Internet Anda !", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
                        startActivity(i);
                    }
                }
            });
            // The endpoint URL is passed to execute, and the request runs in the background.
            taskUpload.execute("https://backend.example/gbigama-android/insert_pesan_events_waiting_admin.php");
            Log.d(LOG, "showJSONKursi: "+taskUpload.getPostData());
        } else {
            // Shows the server's message as is, which is empty when the reply had none or failed
            // to parse.
            Toast.makeText(AdminEventsJemaatDetailTungguActivity.this, "" + message, Toast.LENGTH_LONG).show();

            Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
            startActivity(i);
        }
    }

    /**
     * Uses Dexter to ask for external storage read and write permissions. When a rationale is due,
     * the request simply continues without explanation. onSameThread makes Dexter call these
     * listeners on the calling thread.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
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
                // Lets the system prompt appear again without showing a rationale first.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Dexter reports request errors here, and they are only shown as a toast.
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Encodes the bitmap as JPEG at quality 90 in memory, then writes it to a
     * millisecond-timestamp file under the /GAMA folder of external storage. The file is passed to
     * the media scanner and its absolute path is returned. An IOException is logged and gives an
     * empty string.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            // The mkdirs result is not checked. If the folder still cannot be made, file creation
            // below throws and the method returns "".
            imageDirectory.mkdirs();
        }

        try {
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // Closes the stream whether or not the write succeeds, and any IOException then
                // reaches the outer catch.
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
     * Builds a new ARGB_8888 bitmap the same size as the source and copies every pixel into it
     * through one int array of width times height entries. The source bitmap is left unchanged.
     */
    private Bitmap getTransparentBitmapCopy(Bitmap myBitmap) {
        Bitmap sourceBitmap = myBitmap;
        Bitmap resultBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        // One int per pixel, so a 100 by 50 bitmap needs an array of 5000 entries. Very large
        // bitmaps need memory to match.
        int [] allpixels = new int [ sourceBitmap.getHeight() * sourceBitmap.getWidth()];

        sourceBitmap.getPixels(allpixels, 0, sourceBitmap.getWidth(), 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight());

        resultBitmap.setPixels(allpixels, 0, sourceBitmap.getWidth(), 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight());

        return resultBitmap;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key opens the event list and also finishes this screen, returning true so the
        // default back handling does not run. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(AdminEventsJemaatDetailTungguActivity.this, AdminEventsJemaatActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
