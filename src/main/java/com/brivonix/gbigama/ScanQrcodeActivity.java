/*
 * Scans QR codes with a ZXing camera view and checks each decoded text against the server in two
 * steps. The camera runs between onResume and onPause, with this activity registered as the result
 * handler. handleResult shows the text, posts it as txtKode to a first endpoint and, only if that
 * reply contains success, posts the same code to a status endpoint; each outcome ends in a toast.
 * After every result the preview resumes after two seconds so the next code can be read. Back goes
 * to HomeActivity.
 */
package com.brivonix.gbigama;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.Result;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQrcodeActivity extends BaseScannerActivity implements ZXingScannerView.ResultHandler{

    /**
     * Holds the last decoded text; the code sent to the server is read back from this view.
     */
    private TextView tv_encode;
    final String LOG = "Qrcode";

    /**
     * Created in code in onCreate and added to content_frame rather than declared in the layout.
     */
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan_qrcode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        tv_encode = (TextView) findViewById(R.id.textViewEncode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered before the camera starts, so decoded results reach
        // handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped whenever the activity leaves the foreground and restarted in
        // onResume.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.e("handler", rawResult.getText());
        Log.e("handler", rawResult.getBarcodeFormat().toString());

        // With no text, a toast is shown and no request is sent, but the delayed preview resume
        // below still runs.
        if (rawResult.getText() == null){
            Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
        }else{
            Log.d(LOG, "hasil: "+rawResult.getText());
            tv_encode.setText(rawResult.getText());
            // The text is put into the TextView and read back; every later step uses this
            // read-back value.
            String encoded = tv_encode.getText().toString();
            // The length guard keeps substring in range: a 40-character text logs the characters
            // at indexes 34 to 37, and a shorter one logs nothing. The subset is only logged.
            if (encoded.length() >= 38) {
                String subset = encoded.substring(34, 38);
                Log.d(LOG, "subs: "+subset);
            }

            final String kode = tv_encode.getText().toString();
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("txtKode", ""+kode);
            // The first request checks whether the code is recognised; its reply string arrives in
            // processFinish.
            new PostResponseAsyncTask(ScanQrcodeActivity.this, params, new AsyncResponse() {
                @Override
                public void processFinish(String response) {
                    Log.d(LOG, response);
                    // A plain substring test, so any reply containing success anywhere counts as a
                    // match.
                    if (response.contains("success")){
                        final HashMap<String, String> params = new HashMap<String, String>();
                        // The code captured at scan time is sent here, so a code scanned in
                        // between does not replace it.
                        params.put("txtKode", ""+kode);
                        // The status check is sent only after the first check succeeds, so the two
                        // requests always run in sequence.
                        new PostResponseAsyncTask(ScanQrcodeActivity.this, params, new AsyncResponse() {
                            @Override
                            public void processFinish(String response) {
                                Log.d(LOG, response);
                                // Only this second reply decides between the two toasts about the
                                // code's status.
                                if (response.contains("success")){
                                    Toast.makeText(ScanQrcodeActivity.this, "Qrcode ini valid", Toast.LENGTH_LONG).show();
                                }
                                else{
                                    Toast.makeText(ScanQrcodeActivity.this, "Qrcode ini sudah " +
                                            "pernah dipakai untuk daftar", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).execute("https://server.example/gbigama-android/cek_qrcode_status.php");
                    }
                    else{
                        // Shown when the first reply does not contain success; no second request
                        // is sent.
                        Toast.makeText(ScanQrcodeActivity.this, "Qrcode ini tidak dikenal", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute("https://server.example/gbigama-android/cek_qrcode.php");
        }

        // Wait 2 seconds to resume the preview.
        Handler handler = new Handler();
        // Scheduled on every path through handleResult; resumeCameraPreview also registers this
        // activity again as the handler for the next scan.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(ScanQrcodeActivity.this);
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeActivity and finishes this activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(ScanQrcodeActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
            // Returning true consumes the key, so the default Back handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
