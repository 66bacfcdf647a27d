/*
 * Shows and edits one product of the user's store, reading product and store values from the
 * session SharedPreferences rather than from the launching Intent. onCreate loads those values,
 * fills the form and a four-photo slider, then wires four actions: a category picker that fetches
 * categories from the backend, an update button that validates and posts the edited fields, a
 * photo-edit button, and a delete button behind a confirmation. The picked category id lives in
 * itemIDKategori, which the picker writes and the update reads. A successful update, a successful
 * delete and the back key all reset the product list's filter keys in the same preferences before
 * opening the product list screen.
 */
package com.brivonix.gbigama.umkm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.brivonix.gbigama.ui.home.SliderAdapter;
import com.brivonix.gbigama.ui.home.SliderData;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.HashMap;

public class UmkmProdukTokoDetailActivity extends AppCompatActivity {

    /**
     * Log tag for the connectivity, email and delete-response debug lines.
     */
    final String LOG = UmkmProdukTokoDetailActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Copies of session values loaded once in onCreate; of the store values only umkm_id_umkm_user
     * is used, as txtIdUser in the update request.
     */
    String umkm_telepon, umkm_id_umkm_user, umkm_status_toko, umkm_nama_toko, umkm_alamat_toko, umkm_telepon_toko;
    String umkm_keterangan_toko, umkm_logo_toko, umkm_slider1, umkm_slider2, umkm_slider3, umkm_nama_pemilik;
    /**
     * These fill the form and slider; produk_id_produk identifies the product in the update,
     * delete and photo-edit actions.
     */
    String produk_id_produk, produk_nama, produk_harga, produk_keterangan, produk_fk_kategori, produk_foto1_brg, produk_foto2_brg, produk_foto3_brg, produk_foto4_brg, produk_nama_kate;
    /**
     * Category id sent as txtKategori, seeded from produk_fk_kategori in onCreate and replaced
     * when a row is picked in the category dialog; while it is empty the update is refused.
     */
    String itemIDKategori = "";

    EditText etNama, etHarga, etDetail;
    TextView tvKategori;
    Button btnUpdate;

    /**
     * Categories from the latest picker response; the row click handler indexes this list by
     * position, so it must be the same list the adapter was built from.
     */
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    private ListView lvEvents;

