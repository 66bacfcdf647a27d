/*
 * Drives the service booking screens against StubServer: picking a service, booking one or two
 * seats, joining a waiting list, viewing and cancelling one's bookings, and the FAB's two paths.
 * event seeds a service row with a seat stock and a zero-based booked list. Each test then checks
 * the screen or dialog text and the events, pesan_events and pesan_events_waiting rows the flow
 * left. Screens pass the chosen service along through intents and session keys, so each next
 * screen is built from the previous one, or from the session.
 */
package com.brivonix.gbigama;

import static com.brivonix.gbigama.ManifestTest.list;
import static com.brivonix.gbigama.ManifestTest.message;
import static com.brivonix.gbigama.ManifestTest.next;
import static com.brivonix.gbigama.ManifestTest.shows;
import static com.brivonix.gbigama.ManifestTest.start;
import static com.brivonix.gbigama.ManifestTest.tap;
import static com.brivonix.gbigama.ManifestTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static stub.StubServer.update;
import static stub.StubServer.value;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivonix.gbigama.admin.AdminActivity;
import com.brivonix.gbigama.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class BookingTest extends AppTest {
    /** Today late (open for registration since yesterday), tomorrow, yesterday. */
    static final String TONIGHT = LocalDate.now() + " 23:59:00", TOMORROW = LocalDate.now().plusDays(1) + " 09:00:00",
            YESTERDAY = LocalDate.now().minusDays(1) + " 09:00:00";

    /** A service with its main seats' stock and booked list (zero-based seats); its id. */
    static String event(String judul, String tgl, int stok, String booked) throws Exception {
        // kursi_dipesan is the count of space-separated seats, so "0 2" gives 2. The isEmpty check
        // is needed because "".split(" ") has length 1, not 0.
        update("INSERT INTO events (judul, tanggal, tgl, foto, kursi_stok, kursi_dipesan, pesan_kursi) VALUES (?, 'Minggu', ?, '', ?, ?, ?)",
                judul, tgl, stok, booked.isEmpty() ? 0 : booked.split(" ").length, booked);
        // MAX picks the newest row if the same title has been inserted before.
        return value("SELECT MAX(id_events) FROM events WHERE judul = ?", judul);
    }

    static void login(String phone) {
        session().edit().clear().putString("email", phone).commit();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Both declaration boxes must be ticked, or sending only shows a prompt toast.
     */
    static void tick(Activity a) {
        ((CheckBox) a.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb2)).setChecked(true);
    }

    static String dialogText() {
        return screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The booking form for the tapped service, for one person or (with two) two. */
    static BookingEventsDetailActivity form(BookingPilihEventsActivity pilih, boolean two) {
        BookingEventsDetailActivity form = next(pilih, BookingEventsDetailActivity.class);
        ((Spinner) form.findViewById(R.id.spinnerKursi)).setSelection(two ? 1 : 0);
        waitFor("spinner", () -> (two ? "2" : "1").equals(form.itemKursi));
        return form;
    }

    /** My bookings' list, once it arrived. */
    static ListView mine(BookingSayaEventsActivity saya) {
        ListView lv = saya.findViewById(R.id.listView);
        // The adapter is set only once the server's list has arrived.
        waitFor("my bookings", () -> lv.getAdapter() != null);
        return lv;
    }

    @Test
    public void pickAServiceAndBookASeat() throws Exception {
        String id = value("SELECT id_events FROM events WHERE judul = 'Ibadah Raya Malam'"); // seeded, open all day
        // The service's stored day text is read so the expected form and dialog text can be built.
        String tanggal = value("SELECT tanggal FROM events WHERE id_events = ?", id);
        login("081355500001");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.btnBooking).performClick();
        BookingPilihEventsActivity pilih = next(home, BookingPilihEventsActivity.class);
        tap(list(pilih), "Ibadah Raya Malam");
        BookingEventsDetailActivity form = form(pilih, false);
        assertEquals("Ibadah Raya Malam " + tanggal + " 081355500001", ManifestTest.text(form, R.id.tvJudul, R.id.tvTanggal, R.id.etTelepon));
        form.findViewById(R.id.btnKirim).performClick();
        // Sending with an empty name puts the error on the name field.
        assertEquals("Nama Kosong", ((EditText) form.findViewById(R.id.etNama)).getError().toString());

        type(form, R.id.etNama, "Rina Booking");
        type(form, R.id.etAlamat, "Jl. Gama 1");
        tick(form);
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil , Daftar Ibadah !");
        // The confirmation dialog shows the title, the day text, the name and seat 1.
        shows(dialogText(), "Ibadah Raya Malam\n" + tanggal + "\nNama\nRina Booking\nNo. Kursi\n1");
        assertEquals("Rina Booking 1 081355500001", value("SELECT CONCAT(nama, ' ', no_kursi, ' ', telepon) FROM pesan_events "
                + "WHERE id_events = ?", id));

        // A second booking from the same phone is refused as soon as the service is tapped.
        BookingPilihEventsActivity again = start(BookingPilihEventsActivity.class);
        tap(list(again), "Ibadah Raya Malam");
        waitForToast("Nomor HP sudah dipakai untuk mendaftar !");
    }

    @Test
    public void joinTheWaitingListOfAFullService() throws Exception {
        // A stock of 1 with seat 0 taken leaves no seats free.
        String id = event("Ibadah Penuh", TONIGHT, 1, "0");
        login("081355500002");
        BookingPilihEventsActivity pilih = start(BookingPilihEventsActivity.class);
        ListView lv = list(pilih);
        // A full service must not show the pick button under a zero remaining count.
        assertFalse(screenText(lv).contains("Kursi Sisa : 0\nPILIH"));
        tap(lv, "Ibadah Penuh");
        waitForToast("Kursi sudah tidak tersedia ! ");
        // The tap on a full service opens the waiting-list form instead of the booking form.
        BookingEventsDetailTungguActivity form = next(pilih, BookingEventsDetailTungguActivity.class);
        ((Spinner) form.findViewById(R.id.spinnerKursi)).setSelection(1);
        // Choosing two people reveals the second name and address row.
        waitFor("two people", () -> form.findViewById(R.id.llNama2).getVisibility() == View.VISIBLE);
        type(form, R.id.etNama, "Tari Tunggu");
        type(form, R.id.etAlamat, "Jl. Satu");
        type(form, R.id.etNama2, "Umar Tunggu");
        type(form, R.id.etAlamat2, "Jl. Dua");
        tick(form);
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil , Antrian Ibadah !");
        shows(dialogText(), "Ibadah Penuh\nMinggu\nTari Tunggu\nUmar Tunggu");
        // Ordered by id_pesan_kursi, the names come back in the order they were saved.
        assertEquals("Tari Tunggu,Umar Tunggu", value("SELECT GROUP_CONCAT(nama ORDER BY id_pesan_kursi) FROM pesan_events_waiting "
                + "WHERE id_events = ? AND telepon = '081355500002'", id));
    }

    @Test
    public void seeMyBookingsAndCancelOneInTime() throws Exception {
        // Seat 2 taken in the zero-based list is the seat the member's own booking below shows as
        // 3.
        String id = event("Ibadah Saya Besok", TOMORROW, 10, "2");
        login("081355500003");
        update("INSERT INTO pesan_events (id_events, tgl, nama, alamat, telepon, no_kursi) VALUES (?, ?, 'Sinta Saya', 'Jl. Tiga', "
                + "'081355500003', '3')", id, TOMORROW.substring(0, 10));
        // A waiting-list row for the same phone, which the list shows as queue position 1.
        update("INSERT INTO pesan_events_waiting (id_events, nama, telepon) VALUES (?, 'Sinta Antri', '081355500003')", id);
        BookingPilihEventsActivity pilih = start(BookingPilihEventsActivity.class);
        pilih.findViewById(R.id.btnBookingSaya).performClick();
        BookingSayaEventsActivity saya = next(pilih, BookingSayaEventsActivity.class);
        ListView lv = mine(saya);
        shows(screenText(lv), "Ibadah Saya Besok\nMinggu\nNo. Kursi : 3\nSinta Saya\n");
        shows(screenText(lv), "No. Kursi : Antrian 1\nSinta Antri\n");
        tap(lv, "Sinta Saya");
        BookingSayaEventsDetailActivity detail = next(saya, BookingSayaEventsDetailActivity.class);
        shows(screenText(detail), "Ibadah Saya Besok\nMinggu\nNama\nSinta Saya\nNo. Kursi\n3");
        View batal = detail.findViewById(R.id.etSimpan);
        // The cancel button shows only after the screen has checked that cancelling is still
        // allowed.
        waitFor("cancel button", () -> batal.getVisibility() == View.VISIBLE);
        batal.performClick();
        waitFor("question", () -> ShadowDialog.getLatestDialog() != null
                && message().equals("Apakah Anda yakin akan membatalkan daftar ibadah ini?"));
        // Confirms the question dialog.
        yes();
        waitForToast("Berhasil , Membatalkan Daftar Ibadah !");
        waitForStart(detail, BookingSayaEventsActivity.class);
        // Cancelling seat 3 removes zero-based entry 2, giving a count of 0, an empty list and no
        // booking rows, so the result is "0//0".
        assertEquals("0//0", value("SELECT CONCAT(kursi_dipesan, '/', pesan_kursi, '/', (SELECT COUNT(*) FROM pesan_events "
                + "WHERE id_events = ?)) FROM events WHERE id_events = ?", id, id));
    }

    @Test
    public void cancellingAfterTheServiceBeganIsRefused() throws Exception {
        // The service began yesterday, so its one booking can no longer be cancelled.
        String id = event("Ibadah Saya Kemarin", YESTERDAY, 10, "0");
        update("INSERT INTO pesan_events (id_events, tgl, nama, telepon, no_kursi) VALUES (?, ?, 'Vina Lalu', '081355500004', '1')",
                id, YESTERDAY.substring(0, 10));
        login("081355500004");
        BookingSayaEventsActivity saya = start(BookingSayaEventsActivity.class);
        tap(mine(saya), "Vina Lalu");
        BookingSayaEventsDetailActivity detail = next(saya, BookingSayaEventsDetailActivity.class);
        detail.findViewById(R.id.etSimpan).performClick(); // hidden: the check says no
        waitForToast("Gagal , Membatalkan Daftar Ibadah sudah tidak diizinkan !");
        assertEquals(View.GONE, detail.findViewById(R.id.etSimpan).getVisibility());
        assertEquals("1", value("SELECT COUNT(*) FROM pesan_events WHERE id_events = ?", id));
    }

    @Test
    public void theFabLeadsAnAdminToTheDashboardAndLogsAMemberOut() throws Exception {
        // status_user '1' leads the FAB to the admin dashboard, while '0' logs the member out and
        // returns home.
        update("INSERT INTO users (telepon, nama, status_user) VALUES ('081355500005', 'Admin Booking', '1'), "
                + "('081355500006', 'Jemaat Booking', '0')");
        login("081355500005");
        BookingPilihEventsActivity admin = start(BookingPilihEventsActivity.class);
        // status_user is filled from the server profile, so tapping before it arrives would test
        // neither path.
        waitFor("profile", () -> admin.status_user != null);
        admin.findViewById(R.id.fab).performClick();
        waitForStart(admin, AdminActivity.class);

        login("081355500006");
        BookingPilihEventsActivity member = start(BookingPilihEventsActivity.class);
        waitFor("profile", () -> member.status_user != null);
        member.findViewById(R.id.fab).performClick();
        waitForStart(member, HomeActivity.class);
        // Logging out leaves no phone in the session.
        assertEquals("", session().getString("email", ""));
    }

    @Test
    public void twoPeopleTakeTheLowestFreeSeatsWhileTheyLast() throws Exception {
        // A stock of 5 with zero-based seats 0 and 2 taken leaves 1, 3 and 4 free.
        String id = event("Ibadah Dua Orang", TONIGHT, 5, "0 2");
        login("081355500007");
        BookingPilihEventsActivity pilih = start(BookingPilihEventsActivity.class);
        tap(list(pilih), "Ibadah Dua Orang");
        BookingEventsDetailActivity form = form(pilih, true);
        assertEquals("Atas Nama 1.", ((TextView) form.findViewById(R.id.tvNama1)).getText().toString());
        type(form, R.id.etNama, "Wati Dua");
        type(form, R.id.etAlamat, "Jl. Empat");
        form.findViewById(R.id.btnKirim).performClick();
        assertEquals("Nama 2 Kosong", ((EditText) form.findViewById(R.id.etNama2)).getError().toString());
        type(form, R.id.etNama2, "Yudi Dua");
        type(form, R.id.etAlamat2, "Jl. Lima");
        // Seven digits fall short of the ten-digit minimum.
        type(form, R.id.etTelepon, "0813555");
        form.findViewById(R.id.btnKirim).performClick();
        assertEquals("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka",
                ((EditText) form.findViewById(R.id.etTelepon)).getError().toString());
        type(form, R.id.etTelepon, "081355500007");
        form.findViewById(R.id.btnKirim).performClick();
        // Valid fields without the ticked declarations only bring the prompt.
        waitForToast("Untuk Daftar Ibadah harus ceklis pernyataan diatas");
        tick(form);
        form.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil , Daftar Ibadah !");
        // The two lowest free seats, 1 and 3, are shown one-based as 2 and 4.
        shows(dialogText(), "Wati Dua\nNo. Kursi\n2\nNama\nYudi Dua\nNo. Kursi\n4");
        // The count rises from 2 to 4, and the new seats are appended after the old: "0 2 1 3".
        assertEquals("4 0 2 1 3", value("SELECT CONCAT(kursi_dipesan, ' ', pesan_kursi) FROM events WHERE id_events = ?", id));

        // one seat left (5): no room for two
        login("081355500008");
        BookingPilihEventsActivity full = start(BookingPilihEventsActivity.class);
        tap(list(full), "Ibadah Dua Orang");
        // Only seat 4 is left, so a second pair must be turned away and sent back to the list.
        BookingEventsDetailActivity late = form(full, true);
        type(late, R.id.etNama, "Zaki");
        type(late, R.id.etNama2, "Zara");
        type(late, R.id.etAlamat, "Jl. Enam");
        type(late, R.id.etAlamat2, "Jl. Enam");
        tick(late);
        late.findViewById(R.id.btnKirim).performClick();
        waitForToast("Kursi sudah tidak tersedia !");
        waitForStart(late, BookingPilihEventsActivity.class);
    }

    @Test
    public void kirimWorksAgainAfterAFailedSeatRequest() {
        login("081355500009");
        // the stand-in fails on an id that is no number
        session().edit().putString("events_id_events", "bukan-angka").putString("events_tgl", TONIGHT).commit();
        // Built without an intent, the form takes the service id and time from the session keys
        // set above.
        BookingEventsDetailActivity form = Robolectric.buildActivity(BookingEventsDetailActivity.class).setup().get();
        waitFor("spinner", () -> form.itemKursi != null);
        type(form, R.id.etNama, "Ani Galat");
        type(form, R.id.etAlamat, "Jl. Tujuh");
        tick(form);
        form.findViewById(R.id.btnKirim).performClick();
        // The button is disabled right after sending, while the seat request is in flight.
        assertFalse(form.findViewById(R.id.btnKirim).isEnabled());
        // After the request fails, the button must be enabled again so the member can resend.
        waitFor("Kirim again after the failed request", () -> form.findViewById(R.id.btnKirim).isEnabled());
    }
}
