/*
 * Scans a QR code with the camera and records attendance for the session that is stored in shared
 * preferences, using the scanned text as the member key. handleResult takes each decode, shows it
 * and calls getData. getData first looks up the member's name through Volley. It then chains four
 * server calls through PostResponseAsyncTask: a day check, a start-time check, an end-time check
 * and finally the insert. Each step is started only from the previous step's callback, and a
 * failing check ends the chain with a toast. The session fields read in onCreate and the scanned
 * text in hasil are shared by all these callbacks, and OK on an outcome dialog restarts the
 * activity for the next scan.
 */
package com.brivonix.gbigama.admin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.Result;
import com.brivonix.gbigama.BaseScannerActivity;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.ProfilActivity;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminScanQrcodePresensiActivity extends BaseScannerActivity implements ZXingScannerView.ResultHandler {
    final String LOG = "Qrcode";
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    private ZXingScannerView mScannerView;
    private TextView tv_encode;
    private ProgressDialog loading;
    private RequestQueue requestQueue;

    /**
     * These detail fields start empty and, like the four below, are filled from the session
     * preferences in onCreate. The callbacks read them to build request params and messages.
     */
    String id_presensi_detail = "";
    String judul_presensi_detail = "";
    String jam_mulai_presensi_detail = "";
    String jam_selesai_presensi_detail = "";
    String nama = "";
    String id_presensi;
    String judul_presensi;
    String idupload_presensi;
    String hari_presensi;

    /**
     * Tracks the flash for the toggle below; it is false at start, so the first tap turns the
     * flash on.
     */
    private boolean isLightOn;
    /**
     * Holds the last scanned text, set in handleResult before getData runs; it is sent both as the
     * profile lookup query value and as txtTelepon in the insert.
     */
    String hasil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_scan_qrcode);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ProfilActivity.class));
                finish();
            }
        });

        // Connectivity is checked only at creation. When offline, the dialog cannot be dismissed
        // and its only button recreates the activity with the same intent, so the check repeats
        // until a network is found. The rest of the setup still runs behind the dialog.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //Stop the activity
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // the preview needs the camera; onResume starts it again once the admin allowed it
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        // The scanner view is built in code and added to the layout's frame; onResume and onPause
        // start and stop its camera.
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        tv_encode = findViewById(R.id.textViewEncode);

        // The session preferences hold the attendance selection; a missing key yields "" and that
        // empty value is sent to the server as is.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));

        id_presensi = pref.getString("id_presensi", "");
        judul_presensi = pref.getString("judul_presensi", "");
        hari_presensi = pref.getString("hari_presensi", "");
        idupload_presensi = pref.getString("idupload_presensi", "");

        id_presensi_detail = pref.getString("id_presensi_detail", "");
        judul_presensi_detail = pref.getString("judul_presensi_detail", "");
        jam_mulai_presensi_detail = pref.getString("jam_mulai_presensi_detail", "");
        jam_selesai_presensi_detail = pref.getString("jam_selesai_presensi_detail", "");
        Log.d(LOG, "jam_mulai_presensi_detail: " + jam_mulai_presensi_detail);
        Log.d(LOG, "jam_selesai_presensi_detail: " + jam_selesai_presensi_detail);
        ImageView ivFlash = (ImageView) findViewById(R.id.ivFlash);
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is registered again on each resume before the camera starts, so
        // decodes keep reaching handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the camera on pause frees it while this screen is hidden; onResume reopens it.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Log.e("handler", result.getText());
        Log.e("handler", result.getBarcodeFormat().toString());
        // A null text only shows a toast. Otherwise the text is shown in tv_encode and stored in
        // hasil, and getData starts the server chain.
        if (result.getText() == null) {

            Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
        } else {
            Log.d(LOG, "hasil: " + result.getText());
            tv_encode.setText(result.getText());
            hasil = result.getText() + "";
            getData();
        }
        // jika ingin kembali ke posisi kamera
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scanner stops delivering results after one decode. Resuming after 3000 ms
                // re-arms it with this activity, in both branches, so a code held in front of the
                // lens is not read again straight away.
                mScannerView.resumeCameraPreview(AdminScanQrcodePresensiActivity.this);
            }
        }, 3000);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, looks up the scanned text on profil.php
     * and starts the attendance chain only when that request succeeds.
     */
    private void getData() {
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        String url;
        // The text is URL-encoded as UTF-8 so characters such as spaces or & keep the query
        // intact; for example "a b@x" becomes "a+b%40x". The raw fallback runs only if UTF-8 were
        // unsupported.
        try {
            url = "https://server.example/android/profil.php?email=" + URLEncoder.encode(hasil, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            url = "https://server.example/android/profil.php?email=" + hasil;
        }
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(LOG, "onResponse: " + response);
                        // The dialog is dismissed before parsing, so a malformed reply does not
                        // leave it on screen.
                        loading.dismiss();
                        // nama is cleared for each reply. An empty result array or a missing key
                        // throws JSONException, which is caught, so the chain still continues and
                        // the messages show an empty name rather than the previous member's.
                        nama = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            JSONObject obj = jsonArray.getJSONObject(0);
                            nama = obj.getString("nama");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // The first check sends the session day and upload id. A reply containing
                        // "failed" anywhere stops with the allowed-time toast, and any other reply
                        // moves on to the start-time check.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("txtHari", "" + hari_presensi);
                        params.put("txtIdupload", "" + idupload_presensi);
                        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminScanQrcodePresensiActivity.this, params, new AsyncResponse() {

                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, "processFinish: " + s);
                                if (s.contains("failed")) {

                                    Toast.makeText(AdminScanQrcodePresensiActivity.this, "Gagal, Anda hanya bisa melakukan presensi " + judul_presensi_detail + " pada " + hari_presensi + " di jam " + jam_mulai_presensi_detail + " s/d " + jam_selesai_presensi_detail, Toast.LENGTH_LONG).show();
                                } else {
                                    // The second check sends only the start time, and its reply
                                    // must contain "success" to continue.
                                    HashMap<String, String> params1 = new HashMap<String, String>();
                                    params1.put("txtJamMulai", "" + jam_mulai_presensi_detail);
                                    PostResponseAsyncTask taskRead1 = new PostResponseAsyncTask(AdminScanQrcodePresensiActivity.this, params1, new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {
                                            if (s.contains("success")) {
                                                //lanjutkan ke cek jam_selesai_presensi_pesan

                                                HashMap<String, String> params2 = new HashMap<String, String>();
                                                // The third check sends only the end time under the
                                                // same rule. Both time checks reuse the
                                                // allowed-window toast on failure.
                                                params2.put("txtJamSelesai", "" + jam_selesai_presensi_detail);
                                                PostResponseAsyncTask taskRead2 = new PostResponseAsyncTask(AdminScanQrcodePresensiActivity.this, params2, new AsyncResponse() {

                                                    @Override
                                                    public void processFinish(String s) {
                                                        if (s.contains("success")) {


                                                            // This map shadows the outer params. It carries the
                                                            // scanned text as txtTelepon plus the session,
                                                            // detail and upload ids for the insert.
                                                            HashMap<String, String> params = new HashMap<String, String>();
                                                            params.put("txtTelepon", "" + hasil);
                                                            params.put("txtKirim", "Android");
                                                            params.put("txtIdPresensi", "" + id_presensi);
                                                            params.put("txtIdPresensiDetail", "" + id_presensi_detail);
                                                            params.put("txtIdUpload", "" + idupload_presensi);
                                                            params.put("mobile", "android");
                                                            PostResponseAsyncTask taskCreate = new PostResponseAsyncTask(AdminScanQrcodePresensiActivity.this, params, new AsyncResponse() {

                                                                @Override
                                                                public void processFinish(String s) {
                                                                    // "ada" is tested before "success", so a reply
                                                                    // containing both is shown as already recorded. A
                                                                    // reply with neither only shows a toast, and
                                                                    // scanning resumes through the timer in
                                                                    // handleResult. Both dialogs cannot be cancelled, so
                                                                    // OK is the only way on.
                                                                    if (s.contains("ada")) {
                                                                        final AlertDialog.Builder builder = new AlertDialog.Builder(AdminScanQrcodePresensiActivity.this);
                                                                        builder.setTitle("Presensi Gagal");
                                                                        builder.setMessage(nama + ", Anda sudah berhasil presensi " + judul_presensi_detail + " pada " + hari_presensi + " di jam " + jam_mulai_presensi_detail + " s/d " + jam_selesai_presensi_detail);
                                                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                                // OK starts a new instance of this activity and
                                                                                // finishes the current one.
                                                                                Intent i = new Intent(AdminScanQrcodePresensiActivity.this, AdminScanQrcodePresensiActivity.class);
                                                                                startActivity(i);
                                                                                finish();

                                                                            }
                                                                        });
                                                                        builder.setCancelable(false);
                                                                        builder.show();

                                                                    } else if (s.contains("success")) {
                                                                        final AlertDialog.Builder builder = new AlertDialog.Builder(AdminScanQrcodePresensiActivity.this);
                                                                        builder.setTitle("Presensi Berhasil");
                                                                        builder.setMessage(nama + ", selamat datang dan beribadah di " + judul_presensi_detail + " pada " + hari_presensi + " di jam " + jam_mulai_presensi_detail + " s/d " + jam_selesai_presensi_detail);
                                                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                                Intent i = new Intent(AdminScanQrcodePresensiActivity.this, AdminScanQrcodePresensiActivity.class);
                                                                                startActivity(i);
                                                                                finish();
                                                                            }
                                                                        });
                                                                        builder.setCancelable(false);
                                                                        builder.show();

                                                                    } else {
                                                                        Toast.makeText(AdminScanQrcodePresensiActivity.this, "Gagal, coba sesaat lagi ", Toast.LENGTH_LONG).show();
                                                                    }

                                                                }
                                                            });
                                                            taskCreate.execute("https://server.example/android/insert_pesan_presensi.php");


                                                        } else {
                                                            //slide presensi yang ke 3 harus ke jam_selesai_presensi_pesan
                                                            Toast.makeText(AdminScanQrcodePresensiActivity.this, "Gagal, Anda hanya bisa melakukan presensi " + judul_presensi_detail + " pada " + hari_presensi + " di jam " + jam_mulai_presensi_detail + " s/d " + jam_selesai_presensi_detail, Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                                taskRead2.execute("https://server.example/android/cek_pesan_presensi_selesai.php");


                                            } else {
                                                //slide presensi yang ke 2 harus ke jam_mulai_presensi_pesan
                                                Toast.makeText(AdminScanQrcodePresensiActivity.this, "Gagal, Anda hanya bisa melakukan presensi " + judul_presensi_detail + " pada " + hari_presensi + " di jam " + jam_mulai_presensi_detail + " s/d " + jam_selesai_presensi_detail, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    taskRead1.execute("https://server.example/android/cek_pesan_presensi_mulai.php");
                                }
                            }
                        });
                        taskRead.execute("https://server.example/android/cek_pesan_presensi.php");

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed lookup ends the scan here: no check is sent, the dialog is dismissed
                // and only a toast is shown.
                loading.dismiss();
                Toast.makeText(AdminScanQrcodePresensiActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        }
        );
        // The queue is created on the first scan and reused for later ones; onDestroy stops its
        // dispatching.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like the toolbar arrow, this finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back starts ProfilActivity before finishing and returns true, so the default back
            // handling does not also run; other keys go to the superclass.
            Intent intent = new Intent(AdminScanQrcodePresensiActivity.this, ProfilActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
