/*
 * Verifies a one-time code for the phone number passed in the "KirimTelepon" extra, then hands
 * that number on to UmkmLupaPasswordGantiActivity. onCreate checks connectivity, shows the number
 * and starts a five-minute CountDownTimer that keeps the resend link hidden until it ends. The
 * resend link opens a dialog offering WhatsApp or SMS delivery, and a successful request starts a
 * new timer in the shared timerOtp field. The OK button posts the typed code with the number and
 * moves on only when the reply's status contains "true". onDestroy cancels whichever timer
 * timerOtp holds.
 */
package com.brivonix.gbigama.umkm;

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

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UmkmLupaPasswordOTPActivity extends AppCompatActivity {
    final String LOG = UmkmLupaPasswordOTPActivity.class.getSimpleName();
    EditText etValidasiOTPSms;
    private ProgressDialog loadingsms;
    String d_telepon;
    TextView tvPesan, tvKirimUlang, tvHitung, tvPesanOTP;
    Button btnOK;
    /**
     * Always refers to the most recently started countdown: the resend handlers replace it, and
     * onDestroy cancels it.
     */
    CountDownTimer timerOtp;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_otp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // When offline, a non-cancelable dialog offers only a retry, which finishes this instance
        // and relaunches it with the same intent so this check runs again; the setup below
        // continues while the dialog is shown.
        if (ConnectivityHelper.isConnectedToNetwork(UmkmLupaPasswordOTPActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UmkmLupaPasswordOTPActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //TRICK to update
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Missing extras show a toast and start HomeActivity, but this activity neither finishes
        // nor returns, so the setup below still runs with d_telepon unset.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            d_telepon = (String) bundle.get("KirimTelepon");
        }else {
            Toast.makeText(UmkmLupaPasswordOTPActivity.this,"Gagal,...",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(UmkmLupaPasswordOTPActivity.this, HomeActivity.class));
        }

        etValidasiOTPSms = findViewById(R.id.etValidasiOTPSms);
        tvPesan = findViewById(R.id.tvPesan);
        tvKirimUlang = findViewById(R.id.tvKirimUlang);
        tvHitung = findViewById(R.id.tvHitung);
        tvPesanOTP = findViewById(R.id.tvPesanOTP);

        // Shows the target number so the user can see where the code was sent before they ask for
        // a resend.
        tvPesanOTP.setText("Kami telah mengirimkan Kode OTP ke nomor telepon "+ d_telepon +", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");

        //countdown 5 menit
        timerOtp = new CountDownTimer(300000,1000){
            // Receives the milliseconds left, and integer division shows whole seconds, e.g.
            // 299400 / 1000 = 299. Each tick also keeps the resend link hidden.
            @Override
            public void onTick(long l) {
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Tunggu sms kode verifikasi: "+  l/1000);
            }
            // At the end of the 300000 ms (five minutes), the countdown text is swapped for the
            // resend link, which is the only way to open the resend dialog.
            @Override
            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }
        }.start();

        // Because the link only becomes visible in a timer's onFinish, the timer held in timerOtp
        // has already ended when a resend replaces it.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's child views exist only after show() inflates the layout, so every
                // findViewById lookup on the dialog must come after this call.
                AlertDialog builder = new AlertDialog.Builder(UmkmLupaPasswordOTPActivity.this)
                        .setView(R.layout.dialog_otp)
                        .create();
                builder.show();

                ImageButton btClose = builder.findViewById(R.id.bt_close);
                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                TextView tvPesan = builder.findViewById(R.id.tvPesanDialog);
                // Uses the same d_telepon that is sent as "nohp" in both resend requests.
                tvPesan.setText("Kami akan mengirimkan Kode OTP ke  " + d_telepon + ".Gunakan untuk verifikasi");

                Button btnWhatsapp = builder.findViewById(R.id.btnWhatsapp);
                Button btnSMS = builder.findViewById(R.id.btnSMS);
                // The WhatsApp and SMS handlers send identical fields except "via", which is "wa"
                // here and "sms" below; "isi" and "user" are sent empty.
                btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("nohp", ""+d_telepon);
                        params.put("app", "GBI GAMA");
                        params.put("jenis", "OTP");
                        params.put("isi", "");
                        params.put("user", "");
                        params.put("via", "wa");
                        // When the reply's status contains "true", a fresh five-minute timer
                        // starts in timerOtp and hides the resend link again; otherwise the
                        // server's message is toasted. A reply that is not JSON, or lacks "status"
                        // or "message", throws JSONException and gets a generic toast.
                        new PostResponseAsyncTask(UmkmLupaPasswordOTPActivity.this, params, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                try {
                                    JSONObject json = new JSONObject(s.toString());
                                    // getString also returns non-string values as text, so a
                                    // boolean true in the reply reads as "true" and passes the
                                    // contains test.
                                    String status = json.getString("status");
                                    String message = json.getString("message");
                                    if (status.contains("true")) {
                                        timerOtp = new CountDownTimer(300000,1000){
                                            @Override
                                            public void onTick(long l) {
                                                tvHitung.setVisibility(View.VISIBLE);
                                                tvKirimUlang.setVisibility(View.GONE);
                                                tvHitung.setText("Tunggu pesan Kode OTP : "+  l/1000);
                                            }
                                            @Override
                                            public void onFinish() {
                                                tvHitung.setVisibility(View.GONE);
                                                tvKirimUlang.setVisibility(View.VISIBLE);
                                            }
                                        }.start();
                                    } else {
                                        Toast.makeText(UmkmLupaPasswordOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        builder.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(UmkmLupaPasswordOTPActivity.this, "Gagal mengirim Kode OTP, coba lagi", Toast.LENGTH_LONG).show();
                                }

                            }
                        }).execute("https://otp-gateway.example/otp/api/regis");
                        // Closes the dialog as soon as the request is queued, before any reply, so
                        // the user is back on the main screen while the request runs.
                        builder.dismiss();
                    }
                });

                // Follows the same flow as the WhatsApp handler, but asks for delivery by SMS.
                btnSMS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("nohp", ""+d_telepon);
                        params.put("app", "GBI GAMA");
                        params.put("jenis", "OTP");
                        params.put("isi", "");
                        params.put("user", "");
                        params.put("via", "sms");
                        new PostResponseAsyncTask(UmkmLupaPasswordOTPActivity.this, params, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                try {
                                    JSONObject json = new JSONObject(s.toString());
                                    String status = json.getString("status");
                                    String message = json.getString("message");
                                    if (status.contains("true")) {
                                        // Restarting here means the resend link reappears only
                                        // after another full five minutes.
                                        timerOtp = new CountDownTimer(300000,1000){
                                            @Override
                                            public void onTick(long l) {
                                                tvHitung.setVisibility(View.VISIBLE);
                                                tvKirimUlang.setVisibility(View.GONE);
                                                tvHitung.setText("Tunggu pesan Kode OTP : "+  l/1000);
                                            }
                                            @Override
                                            public void onFinish() {
                                                tvHitung.setVisibility(View.GONE);
                                                tvKirimUlang.setVisibility(View.VISIBLE);
                                            }
                                        }.start();
                                    } else {
                                        Toast.makeText(UmkmLupaPasswordOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        builder.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(UmkmLupaPasswordOTPActivity.this, "Gagal mengirim Kode OTP, coba lagi", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute("https://otp-gateway.example/otp/api/regis");
                        builder.dismiss();
                    }
                });
            }
        });

        btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops blank codes before any request is made.
                if (!validate()) {
                    return;
                }
                // Sends the code as typed, untrimmed, together with the same number and app name
                // used in the resend requests.
                HashMap<String, String> params = new HashMap<>();
                params.put("nohp", ""+d_telepon);
                params.put("otp", ""+etValidasiOTPSms.getText().toString());
                params.put("app", "GBI GAMA");
                new PostResponseAsyncTask(UmkmLupaPasswordOTPActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        try {
                            JSONObject json = new JSONObject(s.toString());
                            String status = json.getString("status");
                            String message = json.getString("message");
                            // On success the message is cleared and OK disabled so the code cannot
                            // be resubmitted, and the number is forwarded under "KirimTelepon",
                            // the key UmkmLupaPasswordGantiActivity reads. If that extra were
                            // missing, the next screen would leave for UmkmActivity at once.
                            if (status.contains("true")) {
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                btnOK.setEnabled(false);
                                Intent intent = new Intent(UmkmLupaPasswordOTPActivity.this, UmkmLupaPasswordGantiActivity.class);
                                intent.putExtra("KirimTelepon",d_telepon);
                                startActivity(intent);
                            } else {
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText(""+message);
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UmkmLupaPasswordOTPActivity.this, "Gagal memverifikasi Kode OTP, coba lagi", Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute("https://otp-gateway.example/otp/api/cekotp");
            }
        });

    }

    /**
     * Checks only that the trimmed text is non-empty; the code's length and format are left to the
     * server's check.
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
     * The soft keyboard is forced visible for this window only when the view actually accepts
     * focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Back starts UmkmLupaPasswordActivity and then still passes the key to super, so the default
     * back handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(UmkmLupaPasswordOTPActivity.this, UmkmLupaPasswordActivity.class));
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Cancelling stops pending onTick and onFinish callbacks from updating views after
     * destruction; only the timer currently held in timerOtp is cancelled.
     */
    @Override
    protected void onDestroy() {
        if (timerOtp != null) {
            timerOtp.cancel();
        }
        super.onDestroy();
    }
}
