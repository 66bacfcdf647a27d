/*
 * Scans QR codes with the camera and records attendance for the signed-in user through a chain of
 * HTTP calls, and also offers a no-scan attendance button and an entry to the admin screen.
 * onCreate reads session values from SharedPreferences, adds the scanner view, and starts two
 * Volley GETs: a profile lookup whose status decides whether the admin panel shows, and a lookup
 * of the current no-scan schedule. Each decoded QR text is stored in hasil and passed to getData,
 * whose response drives showJSON through four POSTs, each started only from the previous one's
 * callback. All three GETs share one request queue that is created on first use.
 */
package com.brivonix.gbigama;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.Result;
import com.brivonix.gbigama.admin.AdminActivity;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scanner calls handleResult with each decoded code, and delivers no further result until
 * resumeCameraPreview is called again with this handler.
 */
public class ScanQrcodePresensiActivity extends BaseScannerActivity implements ZXingScannerView.ResultHandler {
    //Create instance for ZXing Scanner View
    private ZXingScannerView mScannerView;

    //View object
    private TextView tv_encode;

    //Flash on off
    private boolean isLightOn = false;

    /**
     * Log tag used by most of the Log.d calls here.
     */
    final String LOG = "Qrcode";

    /**
     * Text of the most recent decoded QR code. It is read both by the URL built in getData and by
     * the POST bodies built in showJSON's callbacks, so a new scan while a chain is pending
     * changes what later steps send.
     */
    String hasil;

    /**
     * These four detail fields are reset to "" and then filled from the cek_pesan_presensi
     * response in showJSON, and are read by the later callbacks in that chain to build messages.
     */
    String id_presensi_detail ="";
    String judul_presensi_detail ="";
    String jam_mulai ="";
    String jam_selesai ="";
    /**
     * Filled from the lookup_jadwal response in showJSON; reset to "" at the start of each parse.
     */
    String id_presensi;
    String judul;
    String hari;

    /**
     * status_user is set by showJSONData2, where it becomes "" if parsing fails. The admin click
     * compares it to "1" and the panel visibility check compares it to "0".
     */
    String status_user, nama, email, tgl_lahir;
    /**
     * Session store. Its nama, email and tgl_lahir values are read once in onCreate, and the admin
     * flow writes or clears it through editor.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Shown by getData2 as non-cancelable and dismissed in both its success and error listeners.
     */
    private ProgressDialog loading;

    /**
     * Same pattern as loading, but for getDataTanpaScan; the two dialogs can be open at once
     * because both requests start together.
     */
    private ProgressDialog loadingtanpascan;

    /**
     * Shared by getData, getData2 and getDataTanpaScan. Whichever of them runs first creates it.
     */
    private RequestQueue scanRequestQueue;

    LinearLayout llAdmin;
    LinearLayout llTanpaScan;
    TextView tvTanpaScan;
    /**
     * No-scan schedule values, all reset to "" when the schedule response arrives and then filled
     * from its first result entry.
     */
    String id_presensi_tanpa_scan, judul_tanpa_scan, hari_tanpa_scan, foto_tanpa_scan, jam_mulai_tanpa_scan, jam_selesai_tanpa_scan;

    /**
     * ivRumahDoa is both the image loaded from foto_tanpa_scan and the button that submits no-scan
     * attendance.
     */
    ImageView ivAdmin;
    ImageView ivRumahDoa;


