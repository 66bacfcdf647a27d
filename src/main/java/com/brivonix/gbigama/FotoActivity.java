/*
 * Lets the signed-in user choose a profile photo from the gallery or the camera, then posts it to
 * the server. Tapping the image opens a two-button dialog. The chosen source returns through
 * onActivityResult, which loads the bitmap, shows it, adds a check mark to the label and calls
 * saveImage. saveImage fills the shared encodedImage field with a Base64 JPEG and writes a copy to
 * external storage. The send button continues only when validateFoto finds the checked label, then
 * posts encodedImage with the session email, and every reply leads back to ProfilActivity.
 */
package com.brivonix.gbigama;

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
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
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

public class FotoActivity extends AppCompatActivity {
    /**
     * Log tag taken from the class name.
     */
    final String LOG = FotoActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * email is read from the session preferences in onCreate and sent as txtEmail. selectedPhoto
     * holds the path returned by saveImage, which is empty when the file write fails.
     */
    String email, selectedPhoto;
    TextView tv_UploadFoto;
    private TextInputLayout ii_foto;
    ImageView iv_Foto;
    Button btn_kirim, btn_camera, btn_galeri;
    /**
     * The last loaded photo: either the full gallery image or the camera thumbnail.
     */
    Bitmap bitmap;

    /* Request code for picking a picture from the gallery */
    private int GALLERY = 1;
    /* Request code for taking a picture with the camera */
    private int CAMERA = 2;
    /* Directory where the photo is saved */
    private static final String IMAGE_DIRECTORY = "/GAMA";

    /* Encoding Image to String Base64 */
    String encodedImage;

