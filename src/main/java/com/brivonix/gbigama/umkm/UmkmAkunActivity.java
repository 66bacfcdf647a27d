/*
 * Shows a store owner's account menu, filled from a server lookup keyed by the phone number saved
 * in the session preferences. onCreate warns when offline, reads that phone number and calls
 * getData, which posts it and copies the first record of the JSON reply into the string fields.
 * The menu buttons then gate on the fetched status_toko. "0" shows a please-wait toast; "1" writes
 * every fetched field into the session preferences under "umkm_" keys and opens the chosen screen,
 * which reads them back; any other value shows a no-access toast. Logout, the back key and a
 * failed request all return to UmkmActivity.
 */
package com.brivonix.gbigama.umkm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivonix.gbigama.AppSingleton;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmkmAkunActivity extends AppCompatActivity {
    /**
     * Log tag, the simple class name, used for the connection and response debug lines.
     */
    final String LOG = UmkmAkunActivity.class.getSimpleName();
    private ProgressDialog loading;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Store record from the last lookup. Each field is null until the first response arrives, then
     * becomes "" and is overwritten key by key from the JSON. status_toko drives the access check
     * in every menu button except logout.
     */
    String id_umkm_user,status_toko,nama_toko,alamat_toko,telepon_toko,keterangan_toko,logo_toko,nama_pemilik,slider1,slider2,slider3,umkm_telepon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_akun);
        // Locks the screen to portrait, which also keeps orientation changes from recreating the
        // activity and repeating the lookup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
