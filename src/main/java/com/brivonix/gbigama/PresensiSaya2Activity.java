/*
 * Shows the signed-in user's attendance in two levels: a header list loaded from the server on
 * start, and a dialog of detail records for whichever header row is tapped. onCreate reads the
 * stored email from the session preferences and posts it as txtTelepon to the header endpoint. The
 * reply becomes a list of Events, bound to the list view with title and photo. The row-click
 * handler posts the email again, with that row's id_pesan_presensi_rumahdoa_setting, to the detail
 * endpoint and binds the reply into the dialog's list with title and formatted time. Two buttons
 * switch between this screen and PresensiSayaActivity, and Back goes to ProfilActivity.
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
import android.widget.TextView;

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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PresensiSaya2Activity extends AppCompatActivity {
    /**
     * Log tag, taken from the simple class name so it matches the class.
     */
    final String LOG = PresensiSaya2Activity.class.getSimpleName();

    /**
     * lvEvents shows the header rows; lvEvents2 is reassigned each time a detail dialog opens.
     */
    private ListView lvEvents, lvEvents2;
    /**
     * Both adapters are rebuilt from scratch on every reply rather than updated in place.
     */
    private FunDapter<Events> adapter, adapter2;
    /**
     * eventsArrayList is the same list object handed to the header adapter, which lets the click
     * handler map a row position straight to its item.
     */
    private ArrayList<Events> eventsArrayList, events2ArrayList;
    /**
     * Filled in onCreate from preferences; when no email was stored the empty default is what gets
     * sent to the server.
     */
    String email, password;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_saya2);
        // Locks the screen to portrait; the SuppressLint annotation on the method silences the
        // lint warning about a fixed orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The connectivity check only decides whether to show the dialog; the rest of onCreate
        // runs either way, so both requests are still sent while offline.
        if (ConnectivityHelper.isConnectedToNetwork(PresensiSaya2Activity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(PresensiSaya2Activity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and relaunching the same intent recreates the activity, which
                    // repeats the connectivity check and the header request.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so the dialog can only be left through the retry button.
            builder.setCancelable(false);
            builder.show();
        }

        pref = this.getSharedPreferences(getString(R.string.session), 0); // 0 - for private mode
        editor = pref.edit();
        // Missing keys fall back to the empty string, so email is never null here.
        email = pref.getString("email", "");
        password = pref.getString("password", "");


        TextView btnPresensi = findViewById(R.id.btnPresensi);
        TextView btnPresensiTanpaScan = findViewById(R.id.btnPresensiTanpaScan);
        btnPresensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so Back from PresensiSayaActivity returns here.
                Intent intent = new Intent(PresensiSaya2Activity.this, PresensiSayaActivity.class);
                startActivity(intent);
            }
        });
        btnPresensiTanpaScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new instance of this same activity in place of the current one.
                Intent intent = new Intent(PresensiSaya2Activity.this, PresensiSaya2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        // The Universal Image Loader singleton has to be initialised before displayImage is called
        // in the photo field below, and this runs before the header request starts.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(UILConfig.config(this));

        lvEvents = findViewById(R.id.listView);
        final HashMap<String, String> params_email = new HashMap<>();
        // The email is sent under the key txtTelepon; prefixing with an empty string just yields
        // the String value the map needs.
        params_email.put("txtTelepon", "" + email);
        // The reply string is handed to processFinish, so every binding below happens only after
        // the header request completes.
        new PostResponseAsyncTask(PresensiSaya2Activity.this, params_email, new AsyncResponse() {
            @Override
            public void processFinish(String response) {
                Log.d(LOG, "processFinish: " +response);
                // An empty or non-matching reply leaves no rows to show; whatever list is produced
                // here becomes the source for both the adapter and the click handler.
                eventsArrayList = new JsonConverter<Events>().toArrayList(response, Events.class);

                // Each field links a view id in the row layout to a value taken from one Events
                // item.
                BindDictionary<Events> dictionary = new BindDictionary<>();

                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.judul;
                    }
                });

                // The foto string of each item is used directly as the image URL passed to
                // loadImage.
                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.foto;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView imageView) {
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
                        // Padding is cleared and view bounds are adjusted so the loaded image
                        // keeps its aspect ratio inside the row.
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);
                    }
                });

                // Header rows are inflated from layout_list_presensi_saya_header, one per element
                // of eventsArrayList.
                adapter = new FunDapter<>(PresensiSaya2Activity.this, eventsArrayList, R.layout.layout_list_presensi_saya_header, dictionary);

                lvEvents.setAdapter(adapter);

                // The listener is attached inside the reply callback, so rows become tappable only
                // once the header data has arrived.
                lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // position indexes eventsArrayList, which stays aligned with the rows
                        // because the adapter was built on that same list.
                        Events events = eventsArrayList.get(position);

                        AlertDialog alertDialog = new AlertDialog.Builder(PresensiSaya2Activity.this, R.style.DialogFragmentTheme)
                                .setView(R.layout.dialog_list_presensi_saya)
                                .create();

                        // show() has to come before the findViewById calls on the dialog, because
                        // an AlertDialog installs its content view only when shown; looking views
                        // up earlier returns null.
                        alertDialog.show();

                        ImageView btnClose = (ImageView) alertDialog.findViewById(R.id.bt_close);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The close icon is the dismissal path given in the layout.
                                alertDialog.dismiss();
                            }
                        });

                        // This field is shared by every opened dialog, so the detail reply binds
                        // to the local copy taken for this dialog.
                        lvEvents2 = alertDialog.findViewById(R.id.listViewDialog);
                        final ListView dialogListView = lvEvents2;
                        final HashMap<String, String> params = new HashMap<>();
                        // The detail request sends the email as txtCari and the tapped row's
                        // id_pesan_presensi_rumahdoa_setting as txtIdPresensi.
                        params.put("txtCari", "" + email);
                        params.put("txtIdPresensi", "" + events.id_pesan_presensi_rumahdoa_setting);
                        new PostResponseAsyncTask(PresensiSaya2Activity.this, params, new AsyncResponse() {
                            @Override
                            public void processFinish(String response) {
                                Log.d(LOG, "processFinish: " +response);
                                // Each detail reply overwrites events2ArrayList, so the field only
                                // ever reflects the latest dialog's data.
                                events2ArrayList = new JsonConverter<Events>().toArrayList(response, Events.class);

                                // The detail dictionary binds title and time only; detail rows
                                // carry no image.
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
                                        String oldString = "";
                                        // The time is parsed as yyyy-MM-dd HH:mm:ss and written
                                        // out as day, abbreviated month name, year and time, with
                                        // the month name taken from the device's default locale.
                                        String string = "" + item.waktu_buat;
                                        DateFormat formatterOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        DateFormat formatterNew = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                                        Date date = null;
                                        try {
                                            date = formatterOld.parse(string);
                                            oldString = formatterNew.format(date);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return "Hadir : " + oldString;
                                    }
                                });

                                // Detail rows use layout_list_presensi_saya, one per element of
                                // the detail reply.
                                adapter2 = new FunDapter<>(PresensiSaya2Activity.this, events2ArrayList, R.layout.layout_list_presensi_saya, dictionary);

                                dialogListView.setAdapter(adapter2);
                            }
                        }).execute("https://server.example/gbigama-android/list_presensi_saya_tanpa_scan.php");
                    }
                });
            }
        }).execute("https://server.example/gbigama-android/list_presensi_saya_tanpa_scan_header.php");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens ProfilActivity and finishes this activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(PresensiSaya2Activity.this, ProfilActivity.class);
            startActivity(intent);
            finish();
            // Returning true consumes the key, so the default Back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
