/*
 * Shows the komsel entries of the region whose id is stored in the session preferences, and hands
 * a tapped entry to KomselKegiatanDetailActivity through those same preferences. onCreate reads
 * the stored region and category, fills the header labels and sends one request. The activity is
 * its own AsyncResponse, so the reply arrives in processFinish, which parses it and binds the
 * rows. The tap handler writes the entry's fields that the detail screen reads in its onCreate,
 * and back goes to KomselActivity.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implementing AsyncResponse lets the request in onCreate pass this activity as its own callback.
 */
public class KomselKegiatanActivity extends AppCompatActivity implements AsyncResponse
{
    final String LOG = KomselKegiatanActivity.class.getSimpleName();

    String id_divisi_kategori, nama_divisi_kategori;
    String id_wilayah, nama_wilayah;
    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komsel_kegiatan);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // pref
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        // Written by an earlier screen; a missing value reads as "", which leaves txtId empty in
        // the request.
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        // image loader
        ImageLoader.getInstance().init(UILConfig.config(this));

        // check koneksi
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            Log.d(LOG, "connected: ");
        }
        else
        {
            //notify user for no internet
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Informasi");
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Relaunches this screen with the same intent; with setCancelable(false), this
                    // button is the only way out of the dialog.
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // image loader
        ImageLoader.getInstance().init(UILConfig.config(this));

        final TextView tvDivisiWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);
        tvDivisiWilayah.setText("Wilayah Komsel : " + nama_wilayah);

        lvEvents = (ListView) findViewById(R.id.listView);

        final TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        tvDivisiKategori.setText("Kategori Komsel : " + nama_divisi_kategori);

        // The region id goes into the query string as it is, without encoding, and the request
        // carries no post parameters.
        final String URL = "https://app-backend.example/android/admin_list_divisi.php?txtId=" + id_wilayah;
        // Passing this activity as the callback routes the response body to processFinish below.
        new PostResponseAsyncTask(KomselKegiatanActivity.this, KomselKegiatanActivity.this).execute(URL);

    }

    @Override
    public void processFinish(String output)
    {
        // Replaced on each reply; the click listener below reads the entry at the tapped position
        // from this list, which is also the list given to the adapter.
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);


        // judul - alamat
        BindDictionary<Events> dictionary = new BindDictionary<Events>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>()
        {
            @Override
            public String getStringValue(Events events, int position)
            {

                return events.judul_divisi;
            }
        });

        dictionary.addStringField(R.id.tvNamaGembala, new StringExtractor<Events>()
        {
            @Override
            public String getStringValue(Events events, int position)
            {

                return "Gembala : " + events.nama_gembala;
            }
        });

        dictionary.addStringField(R.id.tvAlamat, new StringExtractor<Events>()
        {
            @Override
            public String getStringValue(Events events, int position)
            {

                return "" + events.alamat;
            }
        });


        // ambil foto divisi
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>()
        {
            @Override
            public String getStringValue(Events events, int position)
            {
                return events.foto_divisi;
            }
        }, new DynamicImageLoader()
        {
            @Override
            public void loadImage(String photoUrl, ImageView imageView)
            {
                // Padding is cleared and adjustViewBounds is enabled so the view follows the
                // bitmap's aspect ratio.
                ImageLoader.getInstance().displayImage(photoUrl, imageView);
                // set layout image
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_komsel_kegiatan, dictionary);
        lvEvents.setAdapter(adapter);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {


                final Events selectedEvents = eventsArrayList.get(position);

                // startActivity only queues the launch. The detail screen's onCreate runs after
                // this handler returns, and apply() has already updated the in-memory preferences
                // by then, so it reads the values written below.
                Intent i = new Intent(KomselKegiatanActivity.this, KomselKegiatanDetailActivity.class);
                startActivity(i);

                // These keys, together with the category and region keys already stored, are what
                // the detail screen reads in its onCreate.
                editor.putString("id_divisi", selectedEvents.id_divisi);
                editor.putString("judul_divisi", selectedEvents.judul_divisi);
                editor.putString("nama_gembala", selectedEvents.nama_gembala);
                editor.putString("telepon_gembala", selectedEvents.telepon_gembala);
                editor.putString("alamat", selectedEvents.alamat);
                editor.putString("koordinat_lat", selectedEvents.koordinat_lat);
                editor.putString("koordinat_long", selectedEvents.koordinat_long);
                editor.putString("hari", selectedEvents.hari);
                editor.putString("jam", selectedEvents.jam);
                editor.apply();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back always opens KomselActivity. Returning true suppresses the default handling,
            // so this instance finishes itself.
            Intent i = new Intent(KomselKegiatanActivity.this, KomselActivity.class);
            startActivity(i);
            finish();

            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
