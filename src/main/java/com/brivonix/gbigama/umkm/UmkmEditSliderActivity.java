/*
 * Shows the three slider images stored in the session preferences and lets the user choose one to
 * replace. Tapping an image writes that slider's upload endpoint under "umkm_api_slider" in the
 * same preferences and then opens UmkmEditSliderFotoActivity with a plain Intent. The choice
 * therefore reaches the next screen only through the shared preferences, not through Intent
 * extras. Kirim, Lewati and back all return to UmkmAkunActivity, and nothing is uploaded from this
 * screen.
 */
package com.brivonix.gbigama.umkm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.squareup.picasso.Picasso;

public class UmkmEditSliderActivity extends AppCompatActivity {

    //umkm
    String umkm_telepon;
    String umkm_id_umkm_user;
    String umkm_status_toko;
    String umkm_nama_toko;
    String umkm_alamat_toko;
    String umkm_telepon_toko;
    String umkm_keterangan_toko;
    String umkm_logo_toko;
    String umkm_nama_pemilik;
    String umkm_slider1;
    String umkm_slider2;
    String umkm_slider3;

    /**
     * One input layout per slider, matching iv_Foto1 to iv_Foto3 in order.
     */
    private TextInputLayout ii_foto1, ii_foto2, ii_foto3; //inputlayout
    TextView tv_UploadFoto;
    TextView tv_pesan;
    Button btn_kirim;
    ImageView iv_Foto1, iv_Foto2, iv_Foto3;

    SharedPreferences pref;
    SharedPreferences.Editor editor;


    String selectedPhoto;
    Button btn_camera, btn_galeri;

    final String LOG = UmkmEditSliderActivity.class.getSimpleName();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_edit_slider);

        //disable landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a warning: the rest of onCreate still runs when offline, and the non-cancelable
        // dialog offers retry as its only button.
        if (ConnectivityHelper.isConnectedToNetwork(UmkmEditSliderActivity.this)) {
            Log.d(LOG, "connected: ");

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(UmkmEditSliderActivity.this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting the same Intent re-runs onCreate, so
                    // connectivity is checked again.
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
        // Kept as a field so the click listeners below can write the chosen endpoint into the
        // session preferences.
        editor = pref.edit();

        umkm_telepon = pref.getString("umkm_telepon", "");
        // Loaded here for parity with the other UMKM screens; only the three slider values are
        // used below.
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

        ii_foto1 = findViewById(R.id.input_layout_foto1);
        ii_foto2 = findViewById(R.id.input_layout_foto2);
        ii_foto3 = findViewById(R.id.input_layout_foto3);
        tv_UploadFoto = findViewById(R.id.tvUploadFoto);
        tv_pesan = findViewById(R.id.tvPesan);
        iv_Foto1 = findViewById(R.id.ivFoto1);
        iv_Foto2 = findViewById(R.id.ivFoto2);
        iv_Foto3 = findViewById(R.id.ivFoto3);
        btn_kirim = findViewById(R.id.btnKirim);
        Button btn_lewati = findViewById(R.id.btnLewati);

        // Each slider is loaded from its own preference value into its own view, so slot 1 is
        // umkm_slider1, and so on.
        Picasso.with(getApplicationContext())
                .load(umkm_slider1)
                .into(iv_Foto1);

        Picasso.with(getApplicationContext())
                .load(umkm_slider2)
                .into(iv_Foto2);

        Picasso.with(getApplicationContext())
                .load(umkm_slider3)
                .into(iv_Foto3);
        
        iv_Foto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be written before the next screen starts, since that screen gets no extras
                // telling which slider was tapped.
                editor.putString("umkm_api_slider", "https://app.example/android/umkm/update_slider_1.php");
                // apply() updates the in-memory preferences at once and writes to disk later, so a
                // read of the same preferences after this already sees the new endpoint.
                editor.apply();

                // This screen stays on the stack, so returning from the photo screen comes back
                // here.
                Intent slider1 = new Intent(UmkmEditSliderActivity.this, UmkmEditSliderFotoActivity.class);
                startActivity(slider1);
            }
        });

        iv_Foto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("umkm_api_slider", "https://app.example/android/umkm/update_slider_2.php");
                // Same pattern as slider 1; only the endpoint differs, ending in _2.
                editor.apply();

                Intent slider2 = new Intent(UmkmEditSliderActivity.this, UmkmEditSliderFotoActivity.class);
                startActivity(slider2);
            }
        });

        iv_Foto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("umkm_api_slider", "https://app.example/android/umkm/update_slider_3.php");
                // Same pattern; the _3 endpoint selects the third slider.
                editor.apply();

                Intent slider3 = new Intent(UmkmEditSliderActivity.this, UmkmEditSliderFotoActivity.class);
                startActivity(slider3);
            }
        });

        // Kirim and Lewati both lead back to the account, which reloads the three sliders.
        View.OnClickListener kembali = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UmkmEditSliderActivity.this, UmkmAkunActivity.class));
            }
        };
        // Kirim sends nothing itself here; uploads happen on the photo screen, so it only
        // navigates.
        btn_kirim.setOnClickListener(kembali);
        btn_lewati.setOnClickListener(kembali);
    }

    /**
     * Back opens UmkmAkunActivity instead of returning to the previous screen. This activity is
     * finished.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //skip
            Intent skip = new Intent(UmkmEditSliderActivity.this, UmkmAkunActivity.class);
            startActivity(skip);
            // Finishing keeps this screen from staying under UmkmAkunActivity, whereas the Kirim
            // and Lewati navigation leaves it on the stack.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
