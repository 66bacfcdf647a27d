/*
 * Lists the division categories from the server and records the admin's choice before moving on to
 * region selection. onCreate requests the category list with this activity as the callback, and
 * processFinish turns the JSON reply into Events rows that show nama_divisi_kategori. Tapping a
 * row writes id_divisi_kategori and nama_divisi_kategori into the session preferences named by
 * R.string.session, which AdminDivisiAdminActivity and the detail screen later read. It then opens
 * AdminDivisiAdminPilihDivisiWilayahActivity. The back key leads to AdminActivity.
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

public class AdminDivisiAdminPilihDivisiKategoriActivity extends AppCompatActivity implements AsyncResponse {
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    final String LOG = AdminDivisiAdminPilihDivisiKategoriActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Kept as a field so the row click listener can write the chosen category.
     */
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_wilayah_divisi_kategori);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), 0);
        editor = pref.edit();

        ImageLoader.getInstance().init(UILConfig.config(this));

        // When offline, a dialog that cannot be dismissed is shown; its only button finishes this
        // screen and restarts it with the intent that launched it, so these checks run again.
        if (ConnectivityHelper.isConnectedToNetwork(AdminDivisiAdminPilihDivisiKategoriActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        ImageLoader.getInstance().init(UILConfig.config(AdminDivisiAdminPilihDivisiKategoriActivity.this));

        lvEvents = (ListView) findViewById(R.id.listView);

        // The request carries no parameters, so the list holds whatever categories the server
        // returns; the reply goes to processFinish.
        new PostResponseAsyncTask(this, AdminDivisiAdminPilihDivisiKategoriActivity.this).execute("https://backend.example/gbigama-android/admin_list_divisi_kategori.php");
    }

    @Override
    public void processFinish(String result) {
        // Kept in a field because rows are later looked up by their click position.
        this.eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        // Only the category name is bound; it fills tvJudul in each row.
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.nama_divisi_kategori;
            }
        });

        this.adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_divisi_wilayah_kategori, dictionary);
        this.lvEvents.setAdapter(adapter);
        this.lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into eventsArrayList because the adapter shows that
                // list in the same order.
                final Events selectedEvents = eventsArrayList.get(position);

                Intent intent = new Intent(AdminDivisiAdminPilihDivisiKategoriActivity.this, AdminDivisiAdminPilihDivisiWilayahActivity.class);
                startActivity(intent);
                // Both the id and the name are stored; the name is what later screens show in
                // their "Kategori Kegiatan" header.
                editor.putString("id_divisi_kategori", selectedEvents.id_divisi_kategori);
                editor.putString("nama_divisi_kategori", selectedEvents.nama_divisi_kategori);
                editor.apply();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back replaces this screen with AdminActivity; returning true consumes the key so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminDivisiAdminPilihDivisiKategoriActivity.this, AdminActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
