package com.brivonix.gbigama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.StubServer.update;
import static stub.StubServer.value;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.ui.home.HomeActivity;
import com.brivonix.print.PrintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

public class ManifestTest extends AppTest {
    static final String TODAY = LocalDate.now().toString();

    /** A service today, open for registration; its id. */
    static String event(String judul, int utama, int cadangan, int team) throws Exception {
        update("INSERT INTO events (judul, tanggal, tgl, foto, kursi_stok, kursi_cadangan_stok, kursi_usher_stok) "
                + "VALUES (?, 'Minggu', ?, '', ?, ?, ?)", judul, TODAY + " 18:00:00", utama, cadangan, team);
        return value("SELECT MAX(id_events) FROM events WHERE judul = ?", judul);
    }

    static void seated(String table, String id, String nama, String kursi) throws Exception {
        update("INSERT INTO " + table + " (id_events, nama, telepon, no_kursi, alamat) VALUES (?, ?, '081399990000', ?, 'Jl. Gama')",
                id, nama, kursi);
    }

    static void request(String telepon, String nama1, String nama2) throws Exception {
        update("INSERT INTO pesan_kursi_tidak_otp (telepon, nama1, alamat1, nama2, alamat2) VALUES (?, ?, 'Jl. Satu', ?, ?)",
                telepon, nama1, nama2, nama2 == null ? null : "Jl. Dua");
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.listView);
        waitFor("list", () -> lv.getAdapter() != null || a.findViewById(R.id.llTidakAda).getVisibility() == View.VISIBLE);
        shadowOf(lv).populateItems();
        return lv;
    }

    /** Taps the row that shows the text. */
    static void tap(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (screenText(row).contains(text)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + screenText(lv));
    }

    /** On the WA request list: the request, then the service, then a seat class. */
    static ManifestPilihWaActivity choose(String nama, String judul, int seatClass) {
        session().edit().putString("d_cari", nama).apply();
        ManifestPilihWaActivity wa = start(ManifestPilihWaActivity.class);
        tap(list(wa), nama);
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog);
        waitFor("services", () -> events.getAdapter() != null);
        tap(events, judul);
        ShadowDialog.getLatestDialog().findViewById(seatClass).performClick();
        return wa;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void seat(Activity map, int position) {
        RecyclerView rv = map.findViewById(R.id.lst_items);
        waitFor("seat map", () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickAServiceAndSeeItsManifests() throws Exception {
        String id = event("Ibadah Manifest A", 100, 10, 50);
        seated("pesan_events", id, "Andreas Utama", "7");
        seated("pesan_events_cadangan", id, "Bella Cadangan", "B100");
        seated("pesan_events_usher", id, "Citra Team", "A1");
        update("INSERT INTO pesan_events_waiting (id_events, nama, telepon) VALUES (?, 'Dedi Antri', '081300000001'), "
                + "(?, 'Eka Antri', '081300000002')", id, id);
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.btnManifest).performClick();
        waitForStart(home, ManifestPilihActivity.class);
        ManifestPilihActivity pilih = start(ManifestPilihActivity.class);
        tap(list(pilih), "Ibadah Manifest A");
        waitForStart(pilih, ManifestPilihDetailActivity.class);

        ManifestPilihDetailActivity utama = start(ManifestPilihDetailActivity.class);
        assertTrue(screenText(list(utama)).contains("Andreas Utama\n081399990000\n7\nJl. Gama"));
        utama.findViewById(R.id.btnCadangan).performClick();
        waitForStart(utama, ManifestPilihDetail2Activity.class);
        assertTrue(screenText(list(start(ManifestPilihDetail2Activity.class))).contains("Bella Cadangan\n081399990000\nB100"));
        utama.findViewById(R.id.btnUsher).performClick();
        waitForStart(utama, ManifestPilihDetail3Activity.class);
        assertTrue(screenText(list(start(ManifestPilihDetail3Activity.class))).contains("Citra Team\n081399990000\nA1"));
        utama.findViewById(R.id.fab_add).performClick();
        utama.findViewById(R.id.fab_antrian).performClick();
        waitForStart(utama, ManifestPilihDetailAntrianActivity.class);
        String queue = screenText(list(start(ManifestPilihDetailAntrianActivity.class)));
        assertTrue(queue, queue.contains("Dedi Antri\n081300000001\n1\nEka Antri\n081300000002\n2"));
    }

    @Test
    public void searchTheManifest() throws Exception {
        String id = event("Ibadah Cari", 100, 10, 50);
        seated("pesan_events", id, "Fajar Cari", "1");
        seated("pesan_events", id, "Gita Lain", "2");
        session().edit().putString("events_id_events", id).putString("d_cari", "").apply();
        ManifestPilihDetailActivity detail = start(ManifestPilihDetailActivity.class);
        ((TextView) detail.findViewById(R.id.et_search)).setText("fajar");
        detail.findViewById(R.id.bt_search).performClick();
        waitForStart(detail, ManifestPilihDetailActivity.class);
        String found = screenText(list(start(ManifestPilihDetailActivity.class)));
        assertTrue(found, found.contains("Fajar Cari") && !found.contains("Gita Lain"));

        session().edit().putString("d_cari", "tidak ada orangnya").apply();
        ManifestPilihDetailActivity none = start(ManifestPilihDetailActivity.class);
        list(none);
        assertEquals(View.VISIBLE, none.findViewById(R.id.llTidakAda).getVisibility());
    }

    @Test
    public void printAnAttendeesTicket() throws Exception {
        String id = event("Ibadah Cetak", 100, 10, 50);
        seated("pesan_events_cadangan", id, "Hendra Cetak", "B105");
        session().edit().putString("events_id_events", id).putString("events_judul", "Ibadah Cetak").putString("events_tanggal", "Minggu")
                .putString("d_cari", "").apply();
        ManifestPilihDetail2Activity cadangan = start(ManifestPilihDetail2Activity.class);
        tap(list(cadangan), "Hendra Cetak");
        waitForStart(cadangan, PrintActivity.class);
        PrintActivity print = start(PrintActivity.class);
        assertTrue(screenText(print), screenText(print).contains("Ibadah Cetak\nMinggu\nNama\nHendra Cetak\nNo. Kursi\nB105"));
        print.findViewById(R.id.btnOK).performClick();
        waitForStart(print, ManifestPilihDetailActivity.class);
    }

    @Test
    public void seatAOnePersonRequestOnAMainSeat() throws Exception {
        String id = event("Ibadah WA Satu", 100, 10, 50);
        request("081300000011", "Ina Wa", null);
        waitForStart(choose("Ina Wa", "Ibadah WA Satu", R.id.btnUtama), ManifestPilihWaUtamaActivity.class);
        ManifestPilihWaUtamaActivity form = start(ManifestPilihWaUtamaActivity.class);
        assertEquals(View.GONE, form.findViewById(R.id.llNama2).getVisibility());
        ((TextView) form.findViewById(R.id.etNama)).setText("Ina Wijaya"); // the operator's correction
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil , Daftar Ibadah !");
        Dialog ticket = ShadowDialog.getLatestDialog();
        assertTrue(screenText(ticket.getWindow().getDecorView()).contains("Ina Wijaya\nNo. Kursi\n1"));
        assertEquals("1", value("SELECT no_kursi FROM pesan_events WHERE id_events = ? AND nama = 'Ina Wijaya'", id));
        assertEquals("1 0", value("SELECT CONCAT(kursi_dipesan, ' ', pesan_kursi) FROM events WHERE id_events = ?", id));
        assertEquals("0", value("SELECT COUNT(*) FROM pesan_kursi_tidak_otp WHERE telepon = '081300000011'"));
    }

    @Test
    public void seatATwoPersonRequestOnMainSeats() throws Exception {
        String id = event("Ibadah WA Dua", 100, 10, 50);
        request("081300000012", "Joko Wa", "Kiki Wa");
        waitForStart(choose("Joko Wa", "Ibadah WA Dua", R.id.btnUtama), ManifestPilihWaUtamaActivity.class);
        ManifestPilihWaUtamaActivity form = start(ManifestPilihWaUtamaActivity.class);
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil , Daftar Ibadah !");
        String ticket = screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(ticket, ticket.contains("Joko Wa\nNo. Kursi\n1\nNama\nKiki Wa\nNo. Kursi\n2"));
        assertEquals("2", value("SELECT COUNT(*) FROM pesan_events WHERE id_events = ? AND telepon = '081300000012'", id));
    }

    @Test
    public void seatATwoPersonRequestOnReserveSeatsWithTheSeatMap() throws Exception {
        String id = event("Ibadah WA Cadangan", 100, 10, 50);
        update("UPDATE events SET kursi_cadangan_dipesan = 1, pesan_kursi_cadangan = '0' WHERE id_events = ?", id);
        request("081300000013", "Lina Wa", "Mira Wa");
        waitForStart(choose("Lina Wa", "Ibadah WA Cadangan", R.id.btnCadangan), ManifestPilihWaCadanganActivity.class);
        ManifestPilihWaCadanganActivity form = start(ManifestPilihWaCadanganActivity.class);
        waitFor("free seat", () -> text(form, R.id.tvKursi).equals("B101"));
        ((TextView) form.findViewById(R.id.etNama)).setText("Lina Koreksi");
        waitFor("booked seats", () -> form.pesan_kursi_cadangan != null);
        form.findViewById(R.id.llKursi).performClick();
        Intent map = waitForStart(form, ManifestPilihWaCadanganKursiActivity.class);
        ManifestPilihWaCadanganKursiActivity kursi = Robolectric.buildActivity(ManifestPilihWaCadanganKursiActivity.class, map).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        seat(kursi, 0); // B100 is booked: no choice
        assertEquals(before, ShadowDialog.getLatestDialog());
        seat(kursi, 4);
        assertEquals("B104", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(kursi, ManifestPilihWaCadanganActivity.class);

        ManifestPilihWaCadanganActivity back = start(ManifestPilihWaCadanganActivity.class);
        assertEquals("B104 Lina Koreksi LANJUT", text(back, R.id.tvKursi) + " " + text(back, R.id.etNama) + " " + text(back, R.id.btnSimpan));
        waitFor("counts", () -> back.kursi_cadangan_dipesan != null);
        back.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil , Daftar Ibadah Kursi Cadangan!");
        waitForStart(back, ManifestPilihWaCadangan2Activity.class);
        ManifestPilihWaCadangan2Activity second = start(ManifestPilihWaCadangan2Activity.class);
        waitFor("next free seat", () -> text(second, R.id.tvKursi).equals("B101") && second.kursi_cadangan_dipesan != null);
        second.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil , Booking Events Ibadah Cadangan!");
        assertEquals("B104 Lina Koreksi,B101 Mira Wa", value("SELECT GROUP_CONCAT(CONCAT(no_kursi, ' ', nama) ORDER BY "
                + "id_pesan_kursi_cadangan) FROM pesan_events_cadangan WHERE id_events = ?", id));
        assertEquals("3 0 4 1", value("SELECT CONCAT(kursi_cadangan_dipesan, ' ', pesan_kursi_cadangan) FROM events WHERE id_events = ?", id));
        assertEquals("0", value("SELECT COUNT(*) FROM pesan_kursi_tidak_otp WHERE telepon = '081300000013'"));
    }
}
