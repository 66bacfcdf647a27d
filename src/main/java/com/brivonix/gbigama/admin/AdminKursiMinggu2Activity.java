/*
 * Requests a list from the server and shows each item's judul in a ListView, with three buttons to
 * move among sibling screens. The activity is its own AsyncResponse, so the reply to the request
 * started in onCreate arrives in processFinish, which parses it and sets the adapter. btnUtama and
 * btnUsher open AdminKursiMingguActivity and AdminKursiMinggu3Activity, btnCadangan restarts this
 * screen, and Back goes to AdminActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;

public class AdminKursiMinggu2Activity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminKursiMinggu2Activity.class.getSimpleName();
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private ListView lvEvents;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kursi_minggu2);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Offline only shows a retry dialog; onCreate carries on and the list request is still
        // started.
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            Log.d(LOG, "connected: ");

        }
        else{
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry relaunches this screen with its original intent, so the check runs
                    // again.
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        // Looked up before the request starts, so processFinish has a list to bind into.
        lvEvents = findViewById(R.id.listView);

        // No parameter map is given; this activity serves as both context and callback.
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminKursiMinggu2Activity.this, AdminKursiMinggu2Activity.this);
        taskRead.execute("https://server.example/api/admin_list_kursicadangan.php");

        Button btnUtama = findViewById(R.id.btnUtama);
        Button btnCadangan = findViewById(R.id.btnCadangan);
        Button btnUsher = findViewById(R.id.btnUsher);

        btnUtama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so it stays below the opened one; btnUsher below
                // opens its screen the same way.
                Intent i = new Intent(AdminKursiMinggu2Activity.this, AdminKursiMingguActivity.class);
                startActivity(i);
            }
        });

        btnCadangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the button for the current screen starts a fresh copy, which re-fetches
                // the list. The old copy is finished.
                Intent i = new Intent(AdminKursiMinggu2Activity.this, AdminKursiMinggu2Activity.class);
                startActivity(i);
                finish();
            }
        });

        btnUsher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AdminKursiMinggu2Activity.this, AdminKursiMinggu3Activity.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void processFinish(String result) {
        // The whole reply is read as a JSON array of Events, one row per element.
        eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<>();

        // Only judul is bound, into tvJudul of layout_list_kursi; rows get no click listener.
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events events, int position) {
                return events.judul;
            }
        });

        adapter = new FunDapter<>(AdminKursiMinggu2Activity.this, eventsArrayList, R.layout.layout_list_kursi, dictionary);
        lvEvents.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is consumed and leads to AdminActivity instead of the previous screen, and this
            // one finishes.
            Intent h = new Intent(AdminKursiMinggu2Activity.this, AdminActivity.class);
            startActivity(h);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
