/*
 * Shows a 6-column seat grid, marks seats as booked from a "book" intent extra, and on a tap asks
 * the user to confirm the seat before saving it to shared preferences. onCreate parses the extra
 * into the static BOOKED array, builds 48 seats followed by a trailing row of 2 seats and 4 empty
 * cells, and passes the list, together with this activity (which implements OnSeatSelected), to
 * AirplaneAdapter2. onSeatSelected turns the tapped label into a seat code and group and keeps
 * them in fields, because the dialog buttons read them later. Confirming stores them and opens
 * ManifestPilihWaUsher2Activity; declining relaunches this screen with the same "book" text.
 */
package com.brivonix.gbigama;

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
import com.brivonix.gbigama.kursi.AirplaneAdapter2;
import com.brivonix.gbigama.kursi.BookedItem;
import com.brivonix.gbigama.kursi.CenterItem;
import com.brivonix.gbigama.kursi.EmptyItem;
import com.brivonix.gbigama.kursi.OnSeatSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManifestPilihWaUsherKursi2Activity extends AppCompatActivity implements OnSeatSelected {

    /**
     * ROWS times COLUMNS6 gives the 6 cells of the trailing row that is built after the 48 regular
     * seats.
     */
    private static final int ROWS = 1;
    private static final int COLUMNS = 6;
    private static final int COLUMNS6 = 6;
    private static final int TOP_FULL_COL = 8;
    private static final int BOT_FULL_COL = 0;
    /**
     * Column positions, computed as i % COLUMNS6, that become EmptyItem cells in the trailing row;
     * with 6 columns, only positions 0 and 1 hold seats there.
     */
    private static final int[] GAPS = new int[] { 2, 3, 4, 5 };

    /**
     * Holds the booked seat values parsed from the extra, or null when there is no extra. Because
     * it is static, every instance of this class shares it and each onCreate replaces it; contains
     * sorts it in place.
     */
    private static int[] BOOKED;

    private TextView txtSeatSelected;

    /**
     * Keeps the raw "book" string so the TIDAK button can pass it unchanged to the relaunched
     * screen; it stays null when the extra was absent.
     */
    String test;
    final String LOG = ManifestPilihWaUsherKursi2Activity.class.getSimpleName();
    /**
     * Seat code, grid label and group of the last tapped seat. onSeatSelected sets them and the YA
     * button's listener reads them afterwards.
     */
    String kode, nomor, jenis;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_usher_daftar_kursi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One editor is created here and reused by the confirm button, which writes three keys and
        // then calls apply().
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        if (getIntent().getExtras() != null && getIntent().getExtras().get("book") != null) {
            Bundle bundle = getIntent().getExtras();
            // Space-separated integers, e.g. "0 5 12", or nothing when no seat is booked.
            test = (String) bundle.get("book");
            Log.d(LOG, "test: " + test);

            // An empty string yields no parts, so no seat is booked. Each part must be a decimal
            // integer, otherwise Integer.parseInt throws NumberFormatException; two adjacent
            // spaces produce an empty part, which fails the same way. For "0 5 12", numbers
            // becomes {0, 5, 12}.
            String[] parts = test.isEmpty() ? new String[0] : test.split(" ");
            int[] numbers = new int[parts.length];
            // BOOKED refers to the same array the loop fills, so it holds every parsed value once
            // the loop ends.
            BOOKED = numbers;
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);

                BOOKED = numbers;
                Log.d(LOG, "BOOKED: " + BOOKED);

            }
        } else {
            // onCreate does not return after this branch, so the grid below is still built, with
            // no seat booked.
            BOOKED = null;
            // No finish() is called here, so this instance stays beneath the newly started
            // ManifestPilihWaUsher2Activity.
            Toast.makeText(ManifestPilihWaUsherKursi2Activity.this, "Gagal, di halaman lihat kursi", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(ManifestPilihWaUsherKursi2Activity.this, ManifestPilihWaUsher2Activity.class);
            startActivity(intent);
        }

        txtSeatSelected = findViewById(R.id.txt_seat_selected);

        // Entries are added in display order, 54 in total: 48 seats, then labels 49 and 50, then 4
        // empty cells, which gives 9 rows of 6.
        final List<AbstractItem> items = new ArrayList<>();
        int index = 0;

        for (int i = 0; i < 48; i++) {
            // The lookup uses index before it is incremented and the label uses the incremented
            // value, so a booked value k marks the seat labelled k + 1. For "0 5", labels "1" and
            // "6" become BookedItem entries and the other 46 become CenterItem.
            if (contains(BOOKED, index)) {
                items.add(new BookedItem(String.valueOf(++index)));
            } else {
                items.add(new CenterItem(String.valueOf(++index)));
            }
        }


        // In the trailing row, index continues from 48, so columns 0 and 1 become seats "49" and
        // "50", checked against booked values 48 and 49.
        for (int i = 0; i < (ROWS * COLUMNS6); i++) {

            boolean exists = false;
            for (int gap : GAPS) {
                // The cell is marked empty when its column matches any GAPS entry; the loop keeps
                // scanning after a match, which does not change the result.
                if (i % COLUMNS6 == gap) {
                    exists = true;
                }
            }
            if (exists) {
                // An empty cell is labelled with its column number (2 to 5), not a seat number,
                // and index does not advance for it.
                items.add(new EmptyItem(String.valueOf(i)));
            } else {
                if (contains(BOOKED, index)) {
                    items.add(new BookedItem(String.valueOf(++index)));
                } else {
                    items.add(new CenterItem(String.valueOf(++index)));
                }
            }
        }


        // 48 seats fill exactly 8 full rows only while COLUMNS is 6; the trailing row's gaps are
        // computed from COLUMNS6, not from COLUMNS.
        GridLayoutManager lGrid = new GridLayoutManager(this, COLUMNS);
        RecyclerView lList = findViewById(R.id.lst_items);
        lList.setLayoutManager(lGrid);
        // The adapter receives this activity, which implements OnSeatSelected, along with the full
        // item list.
        AirplaneAdapter2 adapter = new AirplaneAdapter2(this, items);
        lList.setAdapter(adapter);
    }

    /**
     * Returns false for a null array, and for an empty one because the search finds nothing.
     * Arrays.binarySearch needs ascending order, so the array is sorted first. The sort reorders
     * the caller's array in place, here the static BOOKED; after the first call the array is
     * already ordered. Duplicate values still match.
     */
    public boolean contains(int[] a, int key) {
        if (a == null) {
            return false;
        }
        Arrays.sort(a);
        return Arrays.binarySearch(a, key) >= 0;
    }

    /**
     * Receives a seat label and fills kode, nomor and jenis before it shows the confirmation
     * dialog. Labels "1" to "49" each have their own branch.
     */
    @Override
    public void onSeatSelected(int position, final String nomor) {
        Log.d(LOG, "onSeatSelected: " + nomor);
        // Maps the grid seat number to its seat code and group
        if (nomor.equals("1")) {
            kode = "A1";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("2")) {
            kode = "A2";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("3")) {
            kode = "A3";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("4")) {
            kode = "A4";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("5")) {
            kode = "A5";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("6")) {
            kode = "A6";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("7")) {
            kode = "A7";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("8")) {
            kode = "A8";
            this.nomor = nomor;
            jenis = "Team Gembala";
        } else if (nomor.equals("9")) {
            kode = "A9";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("10")) {
            kode = "A10";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("11")) {
            kode = "A11";
            this.nomor = nomor;
            jenis = "Team Doa";
        } else if (nomor.equals("12")) {
            kode = "A12";
            this.nomor = nomor;
            jenis = "Team Doa";
        } else if (nomor.equals("13")) {
            kode = "A13";
            this.nomor = nomor;
            jenis = "Team Doa";
        } else if (nomor.equals("14")) {
            kode = "A14";
            this.nomor = nomor;
            jenis = "Team Doa";
        } else if (nomor.equals("15")) {
            kode = "A15";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("16")) {
            kode = "A16";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("17")) {
            // From this label on, the code is not the label number: "17" gives A36 and "18" gives
            // A37.
            kode = "A36";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("18")) {
            kode = "A37";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("19")) {
            kode = "A75";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("20")) {
            kode = "A76";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("21")) {
            kode = "A80";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("22")) {
            kode = "A81";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("23")) {
            kode = "A82";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("24")) {
            kode = "A83";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("25")) {
            kode = "B1";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("26")) {
            kode = "B2";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("27")) {
            kode = "B4";
            this.nomor = nomor;
            jenis = "MM";
        } else if (nomor.equals("28")) {
            kode = "B7";
            this.nomor = nomor;
            jenis = "MM";
        } else if (nomor.equals("29")) {
            kode = "B19";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("30")) {
            kode = "B20";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("31")) {
            kode = "B38";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("32")) {
            kode = "B39";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("33")) {
            kode = "B40";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("34")) {
            kode = "B41";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("35")) {
            kode = "B76";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("36")) {
            kode = "B77";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("37")) {
            kode = "B85";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("38")) {
            kode = "B86";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("39")) {
            kode = "C1";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("40")) {
            kode = "C6";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("41")) {
            kode = "C7";
            this.nomor = nomor;
            jenis = "Service Team";
        } else if (nomor.equals("42")) {
            kode = "C15";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("43")) {
            kode = "C19";
            this.nomor = nomor;
            jenis = "Fulltimer";
        } else if (nomor.equals("44")) {
            kode = "C20";
            this.nomor = nomor;
            jenis = "Fulltimer";
        } else if (nomor.equals("45")) {
            kode = "C31";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("46")) {
            kode = "C36";
            this.nomor = nomor;
            jenis = "Fulltimer";
        } else if (nomor.equals("47")) {
            kode = "C37";
            this.nomor = nomor;
            jenis = "Fulltimer";
        } else if (nomor.equals("48")) {
            kode = "C46";
            this.nomor = nomor;
            jenis = "Usher";
        } else if (nomor.equals("49")) {
            kode = "C52";
            this.nomor = nomor;
            jenis = "Fulltimer";
        } else {
            // Catch-all branch: "50" lands here, and so does any other text not matched above,
            // including an empty string.
            kode = "C53";
            this.nomor = nomor;
            jenis = "Fulltimer";
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(ManifestPilihWaUsherKursi2Activity.this);
        dialog.setTitle("Kursi Dipilih");
        // The message joins the code and the group; for example, label "17" shows "A36 Usher".
        dialog.setMessage(kode + " " + jenis);
        dialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the seat code, the raw grid label and the group. apply() updates the
                // in-memory values at once and writes to disk asynchronously.
                editor.putString("events_nomor_kursi", kode + "");
                // Qualified so it reads the field rather than the captured parameter of the same
                // name; both hold the same label at this point.
                editor.putString("events_nomor", ManifestPilihWaUsherKursi2Activity.this.nomor + "");
                editor.putString("events_jenis_kursi", jenis + "");
                editor.apply();

                // Unlike the TIDAK path, this path does not finish this activity.
                Intent intent = new Intent(ManifestPilihWaUsherKursi2Activity.this, ManifestPilihWaUsher2Activity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reopens this screen with the same "book" string so the booked seats render the
                // same. This instance is finished.
                Intent intent = new Intent(ManifestPilihWaUsherKursi2Activity.this, ManifestPilihWaUsherKursi2Activity.class);
                // When test is null, the relaunched screen again finds no "book" value and takes
                // the failure branch.
                intent.putExtra("book", test);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also starts ManifestPilihWaUsher2Activity, and returning the superclass result
        // keeps the normal back-key handling as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ManifestPilihWaUsherKursi2Activity.this, ManifestPilihWaUsher2Activity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
