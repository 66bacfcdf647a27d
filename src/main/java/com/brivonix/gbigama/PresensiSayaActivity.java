/*
 * Shows the signed-in user's attendance in two levels: a header list fetched on start, and a
 * dialog of detail entries for the tapped header row. onCreate reads the stored email and posts it
 * as txtTelepon to the header endpoint, then binds the reply as Events rows showing title and
 * division photo. Tapping a row opens a dialog and posts the email with that row's id_presensi to
 * the detail endpoint. The reply fills the dialog's list with the detail title and formatted time.
 * The buttons switch to PresensiSaya2Activity or reopen this screen, and Back goes to
 * ProfilActivity.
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

public class PresensiSayaActivity extends AppCompatActivity {
    /**
     * Log tag, taken from the simple class name so it matches the class.
     */
    final String LOG = PresensiSayaActivity.class.getSimpleName();

    /**
     * lvEvents holds the header rows; lvEvents2 is overwritten with the list of each dialog as it
     * opens.
     */
    private ListView lvEvents, lvEvents2;
    private FunDapter<Events> adapter, adapter2;
    /**
     * eventsArrayList is the same list object given to the header adapter, which lets a clicked
     * position be looked up in it directly.
     */
    private ArrayList<Events> eventsArrayList, events2ArrayList;
    /**
     * Loaded in onCreate from preferences; when nothing was stored the empty default is what the
     * requests send.
     */
    String email, password;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_saya);
        // Locks the screen to portrait; SuppressLint on the method silences the lint warning about
        // a fixed orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the dialog depends on this check; setup continues afterwards and the requests are
        // still sent while offline.
        if (ConnectivityHelper.isConnectedToNetwork(PresensiSayaActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(PresensiSayaActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and relaunching the same intent recreates the activity, repeating
                    // the check and the header request.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so the only way out is the retry button.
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
                // Opens a fresh copy of this same screen in place of the current one.
                Intent intent = new Intent(PresensiSayaActivity.this, PresensiSayaActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnPresensiTanpaScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so Back from PresensiSaya2Activity returns here.
                Intent intent = new Intent(PresensiSayaActivity.this, PresensiSaya2Activity.class);
                startActivity(intent);
            }
        });

        // The image loader singleton must be initialised before displayImage runs in the photo
        // field below, and this call comes before the request that leads there.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(UILConfig.config(this));

        lvEvents = findViewById(R.id.listView);
        final HashMap<String, String> params_email = new HashMap<>();
        // The email goes under the key txtTelepon; prefixing with an empty string yields the
        // String value the map needs.
        params_email.put("txtTelepon", "" + email);
        // The reply string is delivered to processFinish, so all binding below waits for the
        // header request to finish.
        new PostResponseAsyncTask(PresensiSayaActivity.this, params_email, new AsyncResponse() {
            @Override
            public void processFinish(String response) {
                Log.d(LOG, "processFinish: " +response);
                // The converted list is shared by the adapter and the click handler, which keeps
                // row positions and list indexes aligned.
                eventsArrayList = new JsonConverter<Events>().toArrayList(response, Events.class);

                BindDictionary<Events> dictionary = new BindDictionary<>();

                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.judul;
                    }
                });

                // Each header row's image comes from foto_divisi, used directly as the URL given
                // to loadImage.
                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.foto_divisi;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView imageView) {
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
                        // Padding is cleared and bounds are adjusted so the image keeps its aspect
                        // ratio inside the row.
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);
                    }
                });

                // Header rows are inflated from layout_list_presensi_saya_header, one per
                // converted item.
                adapter = new FunDapter<>(PresensiSayaActivity.this, eventsArrayList, R.layout.layout_list_presensi_saya_header, dictionary);

                lvEvents.setAdapter(adapter);

                // The listener is set inside the reply callback, so rows respond to taps only
                // after the header data has arrived.
                lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // position indexes eventsArrayList, the same list the adapter draws its
                        // rows from.
                        Events events = eventsArrayList.get(position);

                        AlertDialog alertDialog = new AlertDialog.Builder(PresensiSayaActivity.this, R.style.DialogFragmentTheme)
                                .setView(R.layout.dialog_list_presensi_saya)
                                .create();

                        // The dialog has to be shown before its views are looked up, because an
                        // AlertDialog installs its content view only when shown; earlier lookups
                        // return null.
                        alertDialog.show();

                        ImageView btnClose = (ImageView) alertDialog.findViewById(R.id.bt_close);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        // The reply callback below reads this field when it runs, and the field by
                        // then holds the list of the most recently opened dialog.
                        lvEvents2 = alertDialog.findViewById(R.id.listViewDialog);
                        final HashMap<String, String> params = new HashMap<>();
                        // Detail parameters: the email as txtCari and the tapped row's id_presensi
                        // as txtIdPresensi.
                        params.put("txtCari", "" + email);
                        params.put("txtIdPresensi", "" + events.id_presensi);
                        new PostResponseAsyncTask(PresensiSayaActivity.this, params, new AsyncResponse() {
                            @Override
                            public void processFinish(String response) {
                                Log.d(LOG, "processFinish: " +response);
                                // Each detail reply replaces events2ArrayList outright.
                                events2ArrayList = new JsonConverter<Events>().toArrayList(response, Events.class);

                                BindDictionary<Events> dictionary = new BindDictionary<>();

                                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                                    @Override
                                    public String getStringValue(Events item, int position) {
                                        // Detail rows show judul_presensi_detail, a different
                                        // field from the header title.
                                        return item.judul_presensi_detail;
                                    }
                                });

                                dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                                    @Override
                                    public String getStringValue(Events item, int position) {
                                        String oldString = "";
                                        // waktu_buat is parsed as yyyy-MM-dd HH:mm:ss and
                                        // rewritten as day, abbreviated month name, year and time,
                                        // with the month name from the device's default locale.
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

                                adapter2 = new FunDapter<>(PresensiSayaActivity.this, events2ArrayList, R.layout.layout_list_presensi_saya, dictionary);

                                // The detail adapter is attached here, after the reply arrives, by
                                // which point the dialog is already showing.
                                lvEvents2.setAdapter(adapter2);
                            }
                        }).execute("https://server.example/gbigama-android/list_presensi_saya_v2.php");
                    }
                });
            }
        }).execute("https://server.example/gbigama-android/list_presensi_saya_header.php");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts ProfilActivity, consumes the key and finishes this activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(PresensiSayaActivity.this, ProfilActivity.class);
            startActivity(intent);
            finish();
            // Returning true stops the system from also running its default Back handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
