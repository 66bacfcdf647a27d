/*
 * Drives the worship-service manifest screens against StubServer. event() seeds a service dated
 * today and writes its id, title and day into the session keys the manifest screens read. seated()
 * and request() add bookings and WhatsApp seat requests, and each test moves on by building the
 * activity that the previous one started. The tests cover browsing the main, reserve, team and
 * queue lists, searching, printing, turning WA requests into bookings through the main form or the
 * reserve and team seat maps, cancelling a queue entry, downloading the report and refused
 * requests. Results are checked in screen text, dialogs, toasts and SQL counts.
 */
package com.brivonix.gbigama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.StubServer.update;
import static stub.StubServer.value;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
    /**
     * Today as yyyy-MM-dd; event() adds a time to it so each seeded service falls on today.
     */
    static final String TODAY = LocalDate.now().toString();

    /** A service today, open for registration, chosen in the session; its id. */
    static String event(String judul, int utama, int cadangan, int team) throws Exception {
        // utama, cadangan and team are the seat stocks for the main, reserve and team classes.
        update("INSERT INTO events (judul, tanggal, tgl, foto, kursi_stok, kursi_cadangan_stok, kursi_usher_stok) "
                + "VALUES (?, 'Minggu', ?, '', ?, ?, ?)", judul, TODAY + " 18:00:00", utama, cadangan, team);
        String id = value("SELECT MAX(id_events) FROM events WHERE judul = ?", judul);
        // d_cari is reset to empty so a search term left by an earlier test does not filter the
        // lists; apply() updates the in-memory preferences at once, so activities built afterwards
        // see the values.
        session().edit().putString("events_id_events", id).putString("events_judul", judul)
                .putString("events_tanggal", "Minggu").putString("d_cari", "").apply();
        return id;
    }

    static void seated(String table, String id, String nama, String kursi) throws Exception {
        // Every seated row shares the same phone and address, so screen checks tell rows apart by
        // name and seat.
        update("INSERT INTO " + table + " (id_events, nama, telepon, no_kursi, alamat) VALUES (?, ?, '0813999900', ?, 'Jl. Gama')",
                id, nama, kursi);
    }

    /**
     * A null nama2 makes a one-person request, and a name makes a two-person request.
     */
    static void request(String telepon, String nama1, String nama2) throws Exception {
        update("INSERT INTO pesan_kursi_tidak_otp (telepon, nama1, alamat1, nama2, alamat2) VALUES (?, ?, 'Jl. Satu', ?, 'Jl. Dua')",
                telepon, nama1, nama2);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen that the activity starts next, started with its Intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStart(from, screen)).setup().get();
    }

    static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.listView);
        // Waits for either an adapter or the empty-state view, since a search with no results may
        // never set an adapter. populateItems then builds the row views so screenText can read
        // them.
        waitFor("list", () -> lv.getAdapter() != null || a.findViewById(R.id.llTidakAda).getVisibility() == View.VISIBLE);
        shadowOf(lv).populateItems();
        return lv;
    }

    static void shows(String screen, String text) {
        assertTrue(screen, screen.contains(text));
    }

    /** Taps the row that shows the text. */
    static void tap(ListView lv, String text) {
        // Unlike KomselTest.tapRow, there is no wait and the first match is tapped; a miss fails
        // with the whole list's text.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (screenText(row).contains(text)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + screenText(lv));
    }

    /** From the manifest's service list to the WA requests (a term searched on a manifest list must not
     *  filter them); the request, then the service, then a seat class. */
    static ManifestPilihWaActivity choose(String nama, String judul, int seatClass) {
        // A manifest search term is set here so the WA request list is shown not to be filtered by
        // it.
        session().edit().putString("d_cari", "istilah manifest").apply();
        ManifestPilihActivity pilih = start(ManifestPilihActivity.class);
        list(pilih);
        pilih.findViewById(R.id.btnViaWa).performClick();
        ManifestPilihWaActivity wa = next(pilih, ManifestPilihWaActivity.class);
        tap(list(wa), nama);
        // Tapping a request opens a dialog listing services; choosing one opens another dialog,
        // where seatClass is the id of the seat-class button to press.
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog);
        waitFor("services", () -> events.getAdapter() != null);
        tap(events, judul);
        ShadowDialog.getLatestDialog().findViewById(seatClass).performClick();
        return wa;
    }

    static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Texts are joined by single spaces and trimmed; tvKursi "B104", etNama "Lina Koreksi" and
        // btnSimpan "LANJUT" give "B104 Lina Koreksi LANJUT".
        for (int id : ids) sb.append(((TextView) a.findViewById(id)).getText()).append(' ');
        return sb.toString().trim();
    }

    static void seat(Activity map, int position) {
        RecyclerView rv = map.findViewById(R.id.lst_items);
        // Waits until the RecyclerView has laid out a holder at that adapter position, since it is
        // null before then.
        waitFor("seat map", () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Counts the WA request rows left for a phone; "0" means a seated request was removed.
     */
    static String requests(String telepon) throws Exception {
        return value("SELECT COUNT(*) FROM pesan_kursi_tidak_otp WHERE telepon = ?", telepon);
    }

    @Test
    public void pickAServiceAndSeeItsManifests() throws Exception {
        String id = event("Ibadah Manifest A", 100, 10, 50);
        seated("pesan_events", id, "Andreas Utama", "7");
        seated("pesan_events_cadangan", id, "Bella Cadangan", "B100");
        seated("pesan_events_usher", id, "Citra Team", "A1");
        // Two queue entries are added; the queue list shows them with positions 1 and 2 in
        // insertion order.
        update("INSERT INTO pesan_events_waiting (id_events, nama, telepon) VALUES (?, 'Dedi', '0813001'), (?, 'Eka', '0813002')", id, id);
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.btnManifest).performClick();
        ManifestPilihActivity pilih = next(home, ManifestPilihActivity.class);
        tap(list(pilih), "Ibadah Manifest A");
        ManifestPilihDetailActivity utama = next(pilih, ManifestPilihDetailActivity.class);
        shows(screenText(list(utama)), "Andreas Utama\n0813999900\n7\nJl. Gama");
        utama.findViewById(R.id.btnCadangan).performClick();
        shows(screenText(list(next(utama, ManifestPilihDetail2Activity.class))), "Bella Cadangan\n0813999900\nB100");
        utama.findViewById(R.id.btnUsher).performClick();
        shows(screenText(list(next(utama, ManifestPilihDetail3Activity.class))), "Citra Team\n0813999900\nA1");
        // fab_add is clicked first, and then fab_antrian opens the queue list.
        utama.findViewById(R.id.fab_add).performClick();
        utama.findViewById(R.id.fab_antrian).performClick();
        shows(screenText(list(next(utama, ManifestPilihDetailAntrianActivity.class))), "Dedi\n0813001\n1\nEka\n0813002\n2");
    }

    @Test
    public void searchTheManifest() throws Exception {
        String id = event("Ibadah Cari", 100, 10, 50);
        seated("pesan_events", id, "Fajar Cari", "1");
        seated("pesan_events", id, "Gita Lain", "2");
        ManifestPilihDetailActivity detail = start(ManifestPilihDetailActivity.class);
        ((TextView) detail.findViewById(R.id.et_search)).setText("fajar");
        ((TextView) detail.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_NEXT); // no key event
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.bt_search).performClick();
        String found = screenText(list(next(detail, ManifestPilihDetailActivity.class)));
        assertTrue(found, found.contains("Fajar Cari") && !found.contains("Gita Lain"));
        // Searching starts a new detail screen and finishes the old one.
        assertTrue(detail.isFinishing());

        session().edit().putString("d_cari", "tidak ada orangnya").apply();
        ManifestPilihDetailActivity none = start(ManifestPilihDetailActivity.class);
        list(none);
        assertEquals(View.VISIBLE, none.findViewById(R.id.llTidakAda).getVisibility());
        // Back on an empty result returns to the service list.
        none.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForStart(none, ManifestPilihActivity.class);
        assertTrue(none.isFinishing());
    }

    @Test
    public void printAnAttendeesTicket() throws Exception {
        seated("pesan_events_cadangan", event("Ibadah Cetak", 100, 10, 50), "Hendra Cetak", "B105");
        ManifestPilihDetail2Activity cadangan = start(ManifestPilihDetail2Activity.class);
        tap(list(cadangan), "Hendra Cetak");
        PrintActivity print = next(cadangan, PrintActivity.class);
        // The ticket shows the service title, its day, the attendee's name and the seat.
        shows(screenText(print), "Ibadah Cetak\nMinggu\nNama\nHendra Cetak\nNo. Kursi\nB105");
        print.findViewById(R.id.btnOK).performClick();
        waitForStart(print, ManifestPilihDetailActivity.class);
    }

    @Test
    public void seatAOnePersonRequestOnAMainSeat() throws Exception {
        String id = event("Ibadah WA Satu", 100, 10, 50);
        ManifestPilihWaUtamaActivity form = next(choose("Maria Simanjuntak", "Ibadah WA Satu", R.id.btnUtama), ManifestPilihWaUtamaActivity.class);
        // The hidden second name field marks a one-person request.
        assertEquals(View.GONE, form.findViewById(R.id.llNama2).getVisibility());
        ((TextView) form.findViewById(R.id.etNama)).setText("Ina Wijaya"); // the operator's correction
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil , Daftar Ibadah !");
        shows(screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Ina Wijaya\nNo. Kursi\n1");
        // The first free main seat is 1, and it is stored with the corrected name.
        assertEquals("Ina Wijaya 1", value("SELECT CONCAT(nama, ' ', no_kursi) FROM pesan_events WHERE id_events = ?", id));
        assertEquals("0", requests("081200000011"));
    }

    @Test
    public void seatATwoPersonRequestOnMainSeats() throws Exception {
        event("Ibadah WA Dua", 100, 10, 50);
        ManifestPilihWaUtamaActivity form = next(choose("Yohanes Tarigan", "Ibadah WA Dua", R.id.btnUtama), ManifestPilihWaUtamaActivity.class);
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil , Daftar Ibadah !");
        // A two-person request takes main seats 1 and 2 in one submit.
        shows(screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Yohanes Tarigan\nNo. Kursi\n1\nNama\nRuth Tarigan\nNo. Kursi\n2");
    }

    @Test
    public void seatATwoPersonRequestOnReserveSeatsWithTheSeatMap() throws Exception {
        String id = event("Ibadah WA Cadangan", 100, 10, 50);
        // With one reserve seat counted as booked, the form offers B101 first and the map refuses
        // B100.
        update("UPDATE events SET kursi_cadangan_dipesan = 1, pesan_kursi_cadangan = '0' WHERE id_events = ?", id);
        request("081300000013", "Lina Wa", "Mira Wa");
        ManifestPilihWaCadanganActivity form = next(choose("Lina Wa", "Ibadah WA Cadangan", R.id.btnCadangan),
                ManifestPilihWaCadanganActivity.class);
        waitFor("free seat", () -> text(form, R.id.tvKursi).equals("B101") && form.pesan_kursi_cadangan != null);
        ((TextView) form.findViewById(R.id.etNama)).setText("Lina Koreksi");
        form.findViewById(R.id.llKursi).performClick();
        ManifestPilihWaCadanganKursiActivity map = next(form, ManifestPilihWaCadanganKursiActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        seat(map, 0); // B100 is booked: no choice
        // No new dialog appeared for the booked seat.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Map positions start at B100, so position 4 is B104.
        seat(map, 4);
        assertEquals("B104", message());
        yes();
        ManifestPilihWaCadanganActivity back = next(map, ManifestPilihWaCadanganActivity.class);
        assertEquals("B104 Lina Koreksi LANJUT", text(back, R.id.tvKursi, R.id.etNama, R.id.btnSimpan));
        // Saving waits until the booking counts have loaded on the restarted form.
        waitFor("counts", () -> back.kursi_cadangan_dipesan != null);
        back.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil , Daftar Ibadah Kursi Cadangan!");
        ManifestPilihWaCadangan2Activity second = next(back, ManifestPilihWaCadangan2Activity.class);
        // The second person gets a form of their own, which again offers B101 because the first
        // person took B104 instead.
        waitFor("next free seat", () -> text(second, R.id.tvKursi).equals("B101") && second.kursi_cadangan_dipesan != null);
        second.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil , Booking Events Ibadah Cadangan!");
        // Rows are joined in insertion order, so the first person's seat comes first.
        assertEquals("B104 Lina Koreksi,B101 Mira Wa", value("SELECT GROUP_CONCAT(CONCAT(no_kursi, ' ', nama) ORDER BY "
                + "id_pesan_kursi_cadangan) FROM pesan_events_cadangan WHERE id_events = ?", id));
        assertEquals("0", requests("081300000013"));
    }

    @Test
    public void seatAOnePersonRequestOnATeamSeatWithTheSeatMap() throws Exception {
        String id = event("Ibadah WA Team", 100, 10, 50);
        request("081300000014", "Nina Wa", null);
        ManifestPilihWaUsherActivity form = next(choose("Nina Wa", "Ibadah WA Team", R.id.btnTeam), ManifestPilihWaUsherActivity.class);
        waitFor("free seat", () -> text(form, R.id.tvKursi).equals("A1") && form.pesan_kursi_usher != null);
        form.findViewById(R.id.llKursi).performClick();
        ManifestPilihWaUsherKursiActivity map = next(form, ManifestPilihWaUsherKursiActivity.class); // no seat booked yet
        seat(map, 16);
        // The confirmation names the seat and its type; position 16 reads "A36 Usher".
        assertEquals("A36 Usher", message());
        yes();
        ManifestPilihWaUsherActivity back = next(map, ManifestPilihWaUsherActivity.class);
        waitFor("counts", () -> back.kursi_usher_dipesan != null);
        // tvJenisKursi carries the seat type, and the button reads DAFTAR on this form.
        assertEquals("A36 Usher DAFTAR", text(back, R.id.tvKursi, R.id.tvJenisKursi, R.id.btnSimpan));
        back.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil , Daftar Ibadah Kursi Team!");
        assertEquals("A36 Usher Nina Wa", value("SELECT CONCAT(no_kursi, ' ', jenis_kursi, ' ', nama) FROM pesan_events_usher "
                + "WHERE id_events = ?", id));
        assertEquals("0", requests("081300000014"));
    }

    @Test
    public void cancelAQueueEntry() throws Exception {
        String id = event("Ibadah Antrian", 100, 10, 50);
        update("INSERT INTO pesan_events_waiting (id_events, nama, telepon) VALUES (?, 'Oki Antri', '081300000015')", id);
        ManifestPilihDetailAntrianActivity antrian = start(ManifestPilihDetailAntrianActivity.class);
        tap(list(antrian), "Oki Antri");
        assertEquals("Apakah Anda yakin akan membatalkan antrian ibadah ini?", message());
        yes();
        waitForToast("Berhasil , Membatalkan Antrian Ibadah !");
        // Confirming deletes the queue row.
        assertEquals("0", value("SELECT COUNT(*) FROM pesan_events_waiting WHERE id_events = ?", id));
    }

    @Test
    public void downloadTheManifestReport() throws Exception {
        String id = event("Ibadah Laporan", 100, 10, 50);
        seated("pesan_events", id, "Putri Laporan", "3");
        seated("pesan_events_usher", id, "Rudi Laporan", "A9");
        ManifestPilihDetailActivity detail = start(ManifestPilihDetailActivity.class);
        detail.findViewById(R.id.fab_add).performClick();
        detail.findViewById(R.id.fab_down).performClick();
        waitForToast("Download...");
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The report Intent holds a URL that is opened and read as UTF-8; the expected text is CSV
        // with CRLF line ends and quoted fields, the main class before the team class.
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            shows(new String(in.readAllBytes(), StandardCharsets.UTF_8), "Kelas,No. Kursi,Nama,Telepon,Alamat\r\n"
                    + "\"Utama\",\"3\",\"Putri Laporan\",\"0813999900\",\"Jl. Gama\"\r\n\"Team\",\"A9\",\"Rudi Laporan\"");
        }
    }

    @Test
    public void requestsThatCannotBeSeated() throws Exception {
        // A reserve stock of 1 cannot seat a two-person request, so the app shows a toast and
        // starts nothing.
        event("Ibadah Cadangan Penuh", 100, 1, 50);
        request("081300000016", "Sari Wa", "Tono Wa");
        ManifestPilihWaActivity wa = choose("Sari Wa", "Ibadah Cadangan Penuh", R.id.btnCadangan);
        waitForToast("Kursi sudah tidak tersedia ! ");
        assertNull(shadowOf(wa).getNextStartedActivity());

        String id = event("Ibadah Dua Kursi", 100, 10, 50);
        // The phone already holds two main bookings today, so a further request for it is refused
        // and the screen returns to the WA list.
        update("INSERT INTO pesan_events (id_events, tgl, telepon, no_kursi) VALUES (?, ?, '081300000017', '1'), "
                + "(?, ?, '081300000017', '2')", id, TODAY, id, TODAY);
        request("081300000017", "Umi Wa", null);
        ManifestPilihWaUtamaActivity form = next(choose("Umi Wa", "Ibadah Dua Kursi", R.id.btnUtama), ManifestPilihWaUtamaActivity.class);
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Nomor HP sudah dipakai untuk mendaftar !");
        waitForStart(form, ManifestPilihWaActivity.class);
    }

    @Test
    public void seatMapOpenedBeforeTheBookedSeatsArrived() {
        // The "book" extra is put explicitly as null, the case of a seat map opened before the
        // booked seats arrived; the screen toasts and returns to ManifestPilihWaUsher2Activity.
        Intent noList = new Intent().putExtra("book", (String) null);
        Activity map = Robolectric.buildActivity(ManifestPilihWaUsherKursi2Activity.class, noList).setup().get();
        waitForToast("Gagal, di halaman lihat kursi");
        waitForStart(map, ManifestPilihWaUsher2Activity.class);
    }
}
