/*
 * Lists the admins granted access to one division and lets an admin add or remove them. onCreate
 * reads the division id and title and the category and region names from the session preferences,
 * fills the header, and requests the admin list for id_divisi, which processFinish binds to the
 * list. Adding runs in three steps: a search dialog posts the typed phone number to lihat_usr.php,
 * the lookup callback stores id_user and nama and opens a confirmation dialog, and that dialog's
 * save button posts them to insert_divisi_admin_tambah.php. Tapping a listed admin asks for
 * confirmation and posts its id_divisi_hakakses for deletion. Each successful change restarts this
 * screen so onCreate fetches the list again.
 */
package com.brivonix.gbigama.admin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminDivisiAdminDetailActivity extends AppCompatActivity implements AsyncResponse {
    private ListView lvEvents;
    private FunDapter<Events> adapter;
    private ArrayList<Events> eventsArrayList;
    TextView tvJudul;
    Button btnTambah;
    final String LOG = AdminDivisiAdminDetailActivity.class.getSimpleName();
    SharedPreferences pref;
    String id_divisi_kategori;
    String nama_divisi_kategori;
    String id_wilayah;
    String nama_wilayah;
    String id_divisi;
    String judul_divisi;
    /**
     * id_user and nama hold the result of the latest lookup; the lookup callback writes them and
     * the save button in the confirmation dialog reads them when tapped, which is why they are
     * fields and not locals.
     */
    String id_user = "";
    String nama = "";

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_divisi_admin_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a dialog that cannot be dismissed is shown; its button finishes this
        // screen and restarts it with the same intent.
        if (ConnectivityHelper.isConnectedToNetwork(AdminDivisiAdminDetailActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), 0);

        id_divisi_kategori = pref.getString("id_divisi_kategori","");
        nama_divisi_kategori = pref.getString("nama_divisi_kategori","");
        id_wilayah = pref.getString("id_wilayah","");
        nama_wilayah = pref.getString("nama_wilayah","");
        // Written by AdminDivisiAdminActivity when a division row is tapped; an absent key yields
        // "", so the list request below would carry an empty txtId.
        id_divisi = pref.getString("id_divisi","");
        judul_divisi = pref.getString("judul_divisi","");

        TextView tvDivisiKategori = (TextView) findViewById(R.id.tvDivisiKategori);
        TextView tvDivisiWilayah = (TextView) findViewById(R.id.tvDivisiWilayah);

        tvDivisiKategori.setText("Kategori Kegiatan : " + nama_divisi_kategori);
        tvDivisiWilayah.setText("Wilayah Kegiatan : " + nama_wilayah);

        tvJudul = (TextView) findViewById(R.id.tvJudul);
        tvJudul.setText(judul_divisi + "");

        btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(AdminDivisiAdminDetailActivity.this).setView(R.layout.dialog_divisi_admin_tambah).create();
                // The dialog's content comes from a layout resource and is installed when it is
                // shown, so the findViewById calls on the dialog must come after show().
                dialog.show();

                final ImageButton close = (ImageButton) dialog.findViewById(R.id.bt_close);
                final EditText etCari = (EditText) dialog.findViewById(R.id.etCari);
                final Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty phone number stops here with a toast, and no request is sent.
                        if (etCari.getText().toString().isEmpty()) {
                            Toast.makeText(AdminDivisiAdminDetailActivity.this, "Nomor telepon masih kosong", Toast.LENGTH_LONG).show();
                        } else {

                            // The typed number is sent as the txtCari form field; the search
                            // dialog stays open while the lookup runs.
                            HashMap<String, String> dataCari = new HashMap<>();
                            dataCari.put("txtCari", etCari.getText().toString() + "");

                            // This call passes its own AsyncResponse, so the lookup reply is
                            // handled here and not by the activity's processFinish.
                            new PostResponseAsyncTask(AdminDivisiAdminDetailActivity.this, dataCari, new AsyncResponse() {
                                @Override
                                public void processFinish(String result) {
                                    Log.d(LOG, result);
                                    // Cleared before parsing so a failed parse cannot leave the
                                    // previous lookup's user in place; the check below then sees
                                    // an empty name.
                                    id_user = "";
                                    nama = "";
                                    try {
                                        // First entry of the "result" array holds the found user
                                        JSONObject obj = new JSONObject(result).getJSONArray("result").getJSONObject(0);

                                        // getString throws JSONException for a missing key, as
                                        // getJSONObject(0) does for an empty "result" array; in
                                        // either case the fields stay "" from the reset above.
                                        id_user = obj.getString("id_user");
                                        nama = obj.getString("nama");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Both an empty name and the literal text "null" count as not
                                    // found; org.json on Android returns "null" from getString for
                                    // a JSON null, so {"result":[{"id_user":"7","nama":null}]}
                                    // gives the not-found toast.
                                    if (nama.isEmpty() || nama.equals("null")) {
                                        Toast.makeText(AdminDivisiAdminDetailActivity.this, "Nomor telepon tidak ditemukan ,", Toast.LENGTH_LONG).show();
                                    } else {

                                        // The confirmation dialog shows the found name and the
                                        // typed number before anything is written.
                                        final AlertDialog dialogKonfirmasi = new AlertDialog.Builder(AdminDivisiAdminDetailActivity.this).setView(R.layout.dialog_divisi_admin_tambah_konfirmasi).create();
                                        dialogKonfirmasi.show();

                                        final ImageButton close = (ImageButton) dialogKonfirmasi.findViewById(R.id.bt_close);
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogKonfirmasi.dismiss();
                                            }
                                        });

                                        final TextView tvNama = (TextView) dialogKonfirmasi.findViewById(R.id.tvNama);
                                        final TextView tvTelepon = (TextView) dialogKonfirmasi.findViewById(R.id.tvTelepon);

                                        tvNama.setText(nama + "");
                                        // The phone shown is read from the search field at the
                                        // moment the lookup reply arrives.
                                        tvTelepon.setText(etCari.getText().toString() + "");

                                        final Button btnSimpan = (Button) dialogKonfirmasi.findViewById(R.id.btnSimpan);
                                        btnSimpan.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Form fields for the insert: the division from the
                                                // session, the looked-up user id and name, the
                                                // number in the search field when Save is tapped,
                                                // and a fixed mobile marker.
                                                HashMap<String, String> dataTambah = new HashMap<>();
                                                dataTambah.put("txtIdDivisi", id_divisi + "");
                                                dataTambah.put("txtIdUser", id_user + "");
                                                dataTambah.put("txtNama", nama + "");
                                                dataTambah.put("txtTelepon", etCari.getText().toString() + "");
                                                dataTambah.put("mobile", "android");

                                                new PostResponseAsyncTask(AdminDivisiAdminDetailActivity.this, dataTambah, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String result) {
                                                        Log.d(LOG, result);
                                                        // "ada" is tested before "success", so a reply
                                                        // containing both words takes this branch; both
                                                        // branches restart the screen, and this one's toast
                                                        // names judul_divisi.
                                                        if(result.contains("ada")){
                                                            Toast.makeText(AdminDivisiAdminDetailActivity.this, "Sudah mendapatkan hak akses kegiatan " + judul_divisi, Toast.LENGTH_LONG).show();

                                                            // Starting this screen again reloads the list from
                                                            // the server. The current instance is finished.
                                                            Intent intent = new Intent(AdminDivisiAdminDetailActivity.this, AdminDivisiAdminDetailActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }else if (result.contains("success")) {
                                                            Toast.makeText(AdminDivisiAdminDetailActivity.this, "Berhasil, Tambah !", Toast.LENGTH_LONG).show();

                                                            Intent intent = new Intent(AdminDivisiAdminDetailActivity.this, AdminDivisiAdminDetailActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            Toast.makeText(AdminDivisiAdminDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                }).execute("https://backend.example/gbigama-android/insert_divisi_admin_tambah.php");
                                            }
                                        });
                                    }
                                }
                            }).execute("https://backend.example/gbigama-android/lihat_usr.php");
                        }
                    }
                });

                // Closing only dismisses the search dialog; a lookup already sent still delivers
                // its reply and can still open the confirmation dialog.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        lvEvents = (ListView) findViewById(R.id.listView);

        // The division id goes in the txtId query parameter; with this instance as the callback,
        // the reply lands in processFinish.
        new PostResponseAsyncTask(this, AdminDivisiAdminDetailActivity.this).execute("https://backend.example/gbigama-android/admin_list_divisi_admin.php?txtId=" + id_divisi);
    }

    @Override
    public void processFinish(String result) {
        // One Events object per JSON entry, kept in a field so the click handler can map a row
        // position back to its record.
        this.eventsArrayList = new JsonConverter<Events>().toArrayList(result, Events.class);

        BindDictionary<Events> dictionary = new BindDictionary<Events>();

        // In each row, tvJudul shows the admin's name and tvTelepon the phone number.
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.nama;
            }
        });

        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
            @Override
            public String getStringValue(Events item, int position) {
                return item.telepon;
            }
        });

        this.adapter = new FunDapter<Events>(this, eventsArrayList, R.layout.layout_list_divisi_admin_admin, dictionary);
        this.lvEvents.setAdapter(adapter);
        this.lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the "Ya" handler, which runs later, deletes the row that
                // was tapped.
                final Events selectedEvents = eventsArrayList.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(AdminDivisiAdminDetailActivity.this);
                builder.setTitle("Hapus");
                builder.setMessage("Apakah Anda yakin untuk menghapus data ini ?");
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HashMap<String, String> dataHapus = new HashMap<>();
                        // The delete targets the access record id_divisi_hakakses, not the user or
                        // the division.
                        dataHapus.put("txtId", selectedEvents.id_divisi_hakakses + "");
                        dataHapus.put("mobile", "android");

                        new PostResponseAsyncTask(AdminDivisiAdminDetailActivity.this, dataHapus, new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result);
                                // Only a reply containing "success" restarts the screen to reload
                                // the list; anything else leaves the list unchanged and shows a
                                // toast.
                                if (result.contains("success")) {
                                    Toast.makeText(AdminDivisiAdminDetailActivity.this, "Berhasil, Hapus !", Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent(AdminDivisiAdminDetailActivity.this, AdminDivisiAdminDetailActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminDivisiAdminDetailActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }

                            }
                        }).execute("https://backend.example/gbigama-android/delete_divisi_admin.php");
                    }
                });
                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the division list, which rebuilds itself from the session's id_wilayah, and
        // finishes this screen; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminDivisiAdminDetailActivity.this, AdminDivisiAdminActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
