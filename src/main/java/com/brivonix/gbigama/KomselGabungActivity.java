/*
 * Lists komsel entries fetched from the server, filtered by a search text kept in the session
 * preferences under "komsel_cari". Searching, clearing the stored filter and tapping the banner's
 * delete icon all write that preference, start a fresh instance of this activity and finish the
 * current one. Each instance therefore loads its list only once, in onCreate. Tapping an entry
 * asks for confirmation, then posts the stored "email" value and the entry's id_divisi to a second
 * endpoint. A reply containing "success" opens ProfilActivity, and the back key also goes there.
 */
package com.brivonix.gbigama;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.brivonix.fundapter.interfaces.DynamicImageLoader;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;
import com.brivonix.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KomselGabungActivity extends AppCompatActivity
{
    final String LOG = KomselGabungActivity.class.getSimpleName();
    private ListView lvEventsKomsel;
    /**
     * Filled from each list response and read by the item click listener by position; the adapter
     * is built on this same list, so a row's position indexes the entry it shows.
     */
    private ArrayList<Events> eventsArrayListKomsel;
    private FunDapter<Events> adapterKomsel;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email, password;
    ImageButton bt_search, bt_clear;
    EditText et_search;
    String komsel_cari;
    LinearLayout llCari;
    ImageView ivCariDelete;
    TextView tvCari;
    LinearLayout llTidakAda;

    /**
     * Shows the clear button only while the field holds non-blank text; for example "  " trims to
     * length 0 and hides it. Only onTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s.toString().trim().length() == 0)
            {
                bt_clear.setVisibility(View.GONE);
            }
            else
            {
                bt_clear.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komsel_gabung);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // check koneksi
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            Log.d(LOG, "connected: ");
        }
        else
        {
            //notify user for no internet
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Informasi");
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Finishing and starting the same intent relaunches this screen from scratch;
                    // since the dialog is not cancelable, this button is the only way to close it.
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // image loader
        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        Log.d(LOG, pref.getString("email", ""));

        // The "email" value is later sent as txtTelepon when joining a komsel.
        email = pref.getString("email", "");
        password = pref.getString("password", "");
        // An empty value means no filter; a non-empty one was stored by a previous instance just
        // before it finished.
        komsel_cari = pref.getString("komsel_cari", "");

        llCari = (LinearLayout) findViewById(R.id.llCari);
        ivCariDelete = (ImageView) findViewById(R.id.ivCariDelete);
        tvCari = (TextView) findViewById(R.id.tvCari);
        llTidakAda = (LinearLayout) findViewById(R.id.llTidakAda);

        // pencarian
        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_clear = (ImageButton) findViewById(R.id.bt_clear);
        et_search = (EditText) findViewById(R.id.et_search);

        // edittext enter action
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // IME actions arrive with a null event, hence the null check. A hardware Enter is
                // matched only on key down, so the matching key-up event falls through and returns
                // false. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {

                    // The query reaches the next instance only through this preference. apply()
                    // updates the in-memory value at once, so the new instance's onCreate sees it
                    // before the disk write ends. This instance then finishes.
                    editor.putString("komsel_cari", "" + et_search.getText().toString());
                    editor.apply();

                    Intent i = new Intent(KomselGabungActivity.this, KomselGabungActivity.class);
                    startActivity(i);
                    finish();

                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(textWatcher);

        // The watcher reacts only to later edits, so the button is hidden here to match the
        // starting state.
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Same steps as the keyboard action: an empty field stores "", which the next
                // instance treats as no filter.
                editor.putString("komsel_cari", "" + et_search.getText().toString());
                editor.apply();

                Intent i = new Intent(KomselGabungActivity.this, KomselGabungActivity.class);
                startActivity(i);
                finish();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only empties the field, and the watcher then hides this button. The stored
                // filter stays as it is until a search is made or the banner's delete icon is
                // tapped.
                et_search.setText("");
            }
        });

        // The banner llCari shows the active filter text and is hidden when there is none.
        if (komsel_cari.equals(""))
        {
            komsel_cari = "";

            Log.d(LOG, "komsel_cari: " + komsel_cari);
            llCari.setVisibility(View.GONE);
        }
        else
        {
            Log.d(LOG, "komsel_cari: " + komsel_cari);

            llCari.setVisibility(View.VISIBLE);
            tvCari.setText("" + komsel_cari);
        }

        ivCariDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Removing the stored filter and restarting reloads the unfiltered list.
                editor.putString("komsel_cari", "");
                editor.apply();

                Intent i = new Intent(KomselGabungActivity.this, KomselGabungActivity.class);
                startActivity(i);
                finish();
            }
        });


        lvEventsKomsel = (ListView) findViewById(R.id.listViewDialog);

        final String URL = "https://app-backend.example/android/list_komsel_v2.php";

        Map<String, String> postParams = new HashMap<String, String>();
        // The filter is sent as txtCari even when it is empty.
        postParams.put("txtCari", "" + komsel_cari);

        // The callback receives the raw response body as one string.
        new PostResponseAsyncTask(KomselGabungActivity.this, postParams, new AsyncResponse()
        {
            @Override
            public void processFinish(String output)
            {
                Log.d(LOG, output);

                // A body of exactly the text "null" means no results: the empty-state layout is
                // shown and no adapter is set, so the list stays empty.
                if (output.equals("null"))
                {
                    llTidakAda.setVisibility(View.VISIBLE);
                }
                else
                {
                    llTidakAda.setVisibility(View.GONE);

                    // Each response builds a new list, replacing the one the click listener reads.
                    eventsArrayListKomsel = new JsonConverter<Events>().toArrayList(output, Events.class);


                    // judul - alamat
                    BindDictionary<Events> dictionary = new BindDictionary<Events>();
                    dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>()
                    {
                        @Override
                        public String getStringValue(Events events, int position)
                        {

                            return events.judul_divisi;
                        }
                    });

                    dictionary.addStringField(R.id.tvNamaGembala, new StringExtractor<Events>()
                    {
                        @Override
                        public String getStringValue(Events events, int position)
                        {

                            return "Gembala : " + events.nama_gembala;
                        }
                    });

                    dictionary.addStringField(R.id.tvAlamat, new StringExtractor<Events>()
                    {
                        @Override
                        public String getStringValue(Events events, int position)
                        {

                            return "" + events.alamat;
                        }
                    });


                    dictionary.addStringField(R.id.tvKategori, new StringExtractor<Events>()
                    {
                        @Override
                        public String getStringValue(Events events, int position)
                        {
                            // Joins two fields with " - "; for example, category "A" and region
                            // "B" show as "A - B".
                            return events.nama_divisi_kategori + " - " + events.nama_wilayah;
                        }
                    });

                    // ambil foto divisi
                    dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Events>()
                    {
                        @Override
                        public String getStringValue(Events events, int position)
                        {
                            return events.foto_divisi;
                        }
                    }, new DynamicImageLoader()
                    {
                        @Override
                        public void loadImage(String photoUrl, ImageView imageView)
                        {
                            // Loading goes through the loader set up in onCreate. Padding is
                            // cleared and adjustViewBounds is enabled so the view takes the
                            // bitmap's aspect ratio.
                            ImageLoader.getInstance().displayImage(photoUrl, imageView);
                            // set layout image
                            imageView.setPadding(0, 0, 0, 0);
                            imageView.setAdjustViewBounds(true);
                        }
                    });

                    // The adapter is handed eventsArrayListKomsel itself, so its rows and the
                    // click listener's indices refer to the same entries.
                    adapterKomsel = new FunDapter<Events>(KomselGabungActivity.this, eventsArrayListKomsel, R.layout.layout_list_komsel_gabung, dictionary);
                    lvEventsKomsel.setAdapter(adapterKomsel);

                    lvEventsKomsel.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {

                            // Final so the dialog's button listener below can still read the
                            // chosen entry after this method returns.
                            final Events selectedEvents = eventsArrayListKomsel.get(position);

                            // Showing alert dialog before making http request
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(KomselGabungActivity.this);

                            // Setting Dialog Title
                            alertDialog.setTitle("Konfirmasi");

                            // Setting Dialog Message
                            alertDialog.setMessage("Apakah Anda yakin untuk bergabung dengan komsel " + selectedEvents.judul_divisi);

                            // Setting Positive "Yes" Button
                            alertDialog.setPositiveButton("YA", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                    // A separate map from the list request: the stored "email"
                                    // goes out as txtTelepon, together with the entry's id_divisi
                                    // and a fixed "mobile" marker.
                                    Map<String, String> postParams = new HashMap<String, String>();
                                    postParams.put("txtTelepon", "" + email);
                                    postParams.put("txtIdDivisi", "" + selectedEvents.id_divisi);
                                    postParams.put("mobile", "android");

                                    new PostResponseAsyncTask(KomselGabungActivity.this, postParams, new AsyncResponse()
                                    {
                                        @Override
                                        public void processFinish(String output)
                                        {
                                            Log.d(LOG, output);

                                            // Any body containing "success" counts as joined;
                                            // every other body, including a refusal from the
                                            // server, shows the connection message.
                                            if(output.contains("success"))
                                            {
                                                Toast.makeText(KomselGabungActivity.this, "Berhasil, Gabung Komsel !", Toast.LENGTH_SHORT).show();
                                                // This activity is not finished here, so it stays
                                                // beneath ProfilActivity in the back stack.
                                                Intent i = new Intent(KomselGabungActivity.this, ProfilActivity.class);
                                                startActivity(i);
                                            }
                                            else
                                            {
                                                Toast.makeText(KomselGabungActivity.this, "Gagal, Periksa Sambungan Internet Anda !", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).execute("https://app-backend.example/android/insert_komsel_relasi.php");

                                }
                            });

                            // Setting Negative "NO" Button
                            alertDialog.setNegativeButton("TIDAK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });

                            // Showing Alert Message
                            alertDialog.show();
                        }
                    });
                }
            }
        }).execute(URL);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is handled here; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back opens ProfilActivity instead of popping. Returning true stops the default
            // handling; this instance finishes itself.
            Intent i = new Intent(KomselGabungActivity.this, ProfilActivity.class);
            startActivity(i);
            finish();

            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

}
