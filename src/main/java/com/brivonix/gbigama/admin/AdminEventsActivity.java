/*
 * Lists events for the admin from a server response and lets the admin open or add an event.
 * onCreate checks connectivity and starts a request whose reply comes back to processFinish,
 * because the activity is its own AsyncResponse. processFinish turns the JSON reply into Events
 * objects and binds fields to each row through a BindDictionary and FunDapter. Row taps pass the
 * chosen Events object to the detail screen.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

public class AdminEventsActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminEventsActivity.class.getSimpleName();

    private ListView lvEvents;
    private FunDapter<Events> adapter;
    /**
     * Replaced on each processFinish; the row click handler indexes into it, so it must be the
     * same list given to the adapter.
     */
    private ArrayList<Events> eventsArrayList;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is fetched only in onCreate, so coming back here from the add screen
                // shows the old list unless this activity is created again.
                Intent intent = new Intent(AdminEventsActivity.this, AdminEventsTambahActivity.class);
                startActivity(intent);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config((Context) this));

        // When offline, a dialog that cannot be cancelled offers a retry, which finishes and
        // restarts this activity; the request below is still started either way.
        if (ConnectivityHelper.isConnectedToNetwork(AdminEventsActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder dialogweb = new AlertDialog.Builder(AdminEventsActivity.this);
            dialogweb.setTitle("Informasi");
            dialogweb.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            dialogweb
                    .setPositiveButton(
                            "COBA LAGI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    AdminEventsActivity.this.finish();
                                    startActivity(getIntent());
                                }
                            });
            dialogweb.setCancelable(false);
            dialogweb.show();
        }

        ImageLoader.getInstance().init(UILConfig.config((Context) this));
        lvEvents = (ListView) findViewById(R.id.listView);

        // Built without post data and with this activity as callback, so the reply is delivered to
        // processFinish.
        PostResponseAsyncTask listMarketingProduk = new PostResponseAsyncTask(AdminEventsActivity.this, this);
        listMarketingProduk.execute("https://server.example/gbigama-android/admin_list_events.php");
    }

    /**
     * Converts the reply into Events objects and binds each visible row field to one of their
     * fields. It then attaches the adapter and click handler, which both use that same list.
     */
    @Override
    public void processFinish(String output) {
        JsonConverter<Events> converterMarketingProduk = new JsonConverter<>();
        eventsArrayList = converterMarketingProduk.toArrayList(output, Events.class);

        BindDictionary<Events> dictionaryMarketingProduk = new BindDictionary<>();

        dictionaryMarketingProduk.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events Events, int position) {
                return Events.judul;
            }
        });

        dictionaryMarketingProduk.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // Concatenating with "" turns the field into display text, and a null becomes the
                // text "null".
                return "" + events.tanggal;
            }
        });

        dictionaryMarketingProduk.addStringField(R.id.tvKursiStok, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                // Seat counts are shown side by side with the booked counts below, each as plain
                // text.
                return "" + events.kursi_stok;
            }
        });

        dictionaryMarketingProduk.addStringField(R.id.tvKursiDipakai, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return "" + events.kursi_dipesan;
            }
        });

        dictionaryMarketingProduk.addStringField(R.id.tvKursiStokCadangan, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return "" + events.kursi_cadangan_stok;
            }
        });

        dictionaryMarketingProduk.addStringField(R.id.tvKursiDipakaiCadangan, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return "" + events.kursi_cadangan_dipesan;
            }
        });

        // The foto field is treated as an image address and loaded by the shared ImageLoader set
        // up in onCreate.
        dictionaryMarketingProduk.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events Events, int position) {
                return Events.foto;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {

                ImageLoader.getInstance().displayImage(url, imageView);
                // Zero padding and adjusted view bounds let the image size itself to the loaded
                // picture's shape.
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });

        // Each row uses layout_list_events, whose view ids must match the ids bound above.
        adapter = new FunDapter<>(AdminEventsActivity.this, eventsArrayList, R.layout.layout_list_events, dictionaryMarketingProduk);
        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into eventsArrayList because the adapter shows
                // that list in the same order.
                Events events = eventsArrayList.get(position);
                Intent intent = new Intent(AdminEventsActivity.this, AdminEventsDetailActivity.class);
                // The whole Events object travels to the detail screen as an intent extra under
                // the key "events".
                intent.putExtra("events", events);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {

        // Back returns to the admin home, reusing it when already open, and finishes this screen.
        if (key == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(key, event);
    }
}
