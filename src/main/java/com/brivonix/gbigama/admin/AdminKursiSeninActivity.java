/*
 * Fetches the admin_list_kursiutama_senin list and shows each entry's judul in a ListView, with no
 * buttons to other screens. onCreate sets the portrait layout and toolbar and opens a
 * non-cancelable retry dialog when offline. It then posts the request with this activity as the
 * AsyncResponse. processFinish later converts the JSON reply into Events, binds judul through a
 * FunDapter and attaches it to the list. Back is redirected to AdminActivity.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class AdminKursiSeninActivity extends AppCompatActivity implements AsyncResponse{
    final String LOG = AdminKursiSeninActivity.class.getSimpleName();
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kursi_senin);
        //force portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //fungsi untuk menampikan tombol Up
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //jika ada koneksi internet
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        }
        //jika tidak ada koneksi internet
        else{
            // Without a network this dialog blocks the screen; its only button relaunches the
            // activity from getIntent(), which reruns onCreate, this check and the fetch.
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
        // Assigned before the request starts since processFinish needs it to attach the adapter.
        lvEvents = (ListView) findViewById(R.id.listView);
        // Runs even when the check above failed; the reply is delivered later to processFinish on
        // this activity.
        new PostResponseAsyncTask(AdminKursiSeninActivity.this, this).execute("https://gbigama-api.example/gbigama-android/admin_list_kursiutama_senin.php");
    }

    @Override
    public void processFinish(String output) {
        // A new list replaces any earlier one; each row shows only judul, written into tvJudul of
        // layout_list_kursi.
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
        BindDictionary<Events> dictionary  = new BindDictionary<Events>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.judul;
            }
        });
        adapter = new FunDapter(AdminKursiSeninActivity.this, eventsArrayList, R.layout.layout_list_kursi, dictionary);
        lvEvents.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            // Back starts AdminActivity, consumes the key and finishes this screen.
            case KeyEvent.KEYCODE_BACK:
                Intent a = new Intent(this, AdminActivity.class);
                startActivity(a);
                finish();
                return true;
        }
        // Other keys fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
