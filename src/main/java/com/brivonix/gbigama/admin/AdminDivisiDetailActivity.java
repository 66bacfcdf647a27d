/*
 * Admin screen for editing or deleting one division record whose values were stored in the session
 * SharedPreferences before this activity opened. onCreate reads that snapshot once, fills the
 * form, and wires the photo picker, day spinner and time picker. Picking a photo sets the upload
 * flag and the Base64 JPEG in onActivityResult and saveImage. The Update button reads that flag to
 * choose between the plain update endpoint and the one that also carries txtFoto. Delete and
 * update both POST through PostResponseAsyncTask, and a response containing "success" returns to
 * AdminDivisiActivity, as the back key also does.
 */
package com.brivonix.gbigama.admin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AdminDivisiDetailActivity extends AppCompatActivity {

    /**
     * Log tag for connectivity status and for the raw server responses of the delete and update
     * calls.
     */
    final String LOG = AdminDivisiDetailActivity.class.getSimpleName();

    SharedPreferences.Editor editor;
    /**
     * Session preferences; every selectedEvents_* value and the category and region names are read
     * from here once in onCreate.
     */
    SharedPreferences pref;

    /**
     * Starting hour and minute for the time picker, reset to the current clock time on every click
     * of the time field.
     */
    private int mHourMulai, mMinuteMulai;

    /**
     * Snapshot of the selected record taken from the session prefs in onCreate, each defaulting to
     * "" when its key is absent; later edits happen only in the EditTexts, never in these fields.
     */
    String id_divisi_kategori, nama_divisi_kategori, id_wilayah, nama_wilayah
            ,selectedEvents_id_divisi
            ,selectedEvents_judul_divisi
            ,selectedEvents_nama_gembala
            ,selectedEvents_telepon_gembala
            ,selectedEvents_alamat
            ,selectedEvents_koordinat_lat
            ,selectedEvents_koordinat_long
            ,selectedEvents_hari
            ,selectedEvents_jam
            ,selectedEvents_foto_divisi;

    Spinner sp_hari;

    /**
     * Adapter over R.array.hari; its getPosition maps the stored day text back to a spinner index.
     */
    ArrayAdapter<CharSequence> adapterHari;

    /**
     * Day name currently shown in the spinner, kept in sync by the item-selected listener and
     * posted as txtHari. If it was never set, the concatenation on submit posts the text "null".
     */
    String itemHari;

    /**
     * Folder under the external storage root where saveImage writes a copy of every picked or
     * captured photo.
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a gallery pick
     * from a camera capture.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Empty until a photo is successfully picked, then set to a check mark; the Update button uses
     * it to choose update_divisi.php or update_divisi2.php, and nothing resets it.
     */
    String upload = "";
    /**
     * Absolute path of the last saved photo copy, or "" when writing the file failed.
     */
    String selectedPhoto;
    ImageView iv_Foto;
    Bitmap bitmap;
    /**
     * Base64 of the JPEG bytes of the last picked photo, filled by saveImage and sent as txtFoto.
     */
    String encodedImage;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_detail);
        // Locks the screen to portrait, which the SuppressLint annotation above allows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        // Asks for camera and storage permissions each time the screen is created, before the
        // camera or the /GAMA folder can be used.
        requestMultiplePermissions();

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        selectedEvents_id_divisi = pref.getString("selectedEvents_id_divisi", "");
        selectedEvents_judul_divisi = pref.getString("selectedEvents_judul_divisi", "");
        selectedEvents_nama_gembala = pref.getString("selectedEvents_nama_gembala", "");
        selectedEvents_telepon_gembala = pref.getString("selectedEvents_telepon_gembala", "");
        selectedEvents_alamat = pref.getString("selectedEvents_alamat", "");
        selectedEvents_koordinat_lat = pref.getString("selectedEvents_koordinat_lat", "");
        selectedEvents_koordinat_long = pref.getString("selectedEvents_koordinat_long", "");
        selectedEvents_hari = pref.getString("selectedEvents_hari", "");
        selectedEvents_jam = pref.getString("selectedEvents_jam", "");
        selectedEvents_foto_divisi = pref.getString("selectedEvents_foto_divisi", "");

        // Non-null here because setSupportActionBar was called just above with the layout's
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialises the global ImageLoader with the app configuration on every creation of this
        // screen.
        ImageLoader.getInstance().init(UILConfig.config(this));
        iv_Foto = findViewById(R.id.ivFoto);

        // Only warns when offline; the rest of onCreate still runs.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            // The dialog can't be dismissed, so "COBA LAGI" is the only way out: it finishes this
            // activity and restarts it with the same intent, which repeats the connectivity check.
            androidx.appcompat.app.AlertDialog.Builder builder0 = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder0.setTitle("Informasi");
            builder0.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder0.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder0.setCancelable(false);
            builder0.show();
        }

        TextView tvDivisiKategori = findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = findViewById(R.id.tvDivisiWilayah);

        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        sp_hari = findViewById(R.id.spinnerHari);

        // The literal text "null" is handled like an empty URL, leaving the layout's default image
        // in place; any other value is loaded by Picasso.
        if (selectedEvents_foto_divisi.equals("null") || selectedEvents_foto_divisi.equals("")) {

        } else {
            Picasso.with(getApplicationContext())
                    .load(selectedEvents_foto_divisi)
                    .into(iv_Foto);
        }

        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser buttons are looked up only after show(), because the dialog inflates
                // layout_upload at that point; before that findViewById would return null. Each
                // button starts its intent and then closes the dialog.
                androidx.appcompat.app.AlertDialog dialogC = new androidx.appcompat.app.AlertDialog.Builder(AdminDivisiDetailActivity.this)
                        .setView(R.layout.layout_upload).create();
                dialogC.show();
                Button btnCamera = dialogC.findViewById(R.id.btnCamera);
                btnCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        takePhotoFromCamera();
                        dialogC.dismiss();
                    }
                });
                Button btnGaleri = dialogC.findViewById(R.id.btnGaleri);
                btnGaleri.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choosePhotoFromGallary();
                        dialogC.dismiss();
                    }
                });
            }
        });

        final String hari = selectedEvents_hari + "";

        // Tints the spinner background red with SRC_ATOP so the arrow takes the color while
        // keeping its shape.
        sp_hari.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);

        adapterHari = ArrayAdapter.createFromResource(this, R.array.hari, android.R.layout.simple_spinner_item);
        adapterHari.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_hari.setAdapter(adapterHari);

        // Preselects the stored day; for example, a stored "Minggu" selects that entry's index in
        // R.array.hari. With no stored day, "Minggu" is used as the default.
        if (!hari.isEmpty()) {
            int spinnerPosition = adapterHari.getPosition(hari);
            sp_hari.setSelection(spinnerPosition);
        } else {
            int spinnerPosition = adapterHari.getPosition("Minggu");
            sp_hari.setSelection(spinnerPosition);
        }

        // Registered after setSelection; the spinner still reports its initial selection here when
        // it is laid out, so itemHari normally holds the shown day before the user touches it.
        sp_hari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemHari = parent.getItemAtPosition(position).toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final EditText etKategori = findViewById(R.id.etKategori);
        final EditText etNamaGembala = findViewById(R.id.etNamaGembala);
        final EditText etTeleponGembala = findViewById(R.id.etTeleponGembala);
        final EditText etAlamat = findViewById(R.id.etAlamat);
        final EditText etLatitude = findViewById(R.id.etLatitude);
        final EditText etLongitude = findViewById(R.id.etLongitude);
        final EditText etJam = findViewById(R.id.etJam);

        // Prefills each field from the snapshot so an update resends unchanged values as they
        // were.
        etKategori.setText(selectedEvents_judul_divisi + "");
        etNamaGembala.setText(selectedEvents_nama_gembala + "");
        etTeleponGembala.setText(selectedEvents_telepon_gembala + "");
        etAlamat.setText(selectedEvents_alamat + "");
        etLatitude.setText(selectedEvents_koordinat_lat + "");
        etLongitude.setText(selectedEvents_koordinat_long + "");
        etJam.setText(selectedEvents_jam + "");

        // TYPE_NULL keeps the soft keyboard from opening, so the time can only be set through the
        // picker below.
        etJam.setInputType(InputType.TYPE_NULL);
        etJam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens at the current clock time, not at the time already in the
                // field.
                final Calendar c = Calendar.getInstance();
                mHourMulai = c.get(Calendar.HOUR_OF_DAY);
                mMinuteMulai = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(AdminDivisiDetailActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                                  int minute) {
                                // Builds the time without zero padding, for example 9 and 5 give
                                // "9:5:00", while 14 and 30 give "14:30:00".
                                etJam.setText(hourOfDay + ":" + minute + ":" + "00");
                            }
                        }, mHourMulai, mMinuteMulai, true);
                // A transparent window background lets the Holo light dialog theme draw without a
                // default frame behind it.
                timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timePickerDialog.show();
            }
        });

        Button btnHapus = (Button) findViewById(R.id.btnHapus);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);

        // Deletion needs a second confirmation; only "Ya" sends the request, and "Tidak" just
        // closes the dialog.
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder0 = new AlertDialog.Builder(AdminDivisiDetailActivity.this);
                builder0.setTitle("Hapus");
                builder0.setMessage("Apakah Anda yakin untuk menghapus data ini ?");
                builder0.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request carries only the record id and the mobile marker.
                        HashMap postData = new HashMap();
                        postData.put("txtId", selectedEvents_id_divisi + "");
                        postData.put("mobile", "android");
                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminDivisiDetailActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Any response that contains the substring "success" counts as
                                // success. Every other response shows the connection message,
                                // whatever the server returned.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminDivisiDetailActivity.this, "Berhasil, Hapus !", Toast.LENGTH_LONG).show();
                                    // Opens the list screen; this activity is not finished here.
                                    Intent intent = new Intent(AdminDivisiDetailActivity.this, AdminDivisiActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminDivisiDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        task.execute("https://api.example/gbigama-android/delete_divisi.php");
                    }
                });
                builder0.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder0.show();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two branches run the same checks in the same order and report only the first
                // empty field. They differ only in the endpoint and in whether txtFoto is sent.
                if (upload.equals("")) {
                    if (etKategori.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Nama Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etNamaGembala.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Nama Gembala Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etTeleponGembala.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "No. Telepon Gembala Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etAlamat.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Alamat Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etLatitude.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Koordinat Latitude Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etLongitude.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Koordinat Longitude Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etJam.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Jam Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else {
                        // Text fields are posted as typed, and the day comes from itemHari rather
                        // than from the spinner directly.
                        HashMap postData = new HashMap();
                        postData.put("txtJudul", etKategori.getText().toString() + "");
                        postData.put("txtNamaGembala", etNamaGembala.getText().toString() + "");
                        postData.put("txtTeleponGembala", etTeleponGembala.getText().toString() + "");
                        postData.put("txtAlamat", etAlamat.getText().toString() + "");
                        postData.put("txtLatitude", etLatitude.getText().toString() + "");
                        postData.put("txtLongitude", etLongitude.getText().toString() + "");
                        postData.put("txtHari", itemHari + "");
                        postData.put("txtJam", etJam.getText().toString() + "");
                        postData.put("txtId", selectedEvents_id_divisi + "");
                        postData.put("mobile", "android");
                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminDivisiDetailActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if (s.contains("success")) {
                                    Toast.makeText(AdminDivisiDetailActivity.this, "Berhasil, Update !", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(AdminDivisiDetailActivity.this, AdminDivisiActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminDivisiDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // Without a newly picked photo, the update goes to the endpoint that
                        // receives no image.
                        task.execute("https://api.example/gbigama-android/update_divisi.php");
                    }
                } else {
                    if (etKategori.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Nama Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etNamaGembala.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Nama Gembala Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etTeleponGembala.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "No. Telepon Gembala Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etAlamat.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Alamat Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etLatitude.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Koordinat Latitude Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etLongitude.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Koordinat Longitude Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else if (etJam.getText().toString().isEmpty()) {
                        Toast.makeText(AdminDivisiDetailActivity.this, "Jam Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                    } else {
                        HashMap postData = new HashMap();
                        // encodedImage is always set when upload is non-empty, because both
                        // branches of onActivityResult call saveImage synchronously before the
                        // user can press Update.
                        postData.put("txtFoto", encodedImage);
                        postData.put("txtJudul", etKategori.getText().toString() + "");
                        postData.put("txtNamaGembala", etNamaGembala.getText().toString() + "");
                        postData.put("txtTeleponGembala", etTeleponGembala.getText().toString() + "");
                        postData.put("txtAlamat", etAlamat.getText().toString() + "");
                        postData.put("txtLatitude", etLatitude.getText().toString() + "");
                        postData.put("txtLongitude", etLongitude.getText().toString() + "");
                        postData.put("txtHari", itemHari + "");
                        postData.put("txtJam", etJam.getText().toString() + "");
                        postData.put("txtId", selectedEvents_id_divisi + "");
                        postData.put("mobile", "android");
                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminDivisiDetailActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if (s.contains("success")) {
                                    Toast.makeText(AdminDivisiDetailActivity.this, "Berhasil, Update !", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(AdminDivisiDetailActivity.this, AdminDivisiActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminDivisiDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // With a new photo, the update goes to the endpoint that also receives
                        // txtFoto.
                        task.execute("https://api.example/gbigama-android/update_divisi2.php");
                    }
                }
            }
        });
    }

    /**
     * Opens an image picker over external media; the result arrives in onActivityResult with
     * request code GALLERY.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * Starts the camera without EXTRA_OUTPUT, so the result carries only a small bitmap in the
     * "data" extra.
     */
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Turns a gallery or camera result into the preview image, the saved copy and the Base64
     * payload, and marks that a new photo is ready to upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or capture leaves the current preview, upload flag and encodedImage
        // untouched.
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Loads the full image behind the picked content URI. If it can't be read, the
                    // IOException shows "Failed!" and upload stays as it was.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);

                    selectedPhoto = saveImage(bitmap);
                    iv_Foto.setImageBitmap(bitmap);
                    upload = "" + "\u2713";

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // The camera result is the thumbnail bitmap from the "data" extra, not a full-size
            // file.
            bitmap = (Bitmap) data.getExtras().get("data");
            iv_Foto.setImageBitmap(bitmap);
            upload = "" + "\u2713";

            selectedPhoto = saveImage(bitmap);
        }
    }

    /**
     * Compresses the bitmap once to JPEG at quality 90 and uses those same bytes for both the
     * Base64 upload payload and a timestamped .jpg file under /GAMA. It returns the file's
     * absolute path, or "" on IOException; encodedImage is set even then, because encoding happens
     * before any file work.
     */
    public String saveImage(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        byte[] byteArray = bytes.toByteArray();
        // DEFAULT flags insert line breaks into the Base64 output; that text is sent unchanged as
        // txtFoto.
        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

        // Creates the folder on first use; mkdirs also creates any missing parent folders.
        File imageDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);

        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        try {
            // Names the file by the current time in milliseconds, so each save creates a new file
            // instead of overwriting one.
            File f = new File(imageDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                // Asks the media scanner to index the new JPEG so it shows up in galleries.
                MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            } finally {
                // Closing in finally releases the stream even when the write throws; the
                // IOException then falls through to the outer catch and "" is returned.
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
     * Requests camera and external storage read and write permissions through Dexter and reports
     * only request errors to the user.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system permission prompt without showing a
                        // custom rationale first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Called when Dexter itself fails to run the request, not when the user
                        // denies a permission.
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * The back key always opens the list screen and finishes this one, so any unsaved edits are
     * dropped; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminDivisiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }
}
