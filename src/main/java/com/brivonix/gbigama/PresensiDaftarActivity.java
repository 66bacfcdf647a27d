/*
 * Registration form for the attendance feature, taking a name, phone number, password with
 * confirmation and a birth date chosen from a calendar dialog. Saving first runs validate, then
 * asks the server whether the phone number is already known. If the reply does not contain
 * success, a dialog offers to send a verification code by WhatsApp or SMS. When the code service
 * answers with a true status, name, phone and birth date go into the session preferences under d_
 * keys, the password goes in the intent, and PresensiDaftarOTPActivity starts. Back returns to
 * PresensiLoginActivity.
 */
package com.brivonix.gbigama;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PresensiDaftarActivity extends AppCompatActivity {
    final String LOG = PresensiDaftarActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText etNama, etNomerTelepon, etPassword, etPassword2, etTglLahir;
    Button etSimpan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_daftar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PresensiDaftarActivity.this);

            alertDialogBuilder.setTitle("Informasi");
            // pesan dari dialog
            alertDialogBuilder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            // Retry finishes and relaunches this screen with the same intent, so onCreate runs its
            // connectivity check again.
            alertDialogBuilder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    startActivity(getIntent());
                }
            });

            alertDialogBuilder.setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();
            // Menampilkan Pesan
            alertDialog.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        // One editor is kept for the whole screen; the code-service callbacks stage the d_ values
        // on it and apply them together.
        editor = pref.edit();

        etNama = findViewById(R.id.etNama);
        etNomerTelepon = findViewById(R.id.etNomerTelepon);
        etPassword = findViewById(R.id.etPassword);
        etPassword2 = findViewById(R.id.etPassword2);
        etTglLahir = findViewById(R.id.etTglLahir);
        etSimpan = findViewById(R.id.etSimpan);

        // TYPE_NULL keeps the soft keyboard from editing the field, so the date is set only
        // through the picker below.
        etTglLahir.setInputType(InputType.TYPE_NULL);
        etTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date each time, not on a date chosen earlier.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

