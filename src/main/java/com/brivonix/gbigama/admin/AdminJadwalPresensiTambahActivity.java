/*
 * Form that creates an attendance schedule entry for the division, category and region saved in
 * the session preferences by earlier screens. onCreate shows those names and prefills the title.
 * It fills the day spinner from R.array.hari and wires a YA/other radio group that relabels the
 * save button. On save, the title, day, division id and a per-instance UUID are posted to the
 * insert endpoint. If the reply contains success, the YA path stores the values under kirim* keys
 * and opens the detail screen. The other path posts one all-day detail (00:00:00 to 23:59:00) with
 * the same UUID, then opens the schedule list.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

public class AdminJadwalPresensiTambahActivity extends AppCompatActivity{
    final String LOG = AdminJadwalPresensiTambahActivity.class.getSimpleName();
    ArrayAdapter<CharSequence> adapterHari;
    Spinner sp_hari;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText etJudul;
    Button btnSimpan;
    private RadioGroup rgJv;
    private RadioButton radioButtonJv;
    /**
     * Resource id of the checked radio button, read again from the group each time it is needed
     * rather than taken from an earlier event.
     */
    int selectedIdJv;
    /**
     * Division id and title from the session; id_divisi is the only session value posted to the
     * server.
     */
    String id_divisi,judul_divisi;
    String id_divisi_kategori, nama_divisi_kategori,id_wilayah, nama_wilayah;
    /**
     * Day name posted as txtHari. It starts as Minggu and is replaced by the text of whichever
     * spinner entry gets selected.
     */
    String itemHari = "Minggu";
    /**
     * Random UUID made once per activity instance. The header post, the all-day detail post and
     * the kirimIdupload key all carry this same value, and it is the only id they share.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    String idupload = UUID.randomUUID().toString();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_jadwal_presensi_tambah);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean connectedToNetwork = ConnectivityHelper.isConnectedToNetwork(AdminJadwalPresensiTambahActivity.this);
        if (connectedToNetwork) {
            Log.d(LOG, "connected: ");
        } else {
            // Non-cancelable retry dialog. Its button finishes and relaunches this activity with
            // the same intent, which also produces a fresh idupload.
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
        //session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Values left in the session by earlier screens. They feed the header labels and the title
        // prefill; each defaults to an empty string when absent.
        id_divisi = pref.getString("id_divisi", "");
        judul_divisi = pref.getString("judul_divisi", "");
        id_divisi_kategori = pref.getString("id_divisi_kategori", "");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori", "");
        id_wilayah = pref.getString("id_wilayah", "");
        nama_wilayah = pref.getString("nama_wilayah", "");

        TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);
        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        TextView tvDivisi = (TextView) findViewById(R.id.tvDivisi);
        tvDivisi.setText("Kegiatan : " + judul_divisi);

        etJudul = (EditText) findViewById(R.id.etJudul);
        btnSimpan = (Button) findViewById(R.id.btnDetail);

        // The title starts as the stored division title and stays editable; whatever the field
        // holds at save time is what gets posted.
        etJudul.setText("" + judul_divisi);

        sp_hari= (Spinner) findViewById(R.id.spinnerHari);
        // Tints the spinner background with the red colour. SRC_ATOP keeps the drawable's shape
        // and recolours only its drawn pixels.
        sp_hari.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        adapterHari = ArrayAdapter.createFromResource(AdminJadwalPresensiTambahActivity.this,
                R.array.hari, android.R.layout.simple_spinner_item);
        adapterHari.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_hari.setAdapter(adapterHari);

        sp_hari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {
                // Stores the entry text, not its position, so the server receives the day name
                // exactly as written in R.array.hari.
                itemHari = parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        rgJv = (RadioGroup) findViewById(R.id.rgJv);
        // Only relabels the button: a YA choice shows Tambah Detail Presensi and anything else
        // shows Kirim. The actual branch is decided again on click.
        rgJv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                selectedIdJv = rgJv.getCheckedRadioButtonId();
                radioButtonJv = (RadioButton) findViewById(selectedIdJv);
                // The check compares against the exact button text YA, so any other label counts
                // as the no-detail choice.
                if (radioButtonJv.getText().toString().equals("YA")) {
                    btnSimpan.setText("Tambah Detail Presensi");
                } else {
                    btnSimpan.setText("Kirim");
                }
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the current selection at click time, so the branch always matches what the
                // radio group shows now.
                selectedIdJv = rgJv.getCheckedRadioButtonId();
                radioButtonJv = (RadioButton) findViewById(selectedIdJv);
                if (radioButtonJv.getText().toString().equals("YA")) {

                    // Both branches send the same five fields; they differ only in what happens
                    // after the header post succeeds.
                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("txtJudul", "" + etJudul.getText().toString());
                    postData.put("txtHari", "" + itemHari);
                    postData.put("txtIdDivisi", "" + id_divisi);
                    postData.put("txtIdUpload", "" + idupload);
                    postData.put("mobile", "android");

                    com.brivonix.genasync12.PostResponseAsyncTask task = new com.brivonix.genasync12.PostResponseAsyncTask(AdminJadwalPresensiTambahActivity.this, postData, new AsyncResponse() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // Any reply containing the substring success counts as success. Any
                            // other text, including an empty reply, shows the failure toast.
                            if (s.contains("success")) {
                                // Opens the detail screen and stores title, day and UUID under
                                // kirim* keys for it. This form is not finished, so it stays on
                                // the back stack.
                                Intent i = new Intent(AdminJadwalPresensiTambahActivity.this, AdminJadwalPresensiTambahDetailActivity.class);
                                startActivity(i);
                                editor.putString("kirimJudul", "" + etJudul.getText().toString());
                                editor.putString("kirimHari", "" + itemHari );
                                editor.putString("kirimIdupload", "" + idupload);
                                editor.apply();

                            } else {
                                Toast.makeText(AdminJadwalPresensiTambahActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute("https://app-server.example/android-api/admin_insert_presensi.php");

                } else {

                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("txtJudul", "" + etJudul.getText().toString());
                    postData.put("txtHari", "" + itemHari);
                    postData.put("txtIdDivisi", "" + id_divisi);
                    postData.put("txtIdUpload", "" + idupload);
                    postData.put("mobile", "android");

                    com.brivonix.genasync12.PostResponseAsyncTask task = new com.brivonix.genasync12.PostResponseAsyncTask(AdminJadwalPresensiTambahActivity.this, postData, new AsyncResponse() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            if (s.contains("success")) {

                                //data baru

                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtJudul", "" + etJudul.getText().toString());
                                postData.put("txtIdUpload", "" + idupload);
                                postData.put("txtJamMulai", "00:00:00");
                                postData.put("txtJamSelesai", "23:59:00");
                                postData.put("mobile", "android");

                                // This second request starts only after the first reply reports
                                // success, so no detail is sent unless the header post succeeded.
                                com.brivonix.genasync12.PostResponseAsyncTask task = new com.brivonix.genasync12.PostResponseAsyncTask(AdminJadwalPresensiTambahActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        if (s.contains("success")) {
                                            // On success the schedule list opens; this form is not
                                            // finished here either.
                                            Intent i = new Intent(AdminJadwalPresensiTambahActivity.this, AdminJadwalPresensiActivity.class);
                                            startActivity(i);

                                        }
                                        else {
                                            Toast.makeText(AdminJadwalPresensiTambahActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                task.execute("https://app-server.example/android-api/admin_insert_presensi_detail.php");
                            } else {
                                // The header post failed, so no detail request is made.
                                Toast.makeText(AdminJadwalPresensiTambahActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute("https://app-server.example/android-api/admin_insert_presensi.php");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminJadwalPresensiActivity and finishes this form, dropping any unsaved
        // input.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent(this, AdminJadwalPresensiActivity.class);
            startActivity(i);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

}
