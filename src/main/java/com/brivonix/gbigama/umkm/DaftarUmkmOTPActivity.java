/*
 * Runs the last step of shop registration: it shows where an OTP was sent, lets the user request a
 * new one by WhatsApp or SMS, checks the typed code with the OTP service, and posts the
 * registration data only after a positive check. The shop fields come from the session
 * SharedPreferences, while the password arrives as an intent extra. A 300-second CountDownTimer
 * held in timerOTP switches between a countdown label and the resend link, and a new one is
 * started after each accepted resend request. Each network call goes through PostResponseAsyncTask
 * with a post map, a callback and a target URL, and each reply is logged before it is inspected.
 */
package com.brivonix.gbigama.umkm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DaftarUmkmOTPActivity extends AppCompatActivity {

    final String LOG = DaftarUmkmOTPActivity.class.getSimpleName();
    TextView tvPesan, tvKirimUlang, tvHitung, tvPesanOTP;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Button btnOK;

    EditText etValidasiOTPSms;
    /**
     * Loaded once in onCreate and posted unchanged to the registration endpoint once the OTP check
     * passes.
     */
    String d_nama_toko, d_alamat_toko, d_nama_pemilik, d_telepon_toko, d_password;
    /**
     * Holds the most recently started countdown; each accepted resend replaces it, and onDestroy
     * cancels whichever timer it holds at that point.
     */
    CountDownTimer timerOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_otp);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, because getSupportActionBar returns the toolbar
        // installed there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The setup below runs whether or not this check passes; the dialog only covers the screen
        // until the user taps retry.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and restarting with the same intent rebuilds the screen and keeps
                    // the d_password extra that onCreate reads.
                    finish();
                    startActivity(getIntent());
                }
            });

            // With cancel turned off, neither back nor a tap outside can dismiss the dialog, so
            // the retry button is the only way out.
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Missing keys fall back to an empty string, so the messages and posted fields show blanks
        // instead of null.
        d_nama_toko = pref.getString("d_nama_toko", "");
        d_alamat_toko = pref.getString("d_alamat_toko", "");
        d_nama_pemilik = pref.getString("d_nama_pemilik", "");
        d_telepon_toko = pref.getString("d_telepon_toko", "");
        // Unlike the preference fields this can be null when the extra is absent; the later "" +
        // d_password concatenation would then post the four-letter text null.
        d_password = getIntent().getStringExtra("d_password");

        etValidasiOTPSms = findViewById(R.id.etValidasiOTPSms);

        tvPesan = findViewById(R.id.tvPesan);
        tvKirimUlang = findViewById(R.id.tvKirimUlang);
        tvHitung = findViewById(R.id.tvHitung);

        tvPesanOTP = findViewById(R.id.tvPesanOTP);
        // Shows the phone number read above, so an empty preference value leaves a gap in the
        // sentence.
        tvPesanOTP.setText("Kami telah mengirimkan Kode OTP ke nomor telepon " + d_telepon_toko + ", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");

        // 300000 ms with 1000 ms ticks gives about five minutes; integer division shows whole
        // seconds, e.g. 299500 ms remaining displays 299. The resend link stays hidden until
        // onFinish shows it.
        timerOTP = new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);
                tvHitung.setText("Tunggu sms kode verifikasi: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }

        }.start();

        // The view lookups below come after show(), once the dialog's layout has been inflated;
        // the dialog offers two delivery channels that build almost identical requests.
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog;    //kita buat 1 interface dialog yang namanya alertdialog
                alertDialog = new AlertDialog.Builder(DaftarUmkmOTPActivity.this) //kita buat instancenya disini
                        .setView(R.layout.dialog_otp)
                        .create();
                alertDialog.show();

                ImageButton bt_close = alertDialog.findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                TextView tvPesanDialog = alertDialog.findViewById(R.id.tvPesanDialog);
                tvPesanDialog.setText("Kami akan mengirimkan Kode OTP ke  " + d_telepon_toko + ".Gunakan untuk verifikasi");

                Button btnWhatsapp = alertDialog.findViewById(R.id.btnWhatsapp);
                Button btnSMS = alertDialog.findViewById(R.id.btnSMS);

                btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // request OTP via WhatsApp
                        HashMap postData1 = new HashMap();

                        // The WhatsApp and SMS maps differ only in the via value; isi is always
                        // sent empty, and the "" + prefix turns a null field into text instead of
                        // failing.
                        postData1.put("nohp", "" + d_telepon_toko);
                        postData1.put("app", "GBI GAMA");
                        postData1.put("jenis", "OTP");
                        postData1.put("isi", "");
                        postData1.put("user", "" + d_nama_pemilik);
                        postData1.put("via", "wa");

                        PostResponseAsyncTask kirimUlang = new PostResponseAsyncTask(DaftarUmkmOTPActivity.this, postData1, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                try {
                                    JSONObject jsonObj = new JSONObject(s.toString());
                                    String status = jsonObj.getString("status");
                                    String message = jsonObj.getString("message");

                                    // Success is a substring match on status, e.g. true passes; it
                                    // starts a fresh five minute countdown, which hides the resend
                                    // link again on its first tick.
                                    if (status.contains("true")) {
                                        timerOTP = new CountDownTimer(300000, 1000) {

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
                                        // A rejected request shows the server's message text as a
                                        // toast.
                                        Toast.makeText(DaftarUmkmOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        alertDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DaftarUmkmOTPActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        kirimUlang.execute(new String[]{"https://otp.example/otp/api/regis"});
                        // The dialog closes as soon as the request is started, without waiting for
                        // the reply.
                        alertDialog.dismiss();
                    }
                });

                btnSMS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // request OTP via SMS
                        HashMap postData1 = new HashMap();

                        postData1.put("nohp", "" + d_telepon_toko);
                        postData1.put("app", "GBI GAMA");
                        postData1.put("jenis", "OTP");
                        postData1.put("isi", "");
                        postData1.put("user", "" + d_nama_pemilik);
                        // Identical to the WhatsApp request except for this via value.
                        postData1.put("via", "sms");

                        PostResponseAsyncTask kirimUlang = new PostResponseAsyncTask(DaftarUmkmOTPActivity.this, postData1, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                try {
                                    JSONObject jsonObj = new JSONObject(s.toString());
                                    String status = jsonObj.getString("status");
                                    String message = jsonObj.getString("message");

                                    // Same handling as the WhatsApp reply: substring check on
                                    // status, countdown restart on success, toast with the server
                                    // message otherwise.
                                    if (status.contains("true")) {
                                        timerOTP = new CountDownTimer(300000, 1000) {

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
                                        Toast.makeText(DaftarUmkmOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        alertDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DaftarUmkmOTPActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        kirimUlang.execute(new String[]{"https://otp.example/otp/api/regis"});
                        alertDialog.dismiss();
                    }
                });
            }
        });

        btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only code stops here with an error shown on the field,
                // and no request is sent.
                if (!validate()) {
                    return;
                }

                //cek OTP
                HashMap postData1 = new HashMap();

                postData1.put("nohp", "" + d_telepon_toko);
                // The posted code is the raw text; trimming happens only inside the emptiness
                // check in validate.
                postData1.put("otp", "" + etValidasiOTPSms.getText().toString());
                postData1.put("app", "GBI GAMA");

                PostResponseAsyncTask register = new PostResponseAsyncTask(DaftarUmkmOTPActivity.this, postData1, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        try {
                            JSONObject jsonObj = new JSONObject(s.toString());
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");

                            // Registration is attempted only after the OTP service accepts the
                            // code; a rejected code shows the server message in tvPesan instead.
                            if (status.contains("true")) {
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");

                                // Disabled while the registration request is in flight so repeated
                                // taps cannot start a second submission; re-enabled only on
                                // failure.
                                btnOK.setEnabled(false);

                                // Shadows the outer postData1; the keys are what the registration
                                // endpoint receives, and mobile is always sent as android.
                                HashMap postData1 = new HashMap();
                                postData1.put("txtNamaToko", "" + d_nama_toko);
                                postData1.put("txtAlamatToko", "" + d_alamat_toko);
                                postData1.put("txtNamaPemilik", "" + d_nama_pemilik);
                                postData1.put("txtTeleponToko", "" + d_telepon_toko);
                                postData1.put("txtPassword", "" + d_password);
                                postData1.put("mobile", "android");

                                PostResponseAsyncTask task = new PostResponseAsyncTask(DaftarUmkmOTPActivity.this, postData1, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);

                                        // Success is detected by the substring success anywhere in
                                        // the raw reply text, without JSON parsing.
                                        if (s.contains("success")) {
                                            Toast.makeText(DaftarUmkmOTPActivity.this, "Berhasil, Daftar UMKM!", Toast.LENGTH_LONG).show();
                                            Toast.makeText(DaftarUmkmOTPActivity.this, "Proses 2 hari jam kerja. Admin untuk verifikasi Toko Anda, terima kasih", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(DaftarUmkmOTPActivity.this, UmkmActivity.class);
                                            // This screen is not finished here, so it stays on the
                                            // back stack beneath the opened activity.
                                            startActivity(intent);

                                        } else {
                                            // Re-enabling lets the user tap OK again, which
                                            // repeats the OTP check before registering.
                                            btnOK.setEnabled(true);
                                            Toast.makeText(DaftarUmkmOTPActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                task.execute(new String[]{"https://api.example/gbigama-android/umkm/insert_user_umkm.php"});
                            } else {
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText("" + message);
                                // This path never disabled the button, so the call only guarantees
                                // it stays usable for another attempt.
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A malformed OTP check reply leaves tvPesan and the button untouched
                            // and shows only a connectivity hint.
                            e.printStackTrace();
                            Toast.makeText(DaftarUmkmOTPActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                register.execute(new String[]{"https://otp.example/otp/api/cekotp"});
            }
        });
    }

    /**
     * Returns false only when the field is empty after trimming, e.g. three spaces fail while "
     * 12" passes; on failure it also sets an error on the field and moves focus there.
     */
    private boolean validate() {
        boolean condition = true;
        if (etValidasiOTPSms.getText().toString().trim().isEmpty()) {
            etValidasiOTPSms.setError("Kode OTP Kosong");
            requestFocus(etValidasiOTPSms);
            condition = false;
        }

        return condition;
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Cancelling stops further ticks from touching the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (timerOTP != null) {
            timerOTP.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back opens DaftarUmkmActivity and finishes this screen, returning true so default back
     * handling does not also run; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, DaftarUmkmActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
