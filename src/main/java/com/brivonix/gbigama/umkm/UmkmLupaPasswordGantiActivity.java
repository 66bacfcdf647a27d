/*
 * Lets a user who has passed the OTP step set a new password for the account tied to the phone
 * number in the "KirimTelepon" extra. onCreate checks connectivity, reads that number and attaches
 * a MyTextWatcher to each password field, so every edit re-runs that field's validator. The update
 * button runs both validators in order and posts the new password with the number only if both
 * pass. A reply containing "success" leads on to LoginUmkmActivity, and the back key routes to
 * UmkmLupaPasswordActivity.
 */
package com.brivonix.gbigama.umkm;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UmkmLupaPasswordGantiActivity extends AppCompatActivity {
    final String LOG = UmkmLupaPasswordGantiActivity.class.getSimpleName();
    Button btnUpdate;
    EditText etPasswordBaru, etPasswordBaru2;
    /**
     * Phone number read from the "KirimTelepon" extra that UmkmLupaPasswordOTPActivity puts on its
     * intent; it identifies the account as "txtUser" in the update request.
     */
    String getTelepon;

    TextInputLayout input_layout_password_baru,
            input_layout_password_baru2;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_ganti);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog offers only a retry, which finishes this instance
        // and restarts it with the same intent so onCreate and this check run again; the setup
        // below still runs while the dialog is shown.
        if (ConnectivityHelper.isConnectedToNetwork(UmkmLupaPasswordGantiActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UmkmLupaPasswordGantiActivity.this);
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

        // Without extras there is no phone number to send, so the activity shows a toast, opens
        // UmkmActivity, finishes and returns before any field or button is wired.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            getTelepon = (String) bundle.get("KirimTelepon");
        }else {
            Toast.makeText(UmkmLupaPasswordGantiActivity.this,"Gagal,...",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(UmkmLupaPasswordGantiActivity.this, UmkmActivity.class));
            finish();
            return;
        }

        input_layout_password_baru = findViewById(R.id.input_layout_password_baru);
        input_layout_password_baru2 = findViewById(R.id.input_layout_password_baru2);

        etPasswordBaru = findViewById(R.id.etPasswordBaru);
        etPasswordBaru2 = findViewById(R.id.etPasswordBaru2);

        // Each watcher re-validates only its own field after every edit, so the error text appears
        // and clears while typing.
        etPasswordBaru.addTextChangedListener(new MyTextWatcher(etPasswordBaru));
        etPasswordBaru2.addTextChangedListener(new MyTextWatcher(etPasswordBaru2));

        btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The validators run in order and stop at the first failure, so the second field's
                // error is only checked once the first field is valid.
                if (!validatePasswordBaru()) {
                    return;
                }

                if (!validatePasswordBaru2()) {
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<>();

                // The password is sent as typed, without trimming; for example " abc123" passes
                // validation (trimmed length 6) and is sent with its leading space.
                hashMap.put("txtPassword", etPasswordBaru.getText().toString());
                hashMap.put("txtUser", getTelepon);
                hashMap.put("mobile", "android");
                // The map and the endpoint given to execute go to PostResponseAsyncTask, and the
                // reply text arrives in processFinish.
                new PostResponseAsyncTask(UmkmLupaPasswordGantiActivity.this, hashMap, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {
                        String response = s;
                        Log.d(LOG, response);
                        // Success is a substring test on the raw reply, so any reply containing
                        // "success" counts; LoginUmkmActivity is then started without finishing
                        // this activity.
                        if (response.contains("success")) {
                            Toast.makeText(UmkmLupaPasswordGantiActivity.this,"Berhasil, Ganti Password",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UmkmLupaPasswordGantiActivity.this, LoginUmkmActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(UmkmLupaPasswordGantiActivity.this,"Gagal",Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("https://portal.example/gbigama-android/umkm/update_password.php");
            }
        });

    }
    /**
     * Checks the trimmed first field: empty gives "Password Kosong" and fewer than 6 characters
     * gives the length error, each focusing the field and returning false. For example "  ab12 "
     * trims to "ab12", length 4, so it fails. The error area is disabled only when both checks
     * pass.
     */
    private boolean validatePasswordBaru() {
        String password = etPasswordBaru.getText().toString().trim();

        if (password.isEmpty()) {
            input_layout_password_baru.setError("Password Kosong");
            requestFocus(etPasswordBaru);
            return false;
        }

        if (password.length() < 6) {
            input_layout_password_baru.setError("Password minimal 6 karakter");
            requestFocus(etPasswordBaru);
            return false;
        }

        input_layout_password_baru.setErrorEnabled(false);
        return true;

    }

    /**
     * The match test compares the raw texts, so "abc123 " and "abc123" differ, while the empty and
     * length checks use trimmed text. Two blank fields are equal, so they pass the match test and
     * report "Password Kosong" instead.
     */
    private boolean validatePasswordBaru2() {
        String password2 = etPasswordBaru2.getText().toString().trim();
        if(!etPasswordBaru2.getText().toString().equals(etPasswordBaru.getText().toString())){
            input_layout_password_baru2.setError("Password tidak sama");
            requestFocus(etPasswordBaru2);
            return false;
        }

        if (password2.isEmpty()) {
            input_layout_password_baru2.setError("Password Kosong");
            requestFocus(etPasswordBaru2);
            return false;
        }

        if (password2.length() < 6) {
            input_layout_password_baru2.setError("Password minimal 6 karakter");
            requestFocus(etPasswordBaru2);
            return false;
        }

        input_layout_password_baru2.setErrorEnabled(false);
        return true;
    }

    /**
     * The lookaheads require at least one digit and one uppercase letter, and ".{8,}" requires at
     * least 8 characters; matches() tests the whole string, so "Abcdefg1" matches and "abcdefg1"
     * does not.
     */
    public static boolean isValidPassword(String password){
        Pattern pattern;
        Matcher matcher;

        String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z]).{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();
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
     * Keeps the field it was created for, so afterTextChanged can pick the validator by that
     * view's id.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etPasswordBaru:
                    validatePasswordBaru();
                    break;
                case R.id.etPasswordBaru2:
                    validatePasswordBaru2();
                    break;
            }
        }
    }

    /**
     * Back starts UmkmLupaPasswordActivity and then still passes the key to super, so the default
     * back handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(UmkmLupaPasswordGantiActivity.this, UmkmLupaPasswordActivity.class));
        }
        return super.onKeyDown(keyCode, evt);
    }
}
