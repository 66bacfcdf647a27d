/*
 * Shows a list of komsel division categories and a card for the user's own komsel, and records the
 * user's attendance when that card is tapped. onCreate reads the session preferences and starts
 * two requests: a POST for the category list, whose reply comes back to this activity's own
 * processFinish, and a POST keyed by the stored email that fills the card and the id_divisi field.
 * Tapping the card runs getData, whose reply drives showJSON through a chain of nested POSTs:
 * schedule lookup, day check, time-window check, then the attendance insert. Each one starts only
 * from the previous one's callback. The string fields carry values between these callbacks, and
 * picking a category saves it to the preferences and opens KomselActivity.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KomselPilihDivisiKategoriActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Log tag taken from the class's simple name.
     */
    final String LOG = KomselPilihDivisiKategoriActivity.class.getSimpleName();
    /**
     * Session preferences, opened in onCreate under the name held in R.string.session; the editor
     * is used only to store the picked category.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    private ProgressDialog loading;
    /**
     * Filled from the list reply in processFinish; its indices match list positions, so the click
     * handler reads the tapped item by position.
     */
    private ArrayList<Events> eventsArrayList;
    /**
     * Copied from the session in onCreate. The stored email is sent as txtTelepon both in the
     * komsel check and in the attendance insert, and nama is shown in the result dialogs.
     */
    String nama,email,tgl_lahir;
    /**
     * Shared state for the attendance chain: the first six come from the komsel check, the next
     * four from the schedule reply, and the last four from the day check. Later callbacks read
     * what earlier replies left here, and only the last four start out as empty strings.
     */
    String id_divisi,judul_divisi,nama_gembala,telepon_gembala,alamat_divisi,foto_divisi,id_presensi,judul,hari,idupload,id_presensi_detail="",judul_presensi_detail="",jam_mulai="",jam_selesai="";
    ImageView ivKomsel;
    LinearLayout llKomsel;
    TextView tvKomsel;
    private RequestQueue requestQueue;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komsel_pilih_divisi_kategori);

        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Logs the stored email, or an empty string when no session value exists.
        Log.d(LOG, pref.getString("email",""));

        nama = pref.getString("nama","");
        email = pref.getString("email","");
        tgl_lahir = pref.getString("tgl_lahir","");

        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Configures the image loader singleton with the app's shared UIL configuration.
        imageLoader.init(UILConfig.config(KomselPilihDivisiKategoriActivity.this));

        // check internet connection
        if(ConnectivityHelper.isConnectedToNetwork(KomselPilihDivisiKategoriActivity.this)){
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(KomselPilihDivisiKategoriActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting the same intent relaunches this screen, so
                    // onCreate and this connectivity check run again.
                    finish();

                    startActivity(getIntent());
                }
            });
            // Without this, back or an outside tap could dismiss the dialog, and the retry button
            // would no longer be the only way out.
            builder.setCancelable(false);
            builder.show();
        }

        // getInstance is called again here, so this name refers to the same loader instance
        // configured above.
        final ImageLoader imageLoaderKomsel = ImageLoader.getInstance();
        imageLoaderKomsel.init(UILConfig.config(KomselPilihDivisiKategoriActivity.this));

        lvEvents =(ListView) findViewById(R.id.listView);
        // Sent with no parameter map; the reply is delivered to this activity's processFinish,
        // which builds the category list. It runs alongside the komsel check below, and the two
        // replies can arrive in either order.
        new PostResponseAsyncTask(KomselPilihDivisiKategoriActivity.this, this).execute("https://jemaat-app.example/mobile-api/list_divisi_kategori_komsel.php");

        ivKomsel = (ImageView) findViewById(R.id.ivKomsel);
        llKomsel = (LinearLayout) findViewById(R.id.llKomsel);
        tvKomsel = (TextView) findViewById(R.id.tvKomsel);

        HashMap hashMapKomsel = new HashMap();
        hashMapKomsel.put("txtTelepon",""+email);
        // Posts the session email as txtTelepon. This callback alone sets id_divisi, which getData
        // later puts in its URL.
        PostResponseAsyncTask taskCekKomselUser = new PostResponseAsyncTask(KomselPilihDivisiKategoriActivity.this, hashMapKomsel, new AsyncResponse() {
            @Override
            public void processFinish(String result) {
                // These are reset before parsing so that a failed parse leaves empty strings
                // instead of values from an earlier reply. An empty id_divisi is treated like
                // "null", so in that case the card is hidden.
                id_divisi = ""; judul_divisi = ""; nama_gembala=""; telepon_gembala=""; alamat_divisi = ""; foto_divisi = "";

                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray peserta = jObj.getJSONArray("result");
                    // An empty result array makes getJSONObject(0) throw a JSONException. The
                    // catch below absorbs it, so the fields keep the empty values set above and
                    // the card is hidden.
                    JSONObject c = peserta.getJSONObject(0);

                    id_divisi = c.getString("id_divisi");
                    judul_divisi = c.getString("judul_divisi");
                    nama_gembala = c.getString("nama_gembala");
                    telepon_gembala = c.getString("telepon_gembala");
                    alamat_divisi = c.getString("alamat");
                    foto_divisi = c.getString("foto_divisi");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With org.json, a JSON null read through getString comes back as the text "null",
                // so both the empty and the "null" case mean the user has no komsel.
                if(id_divisi.equals("") || id_divisi.equals("null")){
                    llKomsel.setVisibility(View.GONE);
                } else {
                    llKomsel.setVisibility(View.VISIBLE);

                    // With no photo, the default komsel icon is shown and the title is left blank;
                    // otherwise Picasso loads the photo URL asynchronously and the title is shown
                    // under it.
                    if(foto_divisi.equals("null")){
                        ivKomsel.setImageResource(R.drawable.menu_komsel);
                        tvKomsel.setText("");
                    } else {
                        Picasso.with(KomselPilihDivisiKategoriActivity.this)
                                .load(foto_divisi)
                                .into(ivKomsel);
                        tvKomsel.setText(""+judul_divisi);
                    }
                }
            }
        });
        taskCekKomselUser.execute("https://jemaat-app.example/mobile-api/cek_komsel_user.php");

        // Each tap sends a fresh schedule request, so repeated taps run the whole attendance chain
        // again.
        ivKomsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * Fetches the attendance schedule for the user's divisi with a GET. The request queue is
     * created on the first tap and reused after that.
     */
    private void getData() {
        // id_divisi is appended unencoded as txtId, so the request uses whatever the komsel check
        // stored.
        String url = "https://jemaat-app.example/mobile-api/lihat_jadwal_presensi_user.php?txtId="+id_divisi;

        // StringRequest with only a URL and listeners uses Volley's GET method.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // tested before the NetworkError branch to get the connection message.
                        // Error types that match none of these branches show no toast.
                        if ( error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),"Request time out or You're not connected to the internet. Kindly check your connection", Toast.LENGTH_LONG).show();
                        } else if ( error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(),"Authentication failed", Toast.LENGTH_LONG).show();
                        } else if ( error instanceof ServerError) {
                            Toast.makeText(getApplicationContext(),"Error respond, please wait for a few moment", Toast.LENGTH_LONG).show();
                        } else if ( error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(),"Connection error, please try again", Toast.LENGTH_LONG).show();
                        } else if ( error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(),"Server is'nt responding. Worry not, we're working on it!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Requests added here are cancelled when onDestroy stops the queue.
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the first schedule entry into id_presensi, judul, hari and idupload, then, if one was
     * found, starts the day check that begins the nested attendance chain.
     */
    private void showJSON(String response) {
        // Cleared first so that a failed parse cannot reuse a schedule from an earlier tap.
        id_presensi = ""; judul = ""; hari = "";idupload="";
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray peserta = jObj.getJSONArray("result");
            JSONObject c = peserta.getJSONObject(0);

            id_presensi = c.getString("id_presensi");
            judul = c.getString("judul");
            hari = c.getString("hari");
            idupload = c.getString("idupload");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A failed parse leaves id_presensi empty, which ends the chain just as "null" does.
        if(id_presensi.equals("") || id_presensi.equals("null")){
            Toast.makeText(KomselPilihDivisiKategoriActivity.this,"Jadwal presensi tidak ditemukan",Toast.LENGTH_LONG).show();
        } else {
            HashMap hashMapCekPresensi = new HashMap();
            // The day check receives the schedule's day and upload id; the "" + prefix turns a
            // null field into the text "null" instead of a null map value.
            hashMapCekPresensi.put("txtHari",""+hari);
            hashMapCekPresensi.put("txtIdupload",""+idupload);
            PostResponseAsyncTask taskCekPresensi = new PostResponseAsyncTask(KomselPilihDivisiKategoriActivity.this, hashMapCekPresensi, new AsyncResponse() {
                @Override
                public void processFinish(String result) {
                    Log.d(LOG, "processFinish: "+result);

                    // The server reply is matched by substring: any reply containing "failed" is
                    // treated as the wrong day and is not parsed.
                    if(result.contains("failed")){
                        Toast.makeText(KomselPilihDivisiKategoriActivity.this,"Gagal, Anda hanya bisa melakukan presensi "+judul+" pada "+hari,Toast.LENGTH_LONG).show();
                    } else {
                        // Reset before parsing for the same reason as the schedule fields, so that
                        // an unparsable reply ends the chain at the check below.
                        id_presensi_detail = ""; judul_presensi_detail = ""; jam_mulai = ""; jam_selesai = "";
                        try {
                            JSONObject jObj = new JSONObject(result);
                            JSONArray peserta = jObj.getJSONArray("result");
                            JSONObject c = peserta.getJSONObject(0);

                            id_presensi_detail = c.getString("id_presensi_detail");
                            judul_presensi_detail = c.getString("judul_presensi_detail");
                            jam_mulai = c.getString("jam_mulai");
                            jam_selesai = c.getString("jam_selesai");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(id_presensi_detail.equals("") || id_presensi_detail.equals("null")){
                            Toast.makeText(KomselPilihDivisiKategoriActivity.this,"Gagal, Anda hanya bisa melakukan presensi "+judul+" pada "+hari,Toast.LENGTH_LONG).show();
                        } else {
                            HashMap hashMapCekPresensiSelesai = new HashMap();
                            // Only the end time goes to the time-window check; the other parsed
                            // values stay in fields for the next steps.
                            hashMapCekPresensiSelesai.put("txtJamSelesai",""+jam_selesai);
                            PostResponseAsyncTask taskCekPresensiSelesai = new PostResponseAsyncTask(KomselPilihDivisiKategoriActivity.this, hashMapCekPresensiSelesai, new AsyncResponse() {
                                @Override
                                public void processFinish(String result) {
                                    // Only a reply containing "success" leads to the insert;
                                    // anything else shows the allowed day and the jam_mulai to
                                    // jam_selesai window. For example, with jam_mulai "19:00" and
                                    // jam_selesai "21:00" the message ends in "di jam 19:00 s/d
                                    // 21:00".
                                    if(result.contains("success")) {
                                        // Gathers the values collected along the chain: the
                                        // session email, the schedule id, the detail id and the
                                        // upload id, plus fixed client markers.
                                        HashMap hashMapPresensi = new HashMap();
                                        hashMapPresensi.put("txtTelepon", "" + email);
                                        hashMapPresensi.put("txtKirim", "Android");
                                        hashMapPresensi.put("txtIdPresensi", ""+id_presensi);
                                        hashMapPresensi.put("txtIdPresensiDetail", ""+id_presensi_detail);
                                        hashMapPresensi.put("txtIdUpload", ""+idupload);
                                        hashMapPresensi.put("mobile", "android");

                                        PostResponseAsyncTask taskPesan = new PostResponseAsyncTask(KomselPilihDivisiKategoriActivity.this, hashMapPresensi, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String result) {
                                                // "ada" is tested before "success", so a reply
                                                // containing both words shows the already-present
                                                // dialog. A reply containing neither only shows the
                                                // retry toast.
                                                if (result.contains("ada")) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(KomselPilihDivisiKategoriActivity.this);
                                                    builder.setTitle("Presensi Gagal");
                                                    builder.setMessage(nama + ", Anda sudah berhasil presensi " + judul_presensi_detail + ", Hari " + hari);
                                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Opens Home without finishing this activity, so
                                                            // this screen stays on the back stack beneath it.
                                                            Intent intent = new Intent(KomselPilihDivisiKategoriActivity.this, HomeActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                    builder.setCancelable(false);
                                                    builder.show();
                                                } else {
                                                    if (result.contains("success")) {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(KomselPilihDivisiKategoriActivity.this);
                                                        builder.setTitle("Presensi Berhasil");
                                                        builder.setMessage(nama + ", selamat datang dan beribadah di " + judul_presensi_detail + ", Hari " + hari);
                                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent(KomselPilihDivisiKategoriActivity.this, HomeActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        builder.setCancelable(false);
                                                        builder.show();
                                                    } else {
                                                        Toast.makeText(KomselPilihDivisiKategoriActivity.this, "Gagal, coba sesaat lagi ", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }});
                                        // The result dialogs both build their text from nama,
                                        // judul_presensi_detail and hari, as left in the fields by
                                        // the earlier steps.
                                        taskPesan.execute("https://jemaat-app.example/mobile-api/insert_pesan_presensi.php");
                                    } else {
                                        Toast.makeText(KomselPilihDivisiKategoriActivity.this,"Gagal, Anda hanya bisa melakukan presensi "+judul+" pada "+hari+" di jam "+jam_mulai+" s/d "+jam_selesai,Toast.LENGTH_LONG).show();
                                    }
                                }});
                            taskCekPresensiSelesai.execute("https://jemaat-app.example/mobile-api/cek_pesan_presensi_selesai.php");
                        }
                    }
                }});
            taskCekPresensi.execute("https://jemaat-app.example/mobile-api/cek_pesan_presensi.php");
        }
    }

    @Override
    public void processFinish(String result) {
        // JsonConverter maps the reply into Events objects; the rows bind only
        // nama_divisi_kategori, to tvJudul.
        eventsArrayList =new JsonConverter<Events>().toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.nama_divisi_kategori;
            }
        });

        // FunDapter uses the layout and the dictionary to draw one row per Events item, in list
        // order.
        adapter = new FunDapter<>(
                KomselPilihDivisiKategoriActivity.this,
                eventsArrayList,
                R.layout.layout_list_komsel_pilih_kategori,
                dictionary
        );

        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Events dataSetData = eventsArrayList.get(position);

                // startActivity only queues the launch, so the preference writes below are applied
                // in memory before KomselActivity is created.
                Intent intent = new Intent(KomselPilihDivisiKategoriActivity.this, KomselActivity.class);
                startActivity(intent);
                // Saves the picked category's id and name under fixed keys in the session
                // preferences; a later pick overwrites them.
                editor.putString("id_divisi_kategori", dataSetData.id_divisi_kategori);
                editor.putString("nama_divisi_kategori", dataSetData.nama_divisi_kategori);
                editor.apply();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only after the first card tap; stopping it keeps queued Volley requests
        // from running after this screen is gone. The PostResponseAsyncTask requests are not
        // affected.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Back opens Home and finishes this screen. All other
     * keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
            // Returning true consumes the key, so the default back handling does not also run on
            // this activity.
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
