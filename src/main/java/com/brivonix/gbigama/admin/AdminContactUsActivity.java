/*
 * Shows one set of contact details (phone, SMS message, email) fetched from a server and lets an
 * admin edit them. onCreate wires the toolbar, the edit button and the views, then calls getData,
 * which queues a Volley request. showJSON reads the first entry of the "result" array into the
 * telepon, pesan_sms and email fields and the three TextViews. The edit dialog is prefilled from
 * those same fields, so it shows whatever the last load produced, or empty strings if none has
 * finished. Saving posts the edited values and, on a reply containing "success", restarts the
 * activity so getData reloads them.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.AppSingleton;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminContactUsActivity extends AppCompatActivity {


    /**
     * Created in getData and dismissed by both the success and the error listener, so the blocking
     * dialog closes once the request ends either way.
     */
    private android.app.ProgressDialog loading;

    TextView tvTelepon, tvPesanSMS, tvEmail;
    EditText etTelepon, etPesanSMS, etEmail;
    /**
     * These start empty so the edit dialog never shows "null" before data arrives; showJSON
     * overwrites them.
     */
    String telepon = "", pesan_sms = "", email = "";

    final String LOG = AdminContactUsActivity.class.getSimpleName();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_contact_us);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Mengaktifkan tombol back


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog's views exist only after show(), so the findViewById calls on the
                // dialog must follow the show call or they return null.
                final AlertDialog dialog = new AlertDialog.Builder(AdminContactUsActivity.this)
                        .setView(R.layout.dialog_edit_contact_us)
                        .create();
                dialog.show();

                ImageButton bt_close = dialog.findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // These fields live on the activity and are replaced each time the dialog opens,
                // so the save listener reads the dialog shown most recently.
                etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                etPesanSMS = (EditText) dialog.findViewById(R.id.etPesanSMS);
                etEmail = (EditText) dialog.findViewById(R.id.etEmail);

                //Mengisi nilai edittext dengan data yang sudah dimuat
                etTelepon.setText(""+ telepon);
                etPesanSMS.setText(""+ pesan_sms);
                etEmail.setText(""+ email);

                Button btnSimpan = (Button)dialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The keys must match what the update endpoint reads; the "mobile" entry
                        // is sent along with the three edited values.
                        HashMap postData = new HashMap();
                        postData.put("txtTelepon",""+etTelepon.getText().toString());
                        postData.put("txtPesanSMS",""+etPesanSMS.getText().toString());
                        postData.put("txtEmail",""+etEmail.getText().toString());
                        postData.put("mobile", "android");
                        PostResponseAsyncTask taskUpdate = new PostResponseAsyncTask(AdminContactUsActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Success is judged by substring match, so any reply containing
                                // "success" anywhere counts. Anything else, including an error
                                // page, shows the failure toast and leaves the dialog open.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminContactUsActivity.this, "Berhasil, Edit !", Toast.LENGTH_SHORT).show();
                                    // Starting a fresh instance reloads the saved values from the
                                    // server. This instance is finished.
                                    Intent intent = new Intent(AdminContactUsActivity.this, AdminContactUsActivity.class);
                                    startActivity(intent);
                                    finish();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(AdminContactUsActivity.this, "Gagal, Edit ! Periksa Koneksi Internet Anda", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        taskUpdate.execute("https://api.example/gbigama-android/admin_update_contact_us.php");
                    }
                });
            }
        });


        // The network check only warns; getData still runs below either way, so without a
        // connection the request's error listener also fires.
        if (ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            // When pressing the retry button in dialog
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Restart the current page to retry loading
                    finish();
                    // Calling finish and then startActivity with the same intent replaces this
                    // instance with a fresh one, which repeats both the check and the load.
                    startActivity(getIntent());

                }
            });
            builder.setCancelable(false);
            // Showing Alert Message
            builder.show();
        }


        // These must be found before getData runs, since showJSON writes into them when the
        // response arrives.
        tvTelepon = (TextView) findViewById(R.id.tvTelepon);
        tvPesanSMS = (TextView) findViewById(R.id.tvPesanSMS);
        tvEmail = (TextView) findViewById(R.id.tvEmail);

        getData();
    }


    private void getData(){
        // Passing false for cancelable keeps the user from dismissing the dialog, so the screen
        // stays blocked until a listener closes it.
        loading = android.app.ProgressDialog.show(this, "Mohon tunggu", "......", false,false);

        StringRequest stringRequest = new StringRequest("https://api.example/gbigama-android/admin_lihat_contact_us.php",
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
                        Toast.makeText(AdminContactUsActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    }
                });

        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, LOG);
    }

    private void showJSON(String json){
        // Resetting first means a reply that fails to parse leaves the TextViews empty instead of
        // showing the previous values.
        telepon="";
        pesan_sms="";
        email="";

        try {
            // Only the first object of "result" is used. An empty array or a missing key throws
            // JSONException, which is caught below, and the fields keep whatever was assigned
            // before the throw; for example, if only "email" is missing, telepon and pesan_sms are
            // set but email stays empty.
            JSONObject jo = new JSONObject(json).getJSONArray("result").getJSONObject(0);

            telepon = jo.getString("telepon");
            pesan_sms = jo.getString("pesan_sms");
            email = jo.getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvTelepon.setText(""+ telepon);
        tvPesanSMS.setText(""+ pesan_sms);
        tvEmail.setText(""+ email);

    }

    //MEMBUAT BUTTON HARDWARE BACK PADA KEYBOARD BERFUNGSI SESUAI KEINGINAN
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminActivity and finishes this one. Returning true stops the default
        // back handling from running.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminActivity.class));
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
