/*
 * Builds an admin form that adds a new activity record under the region stored in the session
 * preferences, with a required photo. The photo comes from the camera or the gallery through
 * onActivityResult, and saveImage turns it into JPEG bytes. It keeps a Base64 copy in encodedImage
 * and writes a file copy under external storage. The OK button first checks that the photo label
 * carries its check mark, then checks the text fields in order. It posts every value, including
 * encodedImage, to the server and opens the division list when the reply contains "success".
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AdminDivisiTambahActivity extends AppCompatActivity {
    final String LOG = AdminDivisiTambahActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    ImageView iv_Foto;
    TextView tvUploadFoto;
    Button btn_galeri, btn_camera;

    /**
     * Holds the text of the last spinner selection, set only by the spinner listener and sent as
     * txtHari.
     */
    String itemHari;
    ArrayAdapter<CharSequence> adapterHari;
    Spinner sp_hari;

    /**
     * Appended to the external storage root to name the folder where saveImage writes its file
     * copies.
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";
    Bitmap bitmap;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a gallery pick
     * from a camera capture.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * selectedPhoto gets the saved file path, or "" if writing failed; encodedImage stays null
     * until a photo has gone through saveImage.
     */
    String selectedPhoto;
    String encodedImage;

    /**
     * Holds the current time when the time field is tapped, used only as the picker's starting
     * value.
     */
    private int mHourMulai, mMinuteMulai;

    /**
     * Read once from the session preferences in onCreate; the category name and region name only
     * feed the two header labels.
     */
    String id_divisi_kategori, nama_divisi_kategori, id_wilayah, nama_wilayah;

    private TextInputLayout ii_foto;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_divisi_tambah);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Any key missing from the session falls back to "", so the labels show an empty name and
        // txtId is sent empty.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ImageLoader.getInstance().init(UILConfig.config((Context) this));

        // Dexter asks for the permissions asynchronously, so setup below continues without waiting
        // for the user's answer.
        requestMultiplePermissions();

        // The offline dialog does not stop setup; the form is still built behind it.
        if (ConnectivityHelper.isConnectedToNetwork(AdminDivisiTambahActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder dialogweb = new AlertDialog.Builder(AdminDivisiTambahActivity.this);
            dialogweb.setTitle("Informasi");
            dialogweb.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            dialogweb
                    .setPositiveButton(
                            "COBA LAGI",
                            new DialogInterface.OnClickListener() {
                                // Finishing and restarting with the same intent re-runs onCreate,
                                // so the connectivity check happens again on retry.
                                public void onClick(DialogInterface dialog, int id) {
                                    AdminDivisiTambahActivity.this.finish();
                                    startActivity(getIntent());
                                }
                            });
            // Not cancelable, so back or an outside tap cannot dismiss it; retry is the only way
            // out.
            dialogweb.setCancelable(false);
            dialogweb.show();
        }

        final TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        final TextView tvDivisiWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        ii_foto = (TextInputLayout) findViewById(R.id.input_layout_foto);

        iv_Foto = (ImageView) findViewById(R.id.ivFoto);

        sp_hari = (Spinner) findViewById(R.id.spinnerHari);
        tvUploadFoto = (TextView) findViewById(R.id.tvUploadFoto);

        sp_hari.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);

        // Day names come from the R.array.hari string array, shown in the platform's plain spinner
        // layouts.
        adapterHari = ArrayAdapter.createFromResource(AdminDivisiTambahActivity.this, R.array.hari, android.R.layout.simple_spinner_item);
        adapterHari.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_hari.setAdapter(adapterHari);

        sp_hari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the item's display text, so the server receives the same day name the
                // user sees.
                itemHari = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final EditText etKategori = (EditText) findViewById(R.id.etKategori);
        final EditText etNamaGembala = (EditText) findViewById(R.id.etNamaGembala);
        final EditText etTeleponGembala = (EditText) findViewById(R.id.etTeleponGembala);
        final EditText etAlamat = (EditText) findViewById(R.id.etAlamat);
        final EditText etLatitude = (EditText) findViewById(R.id.etLatitude);
        final EditText etLongitude = (EditText) findViewById(R.id.etLongitude);
        final EditText etJam = (EditText) findViewById(R.id.etJam);

        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload dialog's buttons are looked up after show() because an AlertDialog
                // inflates its setView layout only when shown; before that, findViewById would
                // return null.
                final AlertDialog dialogC = new AlertDialog.Builder(AdminDivisiTambahActivity.this)
                        .setView(R.layout.layout_upload)
                        .create();
                dialogC.show();

                btn_camera = (Button) dialogC.findViewById(R.id.btnCamera);
                btn_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhotoFromCamera();
                        // Dismissed right after the camera is launched; the result comes back
                        // later through onActivityResult.
                        dialogC.dismiss();
                    }
                });
                btn_galeri = (Button) dialogC.findViewById(R.id.btnGaleri);
                btn_galeri.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePhotoFromGallary();
                        dialogC.dismiss();
                    }
                });
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, so the time can only be entered through
        // the picker.
        etJam.setInputType(InputType.TYPE_NULL);
        etJam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mHourMulai = c.get(Calendar.HOUR_OF_DAY);
                mMinuteMulai = c.get(Calendar.MINUTE);

                // The picker runs in 24-hour mode (last argument true) and opens at the current
                // hour and minute.
                TimePickerDialog dialog = new TimePickerDialog(AdminDivisiTambahActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Picking 18:30 writes "18:30:00"; seconds are always set to 00.
                                etJam.setText(hourOfDay + ":" + minute + ":00");
                            }
                        }, mHourMulai, mMinuteMulai, true);
                // A transparent window background lets the Holo dialog theme draw without the
                // default window frame behind it.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();
            }
        });

        final Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo is checked before any text field, so a missing photo is reported first
                // even when the fields are empty too.
                if (!validateFoto()) {
                    return;
                }

                // Fields are checked in screen order and only the first empty one is reported;
                // latitude and longitude are not checked and are sent as typed, possibly empty.
                if (etKategori.getText().toString().isEmpty()) {
                    Toast.makeText(AdminDivisiTambahActivity.this, "Nama Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                } else if (etNamaGembala.getText().toString().isEmpty()) {
                    Toast.makeText(AdminDivisiTambahActivity.this, "Nama Gembala Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                } else if (etTeleponGembala.getText().toString().isEmpty()) {
                    Toast.makeText(AdminDivisiTambahActivity.this, "No. Telepon Gembala Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                } else if (etAlamat.getText().toString().isEmpty()) {
                    Toast.makeText(AdminDivisiTambahActivity.this, "Alamat Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                } else if (etJam.getText().toString().isEmpty()) {
                    Toast.makeText(AdminDivisiTambahActivity.this, "Jam Kegiatan masih kosong", Toast.LENGTH_LONG).show();
                } else {
                    HashMap postData = new HashMap();
                    postData.put("txtJudul", "" + etKategori.getText().toString());
                    postData.put("txtNamaGembala", "" + etNamaGembala.getText().toString());
                    postData.put("txtTeleponGembala", "" + etTeleponGembala.getText().toString());
                    postData.put("txtAlamat", "" + etAlamat.getText().toString());
                    postData.put("txtLatitude", "" + etLatitude.getText().toString());
                    postData.put("txtLongitude", "" + etLongitude.getText().toString());
                    // String concatenation turns a null itemHari into the text "null" if no
                    // selection callback has run yet.
                    postData.put("txtHari", "" + itemHari);
                    postData.put("txtJam", "" + etJam.getText().toString());
                    // The record is tied to the session region id; the category id read in
                    // onCreate is not part of the request.
                    postData.put("txtId", "" + id_wilayah);
                    // Sent without the "" prefix, so this is the Base64 text built by saveImage.
                    postData.put("txtFoto", encodedImage);
                    postData.put("mobile", "android");

                    PostResponseAsyncTask task = new PostResponseAsyncTask(AdminDivisiTambahActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // Success is a substring match on the raw reply, so any reply
                            // containing "success" counts, whatever else it holds.
                            if (s.contains("success")) {
                                Toast.makeText(AdminDivisiTambahActivity.this, "Berhasil, Tambah !", Toast.LENGTH_LONG).show();
                                // Opens the division list without finishing this form, so the form
                                // stays on the back stack.
                                Intent intent = new Intent(AdminDivisiTambahActivity.this, AdminDivisiActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(AdminDivisiTambahActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    task.execute("https://server.example/gbigama-android/insert_divisi_tambah_foto.php");
                }
            }
        });
    }

    public void choosePhotoFromGallary() {
        // ACTION_PICK on the external images collection lets the user choose an existing picture;
        // the result arrives with request code GALLERY.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // With no output URI given, the camera app returns only a small thumbnail bitmap in the
        // result extras.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns early, so any earlier photo, its label and
        // encodedImage stay as they were.
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Loads the full-size image through the content resolver. saveImage runs
                    // before the label is updated, so if loading throws, the label keeps no check
                    // mark and validateFoto still rejects the form.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);

                    selectedPhoto = saveImage(bitmap);
                    iv_Foto.setImageBitmap(bitmap);
                    tvUploadFoto.setText("Upload-Foto" + '\u2713');
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }

            }

        } else if (requestCode == CAMERA) {
            // The capture result carries its bitmap under the "data" extra key, the thumbnail
            // described above.
            bitmap = (Bitmap) data.getExtras().get("data");
            iv_Foto.setImageBitmap(bitmap);
            tvUploadFoto.setText("Upload-Foto" + '\u2713');
            selectedPhoto = saveImage(bitmap);
        }
    }

    /**
     * Compresses the bitmap once and uses the same bytes twice: Base64 text for the upload and a
     * timestamp-named JPEG file. Returns the file's absolute path, or "" if creating or writing
     * the file fails. encodedImage is set even in that case.
     */
    public String saveImage(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // JPEG at quality 90; these bytes are both encoded here and written to the file below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        byte[] b = bytes.toByteArray();
        // Set before any file work, so the upload payload is ready even when the disk write fails.
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.

        if (!imageDirectory.exists())
            imageDirectory.mkdirs();

        try {

            // Named by the current time in milliseconds, so each save usually gets a new file
            // instead of overwriting an earlier one.
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                // A media scan makes the new file visible to gallery apps without waiting for a
                // system rescan.
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // Closing in finally releases the stream even if the write or the scan request
                // throws.
                fo.close();
            }
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Reached only after an IOException, so callers get an empty path while encodedImage is
        // already filled.
        return "";
    }

    /**
     * Asks at once for camera and external storage read and write access through Dexter.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away, without first showing the user an
                        // explanation.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter reports request errors here, such as a request made while another
                        // is running.
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Treats the photo as present only when the label equals the exact text that onActivityResult
     * writes after a photo. Any change to that label text must be made in both places.
     */
    private boolean validateFoto() {
        if (tvUploadFoto.getText().toString().trim().equals("Upload-Foto" + '\u2713')) {
            // Clears the layout's error state left over from an earlier failed check.
            ii_foto.setErrorEnabled(false);
        } else {
            ii_foto.setError("Please upload Foto");
            Toast.makeText(AdminDivisiTambahActivity.this, "Please upload Foto", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {

        // Back opens the division list and finishes this form, so any unsaved input is dropped.
        if (key == KeyEvent.KEYCODE_BACK) {
            Intent intentMarketingProduk = new Intent(AdminDivisiTambahActivity.this, AdminDivisiActivity.class);
            startActivity(intentMarketingProduk);
            finish();
            return true;

        }
        return super.onKeyDown(key, event);
    }
}