//                Karena month dimulai dari angka 0 untuk Januari, maka perlu ditambah 1
                DatePickerDialog datePickerDialog = new DatePickerDialog(PresensiDaftarActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        selectedDay = dayOfMonth;
                        selectedMonth = monthOfYear;
                        selectedYear = year;
                        // The picker's month is 0-based and is shown plus one, with no zero
                        // padding; month index 2 and day 5 give the year followed by -3-5.
                        etTglLahir.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        etSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before any network call when a field fails; validate has already marked
                // that field and focused it.
                if (!validate()) return;
                final HashMap<String, String> data = new HashMap<>();
                // Only the phone number is sent for the existence check.
                data.put("txtTelepon", etNomerTelepon.getText().toString());
                new PostResponseAsyncTask(PresensiDaftarActivity.this, data, new com.brivonix.genasync12.AsyncResponse(){

                    @Override
                    public void processFinish(String output) {
                        Log.d(LOG, output);
                        // Any reply containing success counts as the number being already
                        // registered; every other reply, including an error text, leads to the
                        // verification dialog.
                        if(output.contains("success")){
                            Toast.makeText(PresensiDaftarActivity.this, "Nomor HP sudah terdaftar !", Toast.LENGTH_LONG).show();
                        } else {
                                final AlertDialog dialog = new AlertDialog.Builder(PresensiDaftarActivity.this)
                                        .setView(R.layout.dialog_otp)
                                        .create();
                                // The close, message and channel views are looked up after show(),
                                // once the dialog layout has been inflated.
                                dialog.show();

                                ImageButton bt_close = dialog.findViewById(R.id.bt_close);

                                bt_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                            TextView tvPesanDialog = dialog.findViewById(R.id.tvPesanDialog);
                            // The message quotes the number exactly as typed.
                            tvPesanDialog.setText("Kami akan mengirimkan kode verifikasi ke "+etNomerTelepon.getText().toString()+". Gunakan kode tersebut untuk verifikasi");
                            Button btnWhatsapp = dialog.findViewById(R.id.btnWhatsapp);
                            Button btnSms = dialog.findViewById(R.id.btnSMS);

                            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Fields for the code service: isi is sent empty, user carries
                                    // the typed name, and via set to wa selects the WhatsApp
                                    // channel.
                                    HashMap<String, String> data2 = new HashMap<>();
                                    data2.put("nohp", etNomerTelepon.getText().toString()+"");
                                    data2.put("app", "GBI GAMA"+"");
                                    data2.put("jenis", "OTP"+"");
                                    data2.put("isi", ""+"");
                                    data2.put("user", etNama.getText().toString()+"");
                                    data2.put("via", "wa"+"");
                                    new PostResponseAsyncTask(PresensiDaftarActivity.this, data2, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String output2) {
                                            Log.d(LOG, output2);

                                            // A reply that is not JSON, or lacks status or
                                            // message, lands in the catch and shows a retry toast.
                                            try {
                                                JSONObject json = new JSONObject(output2.toString());
                                                String status = json.getString("status");
                                                String message = json.getString("message");
                                                // Uses contains rather than equals, so any status
                                                // text holding true counts as success.
                                                if(status.contains("true")){
                                                    Intent i = new Intent(PresensiDaftarActivity.this, PresensiDaftarOTPActivity.class);
                                                    // The d_ values are applied to the session
                                                    // preferences before the next screen starts; the
                                                    // password is passed only as an intent extra.
                                                    editor.putString("d_nama", etNama.getText().toString()+"");
                                                    editor.putString("d_telepon", etNomerTelepon.getText().toString()+"");
                                                    i.putExtra("d_password", etPassword.getText().toString()+"");
                                                    editor.putString("d_tgllahir", etTglLahir.getText().toString()+"");
                                                    editor.apply();
                                                    startActivity(i);
                                                } else {
                                                    // Shows the service's own message when the status is
                                                    // not true.
                                                    Toast.makeText(PresensiDaftarActivity.this, ""+message, Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(PresensiDaftarActivity.this, "Gagal mengirim kode verifikasi, coba lagi", Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    }).execute("https://otp.example/otp/api/regis");
                                    // The dialog closes as soon as the request is started, before
                                    // its reply is handled.
                                    dialog.dismiss();
                                }
                            });

                            btnSms.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same request as the WhatsApp button except that via is sms;
                                    // the reply is handled the same way.
                                    HashMap<String, String> data2 = new HashMap<>();
                                    data2.put("nohp", etNomerTelepon.getText().toString()+"");
                                    data2.put("app", "GBI GAMA"+"");
                                    data2.put("jenis", "OTP"+"");
                                    data2.put("isi", ""+"");
                                    data2.put("user", etNama.getText().toString()+"");
                                    data2.put("via", "sms"+"");
                                    new PostResponseAsyncTask(PresensiDaftarActivity.this, data2, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String output2) {
                                            Log.d(LOG, output2);

                                            try {
                                                JSONObject json = new JSONObject(output2.toString());
                                                String status = json.getString("status");
                                                String message = json.getString("message");
                                                if(status.contains("true")){
                                                    Intent i = new Intent(PresensiDaftarActivity.this, PresensiDaftarOTPActivity.class);
                                                    editor.putString("d_nama", etNama.getText().toString()+"");
                                                    editor.putString("d_telepon", etNomerTelepon.getText().toString()+"");
                                                    i.putExtra("d_password", etPassword.getText().toString()+"");
                                                    editor.putString("d_tgllahir", etTglLahir.getText().toString()+"");
                                                    editor.apply();
                                                    startActivity(i);
                                                } else {
                                                    Toast.makeText(PresensiDaftarActivity.this, ""+message, Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(PresensiDaftarActivity.this, "Gagal mengirim kode verifikasi, coba lagi", Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    }).execute("https://otp.example/otp/api/regis");
                                    // Closed right after the request is started, as with the
                                    // WhatsApp button.
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }).execute("https://api.example/gbigama-android/cek_telepon.php");


            }
        });

    }

    /**
     * Checks the name, then the phone, then the password, and stops at the first failure, setting
     * that field's error text and focusing it; returns true only when every check passes.
     */
    private boolean validate(){
        if(etNama.getText().toString().isEmpty()){
            etNama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        }
        if(etNomerTelepon.getText().toString().isEmpty()){
            etNomerTelepon.setError("Nomor HP Kosong");
            requestFocus(etNomerTelepon);
            return false;
        } else  if(etNomerTelepon.getText().toString().length() < 10 || etNomerTelepon.getText().toString().length() > 13){
            etNomerTelepon.setError("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka");
            requestFocus(etNomerTelepon);
            return false;
        }
        if(etPassword.getText().toString().isEmpty()){
            etPassword.setError("Password Kosong");
            requestFocus(etPassword);
            return false;
        } else  if(etPassword.getText().toString().length() < 6){
            etPassword.setError("Password Minimal 6 digit");
            requestFocus(etPassword);
            return false;
        } else  if(!(etPassword.getText().toString().equals(etPassword2.getText().toString()))){
            etPassword2.setError("Konfirmasi Password tidak sama");
            requestFocus(etPassword2);
            return false;
        }
        if(etPassword2.getText().toString().isEmpty()){
            etPassword2.setError("Konfirmasi Password Kosong");
            requestFocus(etPassword2);
            return false;
        } else  if(etPassword2.getText().toString().length() < 6){
            etPassword2.setError("Konfirmasi Password Minimal 6 digit");
            requestFocus(etPassword2);
            return false;
        }
        return true;
    }

    /**
     * Asks the window to keep the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Today's date, read each time the picker opens and used as its starting value.
     */
    private int mYear, mMonth, mDay;
    /**
     * Last date picked; used only to build the birth-date text.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to PresensiLoginActivity and finishes this screen; returning true
        // consumes the key.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(this, PresensiLoginActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
