/*
 * Collects a new product's name, price, detail and category, posts them to the server, and on a
 * reply containing "success" saves the generated upload id in the session preferences and opens
 * UmkmProdukTokoTambahFoto1Activity. onCreate reads the session values and wires two controls. The
 * category row opens a dialog that fetches the category list on every tap. The send button checks
 * the category and then the three fields in order, stopping at the first failure. The idupload
 * UUID is made once per activity instance, which links this insert to the photo steps that read it
 * back from the preferences.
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
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UmkmProdukTokoTambahActivity extends AppCompatActivity {

    final String LOG = UmkmProdukTokoTambahActivity.class.getSimpleName();
    TextView tvKategori;
    EditText etNama, etHarga, etDetail;
    Button btn_kirim;

    //uploading photos
    String idupload = UUID.randomUUID().toString();

    //for listview
    private ListView lvEvents;
    /**
     * Replaced on every category fetch; the item click listener indexes into it by row position,
     * so it must stay the same list the adapter was built over.
     */
    private ArrayList<Events> eventsArrayList;
    private FunDapter<Events> adapter;
    /**
     * Empty until a category row is tapped, and the send button refuses to post while it is empty,
     * so it also acts as the "category chosen" flag.
     */
    String itemIDKategori="";
    /**
     * Session values read once in onCreate; of these, umkm_id_umkm_user is the one sent with the
     * product, as txtIdUser.
     */
    String umkm_telepon, umkm_id_umkm_user, umkm_status_toko, umkm_nama_toko, umkm_alamat_toko, umkm_telepon_toko, umkm_keterangan_toko, umkm_logo_toko, umkm_nama_pemilik, umkm_slider1, umkm_slider2, umkm_slider3;
    SharedPreferences pref;
    /**
     * Taken once in onCreate and used only after a successful insert, to save the upload id for
     * the photo screens.
     */
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_produk_toko_tambah);
        // With the orientation fixed, turning the device does not recreate the activity, which
        // would otherwise make a fresh idupload and clear the chosen category and typed fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //check connection
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG,"connected: ");
        } else {
            // When offline, the dialog's only button finishes this instance and restarts it with
            // the same intent; the rest of onCreate still runs behind the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Informasi");
            alertDialogBuilder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialogBuilder.setPositiveButton("COBA LAGI",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    //finish current activity
                    finish();

                    //start new activity
                    startActivity(getIntent());
                }
            });

            // Not cancelable, so back or a touch outside cannot dismiss it; retry is the only way
            // out.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        //get pref session umkm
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

        //init view
        etNama = findViewById(R.id.etNama);
        etHarga = findViewById(R.id.etHarga);
        etDetail = findViewById(R.id.etDetail);
        btn_kirim = findViewById(R.id.btnKirim);
        tvKategori = findViewById(R.id.tvKategori);
        LinearLayout llKategori = findViewById(R.id.llKategori);

        // Each tap builds a new dialog and fetches the categories again, so the list matches the
        // server's reply at that moment rather than a cached copy.
        llKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialog = new AlertDialog.Builder(UmkmProdukTokoTambahActivity.this)
                        .setView(R.layout.dialog_store_kategori_produk)
                        .create();
                dialog.show();

                // Views of a dialog built with setView exist only after show(), which is why the
                // lookups come after dialog.show() above.
                ImageButton ibClose = dialog.findViewById(R.id.bt_close);
                ibClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                lvEvents =  dialog.findViewById(R.id.listView);


                //get Events
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("txtStatus","Awal");
                hashMap.put("txtCari","");
                new PostResponseAsyncTask(UmkmProdukTokoTambahActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        //convert json response to array list for listview
                        eventsArrayList = new JsonConverter<Events>().toArrayList(s, Events.class);

                        //bind to fundapter
                        BindDictionary<Events> dictionary = new BindDictionary<>();
                        // Each row shows the category's nama_kate in tvJudul of
                        // layout_list_kategori.
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                            @Override
                            public String getStringValue(Events event, int i) {
                                return event.nama_kate;
                            }
                        });
                        adapter = new FunDapter<>(UmkmProdukTokoTambahActivity.this, eventsArrayList, R.layout.layout_list_kategori, dictionary);
                        lvEvents.setAdapter(adapter);

                        //listview on item click listener
                        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                //get selected items
                                Events selectedItem = eventsArrayList.get(i);

                                tvKategori.setText(""+selectedItem.nama_kate);
                                // The chosen id is stored as text through concatenation, whatever
                                // id_kate's field type is, and the dialog closes once the choice
                                // is made.
                                itemIDKategori = ""+selectedItem.id_kate;
                                dialog.dismiss();
                            }
                        });
                    }
                }).execute("https://backend.example/gbigama-android/umkm/admin_list_kategori.php");
            }
        });


        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category is checked before any field, so with no category chosen only the
                // message is shown and no field gets an error.
                if (itemIDKategori.equals("") || itemIDKategori.isEmpty()) {
                    Toast.makeText(UmkmProdukTokoTambahActivity.this, "Pilih Kategori dulu", Toast.LENGTH_SHORT).show();
                } else {

                    // Each validator marks its own field and moves focus to it; returning at the
                    // first failure means at most one field is flagged per tap.
                    if (!validateNama()) {
                        return;
                    }

                    if (!validateHarga()) {
                        return;
                    }

                    if (!validateDetail()) {
                        return;
                    }

                    // Every value is built with string concatenation so the map holds only
                    // Strings, as the request needs.
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("txtNama", ""+etNama.getText().toString());
                    stringStringHashMap.put("txtDetail", ""+etDetail.getText().toString());
                    stringStringHashMap.put("txtHarga", ""+etHarga.getText().toString());
                    stringStringHashMap.put("txtIdUser", ""+umkm_id_umkm_user);
                    // The UUID sent here is the same one saved below, so the photo screens can
                    // target the product row this request creates.
                    stringStringHashMap.put("txtIdupload", ""+idupload);
                    stringStringHashMap.put("txtKategori", ""+itemIDKategori);
                    stringStringHashMap.put("mobile", "android");
                    new PostResponseAsyncTask(UmkmProdukTokoTambahActivity.this, stringStringHashMap, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, "processFinish: "+s);
                            // Success is a substring test on the raw reply, so any body containing
                            // "success" counts, whatever else it holds.
                            if (s.contains("success")) {
                                // apply() updates the in-memory preferences at once, so the next
                                // screen's getString("umkm_produk_idupload") already sees this
                                // value even before the disk write ends.
                                editor.putString("umkm_produk_idupload", ""+idupload);
                                editor.apply();
                                // This screen is not finished here, so it stays in the back stack
                                // under the photo step.
                                Intent intent = new Intent(UmkmProdukTokoTambahActivity.this, UmkmProdukTokoTambahFoto1Activity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(UmkmProdukTokoTambahActivity.this, "Gagal , Tambah Produk", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).execute("https://backend.example/gbigama-android/umkm/insert_produk.php");
                }
            }
        });
    }

    /**
     * Whitespace-only text counts as empty, so "   " fails.
     */
    private boolean validateNama() {
        String codefield = etNama.getText().toString();
        if (codefield.trim().isEmpty()) {
            etNama.setError("Nama Produk Kosong");
            requestFocus(etNama);
            return false;
        }
        return true;
    }

    /**
     * The empty check trims, but parseInt gets the untrimmed text. "0" or "-3" parse and fail the
     * lower bound. "3000000000" overflows int and throws, so it is reported as not valid, as is "
     * 5000" with a leading space.
     */
    private boolean validateHarga() {
        String codefield = etHarga.getText().toString();
        if (codefield.trim().isEmpty()) {
            etHarga.setError("Harga Kosong");
            requestFocus(etHarga);
            return false;
        } else {
            int harga;
            try {
                harga = Integer.parseInt(etHarga.getText().toString());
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
        String codefield = etDetail.getText().toString();
        if (codefield.trim().isEmpty()) {
            etDetail.setError("Detail Item Produk Kosong");
            requestFocus(etDetail);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The whole string must be ASCII letters or digits; the "*" also lets an empty string match,
     * so "" gives true, "AB12" true and "AB-1" false.
     */
    public static boolean isValidKode(String kode) {
        Pattern pattern;
        Matcher matcher;
        final String KODE_PATTERN = "[a-zA-Z0-9]*";
        pattern = Pattern.compile(KODE_PATTERN);
        matcher = pattern.matcher(kode);
        return matcher.matches();
    }

    //when back button pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens UmkmProdukTokoActivity and finishes this screen. Returning true
        // consumes the key, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(UmkmProdukTokoTambahActivity.this, UmkmProdukTokoActivity.class);
            startActivity(intent);
            finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
