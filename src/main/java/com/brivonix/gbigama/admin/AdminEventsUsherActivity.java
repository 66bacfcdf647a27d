package com.brivonix.gbigama.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pilih ibadah untuk mendaftarkan kursi team gereja (usher); dibuka setelah PIN diterima.
 */
public class AdminEventsUsherActivity extends AppCompatActivity implements AsyncResponse {
    String hari = "1", jam_admin = "20.30", nama_hari = "Sabtu";
    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextView tvPesanJudul;
    LinearLayout llTidakAda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!ConnectivityHelper.isConnectedToNetwork(AdminEventsUsherActivity.this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(AdminEventsUsherActivity.this);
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

        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();
        String pin = pref.getString("pin", "");

        lvEvents = (ListView) findViewById(R.id.listView);
        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);
        tvPesanJudul = (TextView) findViewById(R.id.tvPesanJudul);

        getData();
        PostResponseAsyncTask startEvents = new PostResponseAsyncTask(AdminEventsUsherActivity.this, AdminEventsUsherActivity.this);
        startEvents.execute("https://app.example/api/list_events_admin.php?pin=" + pin);
    }

    @Override
    public void processFinish(String output) {
        if (output.equals("null")) {
            llTidakAda.setVisibility(View.VISIBLE);
            if (hari.equals("1")) {nama_hari = "Sabtu";}
            else if (hari.equals("2")) {nama_hari = "Jumat";}
            else if (hari.equals("3")) {nama_hari = "Kamis";}
            else if (hari.equals("4")) {nama_hari = "Rabu";}
            else if (hari.equals("5")) {nama_hari = "Selasa";}
            else if (hari.equals("6")) {nama_hari = "Senin";} else {nama_hari = "Rabu";}
            String pesanJudul = "<font color=#ffffff>pendaftaran </font> <font color=#f69032>IBADAH </font> " +
                    "<font color=#ffffff>dimulai tiap </font><br>" +
                    "<font color=#ffffff>hari </font> <font color=#f69032>" + nama_hari + " </font>" +
                    "<font color=#ffffff>jam </font> <font color=#f69032>" + jam_admin + " </font>" +
                    "<font color=#ffffff>WIB</font>";
            tvPesanJudul.setText(Html.fromHtml(pesanJudul));
        } else {
            llTidakAda.setVisibility(View.GONE);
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
                    return events.tanggal + "";
                }
            });
            dictionary.addStringField(R.id.tvKursiSisa, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    return "Kursi Team Sisa : " + events.kursi_usher_sisa;
                }
            });
            dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events events, int position) {
                    return events.foto;
                }
            }, new DynamicImageLoader() {
                @Override
                public void loadImage(String url, ImageView imageView) {
                    ImageLoader.getInstance().displayImage(url, imageView);
                }
            });
            lvEvents.setAdapter(new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_events_pilih, dictionary));
            lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Events selectedEvents = eventsArrayList.get(position);
                    editor.putString("events_id_events", selectedEvents.id_events + "");
                    editor.putString("events_judul", selectedEvents.judul + "");
                    editor.putString("events_tanggal", selectedEvents.tanggal + "");
                    editor.putString("events_tgl", selectedEvents.tgl + "");
                    editor.putString("events_foto", selectedEvents.foto + "");
                    editor.apply();
                    startActivity(new Intent(AdminEventsUsherActivity.this, AdminEventsUsherDetailActivity.class));
                }
            });
        }
    }

    private void getData() {
        StringRequest request = new StringRequest("https://app.example/api/lihat_pesan_setting.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject c = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                    hari = c.getString("hari");
                    jam_admin = c.getString("jam_admin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AdminEventsUsherActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(AdminEventsUsherActivity.this);
        requestQueue.add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminEventsUsherActivity.this, AdminActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
