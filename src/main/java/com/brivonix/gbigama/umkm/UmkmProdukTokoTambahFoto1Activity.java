/*
 * Handles one photo step of adding a product. The user picks a gallery image or takes a camera
 * shot, the bitmap is JPEG-compressed and Base64-encoded into encodedImage, and the send button
 * posts it with the upload id saved by the previous screen. nomor selects both the server script
 * and the label text, and lanjut is the screen opened after a successful upload or a skip. The
 * tv_UploadFoto label acts as the "photo chosen" flag that validateFoto checks, so it must only be
 * set once a bitmap exists.
 */
package com.brivonix.gbigama.umkm;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UmkmProdukTokoTambahFoto1Activity extends AppCompatActivity {
    final String LOG = UmkmProdukTokoTambahFoto1Activity.class.getSimpleName();
    /** The photo this step sends, and the screen after it (UmkmProdukTokoTambahFoto2Activity sets 2 and the list). */
    int nomor = 1;
    Class<?> lanjut = UmkmProdukTokoTambahFoto2Activity.class;

    /**
     * encodedImage is set only by saveImage and is null until a photo has been processed;
     * selectedPhoto receives the path of the saved copy, or "" when writing it fails.
     */
    String encodedImage,selectedPhoto;

    ImageView iv_Foto;
    Bitmap bitmap;

    Button btn_kirim;

    TextView tv_pesan, tv_UploadFoto;

    //image upload
    private static final String IMAGE_DIRECTORY = "/GAMA";
    /**
     * Request codes handed to startActivityForResult; onActivityResult tells gallery and camera
     * results apart by them.
     */
    private int GALLERY = 1, CAMERA = 2;
    private TextInputLayout ii_foto;

    String umkm_produk_idupload;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_produk_toko_tambah_foto1);

        //check connection
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG,"connected: ");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("ERROR");
            alertDialogBuilder.setMessage("Check your internet connection and try again ?");
            alertDialogBuilder.setPositiveButton("TRY AGAIN",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    //finish current activity
                    finish();

                    //start new activity
                    startActivity(getIntent());
                }
            });

            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        // Holds "" if no upload id was saved in the session before this screen opened.
        umkm_produk_idupload = pref.getString("umkm_produk_idupload", "");

        //init view
        ii_foto = findViewById(R.id.input_layout_foto);
        tv_UploadFoto = findViewById(R.id.tvUploadFoto);
        tv_pesan = findViewById(R.id.tvPesan);
        iv_Foto = findViewById(R.id.ivFoto);
        btn_kirim = findViewById(R.id.btnKirim);

        Button btn_skip = findViewById(R.id.btnLewati);

        //runtime permission
        requestMultiplePermissions();
        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //upload all to database

                if (!validateFoto()) {
                    return;
                }
                Log.d(LOG, encodedImage);

                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("txtFoto", encodedImage);
                // txtId carries the upload id from the product insert, linking this photo to that
                // product.
                stringStringHashMap.put("txtId", umkm_produk_idupload);
                stringStringHashMap.put("mobile", "android");

                new PostResponseAsyncTask(UmkmProdukTokoTambahFoto1Activity.this, stringStringHashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Same substring test for "success" as the insert step; this screen is not
                        // finished, so it remains under lanjut in the back stack.
                        if (s.contains("success")) {
                            Toast.makeText(UmkmProdukTokoTambahFoto1Activity.this, "Berhasil, Upload Produk Foto " + nomor + " !", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UmkmProdukTokoTambahFoto1Activity.this, lanjut);
                            startActivity(intent);
                        } else {
                            Toast.makeText(UmkmProdukTokoTambahFoto1Activity.this, "Gagal, Upload Produk Foto " + nomor + " !", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("https://backend.example/gbigama-android/umkm/update_produk_foto" + nomor + ".php");

            }
        });

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping opens the next step without sending any request for this photo.
                Intent intent = new Intent(UmkmProdukTokoTambahFoto1Activity.this, lanjut);
                startActivity(intent);
            }
        });
    }

    private void showPictureDialog() {
        //ask what action, select from gallery or take photo from camera
        android.app.AlertDialog.Builder pictureDialog = new android.app.AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] actions = {"Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into actions: 0 is the gallery entry and 1 the camera entry.
                switch (which) {
                    case 0:
                        choosePhotoFromGallary();
                        break;
                    case 1:
                        takePhotoFromCamera();
                        break;
                }
            }
        });
        pictureDialog.show();
    }

    //choose photo from gallery
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    //take photo from camera
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an EXTRA_OUTPUT uri the camera app returns only a small bitmap in the "data"
        // extra, which is what the CAMERA branch below reads.
        startActivityForResult(intent, CAMERA);
    }

    //on activity result of gallery and camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns early, leaving any earlier photo, label and
        // encodedImage as they were.
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // If loading throws, the label is not set, so validateFoto keeps refusing to
                    // send until a pick succeeds.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    selectedPhoto = saveImage(bitmap);
                    iv_Foto.setImageBitmap(bitmap);
                    tv_UploadFoto.setText("Upload-Foto-Produk-" + nomor + "\u2713");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == CAMERA) {
            // A missing intent or a missing "data" extra is ignored, so the label stays unset and
            // sending stays blocked.
            Bundle extras = data == null ? null : data.getExtras();
            if (extras == null || extras.get("data") == null) {
                return;
            }
            bitmap = (Bitmap) extras.get("data");
            // Here the label is set before saveImage, but saveImage fills encodedImage before any
            // file work, so the payload exists by the time send can pass.
            iv_Foto.setImageBitmap(bitmap);
            tv_UploadFoto.setText("Upload-Foto-Produk-" + nomor + "\u2713");
            selectedPhoto = saveImage(bitmap);
        }
    }

    //local storage file image take from camera or choose from gallery
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // encodedImage is filled here, before the directory and file steps, so the upload payload
        // is ready even if saving the copy fails with an IOException.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // Base64.DEFAULT wraps its output with line breaks, so the posted txtFoto is multi-line
        // text.
        encodedImage = Base64.encodeToString(bytes.toByteArray(),Base64.DEFAULT);

        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        try {
            // Named by the current time in milliseconds; if two saves share a millisecond,
            // createNewFile returns false and the stream below overwrites the older file.
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // Scanning the new file adds it to the media index so it appears in gallery apps.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    //runtime permissions
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted or not
                        if (report.areAllPermissionsGranted()) {
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away, with no explanation shown to the
                        // user first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    private boolean validateFoto() {

        // With nomor 1 the trimmed label must equal "Upload-Foto-Produk-1" followed by a check
        // mark exactly; any other text, such as the layout's initial label, fails.
        String codefield = tv_UploadFoto.getText().toString().trim();
        if (codefield.equals("Upload-Foto-Produk-" + nomor + "\u2713")) {
            ii_foto.setErrorEnabled(false);
        } else {
            ii_foto.setError("Silahkan upload foto dulu");
            Toast.makeText(this, "Silahkan upload foto dulu", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only shows the reminder, so the user leaves this step only through
        // send or skip.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, "Silahkan upload foto dulu", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
