/*
 * Lists the events that can be picked for a manifest, after first fetching the registration day
 * and time. onCreate calls getData, and its Volley request hands the setting to showJSONData.
 * showJSONData parses hari and jam and only then starts the async events request, whose raw body
 * arrives in processFinish. processFinish either shows an empty-list banner built from hari and
 * jam, or binds the events to the list. A tapped event's fields are stored in the session
 * preferences under keys that ManifestPilihDetail2Activity also reads, and the back key goes to
 * HomeActivity.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so that the PostResponseAsyncTask instances started in getData and
 * showJSONData report back through processFinish.
 */
public class ManifestPilihActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = ManifestPilihActivity.class.getSimpleName();

    private ListView lvEvents;
    private ProgressDialog loadingData;
    /**
     * Row last tapped in the list, set in the item click handler before its fields are copied into
     * the preferences.
     */
    Events selectedEvents;

    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private RequestQueue requestQueue;

    /**
     * Session preferences named by R.string.session, shared with the other manifest screens;
     * editor is the one editor used for every write in this activity.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    TextView tvPesanJudul;
    Button btnViaWa;

    LinearLayout llTidakAda;

    // Get Pesan Setting
    String hari = "1";
    /**
     * Together with hari above, these defaults stand until showJSONData runs. A successful setting
     * fetch first clears hari and jam, so a body that fails to parse leaves them empty rather than
     * at these defaults.
     */
    String jam = "20.30";
    String nama_hari = "Sabtu";
    String kontak_wa = "620000000000";

    /**
     * The lint suppression covers the fixed portrait orientation requested below.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manifest_pilih);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Configures the shared image loader before any list row asks it to display a photo.
        ImageLoader.getInstance().init(UILConfig.config(this));

        // Cek koneksi internet
        if(ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            // Offline at start: a dialog that can't be cancelled, whose only button restarts this
            // activity with the same intent. Loading below still goes ahead either way.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish followed by startActivity(getIntent()) recreates the screen, so
                    // onCreate reruns the connectivity check and both fetches.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        lvEvents = (ListView) findViewById(R.id.listView);

        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);
        tvPesanJudul = (TextView) findViewById(R.id.tvPesanJudul);

        // btnViaWa is looked up after this call. That works because Volley delivers its response
        // on the main thread, so no callback can touch btnViaWa until onCreate has returned.
        getData();

        btnViaWa = (Button)findViewById(R.id.btnViaWa);
        btnViaWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A term searched on a manifest list must not filter the requests.
                editor.putString("d_cari", "").apply();
                // Opens ManifestPilihWaActivity only after the stored search term has been cleared
                // above.
                Intent x = new Intent(ManifestPilihActivity.this, ManifestPilihWaActivity.class);
                startActivity(x);
            }
        });
    }

    /**
     * The body from list_events arrives here. The literal text "null" means there are no events,
     * and then the banner shows the registration schedule and btnViaWa is hidden. Any other body
     * is treated as a JSON array of Events and bound to the list.
     */
    @Override
    public void processFinish(String output) {
        Log.d(LOG, "processFinish: " + output);

        if(output.equals("null")) {
            llTidakAda.setVisibility(View.VISIBLE);
            btnViaWa.setVisibility(View.GONE);

            // Maps the hari code to a day name, counting down from Sabtu for "1" to Senin for "6".
            // Any other value falls back to Rabu, the same name code "4" gives.
            if (hari.equals("1")) {
                nama_hari = "Sabtu";
            } else if (hari.equals("2")) {
                nama_hari = "Jumat";
            } else if (hari.equals("3")) {
                nama_hari = "Kamis";
            } else if (hari.equals("4")) {
                nama_hari = "Rabu";
            } else if (hari.equals("5")) {
                nama_hari = "Selasa";
            } else if (hari.equals("6")) {
                nama_hari = "Senin";
            } else {
                nama_hari = "Rabu";
            }

            // Alternating white and orange font spans make the day name and time stand out. For
            // example, hari "2" and jam "19.00" render as "pendaftaran IBADAH dimulai tiap", a
            // line break, then "hari Jumat jam 19.00 WIB".
            String s_title = "<font color=#ffffff>pendaftaran </font> <font color=#f69032>IBADAH </font> <font color=#ffffff>dimulai tiap </font><br>" +
                    "<font color=#ffffff>hari </font> <font color=#f69032>" + nama_hari + " </font><font color=#ffffff>jam </font> <font color=#f69032>" + jam + " </font><font color=#ffffff>WIB</font>";
            tvPesanJudul.setText(Html.fromHtml(s_title));
        } else {
            btnViaWa.setVisibility(View.VISIBLE);
            llTidakAda.setVisibility(View.GONE);

            // Kept in a field so the click handler can index it by row position; positions match
            // because the adapter is built from this same list.
            eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);

            BindDictionary<Events> dictionary = new BindDictionary<Events>();
            dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events item, int position) {
                    return item.judul;
                }
            });

            // Concatenating with an empty string turns the value into a String whatever its type,
            // and turns a null reference into the text null.
            dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events item, int position) {
                    return item.tanggal + "";
                }
            });

            // Photo column: the extractor supplies the URL and the loader draws it through the
            // shared image loader. The loader also clears the padding and lets the view adjust its
            // bounds to the image's aspect ratio.
            dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>(){
                @Override
                public String getStringValue(Events item, int position) {
                    return item.foto;
                }
            }, new DynamicImageLoader() {
                @Override
                public void loadImage(String url, ImageView view) {
                    ImageLoader.getInstance().displayImage(url, view);
                    view.setPadding(0, 0, 0, 0);
                    view.setAdjustViewBounds(true);
                }
            });

            // Each row inflates layout_list_events_pilih_batal and fills its title, date and photo
            // views from the dictionary above.
            adapter = new FunDapter<>(this, eventsArrayList, R.layout.layout_list_events_pilih_batal, dictionary);
            lvEvents.setAdapter(adapter);

            lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // A tap opens ManifestPilihDetailActivity only while connected; otherwise it
                    // shows the same restart dialog as onCreate.
                    selectedEvents = eventsArrayList.get(position);
                    // Cek koneksi internet
                    if(ConnectivityHelper.isConnectedToNetwork(ManifestPilihActivity.this)) {
                        Log.d(LOG, "connected: ");
                        Intent i = new Intent(ManifestPilihActivity.this, ManifestPilihDetailActivity.class);
                        startActivity(i);

                        // Each value is stored as a String by concatenation, so null fields become
                        // the text null. d_cari is cleared for the same reason as in the btnViaWa
                        // handler, and apply updates the in-memory preferences at once.
                        editor.putString("events_id_events", ""+selectedEvents.id_events);
                        editor.putString("events_judul", ""+selectedEvents.judul);
                        editor.putString("events_tanggal", ""+selectedEvents.tanggal);
                        editor.putString("events_tgl", ""+selectedEvents.tgl);
                        editor.putString("events_foto", ""+selectedEvents.foto);
                        editor.putString("d_cari", "");
                        editor.apply();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ManifestPilihActivity.this);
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
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
        }
    }

    /**
     * Fetches the registration day and time. The progress dialog blocks the screen and is
     * dismissed on both success and error. On error, hari and jam keep their current values, a
     * toast is shown and the events are still fetched.
     */
    private void getData() {
        // The dialog can't be cancelled, so only the two listeners below dismiss it.
        loadingData = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        String url = "https://app.example/android/lihat_pesan_setting.php";

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loadingData.dismiss();
                        showJSONData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loadingData.dismiss();
                        Toast.makeText(ManifestPilihActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihActivity.this, ManifestPilihActivity.this);
                        task.execute("https://app.example/android/list_events.php");
                    }
                });

        // A new queue is created on each call and kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Reads hari and jam from the first element of the result array, so
     * {"result":[{"hari":"3","jam":"19.00"}]} gives hari "3" and jam "19.00". If the body doesn't
     * parse, or the array is empty, both stay empty. If only jam is missing, hari keeps the value
     * already read.
     */
    private void showJSONData(String response) {
        hari = "";
        jam = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject data = result.getJSONObject(0);
            hari = data.getString("hari");
            jam = data.getString("jam");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The events are asked for only now, so the empty-list banner is built from these values.
        // The task passes the raw response body to processFinish on this activity.
        PostResponseAsyncTask task = new PostResponseAsyncTask(ManifestPilihActivity.this, this);
        task.execute("https://app.example/android/list_events.php");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to HomeActivity and finishes this screen instead of returning to
        // whatever screen opened it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent goHome = new Intent(this, HomeActivity.class);
            startActivity(goHome);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // requestQueue is null until getData has run; stop halts the queue's dispatchers when the
        // activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
