/*
 * Fetches a list from the admin_list_kursiutama endpoint and shows each entry's judul in a
 * ListView, with buttons that switch to the sibling seat screens. onCreate sets the portrait
 * layout and toolbar and opens a blocking retry dialog when offline. It then starts a
 * PostResponseAsyncTask with this activity as its AsyncResponse, so the reply text arrives later
 * in processFinish. processFinish turns the JSON into Events objects and binds them to the list
 * through a FunDapter, while the hardware Back key is redirected to AdminActivity.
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

public class AdminKursiMingguActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Tag for the Log.d calls, taken from the class name.
     */
    final String LOG = AdminKursiMingguActivity.class.getSimpleName();
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    /**
     * Replaced with a new list each time processFinish runs; the adapter is built on this same
     * list.
     */
    private ArrayList<Events> eventsArrayList;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kursi_minggu);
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
            // Built only when offline; setCancelable(false) leaves COBA LAGI as the only way to
            // close the dialog.
            AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
            dialogBox
                    .setTitle("Informasi")
                    .setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Finishing and then starting getIntent() relaunches the screen with
                            // the same intent, so onCreate runs again from the top, including this
                            // connectivity check and the fetch.
                            finish();
                            startActivity(getIntent());
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
        // Assigned before the task starts because processFinish attaches the adapter to this view
        // when the reply comes back.
        lvEvents = (ListView) findViewById(R.id.listView);
        // The activity is passed twice, as the context and as the AsyncResponse whose
        // processFinish receives the reply; the request is started whether or not the check above
        // found a network.
        new PostResponseAsyncTask(AdminKursiMingguActivity.this, this).execute("https://gbigama-api.example/gbigama-android/admin_list_kursiutama.php");

        Button btnUtama = (Button) findViewById(R.id.btnUtama);
        Button btnCadangan = (Button) findViewById(R.id.btnCadangan);
        Button btnUsher = (Button) findViewById(R.id.btnUsher);
        btnUtama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Utama button opens this same activity again. That starts a new instance,
                // which fetches the list again, and finishes this one.
                Intent a = new Intent(AdminKursiMingguActivity.this,AdminKursiMingguActivity.class);
                startActivity(a);
                finish();
            }
        });
        btnCadangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cadangan and Usher open their screens without finishing this one, so this list
                // stays on the back stack beneath them, unlike the Utama button.
                Intent a = new Intent(AdminKursiMingguActivity.this,AdminKursiMinggu2Activity.class);
                startActivity(a);
            }
        });

        btnUsher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(AdminKursiMingguActivity.this,AdminKursiMinggu3Activity.class);
                startActivity(a);
            }
        });
    }

    @Override
    public void processFinish(String output) {
        // Only judul is bound for each row; the other Events fields are not shown on this screen.
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
        BindDictionary<Events> dictionary  = new BindDictionary<Events>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.judul;
            }
        });
        // The adapter inflates layout_list_kursi for each row and fills its tvJudul through the
        // dictionary above.
        adapter = new FunDapter(AdminKursiMingguActivity.this, eventsArrayList, R.layout.layout_list_kursi, dictionary);
        lvEvents.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            // Back opens AdminActivity as a new screen instead of popping this one. Returning true
            // skips the default handling, and this activity finishes itself.
            case KeyEvent.KEYCODE_BACK:
                Intent a = new Intent(this, AdminActivity.class);
                startActivity(a);
                finish();
                return true;
        }
        // Every key other than Back keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
