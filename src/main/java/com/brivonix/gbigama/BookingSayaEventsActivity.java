/*
 * Lists the current user's bookings. onCreate posts the session phone number to the bookings
 * script, converts the JSON reply into a list of Events and binds each item to a row through a
 * BindDictionary. The list, the adapter and the click handler are all set in that reply callback,
 * so the list stays empty and rows are not clickable until the reply arrives. A tapped row's
 * Events goes to the detail screen as the "events" extra, and the back key opens the event picker
 * instead.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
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
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * My bookings: the seats (and waiting-list places) booked with the session's phone number. A tap
 * opens the ticket in BookingSayaEventsDetailActivity, which can cancel it.
 */
public class BookingSayaEventsActivity extends AppCompatActivity {
    final String LOG = BookingSayaEventsActivity.class.getSimpleName();
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    /**
     * Replaced by each reply; the click handler indexes it by row position, which matches because
     * the adapter is built over this same list.
     */
    private ArrayList<Events> eventsArrayList;
    SharedPreferences pref;
    /**
     * Phone number saved at login under the "email" key, posted as txtTelepon.
     */
    String email;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_saya_events);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a non-cancelable dialog restarts the screen with the same intent; the
        // request below is still sent.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The shared ImageLoader must be initialised before the row binder below calls
        // displayImage; UILConfig supplies its caching defaults.
        ImageLoader.getInstance().init(UILConfig.config(BookingSayaEventsActivity.this));
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        email = pref.getString("email", "");
        lvEvents = findViewById(R.id.listView);

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("txtTelepon", email);
        new PostResponseAsyncTask(BookingSayaEventsActivity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String output) {
                eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
                // Each addStringField pairs a row view id with an extractor that is called for
                // each item as its row is drawn.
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
                        // Concatenating with "" turns a null field into the text "null" instead of
                        // failing.
                        return "" + item.tanggal;
                    }
                });
                dictionary.addStringField(R.id.tvKursiSisa, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return "No. Kursi : " + item.no_kursi;
                    }
                });
                dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return "" + item.nama;
                    }
                });
                dictionary.addStringField(R.id.tvWaktuBuat, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return "Tgl Pesan, " + item.waktu_buat;
                    }
                });
                // The photo URL is loaded asynchronously; padding is cleared and adjustViewBounds
                // is set so the image fills the view at its own aspect ratio.
                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.foto;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(url, imageView);
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);
                    }
                });
                // Rows use the layout_list_laporan_events layout, whose view ids the dictionary
                // above fills.
                adapter = new FunDapter<>(BookingSayaEventsActivity.this, eventsArrayList, R.layout.layout_list_laporan_events, dictionary);
                lvEvents.setAdapter(adapter);
                lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(BookingSayaEventsActivity.this, BookingSayaEventsDetailActivity.class);
                        // The Events goes whole as a Serializable extra under "events", the key
                        // the detail screens read.
                        intent.putExtra("events", eventsArrayList.get(position));
                        startActivity(intent);
                    }
                });
            }
        }).execute("https://app-backend.example/gbigama-android/list_events_saya.php");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the event picker and finishes this screen instead of returning to the
        // previous one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, BookingPilihEventsActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