    /**
     * Sets up the toolbar, checks the network, reads the session email, asks for permissions and
     * attaches the two click handlers. No upload happens here; it runs only from the send button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//back toolbar android
        getSupportActionBar().setDisplayShowHomeEnabled(true);//back toolbar android

        // The up arrow starts ProfilActivity as a new activity instead of finishing this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(FotoActivity.this, ProfilActivity.class);
                startActivity(intent);
            }
        });

        /* Check device has connectivity established */
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            // When offline, a dialog that cannot be cancelled is shown. The retry button finishes
            // this activity and restarts it with the same intent, so the check runs again. The
            // setup below still runs behind the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            Log.d(LOG, "connected: ");
        }

        // The session preferences file is named by a string resource. A missing email falls back
        // to an empty string, which is then posted as txtEmail.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));

        email = pref.getString("email", "");

        ii_foto = (TextInputLayout) findViewById(R.id.input_layout_foto);
        tv_UploadFoto = (TextView) findViewById(R.id.tvUploadFoto);

        btn_kirim = (Button) findViewById(R.id.btnKirim);
        iv_Foto = (ImageView) findViewById(R.id.ivFoto);

        /* Request to access Camera, to be use to manage your picture, Read or Write in storage data ()*/
        requestMultiplePermissions();

        // The two buttons are looked up only after show(), because the dialog's layout is
        // installed when it is shown; looking them up earlier would return null.
        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialogC = new AlertDialog.Builder(FotoActivity.this).setView(R.layout.layout_upload).create();
                dialogC.show();

                btn_camera = (Button) dialogC.findViewById(R.id.btnCamera);
                btn_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhotoFromCamera();
                        // The picker is launched first, then the dialog is closed; the result
                        // arrives later in onActivityResult.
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
            public void onClick(View view) {
                // Stops the send when no photo has been picked yet, as shown by the label text.
                if (!validateFoto()) {
                    return;
                }

                Log.d(LOG, encodedImage);

                // Three form fields are posted: txtFoto with the Base64 JPEG from saveImage,
                // txtEmail from the session, and a fixed mobile marker.
                HashMap<String, String> postData = new HashMap<String, String>();

                postData.put("txtFoto", encodedImage);
                postData.put("txtEmail", email);
                postData.put("mobile", "android");

                // The reply is only checked for the substring "success". Any other reply,
                // including an error body, shows the connection toast. Both branches open
                // ProfilActivity.
                PostResponseAsyncTask task = new PostResponseAsyncTask(FotoActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Toast.makeText(FotoActivity.this, "Berhasil, Upload Foto Profil", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FotoActivity.this, ProfilActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(FotoActivity.this, "Periksa Jaringan Koneksi Internet Anda, ! ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FotoActivity.this, ProfilActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                task.execute("https://server.example/app-android/update_profil_foto.php");
            }
        });
    }

    /* Allow option to open photoGallery */
    public void choosePhotoFromGallary() {
        // ACTION_PICK over external images. The picked URI returns in onActivityResult under the
        // GALLERY code (1).
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    /* Allow option to open Camera */
    private void takePhotoFromCamera() {
        // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail bitmap in the
        // "data" extra. onActivityResult reads that extra under the CAMERA code (2).
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    /* Fungsi onActivityResult, untuk mengembalikan maupun menghandle kembalian hasil dari kegiatan yang dilakukan sebelumnya
    menggunakan fungsi startActivityForResult(). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns early and leaves the previous bitmap, label and
        // encodedImage unchanged.
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }

        if (requestCode == GALLERY) {
            // Null data means no image came back, and nothing is changed.
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Decodes the full image from the content URI. On IOException a toast is shown
                    // and the earlier photo state stays as it was.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    selectedPhoto = saveImage(bitmap);
                    iv_Foto.setImageBitmap(bitmap);
                    // This exact label text with the check mark U+2713 is what validateFoto
                    // compares against, so both strings must stay identical.
                    tv_UploadFoto.setText("Upload-Foto-Profil" + '\u2713');


                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this.getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // Takes the thumbnail bitmap from the camera result's extras.
            bitmap = (Bitmap) data.getExtras().get("data");
            iv_Foto.setImageBitmap(bitmap);
            tv_UploadFoto.setText("Upload-Foto-Profil" + '\u2713');
            selectedPhoto = saveImage(bitmap);
        }
    }

    /* Encode the image to Base64 and save it to the GAMA directory */
    public String saveImage(Bitmap myBitmap) {
        // The bitmap is compressed once. The same bytes are used both for the Base64 string and
        // for the file on disk.
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        /* kualitas foto 0-100, 100 yg paling besar */
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteOutputStream);

        // Base64.DEFAULT wraps lines, so the posted string contains line breaks. encodedImage is
        // set before any file work, so an upload can still go out even if saving the file fails.
        encodedImage = Base64.encodeToString(byteOutputStream.toByteArray(), Base64.DEFAULT);

        // The folder sits at the root of external storage. The mkdirs result is ignored; if the
        // folder cannot be made, creating the file below throws IOException and the method returns
        // an empty path.
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the Object and the Directory now if the Directory does Not Exists, make one
        if (!imageDirectory.exists()) {
            // Check if Directory is successfully Created
            if (imageDirectory.mkdirs()) {
            }
        }

        try {
            Calendar wDate = Calendar.getInstance();
            // The file is named after the current time in milliseconds. A second save in the same
            // millisecond would reuse the name; createNewFile then returns false and the stream
            // overwrites the file.
            long wID = wDate.getTimeInMillis(); //Gives Millisecond of Current Time
            File f = new File(imageDirectory, wID + ".jpg");
            f.createNewFile();
            // Make the file -> create the file path and filename
            try (FileOutputStream fo = new FileOutputStream(f)) {
                // Because it only deals with bytes
                fo.write(byteOutputStream.toByteArray());
                // Tells the media scanner about the new file as image/jpeg, so it appears in
                // gallery apps.
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);

                Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

                // Returns the absolute path on success. On IOException the path is an empty string
                // and only the stack trace is printed.
                return f.getAbsolutePath();
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }/* end of saveImage */

    /* Asking for specific permissions. */
    private void requestMultiplePermissions() {
        // Asks for camera and storage permissions together. The result is not acted on, so a
        // denial does not stop the flow here. A rationale request simply continues, and
        // onSameThread delivers the callbacks on the calling thread.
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
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }/* end of requestMultiplePermissions() */

    /**
     * Validasi Informasi
     */
    private boolean validateFoto() {
        // Accepts only when the trimmed label equals the checked text. Only a successful gallery
        // or camera result in onActivityResult sets that text.
        if (tv_UploadFoto.getText().toString().trim().equals("Upload-Foto-Profil" + '\u2713')) {

        } else {
            // Shows the error on the input layout and as a toast, then refuses the send.
            ii_foto.setError("Silahkan upload Foto Profil");

            Toast.makeText(this, "Silahkan upload Foto Profil", Toast.LENGTH_SHORT).show();
            return false;
        }

        // On success, any error shown by an earlier failed attempt is cleared.
        ii_foto.setErrorEnabled(false);

        return true;
    }/* end of validateFoto */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back starts ProfilActivity and does not consume the key, so the default back handling
        // still runs through super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(this, ProfilActivity.class));
                break;
        }
        return super.onKeyDown(keyCode, event);
    }/* end of onKeyDown */

}
