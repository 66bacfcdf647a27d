/*
 * Shows a store owner's products in a two-column grid loaded from a server, with search, sort and
 * category filtering. The filter state (search text, sort key, category id and category label) is
 * kept in the session SharedPreferences rather than in fields or intent extras. Each control that
 * changes a filter writes its key, starts a fresh copy of this activity and finishes the current
 * one. The new onCreate re-reads the keys, fills in defaults and posts them in
 * load_DataProduk_from_server. The category dialog calls callData, which refills listNama, the
 * list behind the spinner's adapter.
 */
package com.brivonix.gbigama.umkm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.gbigama.admin.MySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmkmProdukTokoActivity extends AppCompatActivity {

    /**
     * Log tag used by every Log call in this class, including both network error handlers.
     */
    final String LOG = UmkmProdukTokoActivity.class.getSimpleName();

    /**
     * Product rows shown by the grid. The list is created before the request is queued, handed to
     * CustomAdapterProduk, and appended to by the response listener, which then calls
     * notifyDataSetChanged.
     */
    private List<DataProduk> DataProduk_list;
    private RecyclerView recyclerView;
    private CustomAdapterProduk adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * JSON keys read from each element of the category response in callData.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_NAMA = "nama";

    EditText et_search;

    /**
     * Session preferences hold the filter state between relaunches. Writes go through
     * editor.apply(), and each handler applies before it starts the next instance, so the new
     * onCreate reads the updated values.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Only the first four values plus umkm_id_umkm_user are used below. The four filter values are
     * request parameters, and umkm_id_umkm_user identifies the owner in both requests. Every value
     * defaults to "" when its key is absent.
     */
    String produk_cari, produk_urutan, produk_id_kategori, produk_nm_brg, umkm_telepon, umkm_id_umkm_user,
            umkm_status_toko, umkm_nama_toko, umkm_alamat_toko, umkm_telepon_toko, umkm_keterangan_toko,
            umkm_logo_toko, umkm_nama_pemilik, umkm_slider1, umkm_slider2, umkm_slider3;

    /**
     * Last spinner selection in the category dialog. itemID stays null until onItemSelected runs,
     * and btKirim treats null as "nothing chosen". Because these are fields, a value picked in an
     * earlier opening of the dialog survives into the next one.
     */
    String itemNama;
    String itemID;
    Spinner sp_kategori;

    /**
     * Shared between callData, which fills it from the server, and AdapterKategoriToko, which
     * displays it. The spinner listener indexes it by position, so positions must match the
     * adapter's order.
     */
    List<DataKategoriToko> listNama = new ArrayList<>();
    AdapterKategoriToko adapterKategoriToko;

    TextView tvKategori, tvCari;
    LinearLayout llTidakAda, llCari;
    ImageButton bt_search, bt_clear, bt_filter;
    ImageView ivCariDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm_produk_toko);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setup continues even when offline, so the product request below is still queued. The
        // non-cancelable dialog forces the user to retry, which restarts this activity with the
        // same intent.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            startActivity(getIntent());

                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }


        // The preference file name comes from a string resource, so every screen that reads the
        // same resource shares these keys.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        produk_cari = pref.getString("produk_cari", "");
        produk_urutan = pref.getString("produk_urutan", "");
        produk_id_kategori = pref.getString("produk_id_kategori", "");
        produk_nm_brg = pref.getString("produk_nm_brg", "");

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


        tvKategori = (TextView)findViewById(R.id.tvKategori);
        llTidakAda = (LinearLayout)findViewById(R.id.llTidakAda);

        bt_search = (ImageButton)findViewById(R.id.bt_search);
        bt_clear = (ImageButton)findViewById(R.id.bt_clear);
        bt_filter = (ImageButton)findViewById(R.id.bt_filter);
        et_search = (EditText)findViewById(R.id.et_search);
        Button btnFilter = (Button) findViewById(R.id.btnFilter);

        llCari = (LinearLayout)findViewById(R.id.llCari);
        ivCariDelete = (ImageView)findViewById(R.id.ivCariDelete);
        tvCari = (TextView)findViewById(R.id.tvCari);

        // An empty saved search hides the search chip. Otherwise the chip shows the saved term,
        // and its delete icon clears that term.
        if(produk_cari.equals("")) {

            produk_cari = "";

            Log.d(LOG, "produk_cari: "+produk_cari);
            llCari.setVisibility(View.GONE);
        }else
        {
            Log.d(LOG, "produk_cari: "+produk_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText(""+produk_cari);
        }

        // A missing sort key becomes "terbaru". That value is sent as txtUrut and decides which
        // option gets a checkmark in the sort dialog.
        if(produk_urutan.equals("")) {

            produk_urutan = "terbaru";

            Log.d(LOG, "produk_urutan: "+produk_urutan);
        }else
        {
            Log.d(LOG, "produk_urutan: "+produk_urutan);
        }
        // With no saved category the request sends txtKate "0" and the label reads "Semua
        // Kategori". For example, after Reset both keys are "", so the next launch lands here. The
        // saved label is only used when an id was saved with it.
        if(produk_id_kategori.equals("")) {

            produk_id_kategori = "0";
            produk_nm_brg = "Semua Kategori";

            Log.d(LOG, "produk_id_kategori: "+produk_id_kategori);
        }else
        {
            Log.d(LOG, "produk_id_kategori: "+produk_id_kategori);
            Log.d(LOG, "produk_nm_brg: "+produk_nm_brg);
        }

        // Clears only the saved search term and relaunches. The saved sort and category keys are
        // left untouched, so they still apply on the next load.
        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putString("produk_cari", "");
                editor.apply();

                Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                startActivity(intent);
                finish();

            }
        });

        tvKategori.setText(""+produk_nm_brg);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this means: search action, done action, or (a
                // non-null event that is an Enter key-down). The null check matters because IME
                // actions usually arrive with a null event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // Saves the raw text without trimming, so whitespace-only input is stored as
                    // non-empty, shows the chip and is sent as txtCari.
                    editor.putString("produk_cari", ""+et_search.getText().toString());
                    editor.apply();

                    Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                    startActivity(intent);
                    finish();

                    // Returning true consumes the action. Returning false for other keys lets the
                    // EditText handle them normally.
                    return true;
                }
                return false;
            }
        });

        // The clear button starts hidden and the watcher toggles it. The button only empties the
        // field; the saved search changes only through search or the chip's delete icon.
        et_search.addTextChangedListener(textWatcher);
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editor.putString("produk_cari", ""+et_search.getText().toString());
                editor.apply();

                Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                startActivity(intent);
                finish();

            }
        });
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });

        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog views are looked up after show(), because an AlertDialog built with
                // setView(int) does not inflate its content before it is shown.
                AlertDialog dialog1 = new AlertDialog.Builder(UmkmProdukTokoActivity.this).setView(R.layout.dialog_urutkan_toko_official).create();
                dialog1.show();

                ImageButton btClose = (ImageButton)dialog1.findViewById(R.id.bt_close);
                TextView tvTerbaru = (TextView)dialog1.findViewById(R.id.tvTerbaru);
                TextView tvAbjadAZ = (TextView)dialog1.findViewById(R.id.tvAbjadAZ);
                TextView tvAbjadZA = (TextView)dialog1.findViewById(R.id.tvAbjadZA);

                // Marks the current sort choice with a checkmark. An unrecognized saved value
                // falls back to marking Terbaru, although that value is still sent to the server
                // unchanged.
                if(produk_urutan.equals("terbaru")) {

                    tvTerbaru.setText("Terbaru " + "\u2713");
                }else if(produk_urutan.equals("az")) {

                    tvAbjadAZ.setText("Huruf A-Z " + "\u2713");
                }else if(produk_urutan.equals("za")) {

                    tvAbjadZA.setText("Huruf Z-A " + "\u2713");
                }else {

                    tvTerbaru.setText("Terbaru " + "\u2713");
                }

                tvTerbaru.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each sort option stores its key and relaunches. dismiss() still runs
                        // after finish() because finish only schedules destruction, and dismissing
                        // keeps the dialog window from outliving the activity.
                        editor.putString("produk_urutan", "terbaru");
                        editor.apply();

                        Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                        startActivity(intent);
                        finish();

                        dialog1.dismiss();
                    }
                });
                tvAbjadAZ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        editor.putString("produk_urutan", "az");
                        editor.apply();

                        Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                        startActivity(intent);
                        finish();

                        dialog1.dismiss();
                    }
                });
                tvAbjadZA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        editor.putString("produk_urutan", "za");
                        editor.apply();

                        Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                        startActivity(intent);
                        finish();

                        dialog1.dismiss();
                    }
                });

                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog1.dismiss();
                    }
                });
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(UmkmProdukTokoActivity.this).setView(R.layout.dialog_filter_store_etalase_produk).create();
                dialog.show();

                ImageButton btClose = (ImageButton)dialog.findViewById(R.id.bt_close);
                Button btKirim = (Button)dialog.findViewById(R.id.bt_kirim);
                Button btReset = (Button)dialog.findViewById(R.id.bt_reset);

                // The category request goes out before the spinner adapter exists. Volley delivers
                // the response later on the main thread, so by then adapterKategoriToko has been
                // assigned and its notifyDataSetChanged call is valid.
                callData();

                sp_kategori = (Spinner)dialog.findViewById(R.id.spinnerKategoriUtama);
                // Tints the spinner's background drawable with the accent color.
                sp_kategori.getBackground().setColorFilter(getResources().getColor
                        (R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Position i refers to listNama, the same list the adapter shows, so the
                        // id and name are taken from the selected category.
                        itemNama = listNama.get(i).getNama();
                        itemID = listNama.get(i).getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                adapterKategoriToko = new AdapterKategoriToko(UmkmProdukTokoActivity.this, listNama);
                sp_kategori.setAdapter(adapterKategoriToko);

                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });

                btKirim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With no recorded selection, the dialog just closes and the saved
                        // category is kept.
                        if (itemID == null) {
                            dialog.dismiss();
                            return;
                        }
                        // Saves both the id and the name: the id is sent as txtKate and the name
                        // becomes the tvKategori label after relaunch.
                        editor.putString("produk_id_kategori", ""+itemID);
                        editor.putString("produk_nm_brg", ""+itemNama);
                        editor.apply();

                        Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                        startActivity(intent);
                        finish();

                        dialog.dismiss();
                    }
                });
                btReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clearing both keys makes the next onCreate fall back to id "0" and
                        // "Semua Kategori".
                        editor.putString("produk_id_kategori", "");
                        editor.putString("produk_nm_brg", "");
                        editor.apply();

                        Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoActivity.class);
                        startActivity(intent);
                        finish();

                        dialog.dismiss();
                    }
                });
            }
        });

        ImageLoader.getInstance().init(UILConfig.config(this));
        ImageLoader.getInstance().init(UILConfig.config(this));

        // The request is queued before the adapter is created. This works because the response
        // listener runs on the main thread only after onCreate has returned.
        recyclerView = findViewById(R.id.recycler_view_review);
        DataProduk_list = new ArrayList<>();
        load_DataProduk_from_server();

        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomAdapterProduk(this, DataProduk_list);
        recyclerView.setAdapter(adapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Opens the add-product screen without finishing, so this screen stays in the back stack
        // underneath it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmProdukTokoTambahActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Field initializer, so the watcher exists before onCreate registers it on et_search. Only
     * onTextChanged does anything.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Show the clear button only while there is search text
            if(s.toString().trim().length()==0){
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Posts the saved filters and rebuilds the grid from the response. A literal "null" body means
     * no products: the empty-state layout is shown and the grid hidden. Any other body is parsed
     * as a JSON array of product objects, each of which needs all ten keys read below.
     */
    private void load_DataProduk_from_server() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gbigama-android/umkm/list_produk_toko.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // This compares the body text with the four-character string "null", not
                        // with a Java null reference.
                        if (response.equals("null")){

                            llTidakAda.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }else {
                            llTidakAda.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // getString throws JSONException for a missing key. The single
                                    // try around the loop then stops parsing, and products added
                                    // before the bad element stay in the list.
                                    String id_produk       = jsonObject.getString("id_produk");
                                    String nama       = jsonObject.getString("nama");
                                    String harga       = jsonObject.getString("harga");
                                    String keterangan       = jsonObject.getString("keterangan");
                                    String fk_kategori       = jsonObject.getString("fk_kategori");
                                    String foto1_brg       = jsonObject.getString("foto1_brg");
                                    String foto2_brg       = jsonObject.getString("foto2_brg");
                                    String foto3_brg       = jsonObject.getString("foto3_brg");
                                    String foto4_brg       = jsonObject.getString("foto4_brg");
                                    String nama_kate       = jsonObject.getString("nama_kate");

                                    DataProduk list = new DataProduk(
                                            id_produk.toString(),
                                            nama.toString(),
                                            harga.toString(),
                                            keterangan.toString(),
                                            fk_kategori.toString(),
                                            foto1_brg.toString(),
                                            foto2_brg.toString(),
                                            foto3_brg.toString(),
                                            foto4_brg.toString(),
                                            nama_kate.toString()
                                    );

                                    DataProduk_list.add(list);

                                    // Called after every append, so the grid refreshes once per
                                    // product rather than once per response.
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Timeout and no-connection errors get a toast plus a blocking retry
                        // dialog, while the other listed types get only a toast. An error type not
                        // matched here is only logged. NoConnectionError extends NetworkError in
                        // Volley, so it must be tested before the NetworkError branch or it would
                        // never reach the dialog.
                        Log.e(LOG, "Login Error: " + error.getMessage());
                        if((error instanceof TimeoutError) || (error instanceof NoConnectionError)){

                            Toast.makeText(getApplicationContext(),"This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();

                            AlertDialog.Builder builder = new AlertDialog.Builder(UmkmProdukTokoActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage("This indicates that the request has either time out or there is no connection");
                            // Retry finishes this instance and restarts it with the same intent,
                            // so onCreate reloads everything from the saved keys.
                            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                    startActivity(getIntent());

                                }
                            });
                            builder.setCancelable(false);
                            builder.show();

                        } else if(error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(),"Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                        } else if(error instanceof ServerError) {
                            Toast.makeText(getApplicationContext(),"Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                        } else if(error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(),"Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                        } else if(error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(),"Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();

                params.put("txtCari", "" +produk_cari+ "");
                params.put("txtUrut", "" +produk_urutan+ "");
                params.put("txtKate", "" +produk_id_kategori+ "");
                params.put("txtIdUser", "" +umkm_id_umkm_user+ "");

                return params;
            }
        };

        MySingleton.getInstance(UmkmProdukTokoActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Loads the owner's categories into listNama for the filter spinner. The list is cleared
     * first, so reopening the dialog does not append a second copy. The spinner shows nothing
     * until the response arrives.
     */
    private void callData() {
        listNama.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/gbigama-android/umkm/list_kategori_toko.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The inner try skips only the malformed element and keeps parsing
                                // the rest. The outer try catches a body that is not a JSON array,
                                // which leaves listNama empty.
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    DataKategoriToko model = new DataKategoriToko();

                                    model.setId(jsonObject.getString(TAG_ID));
                                    model.setNama(jsonObject.getString(TAG_NAMA));

                                    listNama.add(model);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Refreshes the spinner once, after all categories are added.
                            adapterKategoriToko.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e(LOG, "Login Error: " + error.getMessage());
                        // Same handling as the product request, including the
                        // NoConnectionError-before-NetworkError order. Retry relaunches the whole
                        // activity, so the open filter dialog is lost.
                        if((error instanceof TimeoutError) || (error instanceof NoConnectionError)){

                            Toast.makeText(getApplicationContext(),"This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();

                            AlertDialog.Builder builder = new AlertDialog.Builder(UmkmProdukTokoActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage("This indicates that the request has either time out or there is no connection");
                            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                    startActivity(getIntent());

                                }
                            });
                            builder.setCancelable(false);
                            builder.show();

                        } else if(error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(),"Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                        } else if(error instanceof ServerError) {
                            Toast.makeText(getApplicationContext(),"Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                        } else if(error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(),"Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                        } else if(error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(),"Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();

                // Only the owner id is sent: categories depend on the owner, not on the current
                // filters.
                params.put("txtId", "" +umkm_id_umkm_user+ "");

                return params;
            }
        };

        MySingleton.getInstance(UmkmProdukTokoActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens UmkmAkunActivity and consumes the key. Filter relaunches finish the
        // previous instance of this screen, so back does not return to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(UmkmProdukTokoActivity.this, UmkmAkunActivity.class);
            startActivity(intent);
            finish();

            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
