/*
 * Shows the signed-in user's own attendance as a total count in a text view and as a list of
 * attendance times. The e-mail saved in the session preferences keys two separate requests, both
 * started from onCreate. A Volley GET sends its reply through showJSON into tv_absensi. A
 * PostResponseAsyncTask hands its reply to processFinish, which fills the list. A missing
 * connection only raises a blocking retry dialog, and both requests are still started; Back
 * returns to HomeActivity.
 */
package com.brivonix.gbigama;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuAbsensiActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = MenuAbsensiActivity.class.getSimpleName();
    SharedPreferences pref;
    String email;
    TextView tv_absensi;
    /**
     * Raw total from the last showJSON call; it is reset to empty before each parse, so a failed
     * parse ends up shown as 0.
     */
    String TOTAL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_absensi);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MenuAbsensiActivity.this);

            alertDialogBuilder.setTitle("Informasi");
            // pesan dari dialog
            alertDialogBuilder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            // Retry finishes this screen and relaunches the same intent, so onCreate runs its
            // connectivity check and both requests again.
            alertDialogBuilder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    startActivity(getIntent());
                }
            });

            // Not cancelable, so the retry button is the only way to close the dialog.
            alertDialogBuilder.setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();
            // Menampilkan Pesan
            alertDialog.show();
        }
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        // Empty string when no e-mail is stored; it is still placed in both request URLs.
        email = pref.getString("email", "");

        tv_absensi = (TextView) findViewById(R.id.tvAbsensi);
        // tv_absensi must be assigned before this call, because the response listener writes to
        // it.
        getData();
        // Assigned before the task below starts, since processFinish sets the adapter on this
        // list.
        lvAbsensi = findViewById(R.id.listView);
        new PostResponseAsyncTask(MenuAbsensiActivity.this, MenuAbsensiActivity.this).execute("https://api.example/gbigama-android/list_laporan_absensi_sendiri.php?email=" + Uri.encode(email));
    }

    /**
     * List and adapter behind the attendance list, both replaced each time processFinish runs.
     */
    private ArrayList<Absensi> absensiArrayList;
    private FunDapter<Absensi> adapter;

    private ListView lvAbsensi;

    /**
     * Receives the list request's raw reply and converts it to Absensi rows, each showing only its
     * waktu value; a new adapter replaces any earlier one.
     */
    @Override
    public void processFinish(String output) {

        // created JsonConverter class
        JsonConverter<Absensi> converter = new JsonConverter<>();

        // set json to converter, convert to arrayList of Absensi class
        absensiArrayList = converter.toArrayList(output, Absensi.class);

        // created BindDictionary
        BindDictionary<Absensi> dictionary = new BindDictionary<>();

        // bind the time field to its resource id
        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<Absensi>() {
            @Override
            public String getStringValue(Absensi absensi, int position) {
                return absensi.waktu;
            }
        });

        // create FunDapter implements from BaseAdapter
        adapter = new FunDapter<>(
                MenuAbsensiActivity.this,
                absensiArrayList,
                R.layout.layout_list_absensi,
                dictionary
        );
        // set fundapter adapter to listView
        lvAbsensi.setAdapter(adapter);
    }

    ProgressDialog loading;

    private void getData() {
        // Passing false for indeterminate and false for cancelable means only the two listeners
        // below can close this dialog.
        loading = ProgressDialog.show(MenuAbsensiActivity.this, "Waiting...", "......", false, false);

        String url = "https://api.example/gbigama-android/lihat_total_absensi_sendiri.php?email="+Uri.encode(email);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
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
                        // String.valueOf turns a null error message into the text null, rather
                        // than handing null to the toast.
                        Toast.makeText(MenuAbsensiActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });

        // The class's simple name is passed as the request's tag.
        AppSingleton.getInstance(this).addToRequestQueue(stringRequest, LOG);



    }

    /**
     * Expects a reply shaped like {"result":[{"TOTAL":...}]} and reads only the first element of
     * result.
     */
    private void showJSON(String response) {
        TOTAL = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject data = result.getJSONObject(0);
            TOTAL = data.getString("TOTAL");

        } catch (JSONException e) {
            // A malformed reply or a missing key leaves TOTAL empty, which the check below then
            // displays as 0.
            e.printStackTrace();
        }
        // An empty value and the literal text null both display as 0; any other text, such as 12,
        // is shown as received.
        if(TOTAL.equals("null") || TOTAL.isEmpty()) {
            tv_absensi.setText("0");
        } else {
            tv_absensi.setText(TOTAL);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeActivity and finishes this screen; returning true stops the default back
        // handling.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
