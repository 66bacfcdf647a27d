/*
 * Replaces one stored image for the session's account. The screen shows the current image from
 * fotoLama(), and tapping it offers the camera or the gallery. The picked bitmap is
 * JPEG-compressed into encodedImage and also written to a file. Kirim posts that string with the
 * session's user id to api() and then opens UmkmAkunActivity whatever the reply, with a toast
 * naming judul. The tv_UploadFoto label is the only "image chosen" flag that validateFoto() reads,
 * so it and encodedImage must be filled in the same result handling.
 */
package com.brivonix.gbigama.umkm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UmkmEditLogoActivity extends AppCompatActivity {

    //umkm
    String umkm_telepon;
    /**
     * Read from the session preferences and sent as txtPublisher on upload; defaults to "" when
     * the key is absent.
     */
    String umkm_id_umkm_user;
    String umkm_status_toko;
    String umkm_nama_toko;
    String umkm_alamat_toko;
    String umkm_telepon_toko;
    String umkm_keterangan_toko;
    /**
     * The URL or path of the current image, returned by fotoLama() and loaded into iv_Foto on
     * start.
     */
    String umkm_logo_toko;
    String umkm_nama_pemilik;
    String umkm_slider1;
    String umkm_slider2;
    String umkm_slider3;

    /**
     * Shows the "Please upload Photo" error when validateFoto() finds no chosen image, and has it
     * cleared once one is chosen.
     */
    private TextInputLayout ii_foto; //inputlayout
    /**
     * Its text is set to "Upload-Photo✓" after a successful pick, and validateFoto() compares
     * against exactly that text.
     */
    TextView tv_UploadFoto;
    TextView tv_pesan;
    Button btn_kirim;
    ImageView iv_Foto;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Appended to the external storage root, so saved copies land in a GAMA folder there.
     */
    private static final String IMAGE_DIRECTORY = "/GAMA";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the two sources apart.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Base64 of the JPEG bytes, filled only by saveImage() and posted as txtFoto.
     */
    String encodedImage;
    /**
     * Absolute path of the saved copy, or "" when writing the file failed.
     */
    String selectedPhoto;
    Bitmap bitmap;
    Button btn_camera, btn_galeri;

    final String LOG = UmkmEditLogoActivity.class.getSimpleName();
    /** What this screen replaces and where back leads (UmkmEditSliderFotoActivity sets a slider's). */
    String judul = "Logo";
    Class<?> kembali = UmkmAkunActivity.class;

    /**
     * Upload endpoint for this screen; not final, so a subclass can point the same flow at another
     * endpoint.
     */
    String api() {
        return "https://app.example/android/umkm/update_logo_toko.php";
    }

    /**
     * Image shown before any pick; overridable just like api().
     */
    String fotoLama() {
        return umkm_logo_toko;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_edit_logo);

        //disable landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a warning: setup below still runs when offline, and the dialog cannot be dismissed
        // except by retrying.
        if (ConnectivityHelper.isConnectedToNetwork(UmkmEditLogoActivity.this)) {
            Log.d(LOG, "connected: ");

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(UmkmEditLogoActivity.this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting the same Intent rebuilds the screen, which
                    // re-runs this connectivity check.
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        //Preferences
        //check session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        umkm_telepon = pref.getString("umkm_telepon", "");
        umkm_id_umkm_user = pref.getString("umkm_id_umkm_user", "");
        umkm_status_toko = pref.getString("umkm_status_toko", "");
        umkm_nama_toko = pref.getString("umkm_nama_toko", "");
        umkm_alamat_toko = pref.getString("umkm_alamat_toko", "");
        umkm_telepon_toko = pref.getString("umkm_telepon_toko", "");
        umkm_keterangan_toko = pref.getString("umkm_keterangan_toko", "");
        umkm_logo_toko = pref.getString("umkm_logo_toko", "");
        umkm_nama_pemilik = pref.getString("umkm_nama_pemilik", "");
        umkm_slider1 = pref.getString("umkm_slider1", "");
        umkm_slider2 = pref.getString("umkm_slider2", "");
        umkm_slider3 = pref.getString("umkm_slider3", "");

        // Asks for camera and storage access up front, since both pick paths and saveImage()
        // depend on them; the outcome is not checked here.
        requestMultiplePermissions();

        ii_foto = findViewById(R.id.input_layout_foto);
        tv_UploadFoto = findViewById(R.id.tvUploadFoto);
        tv_pesan = findViewById(R.id.tvPesan);
        iv_Foto = findViewById(R.id.ivFoto);
        btn_kirim = findViewById(R.id.btnKirim);
        Button btn_lewati = findViewById(R.id.btnLewati);

        Picasso.with(getApplicationContext())
                .load(fotoLama())
                .into(iv_Foto);

        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's buttons are looked up only after show(), because an AlertDialog
                // creates its views when it is first shown.
                final AlertDialog dialogC = new AlertDialog.Builder(UmkmEditLogoActivity.this).setView(R.layout.layout_upload).create();
                dialogC.show();

                btn_camera = (Button) dialogC.findViewById(R.id.btnCamera);
                btn_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed right after launching the pick; the result comes
                        // back later through onActivityResult.
                        takePhotoFromCamera();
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

        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops here unless a pick has already set the label, so encodedImage is non-null
                // past this point.
                if (!validateFoto())
                    return;

                Log.d(LOG, encodedImage);

                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtFoto", encodedImage);
                // Concatenating "" turns a null id into the text "null" instead of putting a null
                // value in the map.
                postData.put("txtPublisher", umkm_id_umkm_user + "");
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmEditLogoActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // A substring test, so any reply text containing "success" counts,
                        // including one that embeds it in a longer message.
                        if (s.contains("success")) {
                            Toast.makeText(UmkmEditLogoActivity.this, "Berhasil, Edit " + judul + " !", Toast.LENGTH_SHORT).show();
                            // Success and failure both open UmkmAkunActivity, not kembali, and
                            // this screen is not finished here.
                            Intent berhasil = new Intent(UmkmEditLogoActivity.this, UmkmAkunActivity.class);
                            startActivity(berhasil);
                        } else {
                            Toast.makeText(UmkmEditLogoActivity.this, "Gagal, Edit " + judul + " !", Toast.LENGTH_SHORT).show();
                            Intent berhasil = new Intent(UmkmEditLogoActivity.this, UmkmAkunActivity.class);
                            startActivity(berhasil);
                        }
                    }
                });

                // The request goes to whatever api() returns, so an override changes the endpoint
                // without touching this listener.
                task.execute(api());
            }
        });

        // Lewati leaves without uploading and, unlike back, keeps this activity on the stack.
        btn_lewati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lewati = new Intent(UmkmEditLogoActivity.this, UmkmAkunActivity.class);
                startActivity(lewati);
            }
        });
    }

    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The gallery result arrives with the GALLERY code and a content Uri in data.
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // Without an output Uri, the camera app returns only a small bitmap in the "data" extra.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns before any field changes, so an earlier choice stays in place.
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            // A gallery result with no data leaves everything unchanged and shows no message.
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // On IOException the label is not set, so validateFoto() keeps blocking Kirim.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    selectedPhoto = saveImage(bitmap);
                    iv_Foto.setImageBitmap(bitmap);
                    tv_UploadFoto.setText("Upload-Photo" + '\u2713');
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // Reads the camera's thumbnail bitmap, which is what gets encoded and uploaded from
            // this path.
            bitmap = (Bitmap) data.getExtras().get("data");
            iv_Foto.setImageBitmap(bitmap);
            tv_UploadFoto.setText("Upload-Photo" + '\u2713');
            // Called after the label is set but within the same handler, so encodedImage is ready
            // before Kirim can be tapped.
            selectedPhoto = saveImage(bitmap);
        }
    }

    /**
     * Compresses once and reuses the bytes both for the Base64 string and for the file. It returns
     * the file path, or "" on IOException, and encodedImage is set even when the file write fails.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 90 of 100; the upload size therefore depends on the image, and a camera
        // thumbnail stays small.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // DEFAULT mode inserts line breaks into the output, and the string is posted with them.
        encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);

        File imageDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        try {
            // Naming files by the current time in milliseconds keeps each save from overwriting an
            // earlier one.
            File f = new File(imageDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                // Registers the new file with the media scanner so gallery apps list it.
                MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            } finally {
                // Closing in finally releases the stream even when the write throws.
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
     * Requests three permissions in one Dexter request. The result callback takes no action on
     * grant or denial.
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
                        if (report.areAllPermissionsGranted()) {
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system dialog appear again without
                        // showing any explanation first.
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

    private boolean validateFoto() {
        // Trimmed text must equal the exact label set on a successful pick; any other text,
        // including the initial one, counts as no photo.
        if (tv_UploadFoto.getText().toString().trim().equals("Upload-Photo" + '\u2713')) {
            ii_foto.setErrorEnabled(false);

        } else {
            ii_foto.setError("Please upload Photo");
            Toast.makeText(UmkmEditLogoActivity.this, "Please upload Photo", Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    /**
     * Back opens kembali (UmkmAkunActivity here) and finishes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //skip
            Intent skip = new Intent(UmkmEditLogoActivity.this, kembali);
            // Back uses kembali, while Kirim and Lewati always open UmkmAkunActivity.
            startActivity(skip);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
