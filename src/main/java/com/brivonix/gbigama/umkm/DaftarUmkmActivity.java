/*
 * Registers a new UMKM shop in three steps: validate the form, ask the backend whether the shop
 * phone number is already taken, then let the user request a one-time code by WhatsApp or SMS. A
 * reply without "success" from the phone check opens a dialog whose two buttons send the same
 * request to an OTP gateway and differ only in the "via" field. When the gateway answers with a
 * true status, the shop details go into the session preferences under "d_" keys, the password
 * travels only as an intent extra, and the OTP verification screen opens. The back key leads to
 * the UMKM screen instead of the previous one.
 */
package com.brivonix.gbigama.umkm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DaftarUmkmActivity extends AppCompatActivity {

    final String LOG = DaftarUmkmActivity.class.getSimpleName();
    Button etSimpan;
    /**
     * Read both by validate and, later, by the network callbacks, which take the field values as
     * they are when each reply arrives.
     */
    EditText etNamaToko,etAlamatToko,etNomerTeleponToko,etNamaPemilik,etPassword,etPassword2;

    SharedPreferences pref; //deklarasi untuk shareprefrance
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_umkm);

        // Locked to portrait, so the activity is not recreated by rotation while a request or
        // dialog is open.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only warns; the form is still set up below, so a user who dismisses nothing can still
        // see it behind the non-cancelable dialog.
        if (ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish followed by startActivity(getIntent()) relaunches this screen with
                    // the same intent, repeating the connectivity check; anything typed so far is
                    // lost.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

//      shared perfrance
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        etNamaToko = (EditText) findViewById(R.id.etNamaToko);
        etAlamatToko = (EditText) findViewById(R.id.etAlamatToko);
        etNomerTeleponToko = (EditText) findViewById(R.id.etNomerTeleponToko);
        etNamaPemilik = (EditText) findViewById(R.id.etNamaPemilik);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        etSimpan = (Button) findViewById(R.id.etSimpan);

        etSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validate stops at the first failing field, so the user fixes one error per tap.
                if (!validate()) {
                    return;
                } else {
                    // otp disini -------------------------
                    HashMap<String, String> postData1 = new HashMap<>();
                    // The first request carries only the phone number; the other fields are sent
                    // nowhere until the OTP step succeeds.
                    postData1.put("txtTelepon",etNomerTeleponToko.getText().toString());

                    PostResponseAsyncTask task4 = new PostResponseAsyncTask(DaftarUmkmActivity.this, postData1, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                    Log.d(LOG, s);
                    // Any reply containing "success" anywhere counts as already registered; every
                    // other reply, including an error text, goes on to the OTP dialog.
                    if (s.contains("success")) {
                        Toast.makeText(DaftarUmkmActivity.this, "Nomor HP Toko sudah terdaftar !", Toast.LENGTH_LONG).show();
                    }else {
                        //----------------- dialog reVerifikasi OTP ---------------------
                        // Create custom dialog object
                        final AlertDialog dialog = new AlertDialog.Builder(DaftarUmkmActivity.this)
                                .setView(R.layout.dialog_otp)
                                .create();
                        // show dialog
                        dialog.show();
                        // close button
                        ImageButton buttonClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                        // The dialog's views exist only after show(), so these lookups must come
                        // after it; done earlier they return null and setting the listener throws.
                        buttonClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        TextView tvPesanDialog = (TextView) dialog.findViewById(R.id.tvPesanDialog);
                        tvPesanDialog.setText("Kami akan mengirimkan kode verifikasi ke " + etNomerTeleponToko.getText().toString() + ". Gunakan kode tersebut untuk verifikasi");

                        // Both buttons build the same request and handle the reply identically;
                        // only the "via" value differs ("wa" here, "sms" below).
                        Button btnWhatsapp = (Button) dialog.findViewById(R.id.btnWhatsapp);
                        Button btnSms = (Button) dialog.findViewById(R.id.btnSMS);

                        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("nohp", "" + etNomerTeleponToko.getText().toString());
                                postData.put("app", "GBI GAMA");
                                postData.put("jenis", "OTP");
                                // The message body is left empty; the gateway is given only the
                                // phone number, the user name and the request type.
                                postData.put("isi", "");
                                postData.put("user", "" + etNamaPemilik.getText().toString());
                                postData.put("via", "wa");

                                PostResponseAsyncTask task3 = new PostResponseAsyncTask(DaftarUmkmActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        JSONObject jsonObject;
                                        try {
                                            // The reply must be a JSON object with both "status"
                                            // and "message"; non-JSON text or a missing key throws
                                            // JSONException, which is caught below and shown as a
                                            // generic error toast.
                                            jsonObject = new JSONObject(s.toString());
                                            String success = jsonObject.getString("status");
                                            String pesan = jsonObject.getString("message");
                                            // contains rather than equals, so any status text that
                                            // includes "true" is treated as success.
                                            if (success.contains("true")) {
                                                Intent intent = new Intent(DaftarUmkmActivity.this, DaftarUmkmOTPActivity.class);
                                                // The shop details are saved in the shared session
                                                // file, while the password is passed only as an
                                                // intent extra and never written to preferences.
                                                editor.putString("d_nama_toko", "" + etNamaToko.getText().toString());
                                                editor.putString("d_alamat_toko", "" + etAlamatToko.getText().toString());
                                                editor.putString("d_nama_pemilik", "" + etNamaPemilik.getText().toString());
                                                editor.putString("d_telepon_toko", "" + etNomerTeleponToko.getText().toString());
                                                intent.putExtra("d_password", "" + etPassword.getText().toString());
                                                editor.apply();
                                                // This activity is not finished, so returning from
                                                // the OTP screen comes back to the filled form.
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(DaftarUmkmActivity.this, "" + pesan, Toast.LENGTH_LONG).show();
                                                dialog.dismiss();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(DaftarUmkmActivity.this, "Terjadi kesalahan, silakan coba lagi", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // Runs in the background; the code below continues at once without
                                // waiting for the reply.
                                task3.execute("https://otp-gateway.example/otp/api/regis");
                                // Closes the dialog as soon as the request starts, not when the
                                // reply arrives, so the dismiss in the failure branch acts on an
                                // already closed dialog.
                                dialog.dismiss();
                            }
                        });

                        btnSms.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("nohp", "" + etNomerTeleponToko.getText().toString());
                                postData.put("app", "GBI GAMA");
                                postData.put("jenis", "OTP");
                                postData.put("isi", "");
                                postData.put("user", "" + etNamaPemilik.getText().toString());
                                // Same request as the WhatsApp button except that the code is
                                // asked for by SMS.
                                postData.put("via", "sms");

                                PostResponseAsyncTask task3 = new PostResponseAsyncTask(DaftarUmkmActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(s.toString());
                                            String success = jsonObject.getString("status");
                                            String pesan = jsonObject.getString("message");
                                            if (success.contains("true")) {
                                                Intent intent = new Intent(DaftarUmkmActivity.this, DaftarUmkmOTPActivity.class);
                                                editor.putString("d_nama_toko", "" + etNamaToko.getText().toString());
                                                editor.putString("d_alamat_toko", "" + etAlamatToko.getText().toString());
                                                editor.putString("d_nama_pemilik", "" + etNamaPemilik.getText().toString());
                                                editor.putString("d_telepon_toko", "" + etNomerTeleponToko.getText().toString());
                                                intent.putExtra("d_password", "" + etPassword.getText().toString());
                                                editor.apply();
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(DaftarUmkmActivity.this, "" + pesan, Toast.LENGTH_LONG).show();
                                                dialog.dismiss();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(DaftarUmkmActivity.this, "Terjadi kesalahan, silakan coba lagi", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // As with the WhatsApp request, the dialog is closed right after
                                // this call, before the gateway answers.
                                task3.execute("https://otp-gateway.example/otp/api/regis");
                                dialog.dismiss();
                            }
                        });
                        //---------------------------------------------------------------
                    }
                        }
                    });
                    // The OTP dialog is built only inside this request's callback, so nothing is
                    // shown until the phone check replies.
                    task4.execute("https://backend.example/gbigama-android/umkm/cek_telepon_toko.php");

                    // -----------------end otp dsini ------------------------
                }
            }

        });

    }

    /**
     * Checks the fields in a fixed order, marks the first failing one with an error and focuses
     * it, then returns false; true only when every check passes.
     */
    private boolean validate() {

        // Nama Toko
        if (etNamaToko.getText().toString().isEmpty()) {
            etNamaToko.setError("Nama Toko Kosong");
            requestFocus(etNamaToko);
            return false;
        }
        // Alamat Toko
        if (etAlamatToko.getText().toString().isEmpty()) {
            etAlamatToko.setError("Alamat Toko Kosong");
            requestFocus(etAlamatToko);
            return false;
        }
        // Nomer Telephon Toko
        if (etNomerTeleponToko.getText().toString().isEmpty()) {
            etNomerTeleponToko.setError("Nomer Telepon Toko Kosong");
            requestFocus(etNomerTeleponToko);
            return false;
        }
        // Nama Pemilik Toko
        if (etNamaPemilik.getText().toString().isEmpty()) {
            etNamaPemilik.setError("Nama Pemilik Kosong");
            requestFocus(etNamaPemilik);
            return false;
        }
        // Nomor Telepon Toko Antara 10-13
        if (etNomerTeleponToko.getText().toString().length() < 10 || etNomerTeleponToko.getText().toString().length() > 13) {
            etNomerTeleponToko.setError("Nomor Telepon Toko Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etNomerTeleponToko);
            return false;
        }
        // Password
        if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError("Password Kosong");
            requestFocus(etPassword);
            return false;
        }
        if (etPassword.getText().toString().length() < 6) {
            etPassword.setError("Password Minimal 6 digit");
            requestFocus(etPassword);
            return false;
        }

        // Compared before the confirmation's own checks: an empty confirmation after a valid
        // password differs from it, so this mismatch message is the one shown.
        if (!etPassword.getText().toString().equals(etPassword2.getText().toString())) {
            etPassword2.setError("Konfirmasi Password tidak sama");
            requestFocus(etPassword2);
            return false;
        }
        if (etPassword2.getText().toString().isEmpty()) {
            etPassword2.setError("Konfirmasi Password Kosong");
            requestFocus(etPassword2);
            return false;
        }
        if (etPassword2.getText().toString().length() < 6) {
            etPassword2.setError("Konfirmasi Password Minimal 6 digit");
            requestFocus(etPassword2);
            return false;
        }

        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Replaces the normal back step with opening the UMKM screen and closing this one;
        // returning true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // tombol back fisik / softkey / gesture
            Intent intent = new Intent(DaftarUmkmActivity.this, UmkmActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