    SliderView sliderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_produk_toko_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the offline case acts: the dialog cannot be cancelled and its button restarts this
        // screen by finishing it and relaunching the same intent. The rest of onCreate runs in
        // both cases.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Informasi");
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // Session preferences, with the file name taken from a string resource; the one editor is
        // shared by every handler below, and each apply() writes in the background.
        pref = this.getSharedPreferences(this.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        String email = pref.getString("email", "");
        Log.d(LOG, email);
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
        produk_id_produk = pref.getString("produk_id_produk", "");
        produk_nama = pref.getString("produk_nama", "");
        produk_harga = pref.getString("produk_harga", "");
        produk_keterangan = pref.getString("produk_keterangan", "");
        produk_fk_kategori = pref.getString("produk_fk_kategori", "");
        produk_foto1_brg = pref.getString("produk_foto1_brg", "");
        produk_foto2_brg = pref.getString("produk_foto2_brg", "");
        produk_foto3_brg = pref.getString("produk_foto3_brg", "");
        produk_foto4_brg = pref.getString("produk_foto4_brg", "");
        produk_nama_kate = pref.getString("produk_nama_kate", "");

        etNama = findViewById(R.id.etNama);
        etHarga = findViewById(R.id.etHarga);
        etDetail = findViewById(R.id.etDetail);
        tvKategori = findViewById(R.id.tvKategori);
        etDetail = findViewById(R.id.etDetail);
        btnUpdate = findViewById(R.id.btnUpdate);

        tvKategori.setText("" + produk_nama_kate);
        etNama.setText("" + produk_nama);
        etHarga.setText(produk_harga);
        etDetail.setText("" + produk_keterangan);
        itemIDKategori = produk_fk_kategori;

        sliderView = findViewById(R.id.slider);

        // Always four slides, one per stored photo key, in that order.
        ArrayList<SliderData> sliderDataArrayList_ = new ArrayList<>();
        sliderDataArrayList_.add(new SliderData(produk_foto1_brg));
        sliderDataArrayList_.add(new SliderData(produk_foto2_brg));
        sliderDataArrayList_.add(new SliderData(produk_foto3_brg));
        sliderDataArrayList_.add(new SliderData(produk_foto4_brg));

        SliderAdapter adapter = new SliderAdapter(getApplicationContext(), sliderDataArrayList_);
        sliderView.setAutoCycleDirection(0);
        sliderView.setSliderAdapter(adapter);
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(false);
        sliderView.startAutoCycle();

        LinearLayout llKategori = findViewById(R.id.llKategori);
        llKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its views are looked up because the layout given to
                // setView is only inflated when the dialog is created during show(), so
                // findViewById would return nothing earlier.
                final AlertDialog dialog = new AlertDialog.Builder(UmkmProdukTokoDetailActivity.this)
                        .setView(R.layout.dialog_store_kategori_produk)
                        .create();
                dialog.show();

                ImageButton btn_bt_close = dialog.findViewById(R.id.bt_close);
                btn_bt_close.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }
                );

                // Every tap on the category row opens a new dialog, looks up its list view and
                // starts a new request, so categories are fetched each time.
                lvEvents = dialog.findViewById(R.id.listView);

                // Request body for the category list; both keys are sent exactly as given.
                HashMap postData = new HashMap();
                postData.put("txtStatus", "Awal");
                postData.put("txtCari", "");

                PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmProdukTokoDetailActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The JSON response becomes a list of Events; each row shows only
                        // nama_kate, bound to tvJudul.
                        eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);
                        BindDictionary<Events> dictionary = new BindDictionary<>();
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                            @Override
                            public String getStringValue(Events item, int position) {
                                return item.nama_kate;
                            }
                        });
                        // Qualified with the activity because inside this listener the name
                        // adapter would resolve to the SliderAdapter local declared earlier in
                        // onCreate, which shadows the field.
                        UmkmProdukTokoDetailActivity.this.adapter = new FunDapter<Events>(UmkmProdukTokoDetailActivity.this, eventsArrayList, R.layout.layout_list_kategori, dictionary);
                        lvEvents.setAdapter(UmkmProdukTokoDetailActivity.this.adapter);

                        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // The row position indexes eventsArrayList directly; id_kate is
                                // turned into a string so the empty check in the update handler
                                // can test it.
                                Events itemValue = (Events) eventsArrayList.get(position);
                                tvKategori.setText("" + itemValue.nama_kate);
                                itemIDKategori = "" + itemValue.id_kate;
                                dialog.dismiss();
                            }
                        });
                    }
                });
                task.execute("https://backend.example/app-android/umkm/admin_list_kategori.php");
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order category, name, price, detail, and the first failure stops
                // the request; for example a blank name with an empty price only flags the name.
                if (itemIDKategori.equals("") || itemIDKategori.isEmpty()) {
                    Toast.makeText(UmkmProdukTokoDetailActivity.this, "Pilih Kategori dulu", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!validateNama()) {
                    return;
                }
                if (!validateHarga()) {
                    return;
                }
                if (!validateDetail()) {
                    return;
                }
                // Fields are posted as typed, without the trimming the validators apply, so a name
                // entered as " Kopi " is sent with its spaces.
                HashMap postData = new HashMap();
                postData.put("txtNama", etNama.getText().toString() + "");
                postData.put("txtDetail", etDetail.getText().toString() + "");
                postData.put("txtHarga", etHarga.getText().toString() + "");
                postData.put("txtIdUser", umkm_id_umkm_user + "");
                postData.put("txtId", produk_id_produk + "");
                postData.put("txtKategori", itemIDKategori + "");
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmProdukTokoDetailActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Success is a substring match on the raw response body, not a parsed
                        // status field.
                        if (s.contains("success")) {
                            // Clears the list's search, sort and category keys before returning to
                            // it. A failed update leaves them as they were.
                            editor.putString("produk_cari", "");
                            editor.putString("produk_urutan", "");
                            editor.putString("produk_id_kategori", "");
                            editor.apply();
                            Toast.makeText(UmkmProdukTokoDetailActivity.this, "Berhasil, Edit !", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UmkmProdukTokoDetailActivity.this, UmkmProdukTokoActivity.class);
                            // Opens a new list screen; unlike the back-key path, this screen is
                            // not finished here. The update path also leaves produk_nm_brg
                            // unchanged, while delete and back clear it.
                            startActivity(intent);
                        } else {
                            Toast.makeText(UmkmProdukTokoDetailActivity.this, "Gagal, Edit !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://backend.example/app-android/umkm/update_produk.php");
            }
        });

        Button btnEditFoto = findViewById(R.id.btnEditFoto);
        btnEditFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the product id under umkm_produk_idupload in the shared session preferences
                // before opening the first photo screen; this screen does not read that key
                // itself.
                editor.putString("umkm_produk_idupload", "" + produk_id_produk);
                editor.apply();
                Intent intent = new Intent(UmkmProdukTokoDetailActivity.this, UmkmProdukTokoTambahFoto1Activity.class);
                startActivity(intent);
            }
        });

        Button btnHapus = findViewById(R.id.btnHapus);
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes through a confirmation; the TIDAK button has no listener, so it
                // only closes the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(UmkmProdukTokoDetailActivity.this);
                // Setting Dialog Message
                alertDialog.setMessage("Apakah Anda yakin hapus data ini ?");
                alertDialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request carries only the product id and the platform marker,
                        // not the user id the update sends.
                        HashMap postData = new HashMap();
                        postData.put("txtId", produk_id_produk + "");
                        postData.put("mobile", "android");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmProdukTokoDetailActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if (s.contains("success")) {
                                    Toast.makeText(UmkmProdukTokoDetailActivity.this, "Berhasil, Hapus Produk", Toast.LENGTH_SHORT).show();
                                    // Deletion clears the produk_ filter keys, the same ones the
                                    // back key clears.
                                    editor.putString("produk_cari", "");
                                    editor.putString("produk_urutan", "");
                                    editor.putString("produk_id_kategori", "");
                                    editor.putString("produk_nm_brg", "");
                                    editor.apply();
                                    Intent intent = new Intent(UmkmProdukTokoDetailActivity.this, UmkmProdukTokoActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(UmkmProdukTokoDetailActivity.this, "Gagal, Hapus Produk !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        task.execute("https://backend.example/app-android/umkm/delete_produk.php");
                    }
                });
                // Setting Negative "NO" Button
                alertDialog.setNegativeButton("TIDAK", null);
                // Showing Alert Message
                alertDialog.show();
            }
        });

    }

    /**
     * Validating form
     */

    private boolean validateNama() {
        // Trimming makes a name of only spaces count as empty.
        if (etNama.getText().toString().trim().isEmpty()) {
            etNama.setError("Nama Produk Kosong");
            requestFocus(etNama);
            return false;
        }
        return true;
    }

    /**
     * The price must be a whole number from 1 up to the int maximum: "12000" passes; "0" is
     * rejected by the range check; "12.5", "abc" and "3000000000" (too large for int) all throw
     * NumberFormatException and show "Harga tidak valid".
     */
    private boolean validateHarga() {
        if (etHarga.getText().toString().trim().isEmpty()) {
            etHarga.setError("Harga Kosong");
            requestFocus(etHarga);
            return false;
        } else {
            int harga;
            try {
                harga = Integer.parseInt(etHarga.getText().toString().trim());
            } catch (NumberFormatException e) {
                etHarga.setError("Harga tidak valid");
                requestFocus(etHarga);
                return false;
            }
            if (harga < 1) {
                etHarga.setError("Harga tidak boleh kurang dari 1");
                requestFocus(etHarga);
                return false;
            }
        }
        return true;
    }

    private boolean validateDetail() {
        // As with the name, a detail of only whitespace is treated as empty.
        if (etDetail.getText().toString().trim().isEmpty()) {
            etDetail.setError("Detail Item Produk Kosong");
            requestFocus(etDetail);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus; otherwise the
     * window's input mode is left as it was.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // On back, reset the product filters and return to the product list
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; a fresh list screen is opened and this screen
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            editor.putString("produk_cari", "");
            editor.putString("produk_urutan", "");
            editor.putString("produk_id_kategori", "");
            editor.putString("produk_nm_brg", "");
            editor.apply();
            startActivity(new Intent(UmkmProdukTokoDetailActivity.this, UmkmProdukTokoActivity.class));
            finish();
            return true;
        }
        // Any key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
