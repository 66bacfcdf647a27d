/*
 * Verifies a one-time code during password recovery. onCreate reads the phone number from the
 * KirimTelepon extra, shows it in the prompt, and starts a five-minute countdown that hides the
 * resend link. The resend link opens a dialog offering WhatsApp or SMS delivery. Either choice
 * posts a send request and, when the JSON status contains "true", stores a fresh countdown in
 * timerOtp. The OK button posts the entered code with the number to a check endpoint and, on
 * success, opens PresensiLupaPasswordGantiActivity with the same number. timerOtp is the state
 * these paths share, and onDestroy cancels whichever countdown it last held.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PresensiLupaPasswordOTPActivity extends AppCompatActivity {
    final String LOG = PresensiLupaPasswordOTPActivity.class.getSimpleName();
    /**
     * Phone number from the previous screen, used in every request and passed on to the next
     * screen; it is joined with "" before sending, so a missing extra is sent as the text "null".
     */
    String d_telepon;
    TextView tvPesan,tvKirimUlang,tvHitung,tvPesanOTP;
    EditText etValidasiOTPSms;
    Button btnOK;
    private ProgressDialog loadingsms;
    /**
     * Holds the most recently started countdown; the resend callbacks overwrite it, and onDestroy
     * cancels it.
     */
    private CountDownTimer timerOtp;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_otp);
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Same offline handling as the other recovery screens: a non-cancellable dialog relaunches
        // this activity with its original intent, keeping the extra.
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        if (isConnected) {
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            d_telepon = (String) bundle.get("KirimTelepon");
        } else {
            Toast.makeText(PresensiLupaPasswordOTPActivity.this, "Gagal,...", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(PresensiLupaPasswordOTPActivity.this, HomeActivity.class));
        }

        etValidasiOTPSms = (EditText)findViewById(R.id.etValidasiOTPSms);
        tvPesan=(TextView)findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView)findViewById(R.id.tvKirimUlang);
        tvHitung = (TextView)findViewById(R.id.tvHitung);
        tvPesanOTP = (TextView)findViewById(R.id.tvPesanOTP);
        // The number is shown as received, so it reads "null" when no extra was passed.
        tvPesanOTP.setText("Kami telah mengirimkan Kode OTP ke nomor telepon "+d_telepon+", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");
        // 300000 ms total with a 1000 ms tick is five minutes; the label shows whole seconds left
        // by integer division, e.g. 45500 ms left displays 45.
        timerOtp = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Visibility is set on every tick, so the counter stays shown and the resend link
                // stays hidden for the whole wait.
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Tunggu sms kode verifikasi: " + millisUntilFinished / 1000);
            }
            // When the wait ends, the counter is hidden and the resend link appears, which is the
            // only way to reach the resend dialog.
            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }
        }.start();
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog's views are looked up after show(), because the custom layout is only
                // inflated into the dialog once it is shown.
                final AlertDialog dialog = new AlertDialog.Builder(PresensiLupaPasswordOTPActivity.this).setView(R.layout.dialog_otp).create();
                dialog.show();
                ImageButton btClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView tvPesanDialog = (TextView) dialog.findViewById(R.id.tvPesanDialog);
                tvPesanDialog.setText("Kami akan mengirimkan Kode OTP ke  " + d_telepon + ".Gunakan untuk verifikasi");
                Button btnWhatsapp = (Button) dialog.findViewById(R.id.btnWhatsapp);
                Button btnSms = (Button) dialog.findViewById(R.id.btnSMS);

                btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Send request: isi and user go out empty, and via chooses the delivery
                        // channel, here WhatsApp.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("nohp", ""+d_telepon);
                        params.put("app", "GBI GAMA");
                        params.put("jenis","OTP");
                        params.put("isi","");
                        params.put("user","");
                        params.put("via","wa");
                        // The reply must be JSON with status and message keys; non-JSON text or a
                        // missing key throws JSONException and ends in the generic retry toast.
                        new PostResponseAsyncTask(PresensiLupaPasswordOTPActivity.this,params, new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result.toString());
                                try {
                                    JSONObject obj = new JSONObject(result.toString());
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");
                                    // Substring test, so any status text containing "true" counts
                                    // as sent.
                                    if(status.contains("true")){
                                        // Restarts the five-minute wait with the "Tunggu pesan"
                                        // label. The previous timer has already finished, since
                                        // the resend link is only visible after onFinish.
                                        timerOtp = new CountDownTimer(300000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                tvHitung.setVisibility(View.VISIBLE);
                                                tvKirimUlang.setVisibility(View.GONE);
                                                tvHitung.setText("Tunggu pesan Kode OTP : " + millisUntilFinished / 1000);
                                            }
                                            public void onFinish() {
                                                tvHitung.setVisibility(View.GONE);
                                                tvKirimUlang.setVisibility(View.VISIBLE);
                                            }
                                        }.start();
                                    } else {
                                        // On a refused send, the server's message is shown as a
                                        // toast.
                                        Toast.makeText(PresensiLupaPasswordOTPActivity.this, ""+message, Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(PresensiLupaPasswordOTPActivity.this, "Gagal, coba lagi", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute("https://otp.example/otp/api/regis");

                        // The dialog closes as soon as the request is started, without waiting for
                        // the reply.
                        dialog.dismiss();
                    }
                });

                // Identical to the WhatsApp path except that via is "sms"; replies are handled the
                // same way.
                btnSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("nohp", ""+d_telepon);
                        params.put("app", "GBI GAMA");
                        params.put("jenis","OTP");
                        params.put("isi","");
                        params.put("user","");
                        params.put("via","sms");
                        new PostResponseAsyncTask(PresensiLupaPasswordOTPActivity.this,params, new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result.toString());
                                try {
                                    JSONObject obj = new JSONObject(result.toString());
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");
                                    if(status.contains("true")){
                                        timerOtp = new CountDownTimer(300000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                tvHitung.setVisibility(View.VISIBLE);
                                                tvKirimUlang.setVisibility(View.GONE);
                                                tvHitung.setText("Tunggu pesan Kode OTP : " + millisUntilFinished / 1000);
                                            }
                                            public void onFinish() {
                                                tvHitung.setVisibility(View.GONE);
                                                tvKirimUlang.setVisibility(View.VISIBLE);
                                            }
                                        }.start();
                                    } else {
                                        Toast.makeText(PresensiLupaPasswordOTPActivity.this, ""+message, Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(PresensiLupaPasswordOTPActivity.this, "Gagal, coba lagi", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute("https://otp.example/otp/api/regis");
                        dialog.dismiss();
                    }
                });

            }});

        btnOK =(Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only emptiness is checked locally; whether the code is correct is decided by the
                // server.
                if (!validate()) {
                    return;
                }
                // Check request: the number, the typed code (sent untrimmed) and the fixed app
                // name used in the send request.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("nohp",""+d_telepon);
                params.put("otp",""+etValidasiOTPSms.getText().toString());
                params.put("app","GBI GAMA");
                new PostResponseAsyncTask(PresensiLupaPasswordOTPActivity.this,params, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result.toString());
                        try {
                            JSONObject obj = new JSONObject(result.toString());
                            String status = obj.getString("status");
                            String message = obj.getString("message");
                            // On a match, the inline error is cleared and OK is disabled so the
                            // code cannot be submitted again while the next screen opens. The
                            // number travels under the same KirimTelepon key that the next screen
                            // reads.
                            if(status.contains("true")){
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                btnOK.setEnabled(false);
                                Intent intent = new Intent(PresensiLupaPasswordOTPActivity.this, PresensiLupaPasswordGantiActivity.class);
                                intent.putExtra("KirimTelepon", d_telepon);
                                startActivity(intent);
                            } else {
                                // On a mismatch, the server's message is shown inline and OK is
                                // re-enabled for another attempt.
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+message);
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PresensiLupaPasswordOTPActivity.this, "Gagal, coba lagi", Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute("https://otp.example/otp/api/cekotp");
            }});
    }
    /**
     * Rejects a code that is empty after trimming, putting the error directly on the EditText
     * because this screen has no TextInputLayout.
     */
    private boolean validate(){
        if (etValidasiOTPSms.getText().toString().trim().isEmpty()) {
            etValidasiOTPSms.setError("Kode OTP Kosong");
            requestFocus(etValidasiOTPSms);
            return false;
        }
        return true;
    }
    /**
     * Forces the soft keyboard visible only when the view accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the latest countdown so its ticks do not keep updating views of a destroyed
        // activity.
        if (timerOtp != null) {
            timerOtp.cancel();
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back opens the screen before this one in the recovery flow, then the default handling
        // finishes this activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(PresensiLupaPasswordOTPActivity.this, PresensiLupaPasswordActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
