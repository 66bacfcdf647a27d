/*
 * Lists the services an admin can register a church member for and sends a tapped service on to a
 * detail screen. onCreate starts two separate downloads: a Volley request for the registration
 * settings, which showJSONData stores in the hari, jam_admin, kontak_wa and requirement-text
 * fields, and an async post whose reply comes back through processFinish. processFinish either
 * shows a header saying when registration opens, or binds the returned events to the list. A tap
 * copies the chosen event and the current settings into the session preferences, then opens the
 * normal detail screen or the waiting-list screen, depending on the seats left.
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
import com.android.volley.toolbox.Volley;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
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

/**
 * Implements AsyncResponse so that the list request started at the end of onCreate reports back
 * through processFinish.
 */
public class AdminEventsJemaatActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminEventsJemaatActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Created once in onCreate and reused by the list click handler to pass the chosen event to
     * the next screen.
     */
    SharedPreferences.Editor editor;
    String pin;
    private ListView lvEvents;

    private ProgressDialog loadingData;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    private RequestQueue requestQueue;
    LinearLayout llTidakAda;
    TextView tvPesanJudul;
    Events selectedEvents;
    /**
     * Defaults that apply until showJSONData replaces them. processFinish reads hari and jam_admin
     * for the header, and the click handler copies kontak_wa and the four requirement texts, so
     * whatever these hold at that moment is what gets used.
     */
    String hari = "1", jam_admin = "20.30", nama_hari = "Sabtu", kontak_wa = "6281200000000";
    String syarat_daftar_1 = "Saya menyatakan, bahwa usia saya antara 12 – 70 tahun";
    String syarat_daftar_2 = "Saya menyatakan, bahwa saya sehat secara jasmani dalam waktu 1 minggu terakhir";
    String syarat_daftar_1km = "Kami menyatakan, bahwa usia kami antara 12 – 70 tahun";
    String syarat_daftar_2km = "Kami menyatakan, bahwa kami sehat secara jasmani dalam waktu 1 minggu terakhir";

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_jemaat);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config(this));

        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);

        // Without a network, the dialog can only be closed by its button, which finishes this
        // activity and starts it again with the same intent; loading below still goes ahead either
        // way.
        if (isConnected) {
            Log.d(LOG, "connected: ");
        } else {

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

        //inisialiasi UIL
        ImageLoader.getInstance().init(UILConfig.config(this));
        pref = getSharedPreferences(getString(R.string.session), 0); // 0 - for private mode
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        // Falls back to an empty string when the session has no pin, which sends the list request
        // below with an empty pin parameter.
        pin = pref.getString("pin", "");

        lvEvents = (ListView) findViewById(R.id.listView);
        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);
        tvPesanJudul = (TextView) findViewById(R.id.tvPesanJudul);

        //get pesan jam
        getData();

        // The pin is appended to the query as it is, with no encoding.
        String apiEventsAdmin = "https://server.example/app-android/list_events_admin.php?pin=" + pin;
        // This activity is passed as the AsyncResponse, so the reply body arrives in
        // processFinish.
        new PostResponseAsyncTask(AdminEventsJemaatActivity.this, AdminEventsJemaatActivity.this).execute(apiEventsAdmin);
    }

    @Override
    public void processFinish(String result) {
        Log.d("TAG", "processFinish: " + result);

        //hasil search kosong
        if (result.equals("null")) {
            // The reply text "null" is treated as no events: the empty-state panel is shown and
            // the list is left unbound.
            llTidakAda.setVisibility(View.VISIBLE);

            // Maps the hari code to a day name counting backwards from Saturday, for example "3"
            // gives Kamis. Any other value, including the empty string that showJSONData leaves
            // when parsing fails, gives Rabu.
            if ( hari.equals("1") ) {
                nama_hari = "Sabtu";
            } else if ( hari.equals("2") ) {
                nama_hari = "Jumat";
            } else if ( hari.equals("3") ) {
                nama_hari = "Kamis";
            } else if ( hari.equals("4") ) {
                nama_hari = "Rabu";
            } else if ( hari.equals("5") ) {
                nama_hari = "Selasa";
            } else if ( hari.equals("6") ) {
                nama_hari = "Senin";
            } else {
                nama_hari = "Rabu";
            }

            // With hari "1" and jam_admin "20.30", this renders as "pendaftaran IBADAH dimulai
            // tiap", then on the next line "hari Sabtu jam 20.30 WIB". The day and time are shown
            // in orange and the rest in white.
            String judul = "<font color=#ffffff>pendaftaran </font> <font color=#f69032>IBADAH </font> " +
                    "<font color=#ffffff>dimulai tiap </font>" +
                    "<br><font color=#ffffff>hari </font> <font color=#f69032>" + nama_hari + " </font>" +
                            "<font color=#ffffff>jam </font> <font color=#f69032>" + jam_admin + " </font>" +
                    "<font color=#ffffff>WIB</font>";

            tvPesanJudul.setText(Html.fromHtml(judul));
        }
        else {
            llTidakAda.setVisibility(View.GONE);
            // Kept in a field because the click handler looks up rows by position in this same
            // list that the adapter displays.
            eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);
            BindDictionary<Events> dic = new BindDictionary<>();

            dic.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    return events.judul;
                }
            });

            dic.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    // Concatenating with "" turns a null field into the text "null" instead of
                    // failing.
                    return "" + events.tanggal  ;
                }
            });

            dic.addStringField(R.id.tvKursiSisa, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    return "Kursi Sisa : " + events.kursi_sisa  ;
                }
            });

            dic.addStringField(R.id.tvPilih, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    // The PILIH label is cleared only when kursi_sisa is exactly the string "0".
                    String status_pilih = "PILIH";
                    if (events.kursi_sisa.equals("0")){
                        status_pilih = "";
                    }
                    return "" + status_pilih  ;
                }
            });

            dic.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                                         @Override
                                         public String getStringValue(Events entity, int position) {
                                             return entity.foto;
                                         }
                                     }, new DynamicImageLoader() {
                                         @Override
                                         public void loadImage(String url, ImageView imageView) {
                                             // Image loading runs asynchronously through the image
                                             // loader initialised in onCreate; the padding and
                                             // bounds settings make the picture fill the row.
                                             ImageLoader.getInstance().displayImage(url, imageView);
                                             imageView.setPadding(0, 0, 0, 0);
                                             imageView.setAdjustViewBounds(true);
                                         }
                                     }
            );

            // Each row uses the layout_list_events_pilih layout, filled by the extractors
            // registered in dic.
            adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_events_pilih, dic);
            lvEvents.setAdapter(adapter);

            lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position i indexes eventsArrayList, which stays in step with the rows
                    // because the adapter was built from that same list.
                    selectedEvents = eventsArrayList.get(i);
                    // kursi_sisa must hold a whole number here, or Integer.valueOf throws. With
                    // "0", the waiting-list screen opens; any other number opens the normal detail
                    // screen.
                    int status_stok = Integer.valueOf(selectedEvents.kursi_sisa);
                    if ( status_stok == 0 ) {
                        Toast.makeText(AdminEventsJemaatActivity.this, "Kursi sudah tidak tersedia ! ",Toast.LENGTH_LONG).show();
                        // A full service takes its registrations on the waiting list.
                        startActivity( new Intent(AdminEventsJemaatActivity.this, AdminEventsJemaatDetailTungguActivity.class) );
                    } else {
                        startActivity( new Intent(AdminEventsJemaatActivity.this, AdminEventsJemaatDetailActivity.class) );
                    }
                    {
                        // startActivity only queues the launch, so these values reach the
                        // preferences before the opened screen is created. apply updates the
                        // in-memory preferences at once and writes to disk later.
                        editor.putString("events_id_events", ""+ selectedEvents.id_events);
                        editor.putString("events_judul", ""+ selectedEvents.judul);
                        editor.putString("events_tanggal", ""+ selectedEvents.tanggal);
                        editor.putString("events_tgl", ""+ selectedEvents.tgl);
                        editor.putString("events_foto", ""+ selectedEvents.foto);
                        // Stores the event's kursi_stok, not the kursi_sisa value checked above.
                        editor.putString("events_kursi_stok", ""+ selectedEvents.kursi_stok);
                        editor.putString("events_kontak_wa", ""+ kontak_wa);
                        // The kind is always stored as "pilih" from this screen.
                        editor.putString("events_jenis", ""+ "pilih");
                        editor.putString("events_syarat_daftar_1", ""+ syarat_daftar_1);
                        editor.putString("events_syarat_daftar_2", ""+ syarat_daftar_2);
                        editor.putString("events_syarat_daftar_1km", ""+ syarat_daftar_1km);
                        editor.putString("events_syarat_daftar_2km", ""+ syarat_daftar_2km);
                        editor.apply();
                    }
                }
            });
        }
    }

    /**
     * Back opens AdminActivity and finishes this screen. Returning true stops the default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            startActivity( new Intent(AdminEventsJemaatActivity.this, AdminActivity.class) );
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void getData(){

        // The final false makes the dialog non-cancelable, so both Volley callbacks below dismiss
        // it.
        loadingData = ProgressDialog.show(AdminEventsJemaatActivity.this, "Mohon tunggu", "......", false, false);

        StringRequest stringRequest =new StringRequest("https://server.example/app-android/lihat_pesan_setting.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingData.dismiss();
                        // Runs on the main thread, so the fields that showJSONData sets are seen
                        // by processFinish and the click handler only if this reply arrives first.
                        showJSONData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingData.dismiss();
                        Toast.makeText(AdminEventsJemaatActivity.this, "Periksa koneksi internet Anda dan coba lagi ?",Toast.LENGTH_LONG).show();
                    }
                });

        // A new queue is made for each call; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void showJSONData(String response){

        // Cleared before parsing, so a failed parse leaves these five empty rather than holding
        // the defaults. syarat_daftar_1 and syarat_daftar_2 are not cleared and keep their earlier
        // values.
        hari = "";
        jam_admin = "";
        kontak_wa = "";
        syarat_daftar_1km = "";
        syarat_daftar_2km = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            // Only the first element of "result" is read. An empty array or a missing key throws
            // JSONException, which is caught below and leaves the cleared values in place.
            JSONObject collectData = result.getJSONObject(0);
            hari = collectData.getString("hari");
            jam_admin = collectData.getString("jam_admin");
            kontak_wa = collectData.getString("kontak_wa");
            syarat_daftar_1 = collectData.getString("syarat_daftar_1");
            syarat_daftar_2 = collectData.getString("syarat_daftar_2");
            syarat_daftar_1km = collectData.getString("syarat_daftar_1km");
            syarat_daftar_2km = collectData.getString("syarat_daftar_2km");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
