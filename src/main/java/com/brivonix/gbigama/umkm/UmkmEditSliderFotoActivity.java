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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Upload satu foto slider toko: slot yang dipilih di UmkmEditSliderActivity disimpan sebagai URL
 * endpoint di umkm_api_slider, foto dikirim ke URL itu, lalu kembali ke UmkmAkunActivity.
 */
public class UmkmEditSliderFotoActivity extends AppCompatActivity {

    String umkm_id_umkm_user;
    String umkm_api_slider;

    private TextInputLayout ii_foto;
    TextView tv_UploadFoto;
    Button btn_kirim;
    ImageView iv_Foto;

    SharedPreferences pref;

    private static final String IMAGE_DIRECTORY = "/GAMA";
    private int GALLERY = 1, CAMERA = 2;
    String encodedImage;
    Bitmap bitmap;
    Button btn_camera, btn_galeri;

    final String LOG = UmkmEditSliderFotoActivity.class.getSimpleName();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_edit_logo);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (ConnectivityHelper.isConnectedToNetwork(UmkmEditSliderFotoActivity.this)) {
            Log.d(LOG, "connected: ");

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(UmkmEditSliderFotoActivity.this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        umkm_id_umkm_user = pref.getString("umkm_id_umkm_user", "");
        umkm_api_slider = pref.getString("umkm_api_slider", "");

        requestMultiplePermissions();

        ii_foto = findViewById(R.id.input_layout_foto);
        tv_UploadFoto = findViewById(R.id.tvUploadFoto);
        iv_Foto = findViewById(R.id.ivFoto);
        btn_kirim = findViewById(R.id.btnKirim);
        Button btn_lewati = findViewById(R.id.btnLewati);

        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialogC = new AlertDialog.Builder(UmkmEditSliderFotoActivity.this).setView(R.layout.layout_upload).create();
                dialogC.show();

                btn_camera = (Button) dialogC.findViewById(R.id.btnCamera);
                btn_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                if (!validateFoto())
                    return;

                Log.d(LOG, encodedImage);

                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtFoto", encodedImage);
                postData.put("txtPublisher", umkm_id_umkm_user + "");
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmEditSliderFotoActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        if (s.contains("success")) {
                            Toast.makeText(UmkmEditSliderFotoActivity.this, "Berhasil, Edit Slider !", Toast.LENGTH_SHORT).show();
                            Intent berhasil = new Intent(UmkmEditSliderFotoActivity.this, UmkmAkunActivity.class);
                            startActivity(berhasil);
                        } else {
                            Toast.makeText(UmkmEditSliderFotoActivity.this, "Gagal, Edit Slider !", Toast.LENGTH_SHORT).show();
                            Intent berhasil = new Intent(UmkmEditSliderFotoActivity.this, UmkmAkunActivity.class);
                            startActivity(berhasil);
                        }
                    }
                });

                task.execute(umkm_api_slider);
            }
        });

        btn_lewati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lewati = new Intent(UmkmEditSliderFotoActivity.this, UmkmAkunActivity.class);
                startActivity(lewati);
            }
        });
    }

    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    saveImage(bitmap);
                    iv_Foto.setImageBitmap(bitmap);
                    tv_UploadFoto.setText("Upload-Photo" + '\u2713');
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            bitmap = (Bitmap) data.getExtras().get("data");
            iv_Foto.setImageBitmap(bitmap);
            tv_UploadFoto.setText("Upload-Photo" + '\u2713');
            saveImage(bitmap);
        }
    }

    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);

        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        try {
            File f = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);

            fo.close();
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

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
        if (tv_UploadFoto.getText().toString().trim().equals("Upload-Photo" + '\u2713')) {
            ii_foto.setErrorEnabled(false);

        } else {
            ii_foto.setError("Please upload Photo");
            Toast.makeText(UmkmEditSliderFotoActivity.this, "Please upload Photo", Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(UmkmEditSliderFotoActivity.this, UmkmEditSliderActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
