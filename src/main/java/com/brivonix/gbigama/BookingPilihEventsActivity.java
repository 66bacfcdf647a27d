/*
 * Shows the list of bookable church-service events and starts a booking for the one the user taps.
 * onCreate sends two Volley requests on one shared queue. The profile request fills status_user,
 * and that value picks the floating button's icon and what the button does. The settings request
 * fills hari, jam, kontak_wa and the four syarat texts, then posts for the event list, whose reply
 * arrives in processFinish. That reply either shows the "no events" message built from hari and
 * jam, or binds the list. A tap on an item checks the stored phone against the event, saves the
 * chosen event into the session preferences, and opens a detail or waiting-list screen.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.gbigama.admin.AdminActivity;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingPilihEventsActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = BookingPilihEventsActivity.class.getSimpleName();
    LinearLayout llTidakAda;
    TextView tvPesanJudul;
    private ProgressDialog loadingData, loading;

    private FunDapter<Events> adapter;
    private ListView lvEvents;
    FloatingActionButton fab;
    private ArrayList<Events> eventsArrayList;
    Events selectedEvents;
    /**
     * These defaults hold only until the settings reply arrives, because showJSONData blanks them
     * before parsing. If that request fails, the list is never requested and these values stay.
     */
    String hari = "1", jam = "20.30", nama_hari = "Sabtu", kontak_wa = "6281200000000";
    String syarat_daftar_1 = "Saya menyatakan, bahwa usia saya antara 12 – 70 tahun";
    String syarat_daftar_2 = "Saya menyatakan, bahwa saya sehat secara jasmani dalam waktu 1 minggu terakhir";
    String syarat_daftar_1km = "Kami menyatakan, bahwa usia kami antara 12 – 70 tahun";
    String syarat_daftar_2km = "Kami menyatakan, bahwa kami sehat secara jasmani dalam waktu 1 minggu terakhir";
    /**
     * Session preferences shared by every handler. The editor field is replaced when the session
     * is cleared, so later puts go through the new editor.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * status_user stays null until the profile reply is parsed. The fab handler compares with
     * "1".equals(...), so a tap before then does not throw.
     */
    String email, status_user;
    private RequestQueue requestQueue;

    @SuppressLint ("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_pilih_events);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow asks for confirmation first. YA opens HomeActivity but, unlike
        // the back key, leaves this activity on the stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(BookingPilihEventsActivity.this);
                dialog.setMessage("Apakah anda yakin kembali ke Login ?");
                dialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BookingPilihEventsActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton("TIDAK", null);
                dialog.show();
            }
        });
        ImageLoader.getInstance().init(UILConfig.config(BookingPilihEventsActivity.this));
        // The check only decides whether to show the retry dialog. Loading below still runs either
        // way.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(BookingPilihEventsActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Retry finishes this instance and relaunches it with the same intent, so
                    // onCreate runs again from scratch.
                    BookingPilihEventsActivity.this.finish();
                    BookingPilihEventsActivity.this.startActivity(BookingPilihEventsActivity.this.getIntent());
                }
            });
            // Not cancelable, so the dialog can only be closed with the retry button.
            builder.setCancelable(false);
            builder.show();
        }
        ImageLoader.getInstance().init(UILConfig.config(BookingPilihEventsActivity.this));
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));
        // email defaults to "" when the session has no entry. It is sent as the phone field
        // ("txtTelepon") in every post below.
        email = pref.getString("email", "");
        lvEvents = findViewById(R.id.listView);
        fab = findViewById(R.id.fab);
        // Profile and settings loads are both queued here without waiting for each other. The code
        // does not fix which reply comes back first.
        getData2();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" opens the admin screen directly. Any other value, including null
                // before the profile has loaded, asks the server first. On "success" it stores
                // status "0" and opens the admin screen; otherwise it wipes the session.
                if ("1".equals(status_user)) {
                    editor.putString("status_user", "1");
                    editor.apply();
                    Intent intent = new Intent(BookingPilihEventsActivity.this, AdminActivity.class);
                    startActivity(intent);
                } else {
                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("txtTelepon", email);
                    PostResponseAsyncTask task = new PostResponseAsyncTask(BookingPilihEventsActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            if (s.contains("success")) {
                                editor.putString("status_user", "0");
                                editor.apply();
                                Intent intent = new Intent(BookingPilihEventsActivity.this, AdminActivity.class);
                                startActivity(intent);
                            } else {
                                // not a division admin: clear the session and go back home
                                editor = pref.edit();
                                // commit writes the cleared session synchronously before
                                // HomeActivity starts, so the home screen sees no stored email.
                                editor.clear();
                                editor.commit();
                                Intent intent = new Intent(BookingPilihEventsActivity.this, HomeActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    task.execute("https://app-backend.example/gbigama-android/cek_admindivisi.php");
                }
            }
        });
        llTidakAda = findViewById(R.id.llTidakAda);
        tvPesanJudul = findViewById(R.id.tvPesanJudul);
        Button btnPilihEvents = findViewById(R.id.btnPilihEvents);
        Button btnBookingSaya = findViewById(R.id.btnBookingSaya);
        btnPilihEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh instance, which reloads all data, in place of this one.
                Intent intent = new Intent(BookingPilihEventsActivity.this, BookingPilihEventsActivity.class);
                startActivity(intent);
                // Finishing after the start keeps only one copy of this screen on the back stack.
                finish();
            }
        });
        btnBookingSaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookingPilihEventsActivity.this, BookingSayaEventsActivity.class);
                startActivity(intent);
            }
        });
        getData();
    }

    private void getData() {
        // Settings endpoint; the reply is parsed by showJSONData.
        String url_select = "https://app-backend.example/gbigama-android/lihat_pesan_setting.php";
        StringRequest stringRequest = new StringRequest(url_select, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSONData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure showJSONData is never called, so the event list request is not sent
                // either.
                Toast.makeText(BookingPilihEventsActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });
        // One request queue is shared by both loads and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BookingPilihEventsActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    private void showJSONData(String response) {
        // Fields are blanked first, so a bad reply leaves "" instead of the defaults. getString
        // throws on the first missing key, and keys read before it keep their parsed values. For
        // example, if "kontak_wa" is absent, hari and jam are set, and kontak_wa plus the four
        // syarat texts stay "".
        hari = "";
        jam = "";
        kontak_wa = "";
        syarat_daftar_1 = "";
        syarat_daftar_2 = "";
        syarat_daftar_1km = "";
        syarat_daftar_2km = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // Only the first element of "result" is used. An empty array throws here and leaves
            // every field "".
            JSONObject jo = jsonArray.getJSONObject(0);
            hari = jo.getString("hari");
            jam = jo.getString("jam");
            kontak_wa = jo.getString("kontak_wa");
            syarat_daftar_1 = jo.getString("syarat_daftar_1");
            syarat_daftar_2 = jo.getString("syarat_daftar_2");
            syarat_daftar_1km = jo.getString("syarat_daftar_1km");
            syarat_daftar_2km = jo.getString("syarat_daftar_2km");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is requested whether or not parsing succeeded. Passing this activity as the
        // callback routes the reply to processFinish.
        PostResponseAsyncTask listEvents = new PostResponseAsyncTask(BookingPilihEventsActivity.this, this);
        listEvents.execute("https://app-backend.example/gbigama-android/list_events.php");
    }

    @Override
    public void processFinish(String s) {
        // The literal text "null" means there are no events. Any other reply is treated as a JSON
        // list of events.
        if (s.equals("null")) {
            llTidakAda.setVisibility(View.VISIBLE);
            // Maps the settings day code to a weekday name, for example "3" gives "Kamis". Any
            // unlisted value, including the "" left by a failed parse, falls through to "Rabu".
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
            // Orange spans highlight the service word, day and time. jam is inserted as received,
            // so it shows "" if the settings parse failed.
            String htmlText = "<font color=#ffffff>pendaftaran </font> <font color=#f69032>IBADAH " +
                    "</font> <font color=#ffffff>dimulai tiap </font>" +
                    "<br><font color=#ffffff>hari </font> <font color=#f69032>" + nama_hari + " " +
                    "</font><font color=#ffffff>jam </font> <font color=#f69032>" + jam + " " +
                    "</font><font color=#ffffff>WIB" +
                    "</font>";
            tvPesanJudul.setText(Html.fromHtml(htmlText));
        } else {
            llTidakAda.setVisibility(View.GONE);
            // A new list is built from each reply and kept in eventsArrayList. The item click
            // handler indexes into that list by row position.
            eventsArrayList = new JsonConverter<Events>().toArrayList((String) s, Events.class);
            // Each entry ties a row view id to an extractor. FunDapter calls the extractor for
            // every row it binds.
            BindDictionary<Events> dictionary = new BindDictionary<>();
            dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events item, int position) {
                    return item.judul;
                }
            });
            dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events item, int position) {
                    // Appending "" turns the value into text, so a null date is shown as "null".
                    return item.tanggal + "";
                }
            });
            dictionary.addStringField(R.id.tvKursiSisa, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events item, int position) {
                    return "Kursi Sisa : " + item.kursi_sisa;
                }
            });
            dictionary.addStringField(R.id.tvPilih, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events item, int position) {
                    String pilih = "";
                    // The PILIH label appears unless the remaining-seat text is exactly "0". "0"
                    // gives a blank label and "5" gives "PILIH"; full events stay tappable.
                    if (!item.kursi_sisa.equals("0")) {
                        pilih = "PILIH";
                    }
                    return pilih + "";
                }
            });
            dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                @Override
                public String getStringValue(Events item, int position) {
                    return item.foto;
                }
            }, new DynamicImageLoader() {
                @Override
                public void loadImage(String url, ImageView imageView) {
                    // Universal Image Loader, initialised in onCreate, fetches the url into the
                    // row's view. Padding is cleared and bounds adjusted so the photo fills the
                    // row's width.
                    ImageLoader.getInstance().displayImage(url, imageView);
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setAdjustViewBounds(true);
                }
            });
            // Each row is inflated from layout_list_events_pilih and filled through the dictionary
            // above.
            adapter = new FunDapter<>(BookingPilihEventsActivity.this, eventsArrayList, R.layout.layout_list_events_pilih, dictionary);
            lvEvents.setAdapter(adapter);
            lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped event is kept in a field that the callback reads when the reply
                    // arrives. A second tap before then changes which event the callback sees.
                    selectedEvents = eventsArrayList.get(position);
                    HashMap<String, String> postData = new HashMap<String, String>();
                    // The tgl value, not id_events, is sent as "txtId", together with the stored
                    // phone.
                    postData.put("txtId", "" + selectedEvents.tgl);
                    postData.put("txtTelepon", "" + email);
                    PostResponseAsyncTask task = new PostResponseAsyncTask(BookingPilihEventsActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // A "success" reply leads to the message that this phone number is
                            // already registered, and nothing is stored or opened.
                            if (s.contains("success")) {
                                Toast.makeText(BookingPilihEventsActivity.this, "Nomor HP sudah dipakai untuk mendaftar !", Toast.LENGTH_SHORT).show();
                            } else {
                                // Integer.valueOf throws NumberFormatException if the seat count
                                // is not a plain integer, for example "" or "3 ".
                                int total_kursi = Integer.valueOf(selectedEvents.kursi_sisa);
                                if (total_kursi == 0) {
                                    Toast.makeText(BookingPilihEventsActivity.this, "Kursi sudah tidak tersedia ! ", Toast.LENGTH_LONG).show();
                                }
                                // intent ke booking detail; a service with no seat left takes the waiting list
                                Intent intent = new Intent(BookingPilihEventsActivity.this, total_kursi == 0
                                    ? BookingEventsDetailTungguActivity.class : BookingEventsDetailActivity.class);
                                // The chosen screen is started before the event data is saved.
                                // apply updates the in-memory preferences at once, before this
                                // callback returns, so values read from the same preferences
                                // object show the new event.
                                startActivity(intent);
                                // Every value is stored as text under an "events_" key, and "" +
                                // turns nulls into "null". The syarat texts and kontak_wa come
                                // from the settings reply, so they may be "".
                                editor.putString("events_id_events", "" + selectedEvents.id_events);
                                editor.putString("events_judul", "" + selectedEvents.judul);
                                editor.putString("events_tanggal", "" + selectedEvents.tanggal);
                                editor.putString("events_tgl", "" + selectedEvents.tgl);
                                editor.putString("events_foto", "" + selectedEvents.foto);
                                editor.putString("events_kursi_stok", "" + selectedEvents.kursi_stok);
                                editor.putString("events_kontak_wa", "" + kontak_wa);
                                // Records that the booking was entered from this list screen.
                                editor.putString("events_jenis", "pilih");
                                editor.putString("events_syarat_daftar_1", "" + syarat_daftar_1);
                                editor.putString("events_syarat_daftar_2", "" + syarat_daftar_2);
                                editor.putString("events_syarat_daftar_1km", "" + syarat_daftar_1km);
                                editor.putString("events_syarat_daftar_2km", "" + syarat_daftar_2km);
                                editor.apply();
                            }
                        }
                    });
                    task.execute("https://app-backend.example/gbigama-android/cek_pesan_events.php");

                }
            });
        }
    }

    private void getData2() {
        // Not cancelable, so the user waits until one of the two listeners below dismisses it.
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        // Uri.encode escapes the stored value for use in the query, for example "a b@x" becomes
        // "a%20b%40x".
        String url_profil = "https://app-backend.example/gbigama-android/profil.php?email=" + Uri.encode(email);
        StringRequest stringRequest = new StringRequest(url_profil, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSONData2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(BookingPilihEventsActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BookingPilihEventsActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    private void showJSONData2(String response) {
        // Reset before parsing, so a failed parse or a missing key leaves "" and takes the else
        // branch, which shows the admin icon.
        status_user = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject jo = jsonArray.getJSONObject(0);
            status_user = jo.getString("status_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only status "0" needs a server check to pick the icon. "1", "" and any other value get
        // the admin icon directly.
        if (status_user.equals("0")) {
            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("txtTelepon", email);
            PostResponseAsyncTask task = new PostResponseAsyncTask(BookingPilihEventsActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    // The icon mirrors what a fab tap will do: "success" means the tap opens the
                    // admin screen; otherwise the tap clears the session, so a logout icon is
                    // shown.
                    if (s.contains("success")) {
                        fab.setImageResource(R.drawable.icon_admin);
                    } else {
                        fab.setImageResource(R.drawable.icon_logout2);
                    }
                }
            });
            task.execute("https://app-backend.example/gbigama-android/cek_admindivisi.php");
        } else {
            fab.setImageResource(R.drawable.icon_admin);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a load ran. Stopping it here ends its work so no listener runs
        // after the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns true, so the default finish never runs. YA
        // opens HomeActivity and finishes this screen; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(BookingPilihEventsActivity.this);
            dialog.setMessage("Apakah anda yakin kembali ke Login ?");
            dialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This activity is finished as HomeActivity opens.
                    Intent intent = new Intent(BookingPilihEventsActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.setNegativeButton("TIDAK", null);
            dialog.show();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