    /**
     * Builds the screen, reads the session, starts the two startup requests and wires the flash,
     * profile, admin and no-scan buttons.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_scan_qrcode);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //menampilkan button back pada toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow opens HomeActivity and finishes this screen, matching what
        // onKeyDown does for the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The connectivity check only decides whether to show a dialog. The rest of onCreate runs
        // either way, so the startup requests are still sent while offline.
        if (ConnectivityHelper.isConnectedToNetwork(this)){

            Log.d(LOG, "connected: ");

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            // Retry finishes the activity and restarts it with the same intent, so onCreate runs
            // again and repeats the connectivity check.
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });

            // Not cancelable, so the retry button is the only way to dismiss the dialog.
            builder.setCancelable(false);
            builder.show();
        }

        // The scanner view is added into content_frame in code. The camera itself is only started
        // in onResume.
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        tv_encode = (TextView) findViewById(R.id.textViewEncode);

        //session start
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Each session value defaults to "" when missing. The value kept in email is what every
        // POST here sends as txtTelepon.
        Log.d(LOG, pref.getString("email",""));

        nama = pref.getString("nama","");
        email = pref.getString("email","");
        tgl_lahir = pref.getString("tgl_lahir","");
        //session end

        ImageView ivFlash = (ImageView) findViewById(R.id.ivFlash);
        ImageView ivProfil = (ImageView) findViewById(R.id.ivProfil);

        ivAdmin = (ImageView) findViewById(R.id.ivAdmin);
        ivRumahDoa = (ImageView) findViewById(R.id.ivRumahDoa);

        llAdmin = (LinearLayout) findViewById(R.id.llAdmin);
        llTanpaScan = (LinearLayout) findViewById(R.id.llTanpaScan);
        tvTanpaScan = (TextView) findViewById(R.id.tvTanpaScan);

        // Both startup requests go out together on the shared queue, each with its own blocking
        // progress dialog.
        getData2();

        getDataTanpaScan();

        // isLightOn mirrors the flash state locally and starts false, so the first tap turns the
        // flash on.
        ivFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLightOn) {
                    mScannerView.setFlash(false);
                } else {
                    mScannerView.setFlash(true);
                }

                isLightOn = !isLightOn;
            }
        });

        ivProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ScanQrcodePresensiActivity.this, ProfilActivity.class);
                startActivity(intent);
            }
        });

        // Users whose status_user is "1" go straight to AdminActivity. Any other status is
        // re-checked against cek_admindivisi: a response containing "success" stores "0" and opens
        // AdminActivity, and anything else wipes the session and returns to HomeActivity.
        ivAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_user.equals("1")){

                    editor.putString("status_user", status_user);
                    editor.apply();

                    Intent intent = new Intent(ScanQrcodePresensiActivity.this, AdminActivity.class);
                    startActivity(intent);
                } else {

                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("txtTelepon", email);

                    PostResponseAsyncTask task = new PostResponseAsyncTask(ScanQrcodePresensiActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            String success = "success";
                            if (s.contains(success)) {

                                editor.putString("status_user", "0");
                                editor.apply();

                                Intent intent=new Intent(ScanQrcodePresensiActivity.this, AdminActivity.class);
                                startActivity(intent);

                            } else {

                                // Clear the session
                                editor = pref.edit();
                                editor.clear();
                                editor.commit();

                                Intent intent=new Intent(ScanQrcodePresensiActivity.this, HomeActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                    task.execute("https://app-server.example/mobile-api/cek_admindivisi.php");

                }
            }
        });

        // Submits attendance for the no-scan schedule loaded by getDataTanpaScan. An id of "" or
        // the text "null" means no schedule was found, and the user is asked to refresh instead.
        ivRumahDoa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (id_presensi_tanpa_scan.equals("null") || id_presensi_tanpa_scan.equals("")){
                    Toast.makeText(ScanQrcodePresensiActivity.this, "Silahkan refresh halaman ini ", Toast.LENGTH_LONG).show();
                } else {

                    HashMap postData = new HashMap();
                    postData.put("txtId", ""+id_presensi_tanpa_scan);
                    postData.put("txtJamMulai", ""+jam_mulai_tanpa_scan);
                    postData.put("txtJamSelesai", ""+jam_selesai_tanpa_scan);
                    postData.put("txtTelepon", ""+email);
                    postData.put("txtKirim", "Android");
                    postData.put("mobile", "android");

                    PostResponseAsyncTask task = new PostResponseAsyncTask(ScanQrcodePresensiActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            String current_datetime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            // The response is matched by substring in a fixed order: "kurang",
                            // then "lebih", then "ada", then "success". The first match wins, so a
                            // response containing both "ada" and "success" takes the
                            // already-recorded branch. "kurang" leads to a toast naming the start
                            // time, and "lebih" to one naming the end time.
                            if (s.contains("kurang")){

                                Toast.makeText(ScanQrcodePresensiActivity.this, "Presensi "+judul_tanpa_scan+" mulai "+jam_mulai_tanpa_scan, Toast.LENGTH_LONG).show();

                            } else if (s.contains("lebih")) {

                                Toast.makeText(ScanQrcodePresensiActivity.this, "Presensi "+judul_tanpa_scan+" selesai "+jam_selesai_tanpa_scan, Toast.LENGTH_LONG).show();

                            } else if (s.contains("ada")) {

                                // Both dialogs are non-cancelable, and their OK button opens
                                // HomeActivity without finishing this screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(ScanQrcodePresensiActivity.this);
                                builder.setTitle("Presensi Gagal");
                                builder.setMessage(nama+", Anda sudah berhasil presensi "+judul_tanpa_scan);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ScanQrcodePresensiActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();

                            } else if (s.contains("success")) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(ScanQrcodePresensiActivity.this);
                                builder.setTitle("Presensi Berhasil");
                                builder.setMessage(nama+", Anda berhasil presensi "+judul_tanpa_scan);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ScanQrcodePresensiActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();

                            } else {
                                Toast.makeText(ScanQrcodePresensiActivity.this, "Gagal, coba sesaat lagi ", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    task.execute("https://app-server.example/mobile-api/insert_pesan_presensi_tanpa_scan.php");
                }
            }
        });
    }

    /**
     * onPause stops the camera, so each resume must register this handler again and restart the
     * camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * Logs the decoded text and its barcode format. A null text gives a toast; otherwise the text
     * is shown, stored in hasil and looked up through getData.
     */
    @Override
    public void handleResult(Result rawResult) {
        Log.e("handler", rawResult.getText());
        Log.e("handler", rawResult.getBarcodeFormat().toString());

        //if result not found from QR code
        if (rawResult.getText() == null) {
            //show message that no result found
            Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
        } else {
            //If result found show it into textview
            Log.d(LOG, "hasil: "+rawResult.getText());
            tv_encode.setText(rawResult.getText());

            hasil = rawResult.getText()+"";

            getData();
        }

        //Wait 3 seconds to resume the preview.
        final Handler handler = new Handler();
        // This runs whether or not a result was found. It re-arms the scanner after 3000 ms, so at
        // most one code is handled about every three seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(ScanQrcodePresensiActivity.this);
            }
        }, 3000);
    }

    /**
     * Looks up the attendance schedule for the scanned code and passes the response to showJSON.
     * Errors only produce a toast.
     */
    private void getData() {

        // Uri.encode percent-escapes the QR text so characters such as spaces or & cannot break
        // the query, e.g. "A B&C" becomes "A%20B%26C".
        String url = "https://app-server.example/mobile-api/lihat_jadwal_presensi.php?txtId="+Uri.encode(hasil); //Url to fetch data from your servser
        final StringRequest stringRequest = new StringRequest(url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Branches are tested in order. In Volley, NoConnectionError is a subclass
                        // of NetworkError, so it is caught by the first branch before the
                        // NetworkError one. An error of any other type shows no message.
                        if (error instanceof TimeoutError | error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), "Request time out or You're not connected to the internet. Kindly check your connection", Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "Error respond, please wait for a few moment", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), "Connection error, please try again", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Server is'nt responding. Worry not, we're working on it!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        //Creating request queue
        if (scanRequestQueue == null) {
            scanRequestQueue = Volley.newRequestQueue(this);
        }

        //Adding request to the queue
        scanRequestQueue.add(stringRequest);
    }

    /**
     * Reads the first entry of "result" into id_presensi, judul and hari, then runs the attendance
     * chain. If the JSON is malformed, the fields read before the exception keep their values and
     * the rest stay "".
     */
    private void showJSON(String response) {

        id_presensi = "";
        judul = "";
        hari = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject id = result.getJSONObject(0);
            id_presensi = id.getString("id_presensi");
            judul = id.getString("judul");
            hari = id.getString("hari");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With org.json, a JSON null comes back from getString as the text "null", so both "null"
        // and "" mean that no schedule matched the code.
        if (id_presensi.equals("null") || id_presensi.equals("")){

            Toast.makeText(this, "Jadwal presensi tidak ditemukan", Toast.LENGTH_LONG).show();

        } else {

            // Step one posts the day and QR text to cek_pesan_presensi. A reply containing
            // "failed" stops the chain with a toast naming the allowed day.
            HashMap postData = new HashMap();
            postData.put("txtHari", ""+hari);
            postData.put("txtIdupload", ""+hasil);

            PostResponseAsyncTask task = new PostResponseAsyncTask(ScanQrcodePresensiActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, "processFinish: " + s);
                    String failed = "failed";
                    if (s.contains(failed)) {

                        Toast.makeText(ScanQrcodePresensiActivity.this, "Gagal, Anda hanya bisa melakukan presensi " + judul + " pada " + hari, Toast.LENGTH_LONG).show();

                    } else {

                        // The details are cleared before parsing so that values from an earlier
                        // scan cannot reach the later steps if this response is incomplete.
                        id_presensi_detail = "";
                        judul_presensi_detail = "";
                        jam_mulai ="";
                        jam_selesai ="";

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray result = jsonObject.getJSONArray("result");
                            JSONObject id = result.getJSONObject(0);
                            id_presensi_detail = id.getString("id_presensi_detail");
                            judul_presensi_detail = id.getString("judul_presensi_detail");
                            jam_mulai = id.getString("jam_mulai");
                            jam_selesai = id.getString("jam_selesai");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (id_presensi_detail.equals("") || id_presensi_detail.equals("null")) {

                            Toast.makeText(ScanQrcodePresensiActivity.this, "Gagal, Anda hanya bisa melakukan presensi "+judul+" pada "+hari, Toast.LENGTH_LONG).show();

                        } else {

                            // Step two checks jam_mulai with cek_pesan_presensi_mulai, and step
                            // three checks jam_selesai with cek_pesan_presensi_selesai. Each step
                            // only starts when the previous reply contains "success", and a
                            // rejection at either step shows the same toast with the allowed time
                            // window.
                            HashMap postData01 = new HashMap();
                            postData01.put("txtJamMulai", ""+jam_mulai);

                            PostResponseAsyncTask task01 = new PostResponseAsyncTask(ScanQrcodePresensiActivity.this, postData01, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    String success = "success";
                                    if (s.contains(success)) {

                                        HashMap postData02 = new HashMap();
                                        postData02.put("txtJamSelesai", ""+jam_selesai);

                                        PostResponseAsyncTask task02 = new PostResponseAsyncTask(ScanQrcodePresensiActivity.this, postData02, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                String success = "success";
                                                if (s.contains(success)) {

                                                    // Step four records the attendance by sending the
                                                    // phone value, both ids and the scanned text to
                                                    // insert_pesan_presensi.
                                                    HashMap postData = new HashMap();
                                                    postData.put("txtTelepon", ""+email);
                                                    postData.put("txtKirim", "Android");
                                                    postData.put("txtIdPresensi", ""+id_presensi);
                                                    postData.put("txtIdPresensiDetail", ""+id_presensi_detail);
                                                    postData.put("txtIdUpload", ""+hasil);
                                                    postData.put("mobile", "android");

                                                    PostResponseAsyncTask task = new PostResponseAsyncTask(ScanQrcodePresensiActivity.this, postData, new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(String s) {
                                                            // "ada" is tested before "success", so a reply
                                                            // containing both is reported as an attendance that
                                                            // already exists.
                                                            if (s.contains("ada")){

                                                                AlertDialog.Builder builder = new AlertDialog.Builder(ScanQrcodePresensiActivity.this);
                                                                builder.setTitle("Presensi Gagal");
                                                                builder.setMessage(nama+", Anda sudah berhasil presensi "+judul_presensi_detail+" pada "+hari+" di jam "+jam_mulai+" s/d "+jam_selesai);
                                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        Intent intent = new Intent(ScanQrcodePresensiActivity.this, HomeActivity.class);
                                                                        startActivity(intent);
                                                                    }
                                                                });
                                                                builder.setCancelable(false);
                                                                builder.show();

                                                            } else if (s.contains("success")) {

                                                                AlertDialog.Builder builder = new AlertDialog.Builder(ScanQrcodePresensiActivity.this);
                                                                builder.setTitle("Presensi Berhasil");
                                                                builder.setMessage(nama+", selamat datang dan beribadah di "+judul_presensi_detail+" pada "+hari+" di jam "+jam_mulai+" s/d "+jam_selesai);
                                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        Intent intent = new Intent(ScanQrcodePresensiActivity.this, HomeActivity.class);
                                                                        startActivity(intent);
                                                                    }
                                                                });
                                                                builder.setCancelable(false);
                                                                builder.show();

                                                            } else {
                                                                Toast.makeText(ScanQrcodePresensiActivity.this, "Gagal, coba sesaat lagi ", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    });
                                                    task.execute("https://app-server.example/mobile-api/insert_pesan_presensi.php");

                                                } else {
                                                    Toast.makeText(ScanQrcodePresensiActivity.this, "Gagal, Anda hanya bisa melakukan presensi "+judul_presensi_detail+" pada "+hari+" di jam "+jam_mulai+" s/d "+jam_selesai, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        task02.execute("https://app-server.example/mobile-api/cek_pesan_presensi_selesai.php");

                                    } else {
                                        Toast.makeText(ScanQrcodePresensiActivity.this, "Gagal, Anda hanya bisa melakukan presensi "+judul_presensi_detail+" pada "+hari+" di jam "+jam_mulai+" s/d "+jam_selesai, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            task01.execute("https://app-server.example/mobile-api/cek_pesan_presensi_mulai.php");
                        }
                    }
                }
            });
            task.execute("https://app-server.example/mobile-api/cek_pesan_presensi.php");

        }
    }

    /**
     * Fetches the profile for the session email and hands it to showJSONData2. Both listeners
     * dismiss the loading dialog first, so it never stays open after the request ends.
     */
    private void getData2() {

        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        String url = "https://app-server.example/mobile-api/profil.php?email="+Uri.encode(email); //Url to fetch data from your servser
        final StringRequest stringRequest = new StringRequest(url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSONData2(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(ScanQrcodePresensiActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    }
                });
        //Creating request queue
        if (scanRequestQueue == null) {
            scanRequestQueue = Volley.newRequestQueue(this);
        }

        //Adding request to the queue
        scanRequestQueue.add(stringRequest);

    }

    /**
     * Any status other than "0" shows the admin panel, including "" when parsing fails. For "0",
     * cek_admindivisi decides: a reply containing "success" shows the panel, and anything else
     * hides it with GONE.
     */
    private void showJSONData2(String response) {
        status_user = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject id = result.getJSONObject(0);
            status_user = id.getString("status_user");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!status_user.equals("0")){

            llAdmin.setVisibility(View.VISIBLE);

        } else {

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("txtTelepon", email);

            PostResponseAsyncTask task = new PostResponseAsyncTask(ScanQrcodePresensiActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    String success = "success";
                    if (s.contains(success)) {

                        llAdmin.setVisibility(View.VISIBLE);

                    } else {
                        llAdmin.setVisibility(View.GONE);
                    }
                }
            });
            task.execute("https://app-server.example/mobile-api/cek_admindivisi.php");

        }
    }

    /**
     * Loads the current no-scan schedule. The URL carries no user parameter, and only the first
     * entry of "result" is used.
     */
    private void getDataTanpaScan() {

        loadingtanpascan = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        String url = "https://app-server.example/mobile-api/lihat_presensi_tanpa_scan.php"; //Url to fetch data from your servser
        final StringRequest stringRequest = new StringRequest(url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingtanpascan.dismiss();
                        id_presensi_tanpa_scan = "";
                        foto_tanpa_scan = "";
                        judul_tanpa_scan = "";
                        hari_tanpa_scan = "";
                        jam_mulai_tanpa_scan = "";
                        jam_selesai_tanpa_scan = "";

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray result = jsonObject.getJSONArray("result");
                            JSONObject id = result.getJSONObject(0);
                            id_presensi_tanpa_scan = id.getString("id_presensi_tanpa_scan");
                            foto_tanpa_scan = id.getString("foto_tanpa_scan");
                            judul_tanpa_scan = id.getString("judul_tanpa_scan");
                            hari_tanpa_scan = id.getString("hari_tanpa_scan");
                            jam_mulai_tanpa_scan = id.getString("jam_mulai_tanpa_scan");
                            jam_selesai_tanpa_scan = id.getString("jam_selesai_tanpa_scan");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An id of "" or "null" hides the whole no-scan panel and clears its
                        // label. Otherwise the image from foto_tanpa_scan is loaded into
                        // ivRumahDoa and the title is shown.
                        if(id_presensi_tanpa_scan.equals("null") || id_presensi_tanpa_scan.equals("")){

                            llTanpaScan.setVisibility(View.GONE);
                            tvTanpaScan.setText("");

                        } else {

                            llTanpaScan.setVisibility(View.VISIBLE);

                            Picasso.with(ScanQrcodePresensiActivity.this).load(foto_tanpa_scan).into(ivRumahDoa);

                            tvTanpaScan.setText(""+judul_tanpa_scan);

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingtanpascan.dismiss();
                        Toast.makeText(ScanQrcodePresensiActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    }
                });
        //Creating request queue
        if (scanRequestQueue == null) {
            scanRequestQueue = Volley.newRequestQueue(this);
        }

        //Adding request to the queue
        scanRequestQueue.add(stringRequest);

    }

    /**
     * The back key opens HomeActivity and finishes this screen. Returning true consumes the event,
     * so the default back handling does not also run; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent=new Intent(ScanQrcodePresensiActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
