/*
 * Shows a seat map for choosing a reserve seat and stores the choice in the session preferences.
 * onCreate parses the space-separated "book" extra into the static BOOKED array. It builds 12 grid
 * cells (seats 1 to 10 plus two empty cells) and hands them to AirplaneAdapter on a 6-column grid,
 * with this activity passed as the OnSeatSelected listener. onSeatSelected maps the tapped label
 * to a code and asks for confirmation. Confirming writes events_nomor_kursi and events_nomor and
 * opens ManifestPilihWaCadanganActivity; declining restarts this screen with the same "book"
 * string.
 */
package com.brivonix.gbigama;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.kursi.AbstractItem;
import com.brivonix.gbigama.kursi.AirplaneAdapter;
import com.brivonix.gbigama.kursi.BookedItem;
import com.brivonix.gbigama.kursi.CenterItem;
import com.brivonix.gbigama.kursi.EmptyItem;
import com.brivonix.gbigama.kursi.OnSeatSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManifestPilihWaCadanganKursiActivity extends AppCompatActivity implements OnSeatSelected {

    final String LOG = ManifestPilihWaCadanganKursiActivity.class.getSimpleName();

    String id_events,judul,tanggal,kursi;
    /**
     * The outer loop runs ROWS times, and each pass adds COLUMNS6 seats and then COLUMNS cells
     * with GAPS, so one pass yields 12 grid cells.
     */
    private final static int ROWS = 1;
    private final static int COLUMNS = 6;
    /**
     * Column indexes within the second group that become empty cells; with COLUMNS at 6, cells 4
     * and 5 are blank and seats 7 to 10 come before them.
     */
    private static final int [] GAPS = new int[] { 4, 5 };
    /**
     * Zero-based booked seat indexes from the "book" extra, or null when none was passed; being
     * static, it is shared by every instance of this activity and replaced on each onCreate.
     */
    private static int [] BOOKED;
    private static final int BOT_FULL_COL = 0;
    private static final int TOP_FULL_COL = 1;

    private TextView txtSeatSelected;
    private static final int COLUMNS6 = 6;
    /**
     * nomor and kode hold the last tapped seat label and its code; onSeatSelected sets them and
     * the dialog's YES listener reads them later.
     */
    String nomor;
    String kode;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * The raw "book" string is kept so the NO button can restart this screen with the same booked
     * list.
     */
    String test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras;

        setContentView(R.layout.activity_admin_events_cadangan_daftar_kursi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        // The editor is kept for the YES listener in onSeatSelected, which writes the chosen seat
        // into this same session store.
        editor = pref.edit();

        id_events = pref.getString("id_events","");
        judul = pref.getString("judul","");
        tanggal = pref.getString("tanggal","");
        kursi = pref.getString("kursi","");

        extras=getIntent().getExtras();
        if(extras != null && extras.get("book") != null) {
            test = (String) extras.get("book");
            Log.d(LOG, "test: " + test);
            // "book" holds integers separated by single spaces, or nothing when no seat is booked.
            // Values are zero-based: "0 2" marks the seats labelled 1 and 3.
            final String[] bookedArray = test.isEmpty() ? new String[0] : test.split(" ");
            final int[] bookedArrayInt = new int[bookedArray.length];
            BOOKED = bookedArrayInt;
            for (int i = 0; i < bookedArrayInt.length; i++) {
                bookedArrayInt[i] = Integer.parseInt(bookedArray[i]);
                BOOKED = bookedArrayInt;
                Log.d(LOG, "BOOKED: " + BOOKED);
            }
        }else{
            // The grid below is still built after this branch, with no seat booked.
            BOOKED = null;
            Toast.makeText(this, "Gagal, di halaman lihat kursi", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(ManifestPilihWaCadanganKursiActivity.this, ManifestPilihWaCadanganActivity.class));
        }

        txtSeatSelected = (TextView)findViewById(R.id.txt_seat_selected);
        final List<AbstractItem> items = new ArrayList<>();
        int cnt = 0;

        // cnt counts every seat in order and is tested before it is incremented, so it is the
        // zero-based index while the label is cnt+1: with BOOKED {6}, the first cell of the second
        // group becomes BookedItem "7".
        for(int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS6; col++) {
                if(contains(BOOKED, cnt)) {
                    items.add(new BookedItem(String.valueOf(++cnt)));
                }
                else {
                    items.add(new CenterItem(String.valueOf(++cnt)));
                }
            }

            for (int col = 0; col < COLUMNS; col++) {
                boolean isGap = false;

                // col stays below COLUMNS, so col % COLUMNS is col itself; gap cells do not
                // advance cnt, so seat labels continue past them without holes.
                for (int gap : GAPS) {
                    if (col % COLUMNS == gap) {
                        isGap = true;
                    }
                }

                /*kolom ini akan kosong karena terdapat putih putih*/
                if(isGap) {
                    items.add(new EmptyItem(String.valueOf(col)));
                }

                /*ini  untuk nomor kursi nya*/
                else if(contains(BOOKED, cnt)) {
                    items.add(new BookedItem(String.valueOf(++cnt)));
                }
                else {
                    items.add(new CenterItem(String.valueOf(++cnt)));
                }
            }
        }

        // With six spans per row, the 12 cells show seats 1-6 on the first line, then seats 7-10
        // and two empty cells on the second.
        final GridLayoutManager manager = new GridLayoutManager(this, COLUMNS6);
        final RecyclerView lstSelectItems = (RecyclerView)findViewById(R.id.lst_items);

        lstSelectItems.setLayoutManager(manager);
        lstSelectItems.setAdapter(new AirplaneAdapter(this, items));
    }


    /**
     * Binary search needs a sorted array, so the array is first sorted in place; this reorders
     * BOOKED itself, and only membership is ever read from it.
     */
    public boolean contains(final int [] array, final int key) {
        // no booked seats are known when the intent carried no list
        if (array == null) {
            return false;
        }
        Arrays.sort(array);
        return Arrays.binarySearch(array, key) >= 0;
    }

    @Override
    public void onSeatSelected(final int which,String nomor_kursi) {
        Log.d(LOG, "onSeatSelected: "+ nomor_kursi);

        if (nomor_kursi.equals("1")){
            kode="B100";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("2")) {
            kode = "B101";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("3")) {
            kode = "B102";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("4")) {
            kode = "B103";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("5")) {
            kode = "B104";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("6")) {
            kode = "B105";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("7")) {
            kode = "B106";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("8")) {
            kode = "B107";
            this.nomor=nomor_kursi;
        }else if (nomor_kursi.equals("9")) {
            kode = "B108";
            this.nomor = nomor_kursi;
        }else {
            kode = "B109";
            this.nomor=nomor_kursi;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Kursi Dipilih");
        builder.setMessage("" + kode);
        // YES stores the code under events_nomor_kursi and the plain label under events_nomor,
        // then opens ManifestPilihWaCadanganActivity without finishing this screen.
        builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                editor.putString("events_nomor_kursi", ""+kode);
                editor.putString("events_nomor", ""+nomor);
                editor.apply();

                Intent intent = new Intent(ManifestPilihWaCadanganKursiActivity.this,ManifestPilihWaCadanganActivity.class);
                startActivity(intent);
            }
        });

        // NO reopens this screen with the same "book" string and finishes the current one, so the
        // grid is rebuilt from scratch.
        builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ManifestPilihWaCadanganKursiActivity.this,ManifestPilihWaCadanganKursiActivity.class);
                intent.putExtra("book",test);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens ManifestPilihWaCadanganActivity first and then still passes the key to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(ManifestPilihWaCadanganKursiActivity.this,ManifestPilihWaCadanganActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
