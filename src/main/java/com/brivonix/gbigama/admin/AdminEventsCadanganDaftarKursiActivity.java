/*
 * Shows a small seat grid for reserve registration and lets the admin pick one seat. onCreate
 * parses the booked seat numbers from the "book" extra into BOOKED. It then builds a list of seat,
 * booked and empty cells and hands it to AirplaneAdapter in a six-column grid. When a seat is
 * picked, the adapter calls onSeatSelected, which maps the seat label to a code and asks for
 * confirmation. On YES the choice goes into the session preferences and the registration screen
 * opens; on TIDAK this screen restarts with the same "book" extra.
 */
package com.brivonix.gbigama.admin;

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

import com.brivonix.gbigama.R;
import com.brivonix.gbigama.kursi.AbstractItem;
import com.brivonix.gbigama.kursi.AirplaneAdapter;
import com.brivonix.gbigama.kursi.BookedItem;
import com.brivonix.gbigama.kursi.CenterItem;
import com.brivonix.gbigama.kursi.EmptyItem;
import com.brivonix.gbigama.kursi.OnSeatSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminEventsCadanganDaftarKursiActivity extends AppCompatActivity implements OnSeatSelected {

    final String LOG = AdminEventsCadanganDaftarKursiActivity.class.getSimpleName();

    private static final int COLUMNS = 6;
    private static final int ROWS = 1;
    /**
     * Static, so it is shared by every instance and replaced whenever onCreate parses a "book"
     * extra; contains() also sorts it in place.
     */
    private static int[] BOOKED;
    private static final int COLUMNS6 = 6;
    /**
     * Column positions inside a COLUMNS6-wide row that stay empty: with COLUMNS6 = 6 these are
     * columns 4 and 5.
     */
    private static final int[] GAPS ={COLUMNS6-2, COLUMNS6-1};
    private static final int TOP_FULL_COL = 1;
    private static final int BOT_FULL_COL = 0;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private TextView txtSeatSelected;
    String id_events, judul, tanggal, kursi, kode, nomor;
    String test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan_daftar_kursi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        id_events = pref.getString("id_events", "");
        judul = pref.getString("judul", "");
        tanggal = pref.getString("tanggal", "");
        kursi = pref.getString("kursi", "");

        Bundle extras = getIntent().getExtras();
        if (extras!=null && extras.get("book") != null)
        {
            test = (String) extras.get("book");
            Log.d(LOG, "test: "+test);

            int[] yourValue = null;
            // The "book" extra is a space-separated list of integers, or nothing when no seat is
            // booked.
            String[] yourValueStr = test.isEmpty() ? new String[0] : test.split(" ");
            yourValue = new int[yourValueStr.length];
            BOOKED = yourValue;

            for (int i=0;i<yourValue.length;i++)
            {
                // A token that is not a plain integer makes parseInt throw NumberFormatException
                // out of onCreate, and so does an empty token left by two adjacent spaces.
                yourValue[i] = Integer.parseInt(yourValueStr[i]);
                BOOKED = yourValue;
                Log.d(LOG, "BOOKED: "+BOOKED);
            }

        }
        else
        {
            // Without the booked seats (not yet loaded) the grid is never built and the user is
            // sent back to the registration screen.
            Toast.makeText(AdminEventsCadanganDaftarKursiActivity.this, "Gagal, di halaman lihat kursi", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(AdminEventsCadanganDaftarKursiActivity.this, AdminEventsCadanganDaftarActivity.class));
            return;
        }

        txtSeatSelected = (TextView) findViewById(R.id.txt_seat_selected);

        List<AbstractItem> items = new ArrayList<>();

        //Add top full columns
        int i = 0;

        for (int index = 0; index < COLUMNS * TOP_FULL_COL; index++) {
            if (contains(BOOKED, i)) {
                items.add(new BookedItem(String.valueOf(++i)));
            } else {
                items.add(new CenterItem(String.valueOf(++i)));
            }
        }

        // One row of six cells follows: columns 4 and 5 become spacers and columns 0 to 3 take
        // seats 7 to 10. That gives 12 cells in two grid rows and ten seats in all.
        for (int col = 0; col < COLUMNS6 * ROWS ; col++) {

            boolean isGap = false;

            for(int g : GAPS) {
                if (col % COLUMNS6 == g)
                    isGap = true;
            }

            if (isGap) {
                // Spacers are labelled with the column index and do not advance i, so seat
                // numbering carries on past the gap.
                items.add(new EmptyItem(String.valueOf(col)));
            } else if (contains(BOOKED, i)) {
                items.add(new BookedItem(String.valueOf(++i)));
            } else {
                items.add(new CenterItem(String.valueOf(++i)));
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, COLUMNS);
        RecyclerView lstItems = (RecyclerView) findViewById(R.id.lst_items);
        lstItems.setLayoutManager(gridLayoutManager);
        lstItems.setAdapter(new AirplaneAdapter(this, items));
    }

    /**
     * Arrays.binarySearch needs ascending order, so the array is sorted in place first; a
     * non-negative index means the value is present.
     */
    public boolean contains(int[] arr, int item) {
        Arrays.sort(arr);
        int index = Arrays.binarySearch(arr, item);
        return index >= 0;
    }

    @Override
    public void onSeatSelected(int seat, String nomor1) {
        Log.d(LOG, "onSeatSelected: "+nomor1);
        // Maps the label from the adapter to a code: "1" gives B100 up to "9" giving B108, and any
        // other label, such as "10", gives B109. The results go into the kode and nomor fields
        // because the dialog listeners read them later.
        if (nomor1.equals("1"))
        {
            kode="B100";
            nomor=nomor1;
        }
        else if (nomor1.equals("2"))
        {
            kode="B101";
            nomor=nomor1;
        }
        else if (nomor1.equals("3"))
        {
            kode="B102";
            nomor=nomor1;
        }
        else if (nomor1.equals("4"))
        {
            kode="B103";
            nomor=nomor1;
        }
        else if (nomor1.equals("5"))
        {
            kode="B104";
            nomor=nomor1;
        }
        else if (nomor1.equals("6"))
        {
            kode="B105";
            nomor=nomor1;
        }
        else if (nomor1.equals("7"))
        {
            kode="B106";
            nomor=nomor1;
        }
        else if (nomor1.equals("8"))
        {
            kode="B107";
            nomor=nomor1;
        }
        else if (nomor1.equals("9"))
        {
            kode="B108";
            nomor=nomor1;
        }
        else
        {
            kode="B109";
            nomor=nomor1;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Kursi Dipilih");

        // Setting Dialog Message
        alertDialog.setMessage(""+kode);
        alertDialog.setPositiveButton("YA",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stores the choice under events_nomor_kursi and events_nomor, then opens the
                // registration screen without finishing this one.
                editor.putString("events_nomor_kursi", ""+kode);
                editor.putString("events_nomor", ""+nomor);
                editor.apply();

                Intent intent = new Intent(AdminEventsCadanganDaftarKursiActivity.this, AdminEventsCadanganDaftarActivity.class);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("TIDAK",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilds the grid by starting a fresh copy of this screen with the same "book"
                // string and finishing the current one.
                Intent intent = new Intent(AdminEventsCadanganDaftarKursiActivity.this, AdminEventsCadanganDaftarKursiActivity.class);
                intent.putExtra("book", test);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the registration screen, then still passes the key to the default handling rather
        // than returning true as the other screens here do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminEventsCadanganDaftarActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
