/*
 * Lists members with their KTA numbers for an admin, lets the admin filter that list by a picked
 * date, and edits one member's KTA. The filter lives in the session preferences under kta_cari.
 * onCreate reads it, posts it as txtCari to the list endpoint and binds the JSON reply to the
 * ListView. Running a search, removing the filter and a successful KTA update each restart this
 * activity, so changes reach the screen through a fresh onCreate and a fresh request.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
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

public class AdminKTAActivity extends AppCompatActivity{
    /**
     * Tag used by every Log.d call in this activity.
     */
    final String LOG = AdminKTAActivity.class.getSimpleName();

    private ListView lvEvents;
    private FunDapter<Events> adapter;
    /**
     * Rows parsed from the last list reply; item clicks index into it by position, so it must stay
     * the same list the adapter was built with.
     */
    private ArrayList<Events> eventsArrayList;
    /**
     * Session preferences from the file named by R.string.session; editor writes kta_cari just
     * before each self-restart.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Active filter read from kta_cari; an empty string means no filter and hides llCari.
     */
    String kta_cari;
    /**
     * Today's date, refreshed on each tap of et_search and used as the picker's first selection.
     */
    private int mYear, mMonth, mDay;
    /**
     * Last date chosen in the picker; monthOfYearx keeps the picker's zero-based month.
     */
    private int dayOfMonthx, monthOfYearx, yearx;

    /**
     * llCari with tvCari shows the active filter and ivCariDelete removes it; llTidakAda is shown
     * when the server sends back the text null.
     */
    TextView tvCari;
    LinearLayout llCari, llTidakAda;
    ImageView ivCariDelete;
    EditText et_search;
    ImageButton bt_search, bt_clear;

    /**
     * The lint suppression covers the fixed portrait orientation requested below.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kelola_kta);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was installed on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Configuration
        ImageLoader.getInstance().init(UILConfig.config(this));

        //Internet connectivity
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }else {
            // Offline case: a non-cancelable dialog whose one button finishes and relaunches this
            // activity with its original intent; onCreate keeps running past show(), so the list
            // request below is still sent.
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

        ImageLoader.getInstance().init(UILConfig.config(this));

        //Session
        pref=getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor=pref.edit();
        // Empty when no filter has been saved yet.
        kta_cari=pref.getString("kta_cari","");

        //Layout
        llCari = (LinearLayout) findViewById(R.id.llCari);
        ivCariDelete = (ImageView) findViewById(R.id.ivCariDelete);
        tvCari = (TextView) findViewById(R.id.tvCari);
        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);


        // With no saved filter the banner is hidden; otherwise it shows the saved date text.
        if (kta_cari.equals("")) {
            kta_cari = "";
            Log.d(LOG, "kta_cari: " + kta_cari);
            llCari.setVisibility(View.GONE);
        } else {
            Log.d(LOG, "kta_cari: " + kta_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText("" + kta_cari);
        }

        // The search field is filled only through the date picker
        et_search.setInputType(InputType.TYPE_NULL);
        // Each tap opens a date picker that starts on today's date.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calendar.MONTH is zero-based, the same as DatePickerDialog's month argument, so
                // mMonth is passed through unchanged.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AdminKTAActivity.this,
                        android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                dayOfMonthx = dayOfMonth;
                                monthOfYearx = monthOfYear;
                                yearx = year;

                                // Shifts the month to one-based with no zero padding: monthOfYear
                                // 2 and dayOfMonth 5 give year-3-5. This text becomes the filter
                                // when search is pressed.
                                et_search.setText(yearx + "-" + (monthOfYearx + 1) + "-" + dayOfMonthx);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        // setText from the picker fires this watcher, which is what makes the clear button appear.
        et_search.addTextChangedListener(textWatcher);

        // Starts hidden; the saved filter is shown in tvCari, not put back into et_search, so the
        // field is empty on every start.
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the field text as the new filter and restarts so onCreate posts it. An
                // empty field saves an empty filter, which has the same effect as removing it.
                editor.putString("kta_cari", "" + et_search.getText().toString());
                editor.apply();

                Intent inten = new Intent(AdminKTAActivity.this, AdminKTAActivity.class);
                startActivity(inten);
                // Finishing after the start leaves one copy of this screen on the back stack.
                finish();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; the saved filter stays until ivCariDelete or a new
                // search replaces it.
                et_search.setText("");
            }
        });

        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the saved filter, then restarts so the unfiltered list is fetched.
                editor.putString("kta_cari", "");
                editor.apply();

                Intent inten = new Intent(AdminKTAActivity.this, AdminKTAActivity.class);
                startActivity(inten);
                finish();
            }
        });

        lvEvents = (ListView) findViewById(R.id.listView);

        //Post Php
        HashMap postData = new HashMap();
        // The request always carries txtCari, as an empty string when no filter is set.
        postData.put("txtCari", "" + kta_cari);

        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, "processFinish: " + s);
                // The server replies with the plain text null when no rows match; any other reply
                // is parsed as a JSON array of Events.
                if (s.equals("null")){
                    llTidakAda.setVisibility(View.VISIBLE);
                }else {
                    llTidakAda.setVisibility(View.GONE);
                    eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);
                    BindDictionary<Events> dictionary = new BindDictionary<>();
                    // Each extractor maps one Events field to a TextView id inside
                    // layout_list_kta.
                    dictionary.addStringField(R.id.tvKTA, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.kta;
                        }
                    });
                    dictionary.addStringField(R.id.tvNama, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.nama;
                        }
                    });
                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.telepon;
                        }
                    });
                    dictionary.addStringField(R.id.tvTanggal, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.tgl_lahir;
                        }
                    });

                    adapter = new FunDapter<Events>(AdminKTAActivity.this, eventsArrayList, R.layout.layout_list_kta, dictionary);
                    lvEvents.setAdapter(adapter);

                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes eventsArrayList, the same list handed to the
                            // adapter.
                            final Events selectedEvents = eventsArrayList.get(position);

                            final AlertDialog dialog_kta = new AlertDialog.Builder(AdminKTAActivity.this).setView(R.layout.dialog_kta_edit).create();
                            // The lookups below come after show() because the dialog's content
                            // view is set up when it is first shown.
                            dialog_kta.show();

                            ImageButton close = (ImageButton) dialog_kta.findViewById(R.id.bt_close);
                            TextView tvNama = (TextView) dialog_kta.findViewById(R.id.tvNama);
                            TextView tvTelepon = (TextView) dialog_kta.findViewById(R.id.tvTelepon);
                            TextView tvTglLahir = (TextView) dialog_kta.findViewById(R.id.tvTglLahir);
                            final EditText etKTA = (EditText) dialog_kta.findViewById(R.id.etKTA);
                            Button btnUpdate = (Button) dialog_kta.findViewById(R.id.btnUpdate);

                            tvNama.setText("Nama : " + selectedEvents.nama);
                            tvTelepon.setText("Telepon : " + selectedEvents.telepon);
                            tvTglLahir.setText("Tgl Lahir : " + selectedEvents.tgl_lahir);
                            // String concatenation turns a null kta into the text null, which the
                            // update check below rejects.
                            etKTA.setText("" + selectedEvents.kta);


                            btnUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Blocks an empty KTA or the literal null before anything is
                                    // sent.
                                    if (etKTA.getText().toString().isEmpty()){
                                        Toast.makeText(AdminKTAActivity.this, "KTA masih kosong", Toast.LENGTH_LONG).show();
                                    }else if(etKTA.getText().toString().equals("null")){
                                        Toast.makeText(AdminKTAActivity.this, "KTA masih null", Toast.LENGTH_LONG).show();
                                    }else{
                                        //Post Php
                                        HashMap postData = new HashMap();
                                        // Sends the new KTA with the member's id_user; every value
                                        // is concatenated into a String.
                                        postData.put("txtKTA", "" + etKTA.getText().toString());
                                        postData.put("txtUser", "" + selectedEvents.id_user);
                                        postData.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminKTAActivity.this, postData,
                                                new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        // Success is found by substring match; any other
                                                        // reply shows the connection toast and leaves the
                                                        // dialog open for another try.
                                                        if (s.contains("success")) {

                                                            Toast.makeText(AdminKTAActivity.this, "Berhasil, Update !", Toast.LENGTH_LONG).show();
                                                            dialog_kta.dismiss();
                                                            // Restarts the screen so the list is fetched again
                                                            // with the updated KTA, keeping the saved filter.
                                                            Intent inten = new Intent(AdminKTAActivity.this, AdminKTAActivity.class);
                                                            startActivity(inten);
                                                            finish();

                                                        } else {
                                                            Toast.makeText(AdminKTAActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                        task.execute("https://church-app.example/android/update_kta.php");
                                    }
                                }
                            });

                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_kta.dismiss();
                                }
                            });
                        }
                    });
                }
            }
        });
        // Sent last, after every listener is set; the adapter is built only in the reply handler,
        // so the list stays empty until the reply arrives.
        task.execute("https://church-app.example/android/list_kta.php");
    }

    // Shows the clear button only while the search field has text
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming means text made only of whitespace still keeps the clear button hidden.
            String text = s.toString().trim();
            if (text.length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminActivity as a new screen and finishes this one; returning true consumes
        // the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent inten = new Intent(AdminKTAActivity.this, AdminActivity.class);
            startActivity(inten);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
