/*
 * Shows one Events record passed in the "events" extra and lets the admin change its status. The
 * status_toko value decides the label, which views are shown, and which of the reject or approve
 * buttons appears. Both buttons first ask for confirmation. They then post txtId, txtStatus ("2"
 * for btnTolak, "1" for btnSetujui) and "mobile" to the status-update endpoint. Whatever the
 * reply, they open AdminUmkmUserActivity again. The phone number can also be copied to the
 * clipboard or opened as a WhatsApp chat link.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

public class AdminUmkmUserDetailActivity extends AppCompatActivity {
    final String LOG = AdminUmkmUserDetailActivity.class.getSimpleName();
    /**
     * Read from the intent in onCreate; the click handlers read it again when tapped.
     */
    private Events events;
    TextView tvJudul, tvTanggal, tvTglStatus, tvNamaPemilik, tvTelepon, tvAlamat;
    RichEditor tvDetail;
    ImageView iv_Foto, ivSalin;
    LinearLayout llTglStatus, btnOK;
    Button btnKirim;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_umkm_user_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Offline case: a non-cancelable dialog that restarts this activity with the same intent,
        // extras included.
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        // Null when the extra is missing or is not an Events object. The else branch below handles
        // that case by showing a toast and opening the list.
        events = (Events) getIntent().getSerializableExtra("events");
        tvJudul = findViewById(R.id.tvJudul);
        tvTanggal = findViewById(R.id.tvTanggal);
        tvTglStatus = findViewById(R.id.tvTglStatus);
        tvNamaPemilik = findViewById(R.id.tvNamaPemilik);
        tvTelepon = findViewById(R.id.tvTelepon);
        tvAlamat = findViewById(R.id.tvAlamat);
        tvDetail = findViewById(R.id.tvDetail);
        iv_Foto = findViewById(R.id.ivFoto);
        ivSalin = findViewById(R.id.ivSalin);
        llTglStatus = findViewById(R.id.llTglStatus);
        btnOK = findViewById(R.id.btnOK);
        Button btnTolak = findViewById(R.id.btnTolak);
        Button btnSetujui = findViewById(R.id.btnSetujui);
        btnKirim = findViewById(R.id.btnKirim);
        if(events != null) {
            tvJudul.setText(""+events.nama_toko);
            tvTanggal.setText(""+events.waktu_buat);
            // Status "0" shows "Proses" and hides the logo and description; the two decision
            // buttons keep their layout visibility. "1" shows "Setujui", loads the logo and shows
            // only btnTolak. Any other value, for example "2", shows "Tolak" and only btnSetujui.
            if(events.status_toko.equals("0")) {
                tvTglStatus.setText("Proses");
                iv_Foto.setVisibility(View.GONE);
                tvDetail.setVisibility(View.GONE);
                btnOK.setVisibility(View.VISIBLE);
            } else if(events.status_toko.equals("1")) {
                tvTglStatus.setText("Setujui");
                iv_Foto.setVisibility(View.VISIBLE);
                tvDetail.setVisibility(View.VISIBLE);
                btnOK.setVisibility(View.VISIBLE);
                btnTolak.setVisibility(View.VISIBLE);
                btnSetujui.setVisibility(View.GONE);
                // Picasso loads the logo_toko URL in the background and places the image into
                // iv_Foto when it arrives.
                Picasso.with(getApplicationContext())
                        .load(events.logo_toko)
                        .into(iv_Foto);
            } else {
                tvTglStatus.setText("Tolak");
                iv_Foto.setVisibility(View.GONE);
                tvDetail.setVisibility(View.GONE);
                btnOK.setVisibility(View.VISIBLE);
                btnTolak.setVisibility(View.GONE);
                btnSetujui.setVisibility(View.VISIBLE);
            }
            tvNamaPemilik.setText(""+events.nama_pemilik);
            tvTelepon.setText(""+events.telepon_toko);
            tvAlamat.setText(""+events.alamat_toko);
            // Html.fromHtml turns the stored markup into plain text, htmlEncode escapes it, and
            // newlines become <br> so line breaks survive in the RichEditor. For example, "x<br>y"
            // becomes "x\ny" and then "x<br>y" again. Tags such as <b> lose their effect, so their
            // text shows without formatting.
            tvDetail.setHtml(TextUtils.htmlEncode(Html.fromHtml(""+events.keterangan_toko).toString()).replace("\n", "<br>"));
            // Makes the editor read-only so the description cannot be edited here.
            tvDetail.setInputEnabled(false);
        } else {
            Toast.makeText(getApplicationContext(), "Gagal ...", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(AdminUmkmUserDetailActivity.this, AdminUmkmUserActivity.class));
        }
        // Copy phone number
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ivSalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies telepon_toko as plain text under the clip label "Telepon".
                ClipData clipData = ClipData.newPlainText("Telepon", events.telepon_toko);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getApplicationContext(), "Telepon copy", Toast.LENGTH_LONG).show();

            }
        });
        // Send the shop a WhatsApp message
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The number is appended as-is to the chat link. ACTION_VIEW lets the system pick
                // an app that handles the link.
                i.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + events.telepon_toko));
                startActivity(i);
            }
        });
        btnTolak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminUmkmUserDetailActivity.this);
                builder.setTitle("Tolak");
                builder.setMessage("Apakah Anda yakin ingin Tolak ?");
                // Only "Ya" sends the request; the dialog closes by itself when a button is
                // pressed.
                builder.setPositiveButton("Ya", new  DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HashMap postData = new HashMap();
                        // id_umkm_user names the record, and status "2" is the value this screen
                        // labels "Tolak".
                        postData.put("txtId", ""+events.id_umkm_user);
                        postData.put("txtStatus", "2");
                        postData.put("mobile", "android");
                        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminUmkmUserDetailActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Any reply containing "success" counts as done; any other reply
                                // shows the connection message. Both branches open the list
                                // activity, where the list is fetched again.
                                if(s.contains("success")){
                                    Toast.makeText(AdminUmkmUserDetailActivity.this, "Berhasil, Tolak !", Toast.LENGTH_LONG).show();
                                    Intent  intent = new Intent(AdminUmkmUserDetailActivity.this, AdminUmkmUserActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminUmkmUserDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                    Intent  intent = new Intent(AdminUmkmUserDetailActivity.this, AdminUmkmUserActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        taskRead.execute("https://app.example/api/umkm/update_user_status.php");
                    }
                });
                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        btnSetujui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminUmkmUserDetailActivity.this);
                builder.setTitle("Setujui");
                builder.setMessage("Apakah Anda yakin ingin Setujui ?");
                builder.setPositiveButton("Ya", new  DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HashMap postData = new HashMap();
                        // Same request as the reject path but with status "1", the value labeled
                        // "Setujui".
                        postData.put("txtId", ""+events.id_umkm_user);
                        postData.put("txtStatus", "1");
                        postData.put("mobile", "android");
                        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminUmkmUserDetailActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Same reply check as the reject path: a reply containing
                                // "success" shows the success toast, and either way the list
                                // screen opens.
                                if(s.contains("success")){
                                    Toast.makeText(AdminUmkmUserDetailActivity.this, "Berhasil, Setujui !", Toast.LENGTH_LONG).show();
                                    Intent  intent = new Intent(AdminUmkmUserDetailActivity.this, AdminUmkmUserActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminUmkmUserDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                    Intent  intent = new Intent(AdminUmkmUserDetailActivity.this, AdminUmkmUserActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        taskRead.execute("https://app.example/api/umkm/update_user_status.php");
                    }
                });
                // The empty handler still closes the dialog, because AlertDialog buttons dismiss
                // it automatically.
                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });
    }
    /**
     * Back opens the list activity and finishes this screen. Because the list is relaunched, its
     * onCreate reloads the saved filter and search term and fetches again.
     */
    public boolean onKeyDown(int key_code, KeyEvent key_event) {
        if (key_code == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminUmkmUserActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(key_code, key_event);
    }
}
