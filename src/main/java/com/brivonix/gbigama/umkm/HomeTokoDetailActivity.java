/*
 * Shows one shop's detail page: its name, address and phone, an image slider, a horizontal row of
 * its categories and a two-column grid of its products. The shop id, the screen the user came from
 * and the chosen category filter are read from the session SharedPreferences in onCreate, before
 * the views are wired. Three independent Volley POST requests then fill the page, and each fills
 * its own views in its own response callback. Only the shop request shows a blocking progress
 * dialog. Leaving the page, by toolbar click or the back key, goes to the product detail screen
 * when produk_dari is "produk" and to UmkmActivity otherwise.
 */
package com.brivonix.gbigama.umkm;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivonix.gbigama.AppSingleton;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.UILConfig;
import com.brivonix.gbigama.admin.MySingleton;
import com.brivonix.gbigama.ui.home.SliderAdapter;
import com.brivonix.gbigama.ui.home.SliderData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields because the anonymous listeners and Volley callbacks created in
 * onCreate read and write it after onCreate has returned.
 */
public class HomeTokoDetailActivity extends AppCompatActivity {
    final String LOG = HomeTokoDetailActivity.class.getSimpleName();
    /**
     * Shop fields set by getData's response handler, which resets them to "" each time. They stay
     * null until that response arrives.
     */
    String status_toko;
    String nama_toko;
    String alamat_toko;
    String telepon_toko;
    String keterangan_toko;
    String logo_toko;
    String nama_pemilik;
    String slider1;
    String slider2;
    String slider3;
    /**
     * Created in getData. Both the success and the error callback dismiss it.
     */
    private ProgressDialog loading;
    TextView tvNamaToko;
    TextView tvAlamatToko;
    TextView tvTelepon;
    SliderView sliderView;
    TextView tvSemua;
    ImageView ibTeleponToko;
    ImageView ibTentangToko;
    TextView tvKategoriTidakAda;
    LinearLayout llTidakAda;
    String id_user;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Shop id. It is sent as txtId to the shop and category requests, and as txtIdUser to the
     * product request.
     */
    String produk_id_toko;
    /**
     * Origin marker. Its value "produk" sends navigation back to HomeProdukDetailActivity, and any
     * other value, including the "" default, sends it to UmkmActivity.
     */
    String produk_dari;


    /**
     * The adapter is given this same list instance, so the product callback only has to add to it
     * and notify for new items to appear.
     */
    private List<DataProduk> DataProduk_list;
    private RecyclerView recyclerView;
    private CustomAdapterProdukDetail adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The category adapter also holds this list, so getDataKategori fills it in place.
     */
    private ArrayList<DataKategoriToko> listData;
    private RecyclerView rvKategori;
    private CustomAdapterKategori adapterKategori;
    private LinearLayoutManager linearLayoutManagerKategori;

