/*
 * Shows a seat grid for one event from which an usher seat is picked, marking the seats listed in
 * the "book" extra as booked. onCreate parses that extra into the static BOOKED array, builds 54
 * cells (50 numbered seats plus four empty cells in the last row) and hands them to
 * AirplaneAdapter2 with this activity as its OnSeatSelected listener. onSeatSelected turns a seat
 * label into a seat code and category and asks for confirmation. YA saves the choice to the
 * session preferences and opens AdminEventsUsherDaftarActivity, while TIDAK relaunches this screen
 * with the same extra.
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
import com.brivonix.gbigama.kursi.AirplaneAdapter2;
import com.brivonix.gbigama.kursi.BookedItem;
import com.brivonix.gbigama.kursi.CenterItem;
import com.brivonix.gbigama.kursi.EmptyItem;
import com.brivonix.gbigama.kursi.OnSeatSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminEventsUsherDaftarKursiActivity extends AppCompatActivity implements OnSeatSelected {

    final String LOG = AdminEventsUsherDaftarKursiActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TextView txtSeatSelected;
    private static final int ROWS = 1;
    /**
     * Span count of the grid, so cells fill left to right in rows of six: the 54 cells built in
     * onCreate make nine rows.
     */
    private static final int COLUMNS = 6;
    /**
     * Positions in the last row that become empty cells instead of seats; only values 0 to 5 can
     * match, since the checked index never leaves that range.
     */
    private static final int[] GAPS = { 2, 3, 4, 5 };
    /**
     * Static, so one array is shared by every instance and replaced whenever onCreate finds the
     * extra; contains sorts it in place.
     */
    private static int[] BOOKED ;

    private static final int COLUMNS6 = 6;
    private static final int BOT_FULL_COL = 0;
    private static final int TOP_FULL_COL = 8;

    /**
     * Filled by onSeatSelected and read later by the YA listener, so they hold the most recent
     * selection when the button is pressed.
     */
    String kode,nomor,jenis;
    /**
     * Kept so that TIDAK can relaunch this screen with the same booked list.
     */
    String test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_usher_daftar_kursi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same preferences file the list screen opens; the YA button writes its events_* seat keys
        // here.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        Bundle extras = getIntent().getExtras();
        if(extras!=null && extras.get("book") != null) {
            // Decimal integers separated by single spaces, for example "3 7 12" giving {3, 7, 12},
            // or nothing when no seat is booked.
            test = (String) extras.get("book");
            Log.d(LOG, "test: " + test);
            //create an Array for storing values
            String[] textSplitted = test.isEmpty() ? new String[0] : test.split(" ");
            int[] valuesNumberArray = new int[textSplitted.length];
            BOOKED = valuesNumberArray;

            // text splitted value are converting to int value.
            for (int iCounter = 0; iCounter < valuesNumberArray.length; iCounter++) {
                // A token that is not a decimal integer throws NumberFormatException, including
                // the empty token that two adjacent spaces produce.
                valuesNumberArray[iCounter] = Integer.parseInt(textSplitted[iCounter]);
                BOOKED = valuesNumberArray;
                Log.d(LOG, "BOOKED: " + BOOKED);
            }
        }else {
            Toast.makeText(AdminEventsUsherDaftarKursiActivity.this,
                    "Gagal, di halaman lihat kursi",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AdminEventsUsherDaftarKursiActivity.this, AdminEventsUsherDaftarActivity.class);

            startActivity(intent);
            // Returning here skips binding any views, so no grid is built.
            return;
        }

        txtSeatSelected = findViewById(R.id.txt_seat_selected);

        List<AbstractItem> items = new ArrayList<>();

        int newSel = 0;

        // The first 48 seats fill eight full rows, labelled "1" to "48".
        int _num=48;
        for (int i= 0; i < _num; i++) {
            // The check uses the counter before it is incremented, so the seat labelled k is
            // booked when BOOKED holds k-1: for BOOKED {0, 5}, seats "1" and "6" become
            // BookedItem.
            if(contains(BOOKED,newSel)){
                items.add(new BookedItem(String.valueOf(++newSel)));
            }
            else {
                items.add(new CenterItem(String.valueOf(++newSel)));
            }
        }

        // last row: gap columns get empty items, the rest get seats
        for(int i = 0; i< COLUMNS6; i++) {
            boolean isGap = false;
            for (int g : GAPS) {
                if (i % 6 == g) {
                    isGap = true;
                }
            }
            if (isGap) {
                items.add(new EmptyItem(String.valueOf(i)));
                // Skipping the increment means gap cells use no seat numbers.
                continue;
            }else if(contains(BOOKED,newSel)){
                items.add(new BookedItem(String.valueOf(++newSel)));
            }
            else {
                items.add(new CenterItem(String.valueOf(++newSel)));
            }
        }


        GridLayoutManager glm = new GridLayoutManager(this, COLUMNS);
        RecyclerView rv = (RecyclerView) findViewById(R.id.lst_items);
        rv.setLayoutManager(glm);
        // The activity itself is passed as the listener, which is how seat taps can reach
        // onSeatSelected.
        AirplaneAdapter2 aa = new AirplaneAdapter2(this, items);
        rv.setAdapter(aa);
    }

    /**
     * binarySearch needs a sorted array, so the array is sorted first, which changes the caller's
     * array order. An empty array gives index -1 and so false, and duplicates still match.
     */
    public boolean contains(int[] list, int item) {
        Arrays.sort(list);
        int index = Arrays.binarySearch(list, item);
        return index >= 0;
    }

    @Override
    public void onSeatSelected(int actual, String textMinima) {
        Log.d(LOG, "onSeatSelected: " + textMinima);
        if (textMinima.equals("1")) {
            kode = "A1";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("2")) {
            kode = "A2";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("3")) {
            kode = "A3";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("4")) {
            kode = "A4";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("5")) {
            kode = "A5";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("6")) {
            kode = "A6";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("7")) {
            kode = "A7";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("8")) {
            kode = "A8";
            nomor = textMinima;
            jenis = "Team Gembala";
        }else if (textMinima.equals("9")) {
            kode = "A9";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("10")) {
            kode = "A10";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("11")) {
            kode = "A11";
            nomor = textMinima;
            jenis = "Team Doa";
        }else if (textMinima.equals("12")) {
            kode = "A12";
            nomor = textMinima;
            jenis = "Team Doa";
        }else if (textMinima.equals("13")) {
            kode = "A13";
            nomor = textMinima;
            jenis = "Team Doa";
        }else if (textMinima.equals("14")) {
            kode = "A14";
            nomor = textMinima;
            jenis = "Team Doa";
        }else if (textMinima.equals("15")) {
            kode = "A15";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("16")) {
            kode = "A16";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("17")) {
            kode = "A36";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("18")) {
            kode = "A37";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("19")) {
            kode = "A75";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("20")) {
            kode = "A76";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("21")) {
            kode = "A80";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("22")) {
            kode = "A81";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("23")) {
            kode = "A82";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("24")) {
            kode = "A83";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("25")) {
            kode = "B1";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("26")) {
            kode = "B2";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("27")) {
            kode = "B4";
            nomor = textMinima;
            jenis = "MM";
        }else if (textMinima.equals("28")) {
            kode = "B7";
            nomor = textMinima;
            jenis = "MM";
        }else if (textMinima.equals("29")) {
            kode = "B19";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("30")) {
            kode = "B20";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("31")) {
            kode = "B38";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("32")) {
            kode = "B39";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("33")) {
            kode = "B40";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("34")) {
            kode = "B41";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("35")) {
            kode = "B76";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("36")) {
            kode = "B77";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("37")) {
            kode = "B85";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("38")) {
            kode = "B86";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("39")) {
            kode = "C1";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("40")) {
            kode = "C6";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("41")) {
            kode = "C7";
            nomor = textMinima;
            jenis = "Service Team";
        }else if (textMinima.equals("42")) {
            kode = "C15";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("43")) {
            kode = "C19";
            nomor = textMinima;
            jenis = "Fulltimer";
        }else if (textMinima.equals("44")) {
            kode = "C20";
            nomor = textMinima;
            jenis = "Fulltimer";
        }else if (textMinima.equals("45")) {
            kode = "C31";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("46")) {
            kode = "C36";
            nomor = textMinima;
            jenis = "Fulltimer";
        }else if (textMinima.equals("47")) {
            kode = "C37";
            nomor = textMinima;
            jenis = "Fulltimer";
        }else if (textMinima.equals("48")) {
            kode = "C46";
            nomor = textMinima;
            jenis = "Usher";
        }else if (textMinima.equals("49")) {
            kode = "C52";
            nomor = textMinima;
            jenis = "Fulltimer";
        }else {
            kode = "C53";
            nomor = textMinima;
            jenis = "Fulltimer";
        }

        AlertDialog.Builder builder_dialog = new AlertDialog.Builder(AdminEventsUsherDaftarKursiActivity.this);
        builder_dialog.setTitle("Kursi Dipilih");
        // For label "17" the message reads "A36 Usher".
        builder_dialog.setMessage(kode + " " + jenis );
        builder_dialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                editor.putString("events_nomor_kursi", "" + kode);
                editor.putString("events_nomor", "" + nomor);
                editor.putString("events_jenis_kursi", "" + jenis);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen reading these keys sees the new values.
                editor.apply();

                Intent intent = new Intent(AdminEventsUsherDaftarKursiActivity.this, AdminEventsUsherDaftarActivity.class);
                startActivity(intent);
            }
        });
        builder_dialog.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Relaunching with the saved string rebuilds the grid and BOOKED from scratch, and
                // finish drops the current instance.
                Intent intent = new Intent(AdminEventsUsherDaftarKursiActivity.this, AdminEventsUsherDaftarKursiActivity.class);
                intent.putExtra("book",test);
                startActivity(intent);
                finish();
            }
        });
        builder_dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list screen is opened, and the event still goes to super, so default back handling
        // is not blocked here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminEventsUsherDaftarKursiActivity.this, AdminEventsUsherDaftarActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
