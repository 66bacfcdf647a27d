/*
 * Shows one seat booking passed in as the serialized "events" intent extra and fills four text
 * views with its title, date, name and seat number. The OK button renders the ticket layout into a
 * bitmap and writes it as a JPEG to external storage. The cancel button's visibility depends on a
 * server check of the booking date. A click re-runs that check, asks the user to confirm, then
 * posts the booking id to a delete endpoint. Save success, cancel success, a missing extra and the
 * back key all start BookingSayaEventsActivity.
 */
package com.brivonix.gbigama;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BookingSayaEventsDetailActivity extends AppCompatActivity {
    final String LOG = BookingSayaEventsDetailActivity.class.getSimpleName();
    /**
     * Cancel button, shared between onCreate and the network callbacks that show or hide it.
     */
    Button etSimpan;
    /**
     * Assigned once in onCreate from the intent; the click listeners and callbacks read it later.
     * It is null when the extra is absent.
     */
    private Events events;

    /**
     * Appended to the external storage root path, so every saved ticket lands in this one folder.
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_saya_events_detail);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog does not stop onCreate; the rest of the setup, including the network
        // request below, still runs behind it.
        if (ConnectivityHelper.isConnectedToNetwork(BookingSayaEventsDetailActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(BookingSayaEventsDetailActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then restarting with the same intent retries the whole screen,
                    // so the "events" extra is read again.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // saveImage writes to external storage, so the storage permissions are requested as soon
        // as the screen opens.
        requestMultiplePermissions();


        // getSerializableExtra returns null when no "events" extra was put, which leads to the
        // else branch further down.
        events = (Events) getIntent().getSerializableExtra("events");

        LinearLayout llprint = findViewById(R.id.llprint);
        TextView tvJudulDialog = findViewById(R.id.tvJudulDialog);
        TextView tvTanggalDialog = findViewById(R.id.tvTanggalDialog);
        TextView tvNamaDialog = findViewById(R.id.tvNamaDialog);
        TextView tvNoKursiDialog = findViewById(R.id.tvNoKursiDialog);

        Button btnOK = findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Destroying and then rebuilding the cache makes the capture show the layout as it
                // is now rather than an older cached frame.
                llprint.setDrawingCacheEnabled(true);
                llprint.destroyDrawingCache();
                llprint.buildDrawingCache();
                // The pixels are copied into a bitmap this code owns, so the result does not
                // depend on the view's drawing cache.
                Bitmap bitmap = getTransparentBitmapCopy(llprint.getDrawingCache());
                // saveImage returns an empty string only when an IOException was caught, so an
                // empty result means the ticket was not written.
                if (saveImage(bitmap).isEmpty()) {
                    Toast.makeText(BookingSayaEventsDetailActivity.this, "Gagal , tiket tidak tersimpan !", Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(BookingSayaEventsDetailActivity.this, "Berhasil , tersimpan di Handphone Anda !", Toast.LENGTH_LONG).show();

                // Unlike the back key, this navigation leaves the detail screen in the back stack.
                Intent in = new Intent(BookingSayaEventsDetailActivity.this, BookingSayaEventsActivity.class);
                startActivity(in);
            }

        });

        etSimpan = findViewById(R.id.etSimpan);

        if (events != null) {
            // Concatenating with "" turns any field type into text; a null field shows up as the
            // text "null".
            tvJudulDialog.setText("" + events.judul);
            tvTanggalDialog.setText("" + events.tanggal);
            tvNamaDialog.setText("" + events.nama);
            tvNoKursiDialog.setText("" + events.no_kursi);


            Log.d(LOG, "tgl: " + events.tgl);
            HashMap postData = new HashMap();
            // Only the booking date is sent. The reply is matched with contains("success"), so any
            // reply with that substring counts as allowed.
            postData.put("txtTgl", "" + events.tgl);
            PostResponseAsyncTask task = new PostResponseAsyncTask(BookingSayaEventsDetailActivity.this, postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(LOG, s);
                    if (s.contains("success")) {
                        Log.d(LOG, "hari ini lebih: ");
                        // Until this reply arrives, the cancel button keeps the visibility set in
                        // the layout.
                        etSimpan.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(LOG, "hari ini kurang: ");
                        etSimpan.setVisibility(View.GONE);
                    }
                }
            });
            task.execute("https://app.example/mobile-api/cek_waktu_pembatalan_ibadah.php");
        } else {
            Toast.makeText(getApplicationContext(), "Gagal , tiket tidak tersimpan !", Toast.LENGTH_SHORT).show();
            Intent in = new Intent(BookingSayaEventsDetailActivity.this, BookingSayaEventsActivity.class);
            startActivity(in);
        }

        etSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap postData = new HashMap();
                // The check is repeated at click time because the cancellation window may have
                // closed since the screen opened.
                postData.put("txtTgl", "" + events.tgl);
                PostResponseAsyncTask task = new PostResponseAsyncTask(BookingSayaEventsDetailActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(final String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            final AlertDialog.Builder konfirmasi = new AlertDialog.Builder(BookingSayaEventsDetailActivity.this);
                            konfirmasi.setMessage("Apakah Anda yakin akan membatalkan daftar ibadah ini?");
                            konfirmasi.setPositiveButton("YA", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,int which){
                                    HashMap postData = new HashMap();
                                    postData.put("mobile", "android");
                                    postData.put("txtId", "" + events.id_pesan_kursi);
                                    // Each confirmed attempt sends a new random UUID with the
                                    // booking id.
                                    postData.put("txtIdupload", "" + UUID.randomUUID().toString());


                                    PostResponseAsyncTask task = new PostResponseAsyncTask(BookingSayaEventsDetailActivity.this, postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if (s.contains("success")) {
                                                Toast.makeText(BookingSayaEventsDetailActivity.this, "Berhasil , Membatalkan Daftar Ibadah !", Toast.LENGTH_SHORT).show();
                                                Intent in = new Intent(BookingSayaEventsDetailActivity.this, BookingSayaEventsActivity.class);
                                                startActivity(in);
                                            } else {
                                                Toast.makeText(BookingSayaEventsDetailActivity.this, "Gagal , Membatalkan Daftar Ibadah , coba sesaat lagi !", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    task.execute("https://app.example/mobile-api/delete_events_saya_3.php");
                                }
                            });
                            // A null listener lets the negative button just dismiss the dialog
                            // without sending anything.
                            konfirmasi.setNegativeButton("TIDAK", null);
                            konfirmasi.show();
                        } else {
                            Log.d(LOG, "hari ini kurang: ");
                            // When the server refuses, the button is hidden so the same refusal
                            // cannot be triggered again from this screen.
                            etSimpan.setVisibility(View.GONE);
                            Toast.makeText(BookingSayaEventsDetailActivity.this, "Gagal , Membatalkan Daftar Ibadah sudah tidak diizinkan !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://app.example/mobile-api/cek_waktu_pembatalan_ibadah.php");
            }
        });
    }


//permision
    private void requestMultiplePermissions() {
        // Dexter asks for both storage permissions in one request; onSameThread delivers its
        // callbacks on the calling thread.
        Dexter.withActivity(this)
                .withPermissions(
                        WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                report.areAllPermissionsGranted();
                report.isAnyPermissionPermanentlyDenied();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing without a custom explanation lets the system permission dialog go
                // ahead.
                token.continuePermissionRequest();
            }
        }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }



    /**
     * Compresses the bitmap into memory at JPEG quality 90 and writes it to a file named after the
     * current time in milliseconds. It returns the file's absolute path, or "" when an IOException
     * is caught. Two saves within the same millisecond get the same name.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            // If the folder cannot be created, the file creation below throws an IOException and
            // the method returns "".
            imageDirectory.mkdirs();
        }

        try {
            File f = new File(imageDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                // Scanning the new file with the image/jpeg type makes it visible to gallery apps
                // without waiting for a media rescan.
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // The stream is closed in finally, so it is released even if the write throws.
                fo.close();
            }
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the pixels of sourceBitmap into a new ARGB_8888 bitmap of the same size. The int
     * array holds width times height pixels: a 1080 by 600 view gives 648000 ints, about 2.6 MB.
     * ARGB_8888 keeps each pixel's alpha channel.
     */
    private Bitmap getTransparentBitmapCopy(Bitmap sourceBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] allpixels = new int[width * height];
        sourceBitmap.getPixels(allpixels, 0, width, 0, 0, width, height);
        resultBitmap.setPixels(allpixels, 0, width, 0, 0, width, height);
        return resultBitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the list screen and finishes this one. Returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(BookingSayaEventsDetailActivity.this, BookingSayaEventsActivity.class);
            startActivity(in);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
