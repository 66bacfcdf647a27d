/*
 * Shows a catalogue screen with three panels (categories, products and stores) and persists every
 * browsing choice (active panel, search text, sort order and category filter) in the session
 * SharedPreferences. Most controls write a preference and then restart this same activity, so
 * onCreate rebuilds the whole screen from the stored values. The three tab labels switch panels in
 * place without a restart. Each panel's data comes from a POST request carrying the stored search,
 * sort and category values. Category rows feed the store panel, and store rows open a store detail
 * screen.
 */
package com.brivonix.gbigama.umkm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.brivonix.fundapter.BindDictionary;
import com.brivonix.fundapter.FunDapter;
import com.brivonix.fundapter.extractors.StringExtractor;
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.Events;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.gbigama.admin.MySingleton;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmkmActivity extends AppCompatActivity {

    /**
     * Log tag shared by every Log call here, including the error listeners of both Volley
     * requests.
     */
    final String LOG = UmkmActivity.class.getSimpleName();
    /**
     * Categories from the last getDataKategori response, kept so the list's click listener can map
     * a row position back to its category id and name.
     */
    private ArrayList<Events> eventsArrayList;
    /**
     * Stores from the last getDataToko response, read by the store list's click listener to find
     * the tapped store's id.
     */
    private ArrayList<Events> eventsArrayListToko;
    private FunDapter<Events> adapterKategori;
    private FunDapter<Events> adapterToko;
    private ListView lvEvents;
    private ListView lvEventsToko;

    TextView tvKategori, tvProduk, tvToko;
    LinearLayout llKategori, llProduk, llToko;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Copies of the session preferences, read once in onCreate; the request methods and dialogs
     * read these fields, not the preferences, so a stored change only takes effect after the
     * activity is recreated.
     */
    String umkm_telepon, umkm_menu, umkm_cari, umkm_filter, produk_id_kategori, produk_nm_brg;
    /**
     * JSON keys that callData reads from each category object to fill the spinner entries.
     */
    public static final String TAG_ID = "id_kate";
    public static final String TAG_NAMA = "nama_kate";
    /**
     * Id and name of the category last picked in a filter dialog's spinner, written to the
     * preferences when that dialog's send button is pressed.
     */
    String itemID, itemNama;
    /**
     * Backing list for the filter spinner, shared by both filter dialogs; callData clears and
     * refills it in place so the adapter built on it sees the new rows.
     */
    List<DataKategoriToko> listNama = new ArrayList<DataKategoriToko>();
    AdapterKategoriToko adapterKategoriToko;

    Spinner sp_kategori;
    TextView tvKategoriProduk, tvKategoriToko;

    private LinearLayoutManager linearLayoutManager;
    private CustomAdapterProdukHome adapterProduk;
    private RecyclerView recyclerView;
    /**
     * Product rows for the grid; replaced with a fresh list each time the product panel is opened,
     * before the request and adapter that use it are created.
     */
    private List<DataProdukHome> DataProduk_list;

    LinearLayout llTidakAda, llCari;
    ImageButton bt_search, bt_clear, bt_filter;
    EditText et_search;
    ImageView ivCariDelete;
    TextView tvCari;

    /**
     * Builds the whole screen from the stored preferences: reads them, fills in defaults, wires
     * search, sort and filter controls that persist a choice and restart, picks the visible panel
     * from umkm_menu and starts that panel's data request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umkm);
        // Lock orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*cek internet*/
        if (ConnectivityHelper.isConnectedToNetwork(UmkmActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            // When offline, shows a dialog that cannot be dismissed by tapping outside; onCreate
            // still goes on to build the screen and start requests below.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(UmkmActivity.this);
            builder1.setTitle("Informasi");
            builder1.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder1.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Retry finishes this instance and starts it again with the same intent, so
                    // the connectivity check runs again in the new onCreate.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder1.setCancelable(false);
            AlertDialog alert1 = builder1.create();
            alert1.show();
        }

        pref = getSharedPreferences(getString(R.string.session), 0); // 0 - for private mode
        editor = pref.edit();

        // Missing keys read as empty strings, so each field holds a non-null value that the equals
        // checks below can rely on.
        umkm_telepon = pref.getString("umkm_telepon", "");
        umkm_menu = pref.getString("umkm_menu", "");
        umkm_cari = pref.getString("umkm_cari", "");
        umkm_filter = pref.getString("umkm_filter", "");
        produk_id_kategori = pref.getString("produk_id_kategori", "");
        produk_nm_brg = pref.getString("produk_nm_brg", "");

        // Universal Image Loader needs a configuration before displayImage is used, as the store
        // logos in getDataToko do.
        ImageLoader.getInstance().init(UILConfig.config(UmkmActivity.this));

        tvKategori = (TextView) findViewById(R.id.tvKategori);
        tvProduk = (TextView) findViewById(R.id.tvProduk);
        tvToko = (TextView) findViewById(R.id.tvToko);
        llKategori = (LinearLayout) findViewById(R.id.llKategori);
        llProduk = (LinearLayout) findViewById(R.id.llProduk);
        llToko = (LinearLayout) findViewById(R.id.llToko);
        lvEvents = (ListView) findViewById(R.id.listViewKatagori);
        lvEventsToko = (ListView) findViewById(R.id.listViewToko);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvKategoriProduk = (TextView) findViewById(R.id.tvKategoriProduk);
        tvKategoriToko = (TextView) findViewById(R.id.tvKategoriToko);
        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        bt_filter = (ImageButton) findViewById(R.id.bt_filter);
        et_search = (EditText) findViewById(R.id.et_search);
        llCari = (LinearLayout) findViewById(R.id.llCari);
        ivCariDelete = (ImageView) findViewById(R.id.ivCariDelete);
        tvCari = (TextView) findViewById(R.id.tvCari);

        // An empty stored category means no filter: "0" is sent as the category parameter and
        // "Semua Kategori" is shown as the label. Only the fields change, so the preference stays
        // empty until a category is chosen.
        if(produk_id_kategori.equals("")) {
            produk_id_kategori = "0";
            produk_nm_brg = "Semua Kategori";
            Log.d(LOG, "produk_id_kategori: " + produk_id_kategori);
        } else {
            Log.d(LOG, "produk_id_kategori: " + produk_id_kategori);
            Log.d(LOG, "produk_nm_brg: " + produk_nm_brg);
        }
        // Both the product and store panels show the same active category label, because both
        // requests filter by the same produk_id_kategori.
        tvKategoriProduk.setText(""+produk_nm_brg);
        tvKategoriToko.setText(""+produk_nm_brg);

        if(umkm_cari.equals("")) {
            umkm_cari = "";
            Log.d(LOG, "umkm_cari: " + umkm_cari);
        } else {
            Log.d(LOG, "umkm_cari: " + umkm_cari);
        }
        // Pressing the keyboard's search, done or enter key commits the typed text as the search
        // term.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null when the call comes from an IME action, so it is checked
                // before use; && binds tighter than ||, so the key test only applies when both
                // action codes fail.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // apply updates the in-memory preferences at once, so the new instance started
                    // next reads the new search term in its onCreate even before the write reaches
                    // disk.
                    editor.putString("umkm_cari", ""+et_search.getText().toString());
                    editor.apply();
                    Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                return false;
            }
        });
        // The watcher only toggles the clear button; the search runs only on the editor action or
        // the search button.
        et_search.addTextChangedListener(textWatcher);
        // The box starts empty, so the clear button starts hidden until the watcher sees text.
        bt_clear.setVisibility(View.GONE);
        // Same commit as the keyboard action: store the typed text and recreate the screen so
        // every request uses it.
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("umkm_cari", ""+et_search.getText().toString());
                editor.apply();
                Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Clearing only empties the box; the stored search term stays until a new search or the
        // delete icon on the search chip.
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        // Opens the sort dialog. The current umkm_filter gets a check mark, and choosing an option
        // stores one of "Terbaru", "Terlama", "Awal" or "Akhir" and restarts the screen.
        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(UmkmActivity.this).setView(R.layout.dialog_filter_kategori).create();
                dialog.show();
                // The dialog's views are inflated when show() runs, so these lookups must come
                // after it or they return null.
                ImageButton btClose = (ImageButton)dialog.findViewById(R.id.bt_close);
                TextView tvTerbaru = (TextView)dialog.findViewById(R.id.tvTerbaru);
                TextView tvTerlama = (TextView)dialog.findViewById(R.id.tvTerlama);
                TextView tvAwal = (TextView)dialog.findViewById(R.id.tvAwal);
                TextView tvAkhir = (TextView)dialog.findViewById(R.id.tvAkhir);
                // Any other stored value, including the empty default, marks "Terbaru" as the
                // current choice.
                if(umkm_filter.equals("Terbaru")) {
                    tvTerbaru.setText("Terbaru "+ '\u2713');
                } else if(umkm_filter.equals("Terlama")) {
                    tvTerlama.setText("Terlama "+ '\u2713');
                } else if(umkm_filter.equals("Awal")) {
                    tvAwal.setText("Alfabet A-Z "+ '\u2713');
                } else if(umkm_filter.equals("Akhir")) {
                    tvAkhir.setText("Alfabet Z-A "+ '\u2713');
                } else {
                    tvTerbaru.setText("Terbaru "+ '\u2713');
                }
                tvTerbaru.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the chosen order and recreates the activity. The value is sent as
                        // txtStatus in getDataKategori and getDataToko and as txtUrut in the
                        // product request.
                        editor.putString("umkm_filter", "Terbaru");
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
                tvTerlama.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("umkm_filter", "Terlama");
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
                tvAwal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("umkm_filter", "Awal");
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
                tvAkhir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("umkm_filter", "Akhir");
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // A non-empty stored search shows a chip with the term, telling the user the lists below
        // are filtered by it.
        if(umkm_cari.equals("")) {
            umkm_cari = "";
            Log.d(LOG, "umkm_cari: " + umkm_cari);
            llCari.setVisibility(View.GONE);
        } else {
            Log.d(LOG, "umkm_cari: " + umkm_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText(""+umkm_cari);
        }
        // Removing the chip stores an empty search term and recreates the screen, so every request
        // goes back to unfiltered results.
        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("umkm_cari", "");
                editor.apply();
                Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Each tab label is underlined over its full length; setSpan runs from index 0 to
        // length(), e.g. 0 to 8 for "Kategori".
        SpannableString content = new SpannableString("Kategori");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvKategori.setText(content);

        SpannableString content2 = new SpannableString("Produk");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        tvProduk.setText(content2);

        SpannableString content3 = new SpannableString("Toko");
        content3.setSpan(new UnderlineSpan(), 0, content3.length(), 0);
        tvToko.setText(content3);

        // Category filter for the product panel. The dialog spinner is filled from the server, and
        // the send button stores the chosen id and name while reset clears them, both followed by
        // a restart.
        Button btnFilter = (Button) findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final AlertDialog dialog = new AlertDialog.Builder(UmkmActivity.this).setView(R.layout.dialog_filter_store_etalase_produk).create();
                dialog.show();
                ImageButton btClose = (ImageButton)dialog.findViewById(R.id.bt_close);
                Button btKirim = (Button)dialog.findViewById(R.id.bt_kirim);
                Button btReset = (Button)dialog.findViewById(R.id.bt_reset);

                // Starts the category request before the adapter exists. The response arrives
                // later through the request queue and refills listNama, which the adapter created
                // below shares, and then notifies it.
                callData();

                sp_kategori = (Spinner) dialog.findViewById(R.id.spinnerKategoriUtama);
                sp_kategori.getBackground().setColorFilter(getResources()
                        .getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                // Records the selected row's id and name. itemID and itemNama only get values once
                // the spinner reports a selection after listNama has rows.
                sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        itemNama = listNama.get(position).getNama();
                        itemID = listNama.get(position).getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // The adapter is built on listNama itself, so rows added by callData's response
                // appear after its notifyDataSetChanged call.
                adapterKategoriToko = new AdapterKategoriToko(UmkmActivity.this, listNama);
                sp_kategori.setAdapter(adapterKategoriToko);

                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btKirim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The ""+ concatenation turns the fields into strings, so a null becomes
                        // the text "null" rather than an exception.
                        editor.putString("produk_id_kategori",""+itemID);
                        editor.putString("produk_nm_brg",""+itemNama);
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
                btReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stores empty values; the next onCreate turns them back into category "0"
                        // and the "Semua Kategori" label.
                        editor.putString("produk_id_kategori","");
                        editor.putString("produk_nm_brg","");
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
            }
        });

        // Same dialog and behaviour as the product filter, opened from the store panel; both write
        // the same two keys, so the category filter is shared by both panels.
        Button btnFilterToko = (Button) findViewById(R.id.btnFilterToko);
        btnFilterToko.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final AlertDialog dialog = new AlertDialog.Builder(UmkmActivity.this).setView(R.layout.dialog_filter_store_etalase_produk).create();
                dialog.show();
                ImageButton btClose = (ImageButton)dialog.findViewById(R.id.bt_close);
                Button btKirim = (Button)dialog.findViewById(R.id.bt_kirim);
                Button btReset = (Button)dialog.findViewById(R.id.bt_reset);

                callData();

                sp_kategori = (Spinner) dialog.findViewById(R.id.spinnerKategoriUtama);
                sp_kategori.getBackground().setColorFilter(getResources()
                        .getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        itemNama = listNama.get(position).getNama();
                        itemID = listNama.get(position).getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                adapterKategoriToko = new AdapterKategoriToko(UmkmActivity.this, listNama);
                sp_kategori.setAdapter(adapterKategoriToko);

                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btKirim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        editor.putString("produk_id_kategori",""+itemID);
                        editor.putString("produk_nm_brg",""+itemNama);
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
                btReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        editor.putString("produk_id_kategori","");
                        editor.putString("produk_nm_brg","");
                        editor.apply();
                        Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                });
            }
        });

        // umkm_menu picks the starting panel. The active tab gets #f46600 and the others #ffffff,
        // and only the visible panel's data is requested. Any value other than the three names
        // falls back to the category panel.
        if(umkm_menu.equals("kategori")) {
            Log.d(LOG, "umkm_menu: " + umkm_menu);
            tvKategori.setTextColor(Color.parseColor("#f46600"));
            tvProduk.setTextColor(Color.parseColor("#ffffff"));
            tvToko.setTextColor(Color.parseColor("#ffffff"));
            llKategori.setVisibility(View.VISIBLE);
            llProduk.setVisibility(View.GONE);
            llToko.setVisibility(View.GONE);
            getDataKategori();
        } else if(umkm_menu.equals("produk")) {
            Log.d(LOG, "umkm_menu: " + umkm_menu);
            tvKategori.setTextColor(Color.parseColor("#ffffff"));
            tvProduk.setTextColor(Color.parseColor("#f46600"));
            tvToko.setTextColor(Color.parseColor("#ffffff"));
            llKategori.setVisibility(View.GONE);
            llProduk.setVisibility(View.VISIBLE);
            llToko.setVisibility(View.GONE);

            ImageLoader.getInstance().init(UILConfig.config(UmkmActivity.this));
            ImageLoader.getInstance().init(UILConfig.config(UmkmActivity.this));

            // A new list is created before the request starts, because load_DataProduk_from_server
            // captures this reference for its response.
            DataProduk_list = new ArrayList<>();
            load_DataProduk_from_server();

            // Two-column vertical grid. The adapter is attached after the request is queued, but
            // the response cannot run until onCreate returns, so adapterProduk exists when it
            // calls notifyDataSetChanged.
            RecyclerView.LayoutManager recyce_manage = new GridLayoutManager(UmkmActivity.this, 2, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(recyce_manage);
            adapterProduk = new CustomAdapterProdukHome(UmkmActivity.this, DataProduk_list);
            recyclerView.setAdapter(adapterProduk);
        } else if(umkm_menu.equals("toko")) {
            Log.d(LOG, "umkm_menu: " + umkm_menu);
            tvKategori.setTextColor(Color.parseColor("#ffffff"));
            tvProduk.setTextColor(Color.parseColor("#ffffff"));
            tvToko.setTextColor(Color.parseColor("#f46600"));
            llKategori.setVisibility(View.GONE);
            llProduk.setVisibility(View.GONE);
            llToko.setVisibility(View.VISIBLE);
            getDataToko();
        } else{
            // Default when no panel is stored yet: same as "kategori", but the choice is not
            // written to the preferences.
            tvKategori.setTextColor(Color.parseColor("#f46600"));
            tvProduk.setTextColor(Color.parseColor("#ffffff"));
            tvToko.setTextColor(Color.parseColor("#ffffff"));
            llKategori.setVisibility(View.VISIBLE);
            llProduk.setVisibility(View.GONE);
            llToko.setVisibility(View.GONE);
            getDataKategori();
        }

        // Tab taps switch panels in place without restarting. They store the choice so later
        // restarts, such as after a search or filter, reopen the same panel.
        tvKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("umkm_menu", "kategori");
                editor.apply();
                tvKategori.setTextColor(Color.parseColor("#f46600"));
                tvProduk.setTextColor(Color.parseColor("#ffffff"));
                tvToko.setTextColor(Color.parseColor("#ffffff"));
                llKategori.setVisibility(View.VISIBLE);
                llProduk.setVisibility(View.GONE);
                llToko.setVisibility(View.GONE);
                getDataKategori();
            }
        });

        // Each tap starts a fresh product list and request; a response still pending from an
        // earlier tap adds its rows to that earlier list, not the new one.
        tvProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("umkm_menu", "produk");
                editor.apply();
                tvKategori.setTextColor(Color.parseColor("#ffffff"));
                tvProduk.setTextColor(Color.parseColor("#f46600"));
                tvToko.setTextColor(Color.parseColor("#ffffff"));
                llKategori.setVisibility(View.GONE);
                llProduk.setVisibility(View.VISIBLE);
                llToko.setVisibility(View.GONE);
                ImageLoader.getInstance().init(UILConfig.config(UmkmActivity.this));
                ImageLoader.getInstance().init(UILConfig.config(UmkmActivity.this));

                DataProduk_list = new ArrayList<>();
                load_DataProduk_from_server();

                RecyclerView.LayoutManager recyce_manage = new GridLayoutManager(UmkmActivity.this, 2, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(recyce_manage);
                adapterProduk = new CustomAdapterProdukHome(UmkmActivity.this, DataProduk_list);
                recyclerView.setAdapter(adapterProduk);
            }
        });

        // Reloads stores using the search, sort and category values already held in the fields.
        tvToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("umkm_menu", "toko");
                editor.apply();
                tvKategori.setTextColor(Color.parseColor("#ffffff"));
                tvProduk.setTextColor(Color.parseColor("#ffffff"));
                tvToko.setTextColor(Color.parseColor("#f46600"));
                llKategori.setVisibility(View.GONE);
                llProduk.setVisibility(View.GONE);
                llToko.setVisibility(View.VISIBLE);
                getDataToko();
            }
        });

        // Opens the registration screen on top of this one without finishing it, so back returns
        // here.
        TextView tvDaftar = (TextView) findViewById(R.id.tvDaftar);
        tvDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UmkmActivity.this, DaftarUmkmActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Requests categories with the current sort and search and binds each category's nama_kate
     * into layout_list_kategori rows. A tap on a row jumps to the store panel filtered by that
     * category.
     */
    private void getDataKategori() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txtStatus", ""+umkm_filter);
        params.put("txtCari", ""+umkm_cari);

        PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmActivity.this, params, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The server signals no rows with the literal text "null" or an empty JSON array;
                // either shows the empty-state panel and hides the list.
                if (s.equals("null") || s.equals("[]")) {
                    llTidakAda.setVisibility(View.VISIBLE);
                    lvEvents.setVisibility(View.GONE);
                } else {
                    llTidakAda.setVisibility(View.GONE);
                    lvEvents.setVisibility(View.VISIBLE);
                    JsonConverter<Events> converter = new JsonConverter<>();
                    // Rebuilding the adapter on each response keeps eventsArrayList and the
                    // adapter on the same list, so positions from the click listener index the
                    // shown rows.
                    eventsArrayList = converter.toArrayList(s, Events.class);
                    BindDictionary<Events> dictionary = new BindDictionary<>();
                    dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.nama_kate;
                        }
                    });
                    adapterKategori = new FunDapter<>(UmkmActivity.this, eventsArrayList, R.layout.layout_list_kategori, dictionary);
                    lvEvents.setAdapter(adapterKategori);

                    // The listener reads eventsArrayList at click time, which is the list the
                    // current adapter shows.
                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Events events = eventsArrayList.get(position);
                            editor.putString("produk_id_kategori", ""+events.id_kate);
                            editor.putString("produk_nm_brg", ""+events.nama_kate);
                            // Switching umkm_menu to "toko" before the restart makes the new
                            // onCreate open the store panel, filtered by the category stored just
                            // above.
                            editor.putString("umkm_menu", "toko");
                            editor.apply();
                            Intent i = new Intent(UmkmActivity.this, UmkmActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }
            }
        });
        task.execute("https://umkm.example/android/umkm/admin_list_kategori.php");
    }

    /**
     * Loads products for the grid through the Volley queue held by MySingleton, sending search,
     * sort and category. Each parsed object becomes a DataProdukHome row added to the list.
     */
    private void load_DataProduk_from_server() {
        // Holds the list current at request time; if the tab is tapped again and DataProduk_list
        // is replaced, this response still fills the list it was made for.
        final List<DataProdukHome> requestList = DataProduk_list;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://umkm.example/android/umkm/list_produk.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // Only the literal "null" shows the empty-state panel; an empty array "[]"
                        // keeps the grid visible and the loop below adds nothing.
                        if(s.equals("null")){
                            llTidakAda.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            llTidakAda.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            try {
                                // Any parse error, including a missing key in one object, jumps to
                                // the catch and stops adding; rows added before it stay in the
                                // grid.
                                JSONArray array = new JSONArray(s);
                                for(int i=0; i<array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    DataProdukHome item_barang = new DataProdukHome(
                                            object.getString("id_produk").toString(),
                                            object.getString("nama").toString(),
                                            object.getString("harga").toString(),
                                            object.getString("keterangan").toString(),
                                            object.getString("fk_kategori").toString(),
                                            object.getString("foto1_brg").toString(),
                                            object.getString("foto2_brg").toString(),
                                            object.getString("foto3_brg").toString(),
                                            object.getString("foto4_brg").toString(),
                                            object.getString("nama_kate").toString(),
                                            object.getString("nama_toko").toString(),
                                            object.getString("fk_id_toko").toString()
                                    );

                                    // The adapter is notified after each row, so the grid updates
                                    // as rows are added.
                                    requestList.add(item_barang);
                                    adapterProduk.notifyDataSetChanged();
                                }
                            }  catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Timeout or no connection gets a retry dialog that restarts the activity;
                        // the other error types only show a toast.
                        Log.e(LOG, "Login Error: " + volleyError.getMessage());
                        // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                        // tested before the NetworkError branch or it would only get a toast.
                        if ((volleyError instanceof TimeoutError) || (volleyError instanceof NoConnectionError)) {
                            Toast.makeText(getApplicationContext(), "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(UmkmActivity.this);
                            builder1.setTitle("Alert");
                            builder1.setMessage("This indicates that the request has either time out or there is no connection");
                            builder1.setPositiveButton("COBA LAGI",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                            startActivity(getIntent());
                                        }
                                    });
                            builder1.setCancelable(false);
                            AlertDialog alert1 = builder1.create();
                            alert1.show();

                        } else if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            // Volley calls getParams when it builds the POST body, so the field values at that
            // moment are sent. txtUrut carries the same sort value that the other requests send as
            // txtStatus.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("txtCari", ""+umkm_cari);
                params.put("txtUrut", ""+umkm_filter);
                params.put("txtKate", ""+produk_id_kategori);
                return params;
            }
        };
        // MySingleton provides the shared request queue; the response and error listeners run
        // later on the main thread, after this method has returned.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Requests stores filtered by category, sort and search, and binds name, phone, address and
     * logo into layout_list_umkm rows. A tap opens the store detail screen.
     */
    private void getDataToko() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txtKate", ""+produk_id_kategori);
        params.put("txtStatus", ""+umkm_filter);
        params.put("txtCari", ""+umkm_cari);

        PostResponseAsyncTask task = new PostResponseAsyncTask(UmkmActivity.this, params, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, "toko: "+s);
                // Same empty-result rule as getDataKategori: "null" or "[]" shows the empty-state
                // panel instead of the store list.
                if (s.equals("null") || s.equals("[]")) {
                    llTidakAda.setVisibility(View.VISIBLE);
                    lvEventsToko.setVisibility(View.GONE);
                } else {
                    llTidakAda.setVisibility(View.GONE);
                    lvEventsToko.setVisibility(View.VISIBLE);
                    JsonConverter<Events> converter = new JsonConverter<>();
                    eventsArrayListToko = converter.toArrayList(s, Events.class);
                    BindDictionary<Events> dictionary = new BindDictionary<>();
                    dictionary.addStringField(R.id.tvNamaToko, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.nama_toko;
                        }
                    });
                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.telepon_toko;
                        }
                    });
                    dictionary.addStringField(R.id.tvAlamat, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.alamat_toko;
                        }
                    });
                    // The logo field is read as a URL and handed to Universal Image Loader, which
                    // needs the init from onCreate. The view is also set to fill and crop its
                    // bounds without padding.
                    dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events events, int position) {
                            return events.logo_toko;
                        }
                    }, new DynamicImageLoader() {
                        @Override
                        public void loadImage(String url, ImageView imageView) {
                            ImageLoader.getInstance().displayImage(url, imageView);
                            imageView.setPadding(0,0,0,0);
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });
                    adapterToko = new FunDapter<>(UmkmActivity.this, eventsArrayListToko, R.layout.layout_list_umkm, dictionary);
                    lvEventsToko.setAdapter(adapterToko);

                    // Stores the tapped store's id and marks the source as "toko" for the detail
                    // screen. filter_id_kate is cleared so that screen starts without a category
                    // filter.
                    lvEventsToko.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Events events = eventsArrayListToko.get(position);
                            editor.putString("produk_id_toko", ""+events.id_umkm_user);
                            editor.putString("produk_dari", "toko");
                            editor.putString("filter_id_kate", "");
                            editor.apply();
                            // This activity is not finished, so back from the detail screen
                            // returns to the same store list.
                            Intent i = new Intent(UmkmActivity.this, HomeTokoDetailActivity.class);
                            startActivity(i);
                        }
                    });
                }
            }
        });
        task.execute("https://umkm.example/android/umkm/list_umkm_kate.php");
    }

    /**
     * Inflates the account, forgot-password and help items handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_umkm, menu);
        return true;
    }

    /**
     * Routes menu items: account depends on whether a phone number is stored, forgot-password
     * opens its screen, help shows a dialog. Anything else goes to the superclass, which handles
     * the up arrow enabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_akun_saya) {
            // umkm_telepon is read only in onCreate. An empty value opens the login screen,
            // otherwise the account screen, and a login done elsewhere is not seen until this
            // activity is created again.
            if(umkm_telepon.equals("") || umkm_telepon.isEmpty()) {
                Intent i = new Intent(UmkmActivity.this, LoginUmkmActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(UmkmActivity.this, UmkmAkunActivity.class);
                startActivity(i);
            }
            return true;
        }
        if (id == R.id.action_lupa_password) {
            Intent i = new Intent(UmkmActivity.this, UmkmLupaPasswordActivity.class);
            startActivity(i);
            return true;
        }
        // Help dialog; its only button finishes and restarts this activity rather than just
        // closing the dialog.
        if (id == R.id.action_bantuan) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("Bantuan");
            builder1.setMessage("Untuk informasi tentang UMKM Jemaat Contoh silahkan hubungi admin. ");
            builder1.setPositiveButton("Keluar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
            builder1.setCancelable(false);
            AlertDialog alert1 = builder1.create();
            alert1.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the filter spinner's list with every category, using fixed parameters "Awal" and an
     * empty search so the spinner does not depend on the user's current search or sort. It reports
     * failures the same way as the product request.
     */
    private void callData() {
        // Cleared at once so a second opening of a filter dialog does not show categories from the
        // first load alongside the new ones.
        listNama.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://umkm.example/android/umkm/admin_list_kategori.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONArray array = new JSONArray(s);

                            for (int i = 0; i < array.length(); i++) {
                                // Each element is parsed in its own try, so one bad object is
                                // skipped and the rest are still added; a response that is not a
                                // JSON array leaves the list empty.
                                try {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    DataKategoriToko setterGetter = new DataKategoriToko();
                                    setterGetter.setId(jsonObject.getString(TAG_ID));
                                    setterGetter.setNama(jsonObject.getString(TAG_NAMA));
                                    listNama.add(setterGetter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Relies on the adapter built right after callData in the dialog code;
                            // the response only arrives after that code has run.
                            adapterKategoriToko.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(LOG, "Login Error: " + volleyError.getMessage());
                        if ((volleyError instanceof TimeoutError) || (volleyError instanceof NoConnectionError)) {
                            Toast.makeText(getApplicationContext(), "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(UmkmActivity.this);
                            builder1.setTitle("Alert");
                            builder1.setMessage("This indicates that the request has either time out or there is no connection");
                            builder1.setPositiveButton("COBA LAGI",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                            startActivity(getIntent());
                                        }
                                    });
                            builder1.setCancelable(false);
                            AlertDialog alert1 = builder1.create();
                            alert1.show();

                        } else if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(), "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("txtStatus","Awal");
                params.put("txtCari","");
                return params;
            }
        };

        MySingleton.getInstance(UmkmActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Shows the clear button only while the box holds non-blank text: "abc" shows it, while "" or
     * "   " (trimmed to length 0) hides it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * Back always goes to HomeActivity and finishes this screen. Restarts via startActivity plus
     * finish leave no earlier instance behind, so the default back would otherwise leave whatever
     * screen opened this one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent(UmkmActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