    /**
     * Category filter passed as txtKate. An empty stored value is replaced by "0" in onCreate.
     */
    String filter_id_kate;
    String filter_nama_kate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_toko_detail);

        // Locks the screen to portrait, so a rotation does not recreate the activity and fire all
        // three requests again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Opens the origin screen without finishing this one. The back key, by contrast, does
        // finish it.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (produk_dari.equals("produk")){
                    Intent intent = new Intent(HomeTokoDetailActivity.this, HomeProdukDetailActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(HomeTokoDetailActivity.this, UmkmActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The offline dialog does not stop onCreate. The requests below are still queued and fail
        // through their own error handlers.
        if (ConnectivityHelper.isConnectedToNetwork(HomeTokoDetailActivity.this)){
            Log.d(LOG, "connected: ");
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeTokoDetailActivity.this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then restarting with the same intent relaunches the page.
                    // Because the filter and shop id come from preferences, the reloaded page
                    // shows the same shop.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Opens the session preferences file named by a string resource. The editor is kept for
        // the Semua click handler.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        Log.d(LOG, pref.getString("email", ""));

        // Every key is read with a "" default, so later equals() calls on these strings never see
        // null.
        produk_id_toko = pref.getString("produk_id_toko", "");
        produk_dari = pref.getString("produk_dari", "");
        filter_id_kate = pref.getString("filter_id_kate", "");
        filter_nama_kate = pref.getString("filter_nama_kate", "");

        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);
        tvNamaToko = (TextView) findViewById(R.id.tvNamaToko);
        tvAlamatToko = (TextView) findViewById(R.id.tvAlamatToko);
        tvTelepon = (TextView) findViewById(R.id.tvTelepon);
        ibTeleponToko = (ImageView) findViewById(R.id.ibTeleponToko);
        ibTentangToko = (ImageView) findViewById(R.id.ibTentangToko);
        tvSemua = (TextView) findViewById(R.id.tvSemua);
        tvKategoriTidakAda = (TextView) findViewById(R.id.tvKategoriTidakAda);

        // With no category stored, "0" is sent as txtKate and "Semua" gets a check mark to show
        // that all products are listed. With a stored id, that id is sent and the label has no
        // mark.
        if (filter_id_kate.equals("")){
            filter_id_kate = "0";
            tvSemua.setText("Semua ✓");
        }else{
            tvSemua.setText("Semua");

        }

        tvSemua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is cleared before the new instance starts, because the new instance
                // reads it back in onCreate. apply() updates the in-memory preferences at once, so
                // the new instance sees the cleared values. The current instance is finished.
                editor.putString("filter_id_kate", "");
                editor.putString("filter_nama_kate", "");
                editor.apply();
                Intent intent = new Intent(HomeTokoDetailActivity.this, HomeTokoDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // getData runs before sliderView is assigned further down. This works because Volley
        // delivers responses on the main thread, which is only free after onCreate returns, so
        // every view is bound by then.
        getData();
        Locale id = new Locale("id", "id");
        String pattern = String.format("[Rp\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(id));
        NumberFormat formatter = NumberFormat.getCurrencyInstance(id);
        formatter.setMaximumFractionDigits(0);
        formatter.setParseIntegerOnly(true);

        // Captured by the phone listener below, which copies whatever tvTelepon currently shows,
        // i.e. the value set by getData once the shop response has arrived.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        ibTeleponToko.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Put text into clipboard
                ClipData clip = ClipData.newPlainText("Telepon Toko di salin", tvTelepon.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Telepon Toko di salin",
                        Toast.LENGTH_LONG).show();
            }
        });

        ibTentangToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //inflate view
                AlertDialog myDialog = new AlertDialog.Builder(HomeTokoDetailActivity.this)
                        .setView(R.layout.dialog_tentang_toko)
                        .create();
                myDialog.show();

                ImageButton button = (ImageButton) myDialog.findViewById(R.id.bt_close);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                ImageView ivLogo = (ImageView) myDialog.findViewById(R.id.ivLogo);
                TextView tvDetail = (TextView) myDialog.findViewById(R.id.tvDetail);
                // Picasso rejects an empty path, so the logo is loaded only when the server gave a
                // non-empty URL. Otherwise the layout's default image stays.
                if (logo_toko != null && !logo_toko.isEmpty()) {
                    Picasso.with(HomeTokoDetailActivity.this.getApplicationContext()).load(logo_toko).into(ivLogo);
                }
                tvDetail.setText(""+keterangan_toko);



            }
        });

        // The category list is bound to an empty list and adapter first. getDataKategori then
        // appends to listData and notifies the adapter.
        sliderView = findViewById(R.id.slider);
        listData = new ArrayList<DataKategoriToko>();
        rvKategori = (RecyclerView) findViewById(R.id.rvKategori);
        // Horizontal and not reversed, so categories scroll left to right in server order.
        linearLayoutManagerKategori = new LinearLayoutManager(HomeTokoDetailActivity.this, RecyclerView.HORIZONTAL, false);
        rvKategori.setLayoutManager(linearLayoutManagerKategori);
        rvKategori.setHasFixedSize(true);
        adapterKategori = new CustomAdapterKategori(HomeTokoDetailActivity.this, listData);
        rvKategori.setAdapter(adapterKategori);
        getDataKategori();

        // Sets up the global Universal Image Loader instance with the app's configuration before
        // the product grid is created.
        ImageLoader.getInstance().init(UILConfig.config(this));

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        DataProduk_list = new ArrayList<>();
        // Queued before the grid's adapter is set at the lines below. As with getData, the
        // response can only be handled after onCreate returns, by which time adapter is assigned.
        load_DataProduk_from_server();

        // Two equal columns, scrolling vertically, in list order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(HomeTokoDetailActivity.this,
                2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CustomAdapterProdukDetail(HomeTokoDetailActivity.this,DataProduk_list);
        recyclerView.setAdapter(adapter);

    }



    /**
     * Loads the shop's own fields and slider images, writes them to the header views, and
     * dismisses the progress dialog.
     */
    private void getData() {

        // The last argument makes the dialog non-cancelable, so the user stays blocked until one
        // of the two callbacks dismisses it.
        loading = ProgressDialog.show(this, "Loading", "......", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://umkm-server.example/app-android/umkm/lihat_toko.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(LOG, "onResponse: "+response);

                        // Resetting first means that a failed parse leaves blanks rather than
                        // values from an earlier response. Fields read before a failing key keep
                        // their new values, and those after it stay "".
                        status_toko = "";
                        nama_toko = "";
                        alamat_toko = "";
                        telepon_toko = "";
                        keterangan_toko = "";
                        logo_toko = "";
                        nama_pemilik = "";
                        slider1 = "";
                        slider2 = "";
                        slider3 = "";

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A missing "result" key, or an empty result array (getJSONObject(0)
                            // throws), lands in the catch, and the header then shows empty text.
                            JSONArray result = jObj.getJSONArray("result");

                            // only the first entry describes the shop
                            for (int i2 = 0; i2 < 1; i2++) {
                                JSONObject obj2 = result.getJSONObject(i2);
                                status_toko = obj2.getString("status_toko");
                                nama_toko = obj2.getString("nama_toko");
                                alamat_toko = obj2.getString("alamat_toko");
                                telepon_toko = obj2.getString("telepon_toko");
                                keterangan_toko = obj2.getString("keterangan_toko");
                                logo_toko = obj2.getString("logo_toko");
                                nama_pemilik = obj2.getString("nama_pemilik");
                                slider1 = obj2.getString("slider1");
                                slider2 = obj2.getString("slider2");
                                slider3 = obj2.getString("slider3");
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // The ""+ prefix turns a null field into the text "null". After the reset
                        // above, these fields are at least "".
                        tvNamaToko.setText(""+nama_toko);
                        tvAlamatToko.setText(""+alamat_toko);
                        tvTelepon.setText(""+telepon_toko);

                        // Always exactly three slides, one per slider field, even when a field
                        // came back as "".
                        ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();

                        sliderDataArrayList.add(new SliderData(slider1));
                        sliderDataArrayList.add(new SliderData(slider2));
                        sliderDataArrayList.add(new SliderData(slider3));

                        // on below line we are initializing our slider adapter class.
                        SliderAdapter adapter = new SliderAdapter(getApplicationContext(), sliderDataArrayList );

                        // on below line we are setting auto cycle direction for our slider.
                        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);

                        // on below line we are setting adapter for our slider view.
                        sliderView.setSliderAdapter(adapter);

                        // on below line we are setting scroll time in seconds.
                        sliderView.setScrollTimeInSec(3);

                        // on below line we are setting auto cycle.
                        sliderView.setAutoCycle(false);
                        // on below line we are starting our slider.
                        sliderView.startAutoCycle();

                        // Dismissed only after the views are updated, so the header is already
                        // filled when the dialog goes away.
                        loading.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure, UmkmActivity is opened while this activity stays on the stack. A
                // toast then describes the error type.
                loading.dismiss();

                Intent intent = new Intent(HomeTokoDetailActivity.this, UmkmActivity.class);
                startActivity(intent);

                // TimeoutError and NoConnectionError are tested first. In Volley,
                // NoConnectionError is a subclass of NetworkError, so testing NetworkError first
                // would catch it with the wrong message. An error matching none of the branches
                // shows no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the reuest has either time out or there is no connection", Toast.LENGTH_LONG).show();

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),
                            "Authentication failed", Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Error respond, please wait for a few moment", Toast.LENGTH_LONG).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),
                            "Connection error, please try again", Toast.LENGTH_LONG).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Server is'nt responding. Worry not, we're working on it!", Toast.LENGTH_LONG).show();

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields in the POST body. The +"" turns a null id into the text
                // "null".
                Map<String, String> params = new HashMap<>();
                params.put("txtId", produk_id_toko+"");
                return params;
            }
        };

        // 60 s timeout and 0 retries: a single attempt that fails after one minute without a
        // reply. The backoff multiplier has no effect with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "tag_json_obj");

    }


    /**
     * Fills the horizontal category row for the shop. The response body must be a bare JSON array
     * of objects, each with "id" and "nama".
     */
    private void getDataKategori() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://umkm-server.example/app-android/umkm/list_kategori_toko.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array "[]" shows the "no categories" text. Any entries hide
                            // that text and are appended to listData.
                            if(jsonArray.length() == 0){
                                tvKategoriTidakAda.setVisibility(View.VISIBLE);

                            }else{
                                tvKategoriTidakAda.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String nama = jsonObject.getString("nama");

                                    DataKategoriToko dt = new DataKategoriToko(id.toString(), nama.toString());
                                    listData.add(dt);
                                    // Notified after every single append. For a response of three
                                    // categories, the adapter is refreshed three times.
                                    adapterKategori.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed entry stops the loop. Categories added before it stay in
                            // the row.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("txtId", produk_id_toko+"");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "tag_json_obj");
    }

    /**
     * Fills the product grid. The shop id and the current category filter go as POST fields, and
     * each returned object becomes one DataProduk.
     */
    private void load_DataProduk_from_server(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://umkm-server.example/app-android/umkm/list_produk_toko.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {

                // A body of exactly "null" means no products: the empty-state layout replaces the
                // grid. Any other body is parsed as an array. An empty "[]" keeps the grid visible
                // with no items, because this branch has already hidden llTidakAda.
                if (ServerResponse.equals("null")){
                    llTidakAda.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    llTidakAda.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    try {
                        JSONArray jsonArray = new JSONArray(ServerResponse);

                        for(int i = 0; i<jsonArray.length(); i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id_produk = jsonObject.getString("id_produk");
                            String nama = jsonObject.getString("nama");
                            String harga = jsonObject.getString("harga");
                            String keterangan = jsonObject.getString("keterangan");
                            String fk_kategori = jsonObject.getString("fk_kategori");
                            String foto1_brg = jsonObject.getString("foto1_brg");
                            String foto2_brg = jsonObject.getString("foto2_brg");
                            String foto3_brg = jsonObject.getString("foto3_brg");
                            String foto4_brg = jsonObject.getString("foto4_brg");
                            // Each of the ten keys is required. getString throws on a missing key,
                            // which ends the loop but keeps the products already added.
                            String nama_kate = jsonObject.getString("nama_kate");

                            // adding the final objects in list view
                            DataProduk ListData = new DataProduk(id_produk.toString(),nama.toString(),harga.toString(),
                                    keterangan.toString(), fk_kategori.toString(),
                                    foto1_brg.toString(),foto2_brg.toString(),
                                    foto3_brg.toString(), foto4_brg.toString(), nama_kate.toString());
                            DataProduk_list.add(ListData);
                            adapter.notifyDataSetChanged();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(LOG, "Login Error: " + error.getMessage());
                // Only a timeout or missing connection also offers a non-cancelable retry dialog,
                // which restarts the activity the same way as the offline dialog in onCreate. The
                // other error types only show a toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            "This indicates that the request has either time out or there is no connection", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeTokoDetailActivity.this);
                    builder.setTitle("Alert");
                    builder.setMessage("This indicates that the request has either time out or there is no connection");
                    builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),
                            "Error indicating that there was an Authentication Failure while performing the request", Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server responded with a error response", Toast.LENGTH_LONG).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that there was network error while performing the request", Toast.LENGTH_LONG).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),
                            "Indicates that the server response could not be parsed", Toast.LENGTH_LONG).show();

                }

            }
        }){
            @Override
            protected Map<String,String> getParams(){
                // An empty search text, sorting by "terbaru", the category filter ("0" for all),
                // and the shop id under txtIdUser.
                Map<String,String> params = new HashMap<String, String>();
                params.put("txtCari", "");
                params.put("txtUrut", "terbaru");
                params.put("txtKate", filter_id_kate+"");
                params.put("txtIdUser", produk_id_toko+"");
                return params;
            }
        };

        // Sent through MySingleton's queue rather than AppSingleton's, and with no retry policy
        // set, so Volley's default timeout and retry count apply to this request.
        MySingleton.getInstance(HomeTokoDetailActivity.this).addToRequestQueue(stringRequest);

    }


    //tombol kembali
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens another activity, finishes this one and returns true, so the default
        // handling never runs. The destination follows the same rule as the toolbar
        // click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Same rule as the toolbar click, but this one finishes the current instance.
            if (produk_dari.equals("produk")){
                startActivity(new Intent(HomeTokoDetailActivity.this,HomeProdukDetailActivity.class));
                finish();

            }else{
                startActivity(new Intent(HomeTokoDetailActivity.this,UmkmActivity.class));
                finish();
            }
            return true;
        }

        // Only the back key is taken over. Every other key goes to the default handling.
        return super.onKeyDown(keyCode,event);
    }





}
