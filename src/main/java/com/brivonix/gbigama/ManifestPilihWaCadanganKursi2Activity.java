/*
 * Draws a reserve seat map with ten seats in a six-column grid and marks the already booked ones,
 * which come as zero-based indices in the "book" extra. The first row holds seats 1 to 6. The
 * second row holds seats 7 to 10 followed by two empty cells. Picking a seat maps its label to a
 * code and asks for confirmation. Confirming writes events_nomor_kursi and events_nomor to the
 * session prefs and opens ManifestPilihWaCadangan2Activity, while declining reloads this screen
 * with the same extra.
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

public class ManifestPilihWaCadanganKursi2Activity extends AppCompatActivity implements OnSeatSelected {

    /**
     * COLUMNS is both the grid span and the number of seats in the first row; COLUMNS6 is the
     * number of cells in the second row.
     */
    private static final int COLUMNS = 6;
    private final static int COLUMNS6 = 6;
    /**
     * Second-row positions drawn as empty cells, so only positions 0 to 3 hold seats.
     */
    private final static int[] GAPS = { 4,5};
    private static final int BOT_FULL_COL = 0;
    private static final int TOP_FULL_COL = 1;
    private static final int ROWS = 1;
    /**
     * Sorted zero-based booked indices. It is static, so the value lasts across instances, and it
     * is null when no "book" extra arrived.
     */
    private static int[] BOOKED ;
    private TextView txtSeatSelected;
    /**
     * test keeps the raw "book" string so the TIDAK button can reopen the map with the same booked
     * seats; kode and nomor are set in onSeatSelected.
     */
    String test,kode,id_events,judul,tanggal,kursi,nomor; final String LOG = ManifestPilihWaCadanganKursi2Activity.class.getSimpleName();
    SharedPreferences pref; SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_events_cadangan_daftar_kursi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar  mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        id_events    = pref.getString("id_events", "");
        judul        = pref.getString("judul", "");
        tanggal      = pref.getString("tanggal", "");
        kursi        = pref.getString("kursi", "");

        Bundle bundle = this.getIntent().getExtras();
        // Without the extra, the next screen is started but this one is not finished. The grid
        // below is still built with BOOKED null, so every seat shows as free.
        if (bundle != null && bundle.get("book") != null) {
            test = (String) bundle.get("book");
            Log.d(LOG, "test: "+test);

            String userText2=test;
            // "book" is a space-separated list of integers, for example "0 3" for seats 1 and 4,
            // or nothing when no seat is booked.
            String[] userTextString2 = userText2.isEmpty() ? new String[0] : userText2.split(" ");
            int[] listnum2 = new int[userTextString2.length];
            BOOKED = listnum2;
            for (int x=0; x < listnum2.length; x++)
            {
                listnum2[x] = Integer.parseInt(userTextString2[x]);
                BOOKED = listnum2;
                Log.d(LOG, "BOOKED: "+BOOKED);
            }
        }else {
            BOOKED = null;
            Toast.makeText(this,"Gagal, di halaman lihat kursi", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ManifestPilihWaCadangan2Activity.class);
            startActivity(intent);
        }

        this.txtSeatSelected = (TextView) this.findViewById(R.id.txt_seat_selected);
        List<AbstractItem> list = new ArrayList<>();
        // count is checked as a zero-based index before ++ turns it into the one-based label, so
        // booked index 0 marks seat "1".
        int count = 0;

        // First row: six seats labelled 1 to 6.
        for (int x = 0; x < COLUMNS; x++) {
            if (this.contains(BOOKED, count)) {
                list.add(new BookedItem(String.valueOf(++count)));
            } else {
                list.add(new CenterItem(String.valueOf(++count)));
            }
        }

        // Second row: i = 0 to 3 become seats 7 to 10, and i = 4 and 5 match GAPS and become
        // EmptyItem cells labelled with i.
        for (int i = 0; i < COLUMNS6; i++) {
            boolean contain = false;
            for (int a :  GAPS) {
                if (i%COLUMNS6 == a) {
                    contain = true;
                }
            }

            if (contain) {
                list.add(new EmptyItem(String.valueOf(i)));
            } else {
                if (this.contains(BOOKED, count)) {
                    list.add(new BookedItem(String.valueOf(++count)));
                } else {
                    list.add(new CenterItem(String.valueOf(++count)));
                }
            }
        }

        // With a span of 6, the 12 items fill exactly two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        RecyclerView listItems = this.findViewById(R.id.lst_items);
        listItems.setLayoutManager(layoutManager);
        AirplaneAdapter airplaneAdapter = new AirplaneAdapter(this, list);
        listItems.setAdapter(airplaneAdapter);
    }

    /**
     * Null means nothing is booked. The array is sorted in place on every call because
     * binarySearch requires sorted input, so after the first call BOOKED keeps ascending order.
     */
    public boolean contains(int a[], int n) {
        if (a == null) {
            return false;
        }
        Arrays.sort(a);
        return (Arrays.binarySearch(a, n) >= 0);
    }

    @Override
    public void onSeatSelected(int length, String nomor) {
        Log.d(LOG, "onSeatSelected: "+nomor);

        if(nomor.equals("1")){
            kode  = "B100";
            this.nomor  = nomor;

        }else if(nomor.equals("2")){
            this.kode  = "B101";
            this.nomor  = nomor;

        }else if(nomor.equals("3")){
            this.kode   = "B102";
            this.nomor  = nomor;

        }else if(nomor.equals("4")){
            this.kode   = "B103";
            this.nomor  = nomor;

        }else if(nomor.equals("5")){
            this.kode   = "B104";
            this.nomor  = nomor;

        }else if(nomor.equals("6")){
            this.kode = "B105";
            this.nomor = nomor;

        }else if(nomor.equals("7")){ this.kode = "B106";
            this.nomor = nomor;
        }else if(nomor.equals("8")){ this.kode = "B107";
            this.nomor = nomor;
        }else if(nomor.equals("9")){ this.kode = "B108";
            this.nomor = nomor;
        }else{ this.kode = "B109";
            this.nomor = nomor;
        }

        // YA stores the code as events_nomor_kursi and the label as events_nomor, then opens the
        // second reserve screen without finishing this one.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Kursi Dipilih");
        alertDialogBuilder.setMessage(""+kode);
        alertDialogBuilder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                editor.putString("events_nomor_kursi", ""+kode);
                editor.putString("events_nomor", ""+nomor);
                editor.apply();

                Intent intent = new Intent(ManifestPilihWaCadanganKursi2Activity.this, ManifestPilihWaCadangan2Activity.class);
                startActivity(intent);
            }
        });

        // TIDAK starts a fresh copy of this screen with the same "book" string and finishes this
        // one, so the grid is rebuilt with no seat chosen.
        alertDialogBuilder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(ManifestPilihWaCadanganKursi2Activity.this, ManifestPilihWaCadanganKursi2Activity.class);
                intent.putExtra("book",test);
                startActivity(intent);
                finish();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the second reserve screen, then still passes the key to super for the usual back
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(this, ManifestPilihWaCadangan2Activity.class));
        }

        return super.onKeyDown(keyCode, event);
    }

}
