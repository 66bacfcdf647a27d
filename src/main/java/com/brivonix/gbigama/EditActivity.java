/*
 * Shows a profile edit form for the signed-in user. The form is prefilled from a profile request
 * and a changed name, address and password are posted back. The session preferences supply the
 * email that identifies the user and the stored password, and are updated after a successful save.
 * onCreate binds the views, attaches a watcher that re-validates each field after every edit, and
 * calls getData. Its response goes to showJSON, which fills the form. The save button runs the
 * four validators in order and sends the form only when all pass.
 */
package com.brivonix.gbigama;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends AppCompatActivity {
    /**
     * Log tag. It is also passed as the tag argument when the profile request is queued.
     */
    final String LOG = EditActivity.class.getSimpleName();
    /**
     * Session preferences read in onCreate. The editor below writes the new password back after a
     * successful save.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText etNama , etAlamat, etPassword, etPassword2;
    Button etEdit;
    private TextInputLayout ii_input_layout_nama, ii_input_layout_alamat, ii_input_layout_password, ii_input_layout_password2;

    /**
     * email and password are loaded from the session. validatePassword later overwrites password
     * with the trimmed field text, and validatePassword2 compares its field against that value.
     */
    String email , password, nama, alamat;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Keeps the screen upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Orientation Potrait

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no network, a dialog that cannot be dismissed offers only a retry, which finishes
        // this activity and starts it again with the same intent. getData below still runs in both
        // cases.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        }else{
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {finish();startActivity(getIntent());}});
            alert.setCancelable(false);alert.show();
        }

        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email", ""));

        this.email  = pref.getString("email", "");
        this.password  = pref.getString("password", "");

        ii_input_layout_nama = (TextInputLayout) findViewById(R.id.input_layout_nama);
        ii_input_layout_alamat = (TextInputLayout) findViewById(R.id.input_layout_alamat);
        ii_input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        ii_input_layout_password2 = (TextInputLayout) findViewById(R.id.input_layout_password2);
        etNama = (EditText) findViewById(R.id.etNama);
        etAlamat = (EditText) findViewById(R.id.etAlamat);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        etEdit = (Button) findViewById(R.id.etEdit);
        etNama.addTextChangedListener(new MyTextWatcher(etNama));
        etAlamat.addTextChangedListener(new MyTextWatcher(etAlamat));
        etPassword.addTextChangedListener(new MyTextWatcher(etPassword));
        etPassword2.addTextChangedListener(new MyTextWatcher(etPassword2));

        // getData fills the fields with setText, which fires the watchers attached above, so each
        // prefilled field is validated as it is set.
        getData();

        etEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: validatePassword stores the trimmed password in the field
                // that validatePassword2 compares against. The first failing check sets its error,
                // focuses its field and stops the save.
                if (!validateNama()) {
                    return;
                }
                if (!validateAlamat()) {
                    return;
                }
                if (!validatePassword()) {
                    return;
                }
                if (!validatePassword2()) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                // The raw field text is sent here, not the trimmed text that was validated.
                // txtUser is the session email and identifies the account on the server.
                params.put("txtNama", etNama.getText().toString());
                params.put("txtAlamat", etAlamat.getText().toString());
                params.put("txtPassword", etPassword.getText().toString());
                params.put("txtUser", email);
                params.put("mobile", "android");
                PostResponseAsyncTask profil = new PostResponseAsyncTask(EditActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any response containing the substring "success" counts as saved. The new
                        // password is then written to the session so later screens see it, and
                        // HomeActivity opens on top of this activity. Any other response only
                        // shows a toast.
                        if (s.contains("success")) {
                            Toast.makeText(EditActivity.this, "Berhasil, Edit !", Toast.LENGTH_LONG).show();
                            editor.putString("password", etPassword.getText().toString());
                            editor.apply();

                            Intent intent = new Intent(EditActivity.this, HomeActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(EditActivity.this, "Maintaining !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                profil.execute("https://api.example/mobile/update_profil.php");

            }
        });

    }


    /**
     * Shows a progress dialog that cannot be cancelled while the profile request runs. Both the
     * success and the error callback dismiss it.
     */
    private void getData() {
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        // The email is URI-encoded so characters such as "+" or "@" reach the server intact.
        String url = "https://api.example/mobile/profil.php?email="+Uri.encode(email);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(EditActivity.this, "Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
                    }
                });
        // Add the request to the RequestQueue.
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, LOG);
    }


    /**
     * Name and address are reset to empty first, so malformed JSON or a missing key leaves those
     * fields blank after the toast. Only the first element of "result" is read, for example
     * {"result":[{"nama":"A","alamat":"B"}]} gives A and B. Both password fields are always filled
     * from the session password.
     */
    private void showJSON(String response){
        this.nama = "";
        this.alamat = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject konsumen = result.getJSONObject(0);

            this.nama = konsumen.getString("nama");
            this.alamat = konsumen.getString("alamat");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(EditActivity.this, "Gagal memuat data profil", Toast.LENGTH_LONG).show();
        }

                    etNama.setText(this.nama);
                    etAlamat.setText(this.alamat);
                    etPassword.setText(this.password);
                    etPassword2.setText(this.password);
    }


    // Form validating
    private boolean validateNama() {
        // Whitespace-only input counts as empty. A valid value clears the error and the space
        // reserved for it.
        if (etNama.getText().toString().trim().isEmpty()) {
            ii_input_layout_nama.setError("Nama Kosong");
            requestFocus(etNama);
            return false;
        } else {
            ii_input_layout_nama.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateAlamat() {
        if (etAlamat.getText().toString().trim().isEmpty()) {
            ii_input_layout_alamat.setError("Alamat Kosong");
            requestFocus(etAlamat);
            return false;
        } else {
            ii_input_layout_alamat.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks run in order: empty, then shorter than 8, then the pattern. Only the first failure is
     * reported, for example "abc" gives the length message and "abcdefgh" gives the pattern
     * message.
     */
    private boolean validatePassword() {
        password = etPassword.getText().toString().trim();
        if (password.isEmpty()){
            ii_input_layout_password.setError("Password Kosong");
            requestFocus(etPassword);
            return false;
        }else{
            if(password.length() < 8){
                ii_input_layout_password.setError("Password minimal 8 karakter");
                requestFocus(etPassword);
                return false;
            } else {
                if (isValidPassword(password)) {
                    ii_input_layout_password.setErrorEnabled(false);
                } else {
                    ii_input_layout_password.setError("Password harus ada 1 angka , 1 huruf besar");
                    requestFocus(etPassword);
                    return false;
                }
            }
        }
        return true;
    }

    private boolean validatePassword2() {
        String password2 = etPassword2.getText().toString().trim();

        // A mismatch is reported before emptiness or length, so two empty fields pass this check
        // and fail on the empty test, while a non-empty value that differs always fails here.
        if (!password2.equals(password)) {
            ii_input_layout_password2.setError("Password tidak sama");
            requestFocus(etPassword2);
            return false;
        }else{
            if (password2.isEmpty()){
                ii_input_layout_password2.setError("Password Kosong");
                requestFocus(etPassword2);
                return false;
            }else{
                if(password2.length() < 8){
                    ii_input_layout_password2.setError("Password minimal 8 karakter");
                    requestFocus(etPassword2);
                    return false;
                } else {
                    if (isValidPassword(password2)) {
                        ii_input_layout_password2.setErrorEnabled(false);
                    } else {
                        ii_input_layout_password2.setError("Password harus ada 1 angka , 1 huruf besar");
                        requestFocus(etPassword2);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The lookaheads require at least one digit and one uppercase ASCII letter anywhere in the
     * string, and .{8,} requires at least 8 characters. For example "Abcdefg1" matches, and
     * "abcdefg1" fails for lack of an uppercase letter.
     */
    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN ="^(?=.*[0-9])(?=.*[A-Z]).{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();
    }

    public static boolean isValidNickname(final String nickname) {

        Pattern pattern;
        Matcher matcher;

        // The star quantifier means the empty string matches. Letters, digits, underscore, dot,
        // question mark and space are allowed, so "ab_1" matches and "a-b" does not.
        final String NICKNAME_PATTERN ="[a-zA-Z0-9_.? ]*";
        pattern = Pattern.compile(NICKNAME_PATTERN);
        matcher = pattern.matcher(nickname);

        return matcher.matches();
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One instance is created per field. It keeps that field's view so afterTextChanged can pick
     * the matching validator by view id.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every edit, so errors appear and clear while typing. Editing etPassword
         * refreshes the shared password value that validatePassword2 compares against.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etNama:
                    validateNama();
                    break;
                case R.id.etAlamat:
                    validateAlamat();
                    break;
                case R.id.etPassword:
                    validatePassword();
                    break;
                case R.id.etPassword2:
                    validatePassword2();
                    break;
            }
        }
    }



}
