/*
 * Shows an admin list of division categories fetched from a remote endpoint, and hands the chosen
 * category to the next screen. onCreate sets up the toolbar, the session preferences and the image
 * loader, and checks the network. It then starts a POST task with this activity as the callback,
 * so the response body arrives in processFinish. processFinish parses the rows, fills the ListView
 * and attaches the click handler. That handler stores the picked category's id and name in the
 * session preferences and opens AdminWilayahDivisiActivity.
 */
package com.brivonix.gbigama.admin;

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
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdminWilayahDivisiKategoriActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = AdminWilayahDivisiKategoriActivity.class.getSimpleName();
    private FunDapter<Events> adapter;
    private ListView lvEvents;
    /**
     * Parsed rows from the last response; the click handler indexes this list by row position, so
     * it must stay the same list the adapter was built on.
     */
    private ArrayList<Events> eventsArrayList;
    SharedPreferences pref;
    /**
     * Created once in onCreate and reused by the row click handler for every selection.
     */
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_wilayah_divisi_kategori);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        // Configures the global image loader before any list rows are drawn.
        ImageLoader.getInstance().init(UILConfig.config(AdminWilayahDivisiKategoriActivity.this));

        // When online, this only logs; when offline, a retry dialog is shown.
        if (ConnectivityHelper.isConnectedToNetwork(AdminWilayahDivisiKategoriActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AdminWilayahDivisiKategoriActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and relaunching with the same intent reruns onCreate, so the
                    // network check and the request happen again.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so the dialog can only be left through the retry button.
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(AdminWilayahDivisiKategoriActivity.this));

        lvEvents = (ListView) findViewById(R.id.listView);

        // The activity serves both as the context and as the AsyncResponse that receives the
        // result.
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminWilayahDivisiKategoriActivity.this, this);
        taskRead.execute("https://api.example/gbigama-android/admin_list_divisi_kategori.php");
    }

    @Override
    public void processFinish(String s) {

        JsonConverter<Events> converter = new JsonConverter<>();
        // Maps each JSON element onto an Events object, so its fields are filled from the matching
        // keys.
        eventsArrayList = converter.toArrayList(s, Events.class);
        BindDictionary<Events> dictionary = new BindDictionary<>();
        // Each row shows only the category name, in the tvJudul view.
        dictionary.addStringField(
                R.id.tvJudul, new StringExtractor<Events>() {
                    @Override
                    public String getStringValue(Events item, int position) {
                        return item.nama_divisi_kategori;
                    }
                });

        adapter = new FunDapter<Events>(
                AdminWilayahDivisiKategoriActivity.this, eventsArrayList, R.layout.layout_list_divisi_wilayah_kategori, dictionary);
        lvEvents.setAdapter(adapter);
        // The listener is attached only after data arrives, so rows cannot be tapped before the
        // list exists.
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Events events = eventsArrayList.get(position);
                Intent intent = new Intent(AdminWilayahDivisiKategoriActivity.this, AdminWilayahDivisiActivity.class);
                startActivity(intent);
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // new activity can read these values when it starts after this handler returns.
                editor.putString("id_divisi_kategori", events.id_divisi_kategori);
                editor.putString("nama_divisi_kategori", events.nama_divisi_kategori);
                editor.apply();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: it opens AdminDivisiMenuActivity and finishes this screen instead
        // of doing the default back action; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(AdminWilayahDivisiKategoriActivity.this, AdminDivisiMenuActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
