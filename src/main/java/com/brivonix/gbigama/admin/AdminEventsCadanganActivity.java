/*
 * Shows the admin's events and lets the admin pick one for reserve-seat booking. onCreate checks
 * connectivity and reads the stored pin from the session preferences. It then starts two
 * independent requests: a Volley request whose reply showJSONData turns into the registration day
 * and time, and a PostResponseAsyncTask for the event list, whose reply arrives in processFinish.
 * A literal "null" list reply shows a notice of when registration opens. Any other reply is bound
 * to the list through FunDapter, and tapping a row stores that event's fields in the session for
 * the screen named by lanjut.
 */
package com.brivonix.gbigama.admin;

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
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.AppSingleton;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminEventsCadanganActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminEventsCadanganActivity.class.getSimpleName();
    /** The chosen service's screen; whether Monday services are closed (AdminEventsUsherActivity sets its own). */
    Class<?> lanjut = AdminEventsCadanganDetailActivity.class;
    boolean tutupSenin = true;

    /**
     * Builds the remaining-seat label for each row, for example kursi_cadangan_sisa 12 gives
     * "Kursi Cadangan Sisa : 12".
     */
    String sisa(Events events) {
        return "Kursi Cadangan Sisa : "+ events.kursi_cadangan_sisa;
    }

    /**
     * These defaults stay in effect until showJSONData overwrites them from the settings reply.
     */
    String hari = "1", jam_admin = "20.30", nama_hari="Sabtu", kontak_wa="6280000000000";

    private ListView lvEvents;

    private FunDapter<Events> adapter;
    /**
     * Rebuilt on each non-null list reply; the click listener indexes it by row position, so it
     * must be the same list handed to the adapter.
     */
    private ArrayList<Events> eventsArrayList;
    Events selectedEvents;

    /**
     * Session store shared with the other admin screens; editor is reused for every write in the
     * click listener.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String pin;

    private ProgressDialog loadingData;

    TextView tvPesanJudul;
    LinearLayout llTidakAda;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));


        //INTERNET CHECK
        if (ConnectivityHelper.isConnectedToNetwork(AdminEventsCadanganActivity.this)){
            Log.d(LOG,"connected: ");
        }else {
            AlertDialog.Builder alert = new AlertDialog.Builder(AdminEventsCadanganActivity.this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));

        // Mode 0 is MODE_PRIVATE; a missing pin gives an empty string, which is still appended to
        // the list URL.
        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();
        pin = pref.getString("pin","");

        lvEvents = (ListView) findViewById(R.id.listView);
        llTidakAda=(LinearLayout) findViewById(R.id.llTidakAda);
        tvPesanJudul=(TextView)findViewById(R.id.tvPesanJudul);

        // The two requests are not ordered, so processFinish reads hari and jam_admin as they
        // stand at that moment: the defaults, or the values from showJSONData if its reply came
        // first.
        getData();
        PostResponseAsyncTask startEvents = new PostResponseAsyncTask(AdminEventsCadanganActivity.this, AdminEventsCadanganActivity.this);
        startEvents.execute("https://app.example/api/list_events_admin.php?pin="+pin);
    }

    @Override
    public void processFinish(String output) {

        // The whole reply is compared with the text "null", so an empty array or any other reply
        // takes the list branch and goes to the JSON converter.
        if (output.equals("null")){
            llTidakAda.setVisibility(View.VISIBLE);

            // Maps the day code to a name, for example "3" gives Kamis and "6" gives Senin; any
            // other value, including the blank that showJSONData leaves when parsing fails, gives
            // Rabu.
            if (hari.equals("1")){nama_hari="Sabtu";}
            else if (hari.equals("2")){nama_hari="Jumat";}
            else if (hari.equals("3")){nama_hari="Kamis";}
            else if (hari.equals("4")){nama_hari="Rabu";}
            else if (hari.equals("5")){nama_hari="Selasa";}
            else if (hari.equals("6")){nama_hari="Senin";}else {nama_hari="Rabu";}

                // Inline font colours mark the key words in orange and the rest in white;
                // Html.fromHtml turns the markup into styled text.
                String pesanJudul = "<font color=#ffffff>pendaftaran </font> <font color=#f69032>IBADAH </font> " +
                        "<font color=#ffffff>dimulai tiap </font><br>" +
                        "<font color=#ffffff>hari </font> <font color=#f69032>"+nama_hari+" </font>" +
                        "<font color=#ffffff>jam </font> <font color=#f69032>"+jam_admin+" </font>" +
                        "<font color=#ffffff>WIB</font>";
                tvPesanJudul.setText(Html.fromHtml(pesanJudul));
        }else {
            llTidakAda.setVisibility(View.GONE);
            // Each array element becomes one Events object; the order of the array is the order of
            // the rows.
            eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
            BindDictionary<Events> dictionary = new BindDictionary<Events>();
            dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    return events.judul;
                }
            });
            dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    // Concatenating with "" makes a null date show as the text "null" rather than
                    // failing.
                    return events.tanggal + "";
                }
            });
            dictionary.addStringField(R.id.tvKursiSisa, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    return sisa(events);
                }
            });

            // The image URL comes from foto and is loaded through Universal Image Loader,
            // initialised in onCreate; padding is removed and view bounds adjusted so the picture
            // keeps its aspect ratio.
            dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    return events.foto;
                }
            }, new DynamicImageLoader() {
                @Override
                public void loadImage(String url, ImageView imageView) {
                    ImageLoader.getInstance().displayImage(url, imageView);

                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setAdjustViewBounds(true);
                }
            });


            adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_events_pilih, dictionary);
            lvEvents.setAdapter(adapter);

            lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes eventsArrayList directly, since the adapter was
                    // built from that same list.
                    selectedEvents = eventsArrayList.get(position);

                    // Case-sensitive substring test on the date text: with tutupSenin (the reserve
                    // seats), any event dated on a Senin cannot be opened.
                    if (tutupSenin && selectedEvents.tanggal != null && selectedEvents.tanggal.contains("Senin")){
                        Toast.makeText(AdminEventsCadanganActivity.this, "Tidak tersedia", Toast.LENGTH_LONG).show();
                    }else {
                        // The next screen is started before the event fields are written. Its
                        // onCreate runs only after this handler returns, and apply updates the
                        // in-memory preferences at once, so it reads the new values. Null fields
                        // are stored as the text "null".
                        Intent i = new Intent(AdminEventsCadanganActivity.this, lanjut);
                        startActivity(i);

                        editor.putString("events_id_events", selectedEvents.id_events + "");
                        editor.putString("events_judul", selectedEvents.judul + "");
                        editor.putString("events_tanggal", selectedEvents.tanggal + "");
                        editor.putString("events_tgl", selectedEvents.tgl + "");
                        editor.putString("events_foto", selectedEvents.foto + "");
                        editor.apply();
                    }
                }
            });
        }
    }

    /**
     * Shows a blocking, non-cancelable progress dialog that is dismissed on both success and
     * error. The request goes through the shared AppSingleton queue, tagged with LOG.
     */
    private void getData() {
        loadingData = ProgressDialog.show(AdminEventsCadanganActivity.this, "Mohon tunggu", "......", false, false);

        String url = "https://app.example/api/lihat_pesan_setting.php";
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingData.dismiss();
                showJSONData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingData.dismiss();
                Toast.makeText(AdminEventsCadanganActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });

        AppSingleton.getInstance(AdminEventsCadanganActivity.this).addToRequestQueue(request, LOG);
    }

    /**
     * Blanks the three settings first, so a failed parse leaves empty strings, not the defaults.
     * Only the first object of the result array is read.
     */
    private void showJSONData(String response) {
        hari = "";
        jam_admin = "";
        kontak_wa = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject c = result.getJSONObject(0);
            hari = c.getString("hari");
            jam_admin = c.getString("jam_admin");
            kontak_wa = c.getString("kontak_wa");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true. AdminActivity opens and this screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(AdminEventsCadanganActivity.this, AdminActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
