/*
 * Walks a newly registering user through OTP verification before the account is created. On
 * creation it reads the name, phone and birth date from the session preferences and the password
 * from the launching intent, then starts a five-minute countdown that keeps the resend link hidden
 * until it ends. The resend link opens a dialog whose two buttons post the same OTP request,
 * differing only in via (wa or sms), and restart the countdown when the status holds "true". The
 * OK button posts the typed code to the check endpoint, and only when that passes does it post the
 * stored user details to the insert endpoint and return to login. countDownTimer is shared by the
 * first countdown and every resend, and is cancelled in onDestroy.
 */
package com.brivonix.gbigama;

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

import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PresensiDaftarOTPActivity extends AppCompatActivity {

    /**
     * Tag for every Log.d call here, which logs each raw server response before it is parsed.
     */
    final String LOG = PresensiDaftarOTPActivity.class.getSimpleName();
    EditText etValidasiOTPSms;
    TextView tvPesan, tvKirimUlang, tvHitung, tvPesanOTP;
    Button btnOK;
    /**
     * Reassigned on each successful resend; onDestroy cancels whichever instance it holds at that
     * moment.
     */
    CountDownTimer countDownTimer;

    /**
     * Payload for the final registration post. The name, phone and birth date default to "" when
     * absent from the preferences. d_password is null if the intent lacks the extra, and the later
     * "" + d_password then sends the text "null".
     */
    String d_nama, d_telepon, d_password, d_tgllahir;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_daftar_otp);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The check does not stop the rest of onCreate. The non-cancelable dialog only offers COBA
        // LAGI, which rebuilds the screen so the check runs again.
        if (ConnectivityHelper.isConnectedToNetwork(PresensiDaftarOTPActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishes this instance and relaunches the same intent, so the new one still
                    // receives the d_password extra.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        //getSessionUser
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();
        d_nama = pref.getString("d_nama", "");
        d_telepon = pref.getString("d_telepon", "");
        d_password = getIntent().getStringExtra("d_password");
        d_tgllahir = pref.getString("d_tgllahir", "");

        etValidasiOTPSms = (EditText) findViewById(R.id.etValidasiOTPSms);
        tvPesan = (TextView) findViewById(R.id.tvPesan);
        tvKirimUlang = (TextView) findViewById(R.id.tvKirimUlang);
        tvHitung = (TextView) findViewById(R.id.tvHitung);

        tvPesanOTP = (TextView) findViewById(R.id.tvPesanOTP);
        // Shows the phone read from preferences, which can be empty if the previous screen did not
        // store it.
        tvPesanOTP.setText("Kami telah mengirimkan Kode OTP ke nomor telepon " + d_telepon + ", Jika belum menerima Kode OTP, klik 'Kirim ulang Kode OTP'");

        //CountDowntimer
        countDownTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 300000 ms total and a 1000 ms step, the label counts down in whole seconds,
                // using integer division. For example, 299400 ms left shows 299.
                tvHitung.setVisibility(View.VISIBLE);
                tvKirimUlang.setVisibility(View.GONE);

                tvHitung.setText("Tunggu sms kode verifikasi: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // After the five minutes run out, the counter is swapped back for the resend link.
                tvHitung.setVisibility(View.GONE);
                tvKirimUlang.setVisibility(View.VISIBLE);
            }
        }.start();

        //Pop Up Dialog
        tvKirimUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button lookups below run after show(), once the dialog's dialog_otp layout
                // is in place.
                final AlertDialog dialog = new AlertDialog.Builder(PresensiDaftarOTPActivity.this).setView(R.layout.dialog_otp).create();
                dialog.show();

                ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                TextView tvPesanDialog = (TextView) dialog.findViewById(R.id.tvPesanDialog);
                tvPesanDialog.setText("Kami akan mengirimkan Kode OTP ke  " + d_telepon + ".Gunakan untuk verifikasi");

                Button btnWhatsapp = (Button) dialog.findViewById(R.id.btnWhatsapp);
                Button btnSMS = (Button) dialog.findViewById(R.id.btnSMS);

                btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request body for a resend over the wa channel. The phone and name come
                        // from the session, isi is left empty, and via selects the channel.
                        HashMap postDataWa = new HashMap();
                        postDataWa.put("nohp", "" + d_telepon);
                        postDataWa.put("app", "GBI GAMA");
                        postDataWa.put("jenis", "OTP");
                        postDataWa.put("isi", "");
                        postDataWa.put("user", "" + d_nama);
                        postDataWa.put("via", "wa");

                        // The callback receives the response body. The body must be a JSON object
                        // with both status and message, otherwise getString throws and the catch
                        // shows a resend-failed toast.
                        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(PresensiDaftarOTPActivity.this, postDataWa, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                try {
                                    JSONObject obj = new JSONObject(s.toString());
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");

                                    // A substring test, so any status text containing "true"
                                    // counts as sent.
                                    if (status.contains("true")) {
                                        // Restarts a full five-minute wait with the same
                                        // visibility swap, only worded differently.
                                        countDownTimer = new CountDownTimer(300000, 1000) {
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
                                        Toast.makeText(PresensiDaftarOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        // The dialog was already dismissed right after execute, so
                                        // this call finds it closed.
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(PresensiDaftarOTPActivity.this, "Gagal mengirim ulang Kode OTP, coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        taskRead.execute("https://otp.example/otp/api/regis");
                        // Closes the dialog as soon as the request is queued, before any reply
                        // arrives.
                        dialog.dismiss();
                    }
                });

                // Same request and handling as the wa button, except that via is "sms".
                btnSMS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap postDataSms = new HashMap();
                        postDataSms.put("nohp", "" + d_telepon);
                        postDataSms.put("app", "GBI GAMA");
                        postDataSms.put("jenis", "OTP");
                        postDataSms.put("isi", "");
                        postDataSms.put("user", "" + d_nama);
                        postDataSms.put("via", "sms");

                        PostResponseAsyncTask taskSms = new PostResponseAsyncTask(PresensiDaftarOTPActivity.this, postDataSms, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                try {
                                    JSONObject obj = new JSONObject(s.toString());
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");

                                    if (status.contains("true")) {
                                        countDownTimer = new CountDownTimer(300000, 1000) {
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
                                        Toast.makeText(PresensiDaftarOTPActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(PresensiDaftarOTPActivity.this, "Gagal mengirim ulang Kode OTP, coba lagi !", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        taskSms.execute("https://otp.example/otp/api/regis");
                        dialog.dismiss();
                    }
                });
            }
        });

        // Verify the OTP, then register the user
        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate only rejects a blank code. Nothing else about the code is checked on
                // the device.
                if (!validate()) {
                    return;
                }

                // Check request: the session phone, the code exactly as typed (not trimmed), and
                // the fixed app value.
                HashMap postData = new HashMap();
                postData.put("nohp", "" + d_telepon);
                postData.put("otp", "" + etValidasiOTPSms.getText().toString());
                postData.put("app", "GBI GAMA");

                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(PresensiDaftarOTPActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        try {
                            JSONObject obj = new JSONObject(s.toString());
                            String status = obj.getString("status");
                            String message = obj.getString("message");

                            // The code was accepted. OK is disabled so a second tap cannot post
                            // another registration while this one runs.
                            if (status.contains("true")) {
                                tvPesan.setVisibility(View.GONE);
                                tvPesan.setText("");
                                btnOK.setEnabled(false);

                                //Model Kembali Ker Post (txtNama, txtTelepon, txtPassword, txtTglLahir)
                                HashMap postDataPost = new HashMap();
                                postDataPost.put("txtNama", "" + d_nama);
                                postDataPost.put("txtTelepon", "" + d_telepon);
                                postDataPost.put("txtPassword", "" + d_password);
                                postDataPost.put("txtTglLahir", "" + d_tgllahir);
                                // The marker tells the insert endpoint that the request came from
                                // the mobile client.
                                postDataPost.put("mobile", "android");

                                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(PresensiDaftarOTPActivity.this, postDataPost, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);

                                        // The reply is read as plain text, not JSON. "ada" is
                                        // tested first, so a body containing both words takes the
                                        // already-registered branch. Both known outcomes open the
                                        // login screen and finish this one.
                                        if (s.contains("ada")) {
                                            Toast.makeText(PresensiDaftarOTPActivity.this, "Gagal, No. Telepon sudah terdaftar !", Toast.LENGTH_LONG).show();
                                            Intent login = new Intent(PresensiDaftarOTPActivity.this, PresensiLoginActivity.class);
                                            startActivity(login);
                                            finish();
                                        } else if (s.contains("success")){
                                            Toast.makeText(PresensiDaftarOTPActivity.this, "Berhasil, Daftar !", Toast.LENGTH_LONG).show();
                                            Intent login = new Intent(PresensiDaftarOTPActivity.this, PresensiLoginActivity.class);
                                            startActivity(login);
                                            finish();
                                        } else {
                                            // Any other body re-enables OK. A retry sends the code
                                            // to the check endpoint again before registering.
                                            btnOK.setEnabled(true);
                                            Toast.makeText(PresensiDaftarOTPActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                taskRead.execute("https://app-backend.example/gbigama-android/insert_user_v2.php");
                            } else {
                                // Rejected code: the server's message is shown inline and OK stays
                                // usable for another attempt.
                                tvPesan.setVisibility(View.VISIBLE);
                                tvPesan.setText("" + message);
                                btnOK.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not a JSON object with status and message re-enables
                            // OK and shows a connection toast.
                            btnOK.setEnabled(true);
                            Toast.makeText(PresensiDaftarOTPActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                taskRead.execute("https://otp.example/otp/api/cekotp");
            }
        });
    }

    /**
     * Trims before testing, so a code of only spaces such as "   " counts as empty, sets the field
     * error and focuses it.
     */
    private boolean validate() {
        boolean valid = true;

        if (etValidasiOTPSms.getText().toString().trim().isEmpty()) {
            etValidasiOTPSms.setError("Kode OTP Kosong");
            requestFocus(etValidasiOTPSms);
            valid = false;
        }

        if (valid) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forces the soft keyboard open, but only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Back opens PresensiDaftarActivity and finishes this screen. Returning true consumes the key,
     * so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, PresensiDaftarActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the running countdown so its ticks no longer update the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
