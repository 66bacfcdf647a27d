/*
 * First step of password recovery. The phone number is checked for length and posted to
 * cekTelepon. A reply containing "success" opens the OTP dialog, and either of its buttons asks
 * the OTP service to send a code via wa or sms. When that request's status holds "true", the otp
 * activity opens with the number in the KirimTelepon extra. Because cekTelepon, otp and login are
 * protected and non-final, a subclass can change where the number is checked and which screens
 * come next, and onCreate reads them only when they are used.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PresensiLupaPasswordActivity extends AppCompatActivity {

    final String LOG = PresensiLupaPasswordActivity.class.getSimpleName();
    /** Where the number is checked, the OTP step and the login (UmkmLupaPasswordActivity sets the shop's). */
    protected String cekTelepon = "https://app-backend.example/gbigama-android/lupa_password_tahap_1.php";
    /**
     * otp is started once a code has been sent, and login is opened on back.
     */
    protected Class<?> otp = PresensiLupaPasswordOTPActivity.class, login = PresensiLoginActivity.class;
    EditText etNomerTelepon;
    Button btnOK;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password);
        // Locks the screen to portrait. The annotation silences lint's warning about a fixed
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same connectivity handling as elsewhere: a non-cancelable dialog whose button relaunches
        // this screen.
        if (ConnectivityHelper.isConnectedToNetwork(PresensiLupaPasswordActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        etNomerTelepon = (EditText) findViewById(R.id.etNomerTelepon);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateTelephoneNumber()) {
                    return;
                }

                HashMap postData = new HashMap();
                // The number is posted as typed; it is the only field this request carries.
                postData.put("txtTelepon", etNomerTelepon.getText().toString());

                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(PresensiLupaPasswordActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        Log.d(LOG, s);

                        // A plain substring test on the raw reply. Any body without "success",
                        // including an error page, leads to the not-found toast.
                        if (s.contains("success")) {
                            // The OTP dialog appears only after the number has been accepted.
                            final AlertDialog dialog = new AlertDialog.Builder(PresensiLupaPasswordActivity.this).setView(R.layout.dialog_otp).create();
                            dialog.show();

                            ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                            bt_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            TextView tvPesanDialog = (TextView) dialog.findViewById(R.id.tvPesanDialog);
                            // Reads the field at this moment, so the dialog shows whatever the
                            // user typed.
                            tvPesanDialog.setText("Kami akan mengirimkan kode verifikasi ke " + etNomerTelepon.getText().toString() + ". Gunakan kode tersebut untuk verifikasi");

                            Button btnWhatsapp = (Button) dialog.findViewById(R.id.btnWhatsapp);
                            Button btnSMS = (Button) dialog.findViewById(R.id.btnSMS);

                            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // No user name is known at this step, so user is sent empty.
                                    HashMap postDataWa = new HashMap();
                                    postDataWa.put("nohp", "" + etNomerTelepon.getText().toString());
                                    postDataWa.put("app", "GBI GAMA");
                                    postDataWa.put("jenis", "OTP");
                                    postDataWa.put("isi", "");
                                    postDataWa.put("user", "");
                                    postDataWa.put("via", "wa");

                                    PostResponseAsyncTask taskRead = new PostResponseAsyncTask(PresensiLupaPasswordActivity.this, postDataWa, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {

                                            Log.d(LOG, s);

                                            try {
                                                JSONObject obj = new JSONObject(s.toString());
                                                String status = obj.getString("status");
                                                String message = obj.getString("message");

                                                // On a true status, the otp screen opens with the
                                                // number. This activity is not finished, so it stays
                                                // on the back stack.
                                                if (status.contains("true")) {
                                                    Intent kirimTelepon = new Intent(PresensiLupaPasswordActivity.this, otp);
                                                    // The number is read from the field again when the
                                                    // reply arrives, so the extra carries its text at
                                                    // that time.
                                                    kirimTelepon.putExtra("KirimTelepon", etNomerTelepon.getText().toString());
                                                    startActivity(kirimTelepon);
                                                } else {
                                                    Toast.makeText(PresensiLupaPasswordActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(PresensiLupaPasswordActivity.this, "Gagal mengirim kode verifikasi, coba lagi", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    taskRead.execute("https://otp.example/otp/api/regis");
                                    // The dialog closes as soon as the request is queued. The
                                    // failure branch's dismiss then finds it already closed.
                                    dialog.dismiss();
                                }
                            });

                            // Same request and handling as the wa button, except that via is
                            // "sms".
                            btnSMS.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap postDataSms = new HashMap();
                                    postDataSms.put("nohp", "" + etNomerTelepon.getText().toString());
                                    postDataSms.put("app", "GBI GAMA");
                                    postDataSms.put("jenis", "OTP");
                                    postDataSms.put("isi", "");
                                    postDataSms.put("user", "");
                                    postDataSms.put("via", "sms");

                                    PostResponseAsyncTask taskRead = new PostResponseAsyncTask(PresensiLupaPasswordActivity.this, postDataSms, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {

                                            Log.d(LOG, s);

                                            try {
                                                JSONObject obj = new JSONObject(s.toString());
                                                String status = obj.getString("status");
                                                String message = obj.getString("message");

                                                if (status.contains("true")) {
                                                    Intent kirimTelepon = new Intent(PresensiLupaPasswordActivity.this, otp);
                                                    kirimTelepon.putExtra("KirimTelepon", etNomerTelepon.getText().toString());
                                                    startActivity(kirimTelepon);
                                                } else {
                                                    Toast.makeText(PresensiLupaPasswordActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(PresensiLupaPasswordActivity.this, "Gagal mengirim kode verifikasi, coba lagi", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    taskRead.execute("https://otp.example/otp/api/regis");
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(PresensiLupaPasswordActivity.this, "Nomor Telepon Tidak Ditemukan !", Toast.LENGTH_LONG).show();

                        }
                    }
                });
                // Uses the field rather than a literal, so a subclass's URL takes effect.
                taskRead.execute(cekTelepon);
            }
        });
    }

    /**
     * Counts characters rather than digits and does not trim. For example, "0812345678" (10)
     * passes, "081234567" (9) fails, and spaces count toward the length.
     */
    private boolean validateTelephoneNumber() {
        boolean valid = true;

        if (etNomerTelepon.getText().toString().isEmpty()) {
            etNomerTelepon.setError("Nomer Telepon Kosong");
            requestFocus(etNomerTelepon);
            valid = false;
        } else if (etNomerTelepon.getText().toString().length() < 10 || etNomerTelepon.getText().toString().length() > 13) {
            etNomerTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etNomerTelepon);
            valid = false;
        }
        if (valid) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches only when the whole string is letters, digits, underscore, dot, question mark or
     * space. The * quantifier makes an empty string match, and the pattern is compiled on every
     * call.
     */
    public static boolean isValidNickname(String nickname) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9_.? ]*");
        Matcher matcher = pattern.matcher(nickname);
        return matcher.matches();
    }

    /**
     * Opens the soft keyboard only if the view accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Back starts the login screen, then returns super's result, so the default back handling
     * still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, login));
        }
        return super.onKeyDown(keyCode, event);
    }

}
