/*
 * Shows one komsel entry from the values the list screen stored in the session preferences, and
 * its button opens a WhatsApp chat with a contact number fetched from the server. Pressing the
 * button runs getData, which shows a blocking progress dialog and queues a Volley GET. The success
 * listener passes the body to showJSONData, which reads the number and opens the send link. The
 * request queue is created on the first press, reused afterwards, and stopped in onDestroy, and
 * back returns to KomselKegiatanActivity.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivonix.fundapter.FunDapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KomselKegiatanDetailActivity extends AppCompatActivity
{
    final String LOG = KomselKegiatanDetailActivity.class.getSimpleName();

    String id_divisi_kategori, nama_divisi_kategori;
    String id_wilayah, nama_wilayah;

    /**
     * Read once in onCreate; any missing key gives "".
     */
    String id_divisi, judul_divisi, nama_gembala, telepon_gembala, alamat, hari, jam;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String kontak_komsel;
    /**
     * Shown by getData and dismissed in both the success listener and the error listener.
     */
    private ProgressDialog loadingData;
    /**
     * Null until the button is first pressed.
     */
    private RequestQueue requestQueue;

    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;

    TextView tvNamaKategori, tvNamaKegiatan, tvNamaWilayah, tvNamaGembala, tvAlamat, tvHari;

    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komsel_kegiatan_detail);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // pref
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        id_divisi = pref.getString("id_divisi", "");
        judul_divisi = pref.getString("judul_divisi", "");
        nama_gembala = pref.getString("nama_gembala", "");
        telepon_gembala = pref.getString("telepon_gembala", "");
        alamat = pref.getString("alamat", "");
        hari = pref.getString("hari", "");
        jam = pref.getString("jam", "");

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
                    // Relaunches this screen with the same intent; because the dialog is not
                    // cancelable, this button is the only way to close it.
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // image loader
        ImageLoader.getInstance().init(UILConfig.config(this));

        tvNamaKategori = (TextView) findViewById(R.id.tvNamaKategori);
        tvNamaKegiatan = (TextView) findViewById(R.id.tvNamaKegiatan);
        tvNamaWilayah = (TextView) findViewById(R.id.tvNamaWilayah);
        tvNamaGembala = (TextView) findViewById(R.id.tvNamaGembala);
        tvAlamat = (TextView) findViewById(R.id.tvAlamat);
        tvHari = (TextView) findViewById(R.id.tvHari);

        tvNamaKegiatan.setText("" + judul_divisi);
        tvNamaWilayah.setText("Wilayah Komsel : " + nama_wilayah);
        tvNamaKategori.setText("Kategori Komsel : " + nama_divisi_kategori);
        tvNamaGembala.setText("" + nama_gembala);
        tvAlamat.setText("" + alamat);
        // Day and time are joined as "hari, jam"; when both are missing, the text is just ", ".
        tvHari.setText(hari + ", " + jam);

        Button btnDaftar = (Button) findViewById(R.id.btnDaftar);
        btnDaftar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each press sends a new request for the contact number rather than reusing an
                // earlier one.
                getData();
            }
        });
    }

    private void getData()
    {
        // Not cancelable, so the user cannot press again until one of the listeners dismisses it.
        loadingData = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        String url = "https://app-backend.example/android/lihat_pesan_setting.php";

        // This two-listener constructor sends a GET with no parameters.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        loadingData.dismiss();
                        showJSONData(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // koneksi error atau tidak mendapatkan response
                        loadingData.dismiss();
                        Toast.makeText(KomselKegiatanDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi ?", Toast.LENGTH_LONG).show();
                    }
                });
        // Built on the first press and kept for later presses, so one queue serves the whole
        // screen.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    private void showJSONData(String response)
    {

        // Reset first so a number from an earlier press is not reused if this reply cannot be
        // parsed.
        kontak_komsel = "";
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // Only the first element of "result" is read. A missing key, an empty array or a body
            // that is not JSON throws JSONException, which leaves kontak_komsel as "".
            JSONObject jsonData = jsonArray.getJSONObject(0);

            kontak_komsel = jsonData.getString("kontak_komsel");

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The number is appended as it is, without encoding.
        String url = "https://api.whatsapp.com/send?phone=" + kontak_komsel;
        // ACTION_VIEW with the https URI lets the system choose the app that handles the link.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent i = new Intent(KomselKegiatanDetailActivity.this, KomselKegiatanActivity.class);
            // With CLEAR_TOP, if a KomselKegiatanActivity is already in the task, the activities
            // above it are closed instead of a new copy being stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The queue is null when the button was never pressed; stop() halts its dispatchers before
        // the activity goes away.
        if (requestQueue != null)
        {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
