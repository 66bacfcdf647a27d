/*
 * Lists booking report rows from admin_list_laporan_events, lets the admin filter them by a typed
 * date and download a report for a date range. A floating button opens a dialog with two
 * picker-filled date fields and a download button, which hands a download_laporan_events URL built
 * from both dates to an outside app. The etGantiTgl and btnOk pair restarts the activity with the
 * typed text in the cari_tgl extra. That extra is read back as getTgl and posted as the limit
 * parameter. The reply becomes Events rows showing title, date, seat number, name, booking time
 * and photo, and tapping a row opens AdminLaporanEventsDetailActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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
import java.util.Calendar;
import java.util.HashMap;

public class AdminLaporanEventsActivity extends AppCompatActivity{
    final String LOG = AdminLaporanEventsActivity.class.getSimpleName();
    private ListView lvEvents;
    /**
     * Read from the session preferences in onCreate; holds an empty string when the session has no
     * email.
     */
    String email;
    /**
     * Fields of the download dialog, reassigned each time the floating button opens a new dialog,
     * so the picker callbacks write into the dialog opened last.
     */
    EditText etDari, etSampai;
    SharedPreferences pref;
    /**
     * Today's date, refreshed each time a picker is opened and used as that picker's starting
     * selection.
     */
    private int mYear, mMonth, mDay;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    EditText etGantiTgl;
    Button btnOk;
    /**
     * Text typed into etGantiTgl when OK is pressed, handed to the restarted activity as the
     * cari_tgl extra.
     */
    String cari_tgl = "";
    /**
     * The cari_tgl extra of the launching intent; null when the activity was started without it.
     */
    String getTgl;
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_events);
        //force portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //fungsi untuk menampikan tombol Up
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first because findViewById on it only finds the
                // dialog_download views once the dialog has been shown.
                AlertDialog dialog = new AlertDialog.Builder(AdminLaporanEventsActivity.this)
                        .setView(R.layout.dialog_download)
                        .create();
                dialog.show();

                etDari = (EditText) dialog.findViewById(R.id.etDari);
                etSampai = (EditText) dialog.findViewById(R.id.etSampai);
                // TYPE_NULL keeps the soft keyboard from opening, so this field is filled only
                // through the date picker opened on click.
                etDari.setInputType(InputType.TYPE_NULL);
                etDari.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(AdminLaporanEventsActivity.this,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        String tahun = ""+year;
                                        String bulan = "";
                                        String hari = "";
                                        // DatePicker months are 0-based, so 1 is added, and month
                                        // and day under 10 get a leading zero: monthOfYear 8 and
                                        // dayOfMonth 5 become 09 and 05, giving the year followed
                                        // by -09-05 in yyyy-MM-dd form.
                                        monthOfYear = monthOfYear+1;
                                        if(monthOfYear < 10){
                                            bulan = "0"+monthOfYear;
                                        }else{
                                            bulan = ""+monthOfYear;
                                        }

                                        if(dayOfMonth < 10){
                                            hari = "0"+dayOfMonth;
                                        }else{
                                            hari = ""+dayOfMonth;
                                        }

                                        etDari.setText(tahun+"-"+bulan+"-"+hari);
                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();

                    }
                });
                // As with etDari, no keyboard opens and the text comes only from its own picker.
                etSampai.setInputType(InputType.TYPE_NULL);
                etSampai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(AdminLaporanEventsActivity.this,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        String tahun = ""+year;
                                        String bulan = "";
                                        String hari = "";
                                        monthOfYear = monthOfYear+1;
                                        if(monthOfYear < 10){
                                            bulan = "0"+monthOfYear;
                                        }else{
                                            bulan = ""+monthOfYear;
                                        }

                                        if(dayOfMonth < 10){
                                            hari = "0"+dayOfMonth;
                                        }else{
                                            hari = ""+dayOfMonth;
                                        }

                                        // Written in the same zero-padded yyyy-MM-dd form as
                                        // etDari.
                                        etSampai.setText(tahun+"-"+bulan+"-"+hari);
                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();

                    }
                });
                Button buttonOk = (Button) dialog.findViewById(R.id.btnDownload);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(LOG,"Dari: "+etDari.getText().toString());
                        Log.d(LOG,"Sampai: "+etSampai.getText().toString());
                        Toast.makeText(getApplicationContext(),"Download...",Toast.LENGTH_SHORT).show();
                        // The two dates are appended as the awal and akhir query values; a field
                        // never set through its picker adds an empty value.
                        String url = "https://gbigama-api.example/gbigama-android/download_laporan_events.php?awal="+etDari.getText().toString()+"&akhir="+etSampai.getText().toString();

                        String sourceString = url;
                        if (sourceString.contains(" ")) {
                            sourceString = sourceString.replaceAll(" ", "%20");
                        }
                        Intent downloadIntent;
                        // ACTION_VIEW hands the URL to another installed app that can open it,
                        // such as a browser, which then performs the download; startActivity
                        // throws ActivityNotFoundException if no app handles it.
                        downloadIntent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        downloadIntent.setData(data);
                        startActivity(downloadIntent);
                    }
                });
            }
        });

        // Universal Image Loader must be initialised before displayImage is called by the row
        // image loader below.
        ImageLoader.getInstance().init(UILConfig.config(this));
        //jika ada koneksi internet
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }
        //jika tidak ada koneksi internet
        else{
            AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
            dialogBox
                    .setTitle("Informasi")
                    .setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            finish();
                            startActivity(getIntent());
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        ImageLoader.getInstance().init(UILConfig.config(this));
        // Session values live in the private preferences named by R.string.session; a missing
        // email reads as an empty string.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG,pref.getString("email",""));
        email = pref.getString("email","");
        etGantiTgl = (EditText) findViewById(R.id.etGantiTgl);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is taken as is, so an empty field sends an empty cari_tgl extra.
                cari_tgl = etGantiTgl.getText().toString();
                Log.d(LOG,"onClick: "+cari_tgl);
                // OK restarts this activity with the entered date instead of refreshing in place.
                // Each search replaces this instance.
                Intent ganti = new Intent(AdminLaporanEventsActivity.this,AdminLaporanEventsActivity.class);
                ganti.putExtra("cari_tgl",cari_tgl);
                startActivity(ganti);
                finish();

            }
        });
        // Null on a first open, set only when the OK button restarted the screen.
        getTgl = getIntent().getStringExtra("cari_tgl");
        Log.d(LOG,"getTgl: "+getTgl);
        //ListView
        lvEvents = (ListView) findViewById(R.id.listView);
        HashMap param = new HashMap();
        // String concatenation turns a missing extra into the text "null", so the request always
        // carries a limit value; after a search it holds the typed text.
        param.put("limit", ""+getTgl);

        // The reply is handled by an anonymous AsyncResponse, since the activity itself does not
        // implement that interface; param is posted along with the request.
        new PostResponseAsyncTask(AdminLaporanEventsActivity.this, param, new AsyncResponse(){

            @Override
            public void processFinish(String output) {

                // Replaces the list that onItemClick reads, so row positions in the click listener
                // match this adapter's rows.
                eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
                BindDictionary<Events> dictionary  = new BindDictionary<Events>();
                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.judul;
                    }
                });
                dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        // Concatenating with an empty string renders a null field as the text
                        // "null" instead of failing.
                        return ""+item.tanggal;
                    }
                });
                dictionary.addStringField(R.id.tvKursiSisa, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        // The prefixes label the raw values, so no_kursi 12 is shown as "No. Kursi
                        // : 12" and waktu_buat gets a "Tgl Pesan, " prefix.
                        return "No. Kursi : "+item.no_kursi;
                    }
                });
                dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return ""+item.nama;
                    }
                });

                dictionary.addStringField(R.id.tvWaktuBuat, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int i) {
                        return "Tgl Pesan, "+item.waktu_buat;
                    }
                });

                // The foto string is passed as the image URI to Universal Image Loader, which
                // loads it into the row's ImageView; padding is cleared and view bounds adjusted
                // so the picture keeps its aspect ratio.
                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events events, int i) {
                        return events.foto;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String s, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(s, imageView);
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);
                    }
                });


                adapter = new FunDapter(AdminLaporanEventsActivity.this, eventsArrayList, R.layout.layout_list_laporan_events, dictionary);
                lvEvents.setAdapter(adapter);
                // Attached after the adapter is set; position indexes eventsArrayList directly
                // because each row maps one to one onto its list entry.
                lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Events events = eventsArrayList.get(position);
                        Intent a = new Intent(AdminLaporanEventsActivity.this,AdminLaporanEventsDetailActivity.class);
                        // The Events object travels as an extra that the detail screen reads back
                        // with getSerializableExtra.
                        a.putExtra("events",events);
                        startActivity(a);
                    }
                });
            }
        }).execute("https://gbigama-api.example/gbigama-android/admin_list_laporan_events.php");
        //end list view
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            // Back opens AdminActivity, consumes the key and finishes this screen.
            case KeyEvent.KEYCODE_BACK:
                Intent a = new Intent(this, AdminActivity.class);
                startActivity(a);
                finish();
                return true;
        }
        // Keys other than Back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