//        mechanism to cek connection
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            Log.d(LOG, "connected: ");
        }
        else
        {
            // The offline dialog does not stop onCreate: the rest of the method, including
            // getData, still runs behind it. Its only button, which it cannot be dismissed
            // without, finishes this instance and starts a new one from the same intent, so the
            // check runs again from scratch.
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

        //checking session
        pref = getSharedPreferences(getString(R.string.session), 0); // 0 - for private mode
        editor = pref.edit();

        // The lookup key for getData, read before the request is built. If the key is absent, for
        // example after logout cleared the preferences, an empty string is sent.
        umkm_telepon = pref.getString("umkm_telepon", "");

        // Asynchronous: it returns at once, and the fields below are only set when the response
        // listener runs. The non-cancelable progress dialog it shows covers the screen until then.
        getData();

        LinearLayout btnEditAkun = findViewById(R.id.btnEditAkun);
        LinearLayout btnKelolaProduk = findViewById(R.id.btnKelolaProduk);
        LinearLayout btnKelolaLogoToko = findViewById(R.id.btnKelolaLogoToko);
        LinearLayout btnKelolaSliderToko = findViewById(R.id.btnKelolaSliderToko);
        LinearLayout btnLogout = findViewById(R.id.btnLogout);

        btnEditAkun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string match: after a lookup whose JSON failed to parse, status_toko is ""
                // and falls through to the no-access branch.
                if (status_toko.equals("0"))
                {
                    Toast.makeText(getApplicationContext(), "Akun masih progres verifikasi admin, mohon menunggu", Toast.LENGTH_LONG).show();
                }
                else if (status_toko.equals("1"))
                {
                    // Hands the fetched record to the next screen through the shared session file
                    // rather than intent extras. The four branches write the same eleven keys.
                    // apply updates the in-memory preferences at once, so the started activity
                    // reads the new values even though the disk write is still pending. A null
                    // field would be stored as the text "null" because of the concatenation.
                    editor.putString("umkm_id_umkm_user", id_umkm_user+ "");
                    editor.putString("umkm_status_toko", status_toko+ "");
                    editor.putString("umkm_nama_toko", nama_toko+ "");
                    editor.putString("umkm_alamat_toko", alamat_toko+ "");
                    editor.putString("umkm_telepon_toko", telepon_toko+ "");
                    editor.putString("umkm_keterangan_toko", keterangan_toko+ "");
                    editor.putString("umkm_logo_toko", logo_toko+ "");
                    editor.putString("umkm_nama_pemilik", nama_pemilik+ "");
                    editor.putString("umkm_slider1", slider1+ "");
                    editor.putString("umkm_slider2", slider2+ "");
                    editor.putString("umkm_slider3", slider3+ "");
                    editor.apply();
                    Intent intent = new Intent(UmkmAkunActivity.this, UmkmEditAkunActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Akun tidak memiliki hak akses", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnKelolaProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_toko.equals("0"))
                {
                    Toast.makeText(getApplicationContext(), "Akun masih progres verifikasi admin, mohon menunggu", Toast.LENGTH_LONG).show();
                }
                else if (status_toko.equals("1"))
                {
                    editor.putString("umkm_id_umkm_user", id_umkm_user+ "");
                    editor.putString("umkm_status_toko", status_toko+ "");
                    editor.putString("umkm_nama_toko", nama_toko+ "");
                    editor.putString("umkm_alamat_toko", alamat_toko+ "");
                    editor.putString("umkm_telepon_toko", telepon_toko+ "");
                    editor.putString("umkm_keterangan_toko", keterangan_toko+ "");
                    editor.putString("umkm_logo_toko", logo_toko+ "");
                    editor.putString("umkm_nama_pemilik", nama_pemilik+ "");
                    editor.putString("umkm_slider1", slider1+ "");
                    editor.putString("umkm_slider2", slider2+ "");
                    editor.putString("umkm_slider3", slider3+ "");
                    editor.apply();
                    Intent intent = new Intent(UmkmAkunActivity.this, UmkmProdukTokoActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Akun tidak memiliki hak akses", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnKelolaLogoToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_toko.equals("0"))
                {
                    Toast.makeText(getApplicationContext(), "Akun masih progres verifikasi admin, mohon menunggu", Toast.LENGTH_LONG).show();
                }
                else if (status_toko.equals("1"))
                {
                    editor.putString("umkm_id_umkm_user", id_umkm_user+ "");
                    editor.putString("umkm_status_toko", status_toko+ "");
                    editor.putString("umkm_nama_toko", nama_toko+ "");
                    editor.putString("umkm_alamat_toko", alamat_toko+ "");
                    editor.putString("umkm_telepon_toko", telepon_toko+ "");
                    editor.putString("umkm_keterangan_toko", keterangan_toko+ "");
                    editor.putString("umkm_logo_toko", logo_toko+ "");
                    editor.putString("umkm_nama_pemilik", nama_pemilik+ "");
                    editor.putString("umkm_slider1", slider1+ "");
                    editor.putString("umkm_slider2", slider2+ "");
                    editor.putString("umkm_slider3", slider3+ "");
                    editor.apply();
                    Intent intent = new Intent(UmkmAkunActivity.this, UmkmEditLogoActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Akun tidak memiliki hak akses", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnKelolaSliderToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_toko.equals("0"))
                {
                    Toast.makeText(getApplicationContext(), "Akun masih progres verifikasi admin, mohon menunggu", Toast.LENGTH_LONG).show();
                }
                else if (status_toko.equals("1"))
                {
                    editor.putString("umkm_id_umkm_user", id_umkm_user+ "");
                    editor.putString("umkm_status_toko", status_toko+ "");
                    editor.putString("umkm_nama_toko", nama_toko+ "");
                    editor.putString("umkm_alamat_toko", alamat_toko+ "");
                    editor.putString("umkm_telepon_toko", telepon_toko+ "");
                    editor.putString("umkm_keterangan_toko", keterangan_toko+ "");
                    editor.putString("umkm_logo_toko", logo_toko+ "");
                    editor.putString("umkm_nama_pemilik", nama_pemilik+ "");
                    editor.putString("umkm_slider1", slider1+ "");
                    editor.putString("umkm_slider2", slider2+ "");
                    editor.putString("umkm_slider3", slider3+ "");
                    editor.apply();
                    Intent intent = new Intent(UmkmAkunActivity.this, UmkmEditSliderActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Akun tidak memiliki hak akses", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh editor is taken before clearing; clear removes every key in the session
                // file, including umkm_telepon used for the lookup. commit is synchronous, so the
                // preferences are empty before UmkmActivity starts, and finish keeps this screen
                // off the back stack.
                editor = pref.edit();

                editor.clear();

                editor.commit();

                Intent intent = new Intent(UmkmAkunActivity.this, UmkmActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }
        /**
         * Posts umkm_telepon as txtTelepon to the account lookup endpoint through the shared
         * request queue. On success it fills the fields and dismisses the progress dialog; on
         * failure it leaves for UmkmActivity with a toast that depends on the error type.
         */
        private void getData() {
            // Indeterminate false and cancelable false: the user cannot back out of the dialog, so
            // only the response or error listener closes it.
            loading = ProgressDialog.show(UmkmAkunActivity.this,"Loading","......",false,false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://umkm-server.example/app-android/umkm/lihat_user_akun.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(LOG, "onResponse: " + response);

                            // Every field is reset before parsing so that values from an earlier
                            // response never survive a failed parse.
                            id_umkm_user = "";
                            status_toko = "";
                            nama_toko = "";
                            alamat_toko = "";
                            telepon_toko = "";
                            keterangan_toko = "";
                            logo_toko = "";
                            nama_pemilik = "";
                            slider1 = "";
                            slider2 = "";
                            slider3 = "";

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray result = jsonObject.getJSONArray("result");
                                // Only the first element of "result" is read. An empty array
                                // throws JSONException here, leaving all fields "". A missing key
                                // throws at its getString, so fields assigned before it keep their
                                // values and later ones stay "". For example, with no "logo_toko"
                                // key, id_umkm_user through keterangan_toko are set while
                                // logo_toko, nama_pemilik and the sliders remain "".
                                JSONObject jo = result.getJSONObject(0);

                                id_umkm_user = jo.getString("id_umkm_user");
                                status_toko = jo.getString("status_toko");
                                nama_toko = jo.getString("nama_toko");
                                alamat_toko = jo.getString("alamat_toko");
                                telepon_toko = jo.getString("telepon_toko");
                                keterangan_toko = jo.getString("keterangan_toko");
                                logo_toko = jo.getString("logo_toko");
                                nama_pemilik = jo.getString("nama_pemilik");
                                slider1 = jo.getString("slider1");
                                slider2 = jo.getString("slider2");
                                slider3 = jo.getString("slider3");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try/catch, so the dialog closes whether or not
                            // parsing succeeded.
                            loading.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The screen is left before the toast is shown. The toast uses the application
                    // context, so it still appears after finish.
                    loading.dismiss();

                    Intent intent = new Intent(UmkmAkunActivity.this, UmkmActivity.class);
                    startActivity(intent);
                    finish();
                    // Order matters: in Volley, NoConnectionError is a subclass of NetworkError,
                    // so it has to be tested before the NetworkError branch to get the
                    // time-out/no-connection message. Error types matching none of the branches
                    // close the screen without a toast.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(getApplicationContext(),
                                "This indicates that the reuest has either time out or there is no connection"
                                , Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getApplicationContext(),
                                "Authentication failed"
                                , Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getApplicationContext(),
                                "Error respond, please wait for a few moment"
                                , Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getApplicationContext(),
                                "Connection error, please try again"
                                , Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(getApplicationContext(),
                                "Server is'nt responding. Worry not, we're working on it!"
                                , Toast.LENGTH_LONG).show();
                    }
                }
            }) {
                // Volley calls this when it builds the POST body, so it reads umkm_telepon as set
                // in onCreate. The "+ \"\"" turns a null into the text "null" instead of failing.
                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new HashMap<String, String>();

                    //Adding parameters
                    params.put("txtTelepon", umkm_telepon+ "");

                    //returning parameters
                    return params;
                }
            };

            // 60 second timeout, no retries
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "tag_json_obj");

        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Overrides the default back handling: instead of returning to whatever screen started
        // this one, it opens UmkmActivity and finishes. Returning true marks the key as consumed
        // so the framework does not also act on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(UmkmAkunActivity.this, UmkmActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
