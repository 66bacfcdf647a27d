/*
 * Shows an admin list of UMKM categories fetched from a server, and lets the admin search, sort,
 * add, rename and delete them. The search term and sort choice live in the session
 * SharedPreferences under "umkm_k_cari" and "umkm_k_filter". Each search, sort or clear action
 * writes the new value and then restarts this activity. The fresh onCreate reads the stored
 * values, posts them to the list endpoint and binds the JSON reply to the ListView. Add, update
 * and delete each post to their own endpoint, and a reply containing "success" triggers the same
 * restart so the list reloads.
 */
package com.brivonix.gbigama.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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

public class AdminUmkmKategoriActivity extends AppCompatActivity {
    /**
     * Tag used for every Log.d call in this activity, including the raw server replies.
     */
    final String LOG = AdminUmkmKategoriActivity.class.getSimpleName();
    /**
     * Filled from the list response and handed to the FunDapter itself, so a row position in the
     * ListView indexes this same list when an item is clicked.
     */
    private ArrayList<Events> eventsArrayList;
    SharedPreferences pref;
    /**
     * One editor shared by every handler below; apply() updates the in-memory preferences at once,
     * so the restarted activity already sees the new value.
     */
    SharedPreferences.Editor editor;
    private FunDapter<Events> adapter;
    private ListView lvEvents;
    EditText et_search;
    LinearLayout llCari, llTidakAda;
    ImageButton bt_search, bt_clear, bt_filter;
    TextView tvStatus, tvCari;
    ImageView ivCariDelete;
    /**
     * Read once per onCreate; umkm_k_filter is sent as txtStatus and umkm_k_cari as txtCari in the
     * list request.
     */
    String umkm_k_cari, umkm_k_filter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_umkm_kategori);
        // Locking portrait keeps rotation from recreating the activity, which would repeat the
        // list request.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing connection only shows a dialog; the rest of onCreate still runs, including the
        // list request.
        if (ConnectivityHelper.isConnectedToNetwork(AdminUmkmKategoriActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            // finish() plus startActivity(getIntent()) relaunches this screen with
                            // the same intent, so the connectivity check is repeated.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            // Not cancelable, so back or an outside tap cannot dismiss it; only the retry button
            // closes it.
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Both keys default to "" when absent, which means no search term and the default sort.
        umkm_k_cari = pref.getString("umkm_k_cari", "");
        umkm_k_filter = pref.getString("umkm_k_filter", "");

        if (umkm_k_cari.equals("")) {
            umkm_k_cari = "";
            Log.d(LOG, "umkm_k_cari: " + umkm_k_cari);
        } else {
            Log.d(LOG, "umkm_k_cari: " + umkm_k_cari);
        }
        llTidakAda = findViewById(R.id.llTidakAda);
        bt_search = findViewById(R.id.bt_search);
        bt_clear = findViewById(R.id.bt_clear);
        bt_filter = findViewById(R.id.bt_filter);
        et_search = findViewById(R.id.et_search);
        llCari = findViewById(R.id.llCari);
        ivCariDelete = findViewById(R.id.ivCariDelete);
        tvCari = findViewById(R.id.tvCari);
        tvStatus = findViewById(R.id.tvStatus);

        // Maps the stored sort code to its label: "Terlama", "Awal" → "Alfabet A-Z" and "Akhir" →
        // "Alfabet Z-A". An empty or unknown value, for example "xyz", shows "Terbaru" and is
        // replaced by "Terbaru" in the field, so the server only receives one of the four codes.
        // The normalized value is not written back to preferences.
        if (umkm_k_filter.equals("")) {
            umkm_k_filter = "Terbaru";
            tvStatus.setText("Terbaru");
            Log.d(LOG, "umkm_k_filter: " + umkm_k_filter);
        } else {
            if (umkm_k_filter.equals("Terlama")) {
                tvStatus.setText("Terlama");
                Log.d(LOG, "umkm_k_filter: " + umkm_k_filter);
            } else if (umkm_k_filter.equals("Awal")) {
                tvStatus.setText("Alfabet A-Z");
                Log.d(LOG, "umkm_k_filter: " + umkm_k_filter);
            } else if (umkm_k_filter.equals("Akhir")) {
                tvStatus.setText("Alfabet Z-A");
                Log.d(LOG, "umkm_k_filter: " + umkm_k_filter);
            } else {
                tvStatus.setText("Terbaru");
                umkm_k_filter = "Terbaru";
                Log.d(LOG, "umkm_k_filter: " + umkm_k_filter);
            }
        }

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires on the search or done IME action, or on
                // a non-null key event that is both ACTION_DOWN and ENTER.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Stores the raw text without trimming; submitting an empty field stores "",
                    // which clears the search on restart.
                    editor.putString("umkm_k_cari", "" + et_search.getText().toString());
                    editor.apply();
                    // Starting a new instance and finishing this one makes the new onCreate
                    // re-read preferences and reload the list with the new term.
                    Intent I = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                    startActivity(I);
                    finish();
                    // Returning true consumes the action so the keyboard does not handle it again.
                    return true;
                }
                return false;
            }
        });

        // The watcher only toggles the clear button; typing alone never triggers a search.
        et_search.addTextChangedListener(textWatcher);

        // Starts hidden because the field starts empty; the watcher shows it once non-whitespace
        // text is typed.
        bt_clear.setVisibility(View.GONE);

        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("umkm_k_cari", "" + et_search.getText().toString());
                editor.apply();
                Intent I = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                startActivity(I);
                finish();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; the stored search term and the banner stay until a
                // search is submitted or the banner's delete icon is tapped.
                et_search.setText("");
            }
        });

        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before its views are looked up, because an AlertDialog built
                // with setView has no content views until it is shown.
                final AlertDialog dialog = new AlertDialog.Builder(AdminUmkmKategoriActivity.this)
                        .setView(R.layout.dialog_filter_kategori)
                        .create();
                dialog.show();

                ImageButton build_close = dialog.findViewById(R.id.bt_close);
                TextView tvTerbaru = dialog.findViewById(R.id.tvTerbaru);
                TextView tvTerlama = dialog.findViewById(R.id.tvTerlama);
                TextView tvAwal = dialog.findViewById(R.id.tvAwal);
                TextView tvAkhir = dialog.findViewById(R.id.tvAkhir);

                // Appends a mark from Html.fromHtml to the option matching the current sort code;
                // the else branch covers values outside the four codes.
                if (umkm_k_filter.equals("Terbaru")) {
                    tvTerbaru.setText("Terbaru " + Html.fromHtml("&#10003;"));
                } else if (umkm_k_filter.equals("Terlama")) {
                    tvTerlama.setText("Terlama " + Html.fromHtml("&#10003;"));
                } else if (umkm_k_filter.equals("Awal")) {
                    tvAwal.setText("Alfabet A-Z " + Html.fromHtml("&#10003;"));
                } else if (umkm_k_filter.equals("Akhir")) {
                    tvAkhir.setText("Alfabet Z-A " + Html.fromHtml("&#10003;"));
                } else {
                    tvTerbaru.setText("Terbaru " + Html.fromHtml("&#10003;"));
                }

                tvTerbaru.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option stores its code, restarts the activity and dismisses the
                        // dialog before this instance finishes.
                        editor.putString("umkm_k_filter", "Terbaru");
                        editor.apply();
                        Intent I = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                        startActivity(I);
                        dialog.dismiss();
                        finish();
                    }
                });
                tvTerlama.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("umkm_k_filter", "Terlama");
                        editor.apply();
                        Intent I = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                        startActivity(I);
                        dialog.dismiss();
                        finish();
                    }
                });
                tvAwal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("umkm_k_filter", "Awal");
                        editor.apply();
                        Intent I = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                        startActivity(I);
                        dialog.dismiss();
                        finish();
                    }
                });
                tvAkhir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("umkm_k_filter", "Akhir");
                        editor.apply();
                        Intent I = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                        startActivity(I);
                        dialog.dismiss();
                        finish();
                    }
                });
                build_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing leaves the stored sort code unchanged.
                        dialog.dismiss();
                    }
                });
            }
        });

        // The banner llCari shows the active search term only when one is stored; ivCariDelete
        // inside it clears that term.
        if (umkm_k_cari.equals("")) {
            umkm_k_cari = "";
            Log.d(LOG, "umkm_k_cari: " + umkm_k_cari);
            llCari.setVisibility(View.GONE);
        } else {
            Log.d(LOG, "umkm_k_cari: " + umkm_k_cari);
            llCari.setVisibility(View.VISIBLE);
            tvCari.setText(""+umkm_k_cari);
        }

        ivCariDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "" and restarting reloads the full list under the current sort.
                editor.putString("umkm_k_cari", "");
                editor.apply();
                Intent I = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                startActivity(I);
                finish();
            }
        });

        lvEvents = findViewById(R.id.listView);
        // Both fields are always sent; an empty txtCari is how no search is expressed.
        HashMap<String, String> postData = new HashMap<String,String>();
        postData.put("txtStatus", ""+umkm_k_filter);
        postData.put("txtCari", ""+umkm_k_cari);
        PostResponseAsyncTask task = new PostResponseAsyncTask(
                AdminUmkmKategoriActivity.this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String result) {
                // The body "null" or "[]" is treated as no results and shows llTidakAda. Any other
                // body is parsed by JsonConverter as an array of Events.
                if (result.equals("null") || result.equals("[]")) {
                    llTidakAda.setVisibility(View.VISIBLE);
                    lvEvents.setVisibility(View.GONE);
                } else {
                    llTidakAda.setVisibility(View.GONE);
                    lvEvents.setVisibility(View.VISIBLE);
                    JsonConverter<Events> converter = new JsonConverter<Events>();
                    eventsArrayList = converter.toArrayList(result, Events.class);
                    BindDictionary<Events> dictionary = new BindDictionary<Events>();

                    // Each row shows only nama_kate, bound into tvJudul of layout_list_kategori.
                    dictionary.addStringField(R.id.tvJudul, new StringExtractor<Events>() {
                        @Override
                        public String getStringValue(Events item, int position) {
                            return item.nama_kate;
                        }
                    });

                    adapter = new FunDapter<Events>(AdminUmkmKategoriActivity.this, eventsArrayList,
                            R.layout.layout_list_kategori, dictionary);
                    lvEvents.setAdapter(adapter);

                    lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // final so the nested dialog and request callbacks can read the
                            // clicked category's id_kate.
                            final Events selectedEvents = eventsArrayList.get(position);

                            final AlertDialog dialog = new AlertDialog.Builder(AdminUmkmKategoriActivity.this)
                                    .setView(R.layout.dialog_umkm_kategori_edit)
                                    .create();
                            dialog.show();

                            ImageButton build_close = dialog.findViewById(R.id.bt_close);
                            final EditText dialog_etKategori = dialog.findViewById(R.id.etKategori);
                            Button dialog_btnHapus = dialog.findViewById(R.id.btnHapus);
                            Button dialog_btnUpdate = dialog.findViewById(R.id.btnUpdate);

                            // Prefills the current name; "" + turns a null name into the text
                            // "null".
                            dialog_etKategori.setText("" + selectedEvents.nama_kate);

                            dialog_btnHapus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AdminUmkmKategoriActivity.this);
                                    builder.setTitle("Hapus");
                                    builder.setMessage("Apakah Anda yakin untuk menghapus data ini ?");
                                    // Deletion needs a second confirmation dialog; only "Ya" sends
                                    // the request.
                                    builder.setPositiveButton("Ya",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    HashMap<String, String> postData = new HashMap<String, String>();
                                                    // The category is identified by id_kate sent as
                                                    // txtId, and every write request also sends
                                                    // mobile=android.
                                                    postData.put("txtId", "" + selectedEvents.id_kate);
                                                    postData.put("mobile", "android");
                                                    PostResponseAsyncTask task = new PostResponseAsyncTask(
                                                            AdminUmkmKategoriActivity.this, postData, new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(String s) {
                                                            Log.d(LOG, s);
                                                            // Success is detected by substring, so any reply
                                                            // containing "success" counts. Every other reply
                                                            // shows the connection message, whatever the actual
                                                            // cause.
                                                            if (s.contains("success")) {
                                                                Toast.makeText(AdminUmkmKategoriActivity.this, "Berhasil, Hapus !", Toast.LENGTH_LONG).show();
                                                                // Restarting reloads the list with the stored search
                                                                // and sort, so the deleted row disappears.
                                                                Intent intent = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                                Toast.makeText(AdminUmkmKategoriActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    });
                                                    task.execute("https://backend.example/android/umkm/delete_umkm_kategori.php");
                                                }
                                            });
                                    builder.setNegativeButton("Tidak",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.show();
                                }
                            });

                            dialog_btnUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The check does not trim, so a name made only of spaces
                                    // passes and is sent to the server.
                                    if (dialog_etKategori.getText().toString().isEmpty()){
                                        Toast.makeText(AdminUmkmKategoriActivity.this, "Nama Kategori masih kosong", Toast.LENGTH_LONG).show();
                                    } else {
                                        HashMap<String, String> postData = new HashMap<String, String>();
                                        postData.put("txtKategori", "" + dialog_etKategori.getText().toString());
                                        // Update sends the edited name as txtKategori with the
                                        // same txtId the delete uses.
                                        postData.put("txtId", "" + selectedEvents.id_kate);
                                        postData.put("mobile", "android");
                                        PostResponseAsyncTask task = new PostResponseAsyncTask(
                                                AdminUmkmKategoriActivity.this, postData, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")) {
                                                    Toast.makeText(AdminUmkmKategoriActivity.this, "Berhasil, Update !", Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                                                    startActivity(intent);
                                                    // The edit dialog is not dismissed before finish();
                                                    // the restarted instance shows the updated list.
                                                    finish();
                                                } else {
                                                    Toast.makeText(AdminUmkmKategoriActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        task.execute("https://backend.example/android/umkm/update_umkm_kategori.php");
                                    }
                                }
                            });

                            build_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    });

                }
            }
        });
        // execute starts the list request; processFinish runs later, after onCreate has returned
        // and all the listeners above are in place.
        task.execute("https://backend.example/android/umkm/admin_list_kategori.php");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding action_tambah, which opens the add dialog below.
        getMenuInflater().inflate(R.menu.menu_umkm_kate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_tambah is handled here; every other item falls through to the superclass.
        if (item.getItemId() == R.id.action_tambah) {

            final AlertDialog dialog = new AlertDialog.Builder(AdminUmkmKategoriActivity.this)
                    .setView(R.layout.dialog_umkm_kategori)
                    .create();
            dialog.show();

            ImageButton build_close = dialog.findViewById(R.id.bt_close);
            // final so the OK handler can read the typed name when clicked.
            final EditText dialog_etKategori = dialog.findViewById(R.id.etKategori);
            Button dialog_btnOK = dialog.findViewById(R.id.btnOK);

            dialog_btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same untrimmed emptiness check as the update dialog.
                    if (dialog_etKategori.getText().toString().isEmpty()){
                        Toast.makeText(AdminUmkmKategoriActivity.this, "Nama Kategori masih kosong", Toast.LENGTH_LONG).show();
                    } else {
                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Insert sends only txtKategori and mobile; no id is sent.
                        postData.put("txtKategori", "" + dialog_etKategori.getText().toString());
                        postData.put("mobile", "android");
                        PostResponseAsyncTask task = new PostResponseAsyncTask(
                                AdminUmkmKategoriActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // The same "success" substring test as update and delete; on
                                // success the activity restarts so the new category appears.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminUmkmKategoriActivity.this, "Berhasil, Tambah !", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(AdminUmkmKategoriActivity.this, AdminUmkmKategoriActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminUmkmKategoriActivity.this, "Periksa koneksi internet Anda dan coba lagi !", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        task.execute("https://backend.example/android/umkm/insert_umkm_kategori.php");
                    }
                }
            });

            build_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Returning true marks the menu item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Initialized with the instance, before onCreate runs; it reads bt_clear only when the text
     * changes, by which point onCreate has already assigned it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming means whitespace-only text, for example "   ", still hides the clear
            // button.
            if (s.toString().trim().length()==0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not return to whatever screen opened this one. It starts AdminUmkmActivity
        // with FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an existing
        // instance of it in the task, then finishes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this,AdminUmkmActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            // Returning true keeps the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
