/*
 * Lets an admin form take a photo with the camera or pick one from the gallery, and keeps it as
 * Base64 JPEG text ready to post. A subclass calls pilihFoto with its image view after
 * setContentView. Tapping that view opens a two-button dialog, and each button starts an activity
 * for a result under its own request code. onActivityResult then turns the returned image into a
 * bitmap, shows it in the view and fills encodedImage, which subclasses read to tell whether a new
 * photo exists.
 */
package com.brivonix.gbigama.admin;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.brivonix.gbigama.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Foto dari kamera atau galeri (dialog layout_upload) untuk form tambah/edit admin; hasilnya
 * JPEG Base64 di encodedImage, null selama belum ada foto baru.
 */
abstract class AdminFotoActivity extends AppCompatActivity {
    /**
     * CAMERA is used both as the permission request code and as the camera result code.
     */
    private static final int GALLERY = 1, CAMERA = 2;
    ImageView iv_Foto;
    /**
     * Stays null until a photo is decoded successfully. A cancelled or failed pick leaves the
     * previous value in place.
     */
    String encodedImage;

    void pilihFoto(ImageView ivFoto) {
        iv_Foto = ivFoto;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA);
        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its buttons are looked up, because its layout is only
                // installed when it is shown.
                final AlertDialog dialogC = new AlertDialog.Builder(AdminFotoActivity.this).setView(R.layout.layout_upload).create();
                dialogC.show();
                dialogC.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
                        dialogC.dismiss();
                    }
                });
                dialogC.findViewById(R.id.btnGaleri).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
                        dialogC.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, returns early and keeps the current image and
        // encodedImage.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // Without an output file, the camera returns a small bitmap in the data extra. Any
            // other request code is treated as a gallery pick and loads the full image from its
            // content Uri.
            Bitmap bitmap = requestCode == CAMERA ? (Bitmap) data.getExtras().get("data")
                    : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            iv_Foto.setImageBitmap(bitmap);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            // Base64.DEFAULT breaks the text into lines, and that text is what goes out as
            // txtFoto.
            encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            // On an IOException, the view may already show nothing new and encodedImage keeps its
            // old value.
            Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
        }
    }
}
