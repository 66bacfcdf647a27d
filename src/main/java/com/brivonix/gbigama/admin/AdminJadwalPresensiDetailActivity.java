/*
 * Shows one presensi schedule, picked on the list screen and passed through the session's kirim
 * keys, together with a QR code of its idupload and a list of its time slots. onCreate draws the
 * header and the QR code, wires the add button and requests the slots. processFinish binds each
 * slot's title and start and end times into a row. When a row is tapped, it copies the schedule
 * and that slot into the presensi keys the scanner screen reads, then opens the scanner.
 */
package com.brivonix.gbigama.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;

/**
 * Satu jadwal presensi dan detail jamnya: tambah detail, atau pilih satu detail untuk memindai
 * QR code jemaat (AdminScanQrcodePresensiActivity).
 */
public class AdminJadwalPresensiDetailActivity extends AppCompatActivity implements AsyncResponse {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ListView lvEvents;
    private ArrayList<Events> eventsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_jadwal_presensi_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        ((TextView) findViewById(R.id.tvDivisiKategori)).setText("Kategori Kegiatan : " + pref.getString("nama_divisi_kategori", ""));
        ((TextView) findViewById(R.id.tvDivisiWilayah)).setText("Wilayah Kegiatan : " + pref.getString("nama_wilayah", ""));
        ((TextView) findViewById(R.id.tvDivisi)).setText("Kegiatan : " + pref.getString("judul_divisi", ""));
        ((TextView) findViewById(R.id.tvJudul)).setText("Judul : " + pref.getString("kirimJudul", "") + ",  Hari " + pref.getString("kirimHari", ""));

        // the QR code that members scan (ScanQrcodePresensiActivity) holds the schedule's idupload
        try {
            // ZXing builds a 300 by 300 module matrix. An empty idupload makes encode throw
            // IllegalArgumentException, which the catch below handles.
            BitMatrix qr = new QRCodeWriter().encode(pref.getString("kirimIdupload", ""), BarcodeFormat.QR_CODE, 300, 300);
            // RGB_565 is enough for a pure black and white image.
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);
            for (int x = 0; x < 300; x++) {
                // Each set bit becomes a black pixel and each clear bit a white one, giving 90,000
                // setPixel calls for the 300 by 300 image.
                for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            ((ImageView) findViewById(R.id.ivQrcode)).setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            // On failure the stack trace is only printed. The image view keeps whatever the layout
            // gave it, and the rest of onCreate still runs.
            e.printStackTrace();
        }

        Button btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen finds out which schedule it belongs to from the session, so
                // nothing is passed in the Intent.
                startActivity(new Intent(AdminJadwalPresensiDetailActivity.this, AdminJadwalPresensiDetailDetailActivity.class));
            }
        });

        lvEvents = (ListView) findViewById(R.id.listView);
        // The slot list is keyed by the schedule's idupload, the same value held in the QR code.
        new PostResponseAsyncTask(this, this).execute("https://api-host.example/gbigama-android/admin_list_presensi_detail.php?txtId="
                + pref.getString("kirimIdupload", ""));
    }

    @Override
    public void processFinish(String output) {
        eventsArrayList = new JsonConverter<Events>().toArrayList(output, Events.class);
        BindDictionary<Events> dict = new BindDictionary<Events>();
        dict.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.judul_presensi_detail;
            }
        });
        dict.addStringField(R.id.tvJam, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                // A slot with jam_mulai 08:00 and jam_selesai 10:00 shows as 08:00 s/d 10:00.
                return item.jam_mulai + " s/d " + item.jam_selesai;
            }
        });
        lvEvents.setAdapter(new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_presensi_detail, dict));
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Events detail = eventsArrayList.get(position);
                // The schedule values are copied from the kirim keys into separate presensi keys,
                // so the scanner reads its own set together with the chosen slot.
                editor.putString("judul_presensi", pref.getString("kirimJudul", ""));
                editor.putString("hari_presensi", pref.getString("kirimHari", ""));
                editor.putString("idupload_presensi", pref.getString("kirimIdupload", ""));
                editor.putString("id_presensi_detail", detail.id_presensi_detail);
                editor.putString("judul_presensi_detail", detail.judul_presensi_detail);
                editor.putString("jam_mulai_presensi_detail", detail.jam_mulai);
                editor.putString("jam_selesai_presensi_detail", detail.jam_selesai);
                // apply makes the keys visible right away to the scanner screen started on the
                // next line.
                editor.apply();
                startActivity(new Intent(AdminJadwalPresensiDetailActivity.this, AdminScanQrcodePresensiActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns to the schedule list and closes this screen.
            startActivity(new Intent(this, AdminJadwalPresensiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
