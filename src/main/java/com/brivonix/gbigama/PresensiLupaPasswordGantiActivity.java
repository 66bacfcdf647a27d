/*
 * Lets a user set a new password at the end of password recovery. onCreate reads the phone number
 * passed in the KirimTelepon extra and attaches a MyTextWatcher to each password field, so both
 * fields are checked as the user types. The update button posts the new password with that number
 * to the server. validatePasswordBaru and validatePasswordBaru2 are shared by the watchers and the
 * button, and each one sets or clears its TextInputLayout error. A response containing "success"
 * opens the login screen, and the back key also goes there.
 */
package com.brivonix.gbigama;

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
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PresensiLupaPasswordGantiActivity extends AppCompatActivity {
    final String LOG = PresensiLupaPasswordGantiActivity.class.getSimpleName();
    /**
     * Phone number handed over by the previous screen and sent as txtUser in the update request;
     * it stays null when the intent carries no extras.
     */
    String getTelepon;
    EditText  etPasswordBaru,etPasswordBaru2;
    Button btnUpdate;
    TextInputLayout input_layout_password_baru,input_layout_password_baru2;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password_ganti);
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When offline, a non-cancellable dialog appears whose only button finishes and relaunches
        // this activity with the same intent, so the KirimTelepon extra survives the retry; the
        // rest of onCreate still runs behind the dialog.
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
            // bundle.get returns Object, so the extra is cast to String.
            getTelepon = (String) bundle.get("KirimTelepon");
        } else {
            // Only a toast and a jump to HomeActivity; this activity is not finished and setup
            // continues below with getTelepon left null.
            Toast.makeText(PresensiLupaPasswordGantiActivity.this, "Gagal,...", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(PresensiLupaPasswordGantiActivity.this, HomeActivity.class));
        }

        input_layout_password_baru = (TextInputLayout) findViewById(R.id.input_layout_password_baru);
        input_layout_password_baru2 = (TextInputLayout) findViewById(R.id.input_layout_password_baru2);
        etPasswordBaru = (EditText) findViewById(R.id.etPasswordBaru);
        etPasswordBaru2 = (EditText) findViewById(R.id.etPasswordBaru2);
        // One watcher per field, each remembering its own view, so every edit revalidates only the
        // field that changed.
        etPasswordBaru.addTextChangedListener(new MyTextWatcher(etPasswordBaru));
        etPasswordBaru2.addTextChangedListener(new MyTextWatcher(etPasswordBaru2));
        btnUpdate =(Button)findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The first field is checked before the second, so one tap never reports errors on
                // both fields at once.
                if (!validatePasswordBaru()) {
                    return;
                }
                if (!validatePasswordBaru2()) {
                    return;
                }

                // Form keys sent to the update endpoint: the new password as typed (untrimmed),
                // the phone number as the user id, and a fixed client marker.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("txtPassword",etPasswordBaru.getText().toString());
                params.put("txtUser",getTelepon);
                params.put("mobile","android");
                new PostResponseAsyncTask(PresensiLupaPasswordGantiActivity.this,params, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG,result);
                        // Substring match, so any response text containing "success" anywhere
                        // counts as a success; anything else shows "Gagal".
                        if (result.contains("success")) {
                            Toast.makeText(PresensiLupaPasswordGantiActivity.this, "Berhasil, Ganti Password", Toast.LENGTH_SHORT).show();
                            Intent a = new Intent(PresensiLupaPasswordGantiActivity.this, PresensiLoginActivity.class);
                            startActivity(a);
                        } else {
                            Toast.makeText(PresensiLupaPasswordGantiActivity.this, "Gagal", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("https://api.example/gbigama-android/update_password.php");
            }
        });
    }

    /**
     * Works on the trimmed text: empty gives "Password Kosong", fewer than 6 characters gives the
     * minimum-length error, otherwise the error slot is switched off; e.g. "  abc  " trims to
     * "abc", length 3, and fails.
     */
    private boolean validatePasswordBaru(){
        String password_baru = etPasswordBaru.getText().toString().trim();
        if (password_baru.isEmpty()) {
            input_layout_password_baru.setError("Password Kosong");
            requestFocus(etPasswordBaru);
            return false;
        }else if(password_baru.length() < 6) {
            input_layout_password_baru.setError("Password minimal 6 karakter");
            requestFocus(etPasswordBaru);
            return false;
        } else {
            input_layout_password_baru.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * The match check runs first and compares the raw text of both fields, then emptiness and
     * length are checked on the trimmed second field; e.g. both fields "abc" are equal but fail on
     * length 3, and both empty pass the match and fail as "Password Kosong".
     */
    private boolean validatePasswordBaru2(){
        String password2 = etPasswordBaru2.getText().toString().trim();
        String password = etPasswordBaru.getText().toString();

        if(!etPasswordBaru2.getText().toString().equals(password)) {
            input_layout_password_baru2.setError("Password tidak sama");
            requestFocus(etPasswordBaru2);
            return false;
        }else if (password2.isEmpty()) {
            input_layout_password_baru2.setError("Password Kosong");
            requestFocus(etPasswordBaru2);
            return false;
        }else if(password2.length() < 6) {
            input_layout_password_baru2.setError("Password minimal 6 karakter");
            requestFocus(etPasswordBaru2);
            return false;
        } else {
            input_layout_password_baru2.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Full-string match that needs at least one digit, at least one uppercase A–Z and 8 or more
     * characters in total; e.g. "Abcdefg1" matches while "abcdefg1" fails for lack of an uppercase
     * letter. The pattern is compiled anew on every call.
     */
    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z]).{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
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
     * Maps a text change back to the validator of the field it was attached to, by the view's id.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Opens the login screen and then lets the default back handling run, which finishes this
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(PresensiLupaPasswordGantiActivity.this, PresensiLoginActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
