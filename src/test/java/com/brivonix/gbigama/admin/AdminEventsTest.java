/*
 * Drives the admin's Sunday-service screens end to end under Robolectric, against the stub
 * server's database. Each test seeds rows with SQL, then opens a super admin dashboard entry. From
 * there it walks screen to screen: click or tap a view, wait for the intent that screen started,
 * and build the next activity from it. Assertions check what screens, dialogs and toasts show, and
 * the rows the server wrote, read back with value. The settings test writes the shared settings
 * row and puts its values back in a finally block, so the values it waits for at the start hold
 * again afterwards.
 */
package com.brivonix.gbigama.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.StubServer.update;
import static stub.StubServer.value;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.R;
import com.brivonix.print.PrintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** The admin's services: main, waiting, reserve and team seats, settings, seat layouts, events, reports. */
public class AdminEventsTest extends AppTest {
    /**
     * ISO yyyy-MM-dd from LocalDate.toString. It is the date part of each seeded service's tgl and
     * both ends of the report range, so every seeded service falls inside the day the reports ask
     * for.
     */
    static final String TODAY = LocalDate.now().toString();

    /** A service today, open to the admin (one reserve seat, B100, taken); its id. */
    static String event(String judul, int utama, int dipesan) throws Exception {
        // The reserve stock is fixed at 10 with one booked and list '0', and the usher stock at
        // 50. pesan_kursi gets "0" only when some main seats are booked, otherwise "". So event(t,
        // 1, 1) makes a full service whose list is "0", and event(t, 100, 0) makes an open one
        // whose list is empty.
        update("INSERT INTO events (judul, tanggal, tgl, foto, kursi_stok, kursi_dipesan, pesan_kursi, kursi_cadangan_stok, "
                + "kursi_cadangan_dipesan, pesan_kursi_cadangan, kursi_usher_stok) VALUES (?, 'Minggu', ?, "
                + "'https://app.example/files/none.jpg', ?, ?, ?, 10, 1, '0', 50)", judul, TODAY + " 18:00:00", utama, dipesan,
                dipesan > 0 ? "0" : "");
        // Filtering on the title and taking the highest id returns the row just inserted, even
        // when rows with the same title already exist.
        return value("SELECT MAX(id_events) FROM events WHERE judul = ?", judul);
    }

    /** The super admin's dashboard entry (with the events PIN where it asks) and the screen it opens. */
    static <T extends Activity> T open(int entry, Class<T> screen) {
        // Clearing the whole session first keeps keys from an earlier test out. Status "1" is the
        // value AdminGuardTest shows reaching the full dashboard.
        session().edit().clear().putString("email", "081200000001").putString("status_user", "1").commit();
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(entry).performClick();
        // Only PIN-guarded entries show a dialog holding etPin. For the others, the latest dialog
        // is null or a different one, so the PIN step is skipped and the flow goes straight to the
        // started screen.
        Dialog pin = ShadowDialog.getLatestDialog();
        if (pin != null && pin.findViewById(R.id.etPin) != null) {
            ((EditText) pin.findViewById(R.id.etPin)).setText("246810");
            pin.findViewById(R.id.btnOK).performClick();
        }
        return next(admin, screen);
    }

    /**
     * waitForStart yields the intent that `from` started for the screen. Building with that intent
     * hands its extras to the new activity, and setup runs it through create, start and resume so
     * its views can be used.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStart(from, screen)).setup().get();
    }

    /**
     * A null screen means the caller checks the outcome itself (a toast, a field error, or a later
     * next call), and then null is returned.
     */
    static <T extends Activity> T click(Activity a, int id, Class<T> screen) {
        a.findViewById(id).performClick();
        return screen == null ? null : next(a, screen);
    }

    static ListView list(Activity a) {
        // The empty notice may be missing on some screens, hence the null check. The wait ends
        // once either an adapter is set or the notice is visible.
        ListView lv = a.findViewById(R.id.listView);
        View empty = a.findViewById(R.id.llTidakAda);
        waitFor("list", () -> lv.getAdapter() != null || empty != null && empty.getVisibility() == View.VISIBLE);
        // Lays the rows out so that screenText on the list sees their text.
        shadowOf(lv).populateItems();
        return lv;
    }

    /**
     * Each row is built fresh through getView(i, null, lv), and the first row whose text contains
     * the given text is clicked. Matching is by substring, so an earlier row that merely contains
     * the text wins. When nothing matches, the AssertionError carries the list's whole text.
     */
    static <T extends Activity> T tap(Activity a, String text, Class<T> screen) {
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (screenText(row).contains(text)) {
                lv.performItemClick(row, i, i);
                return screen == null ? null : next(a, screen);
            }
        }
        throw new AssertionError(text + " not in " + screenText(lv));
    }

    static void type(Activity a, Object... idText) {
        // The arguments come in pairs, id then text, so their count must be even; an odd count
        // throws on the last id.
        for (int i = 0; i < idText.length; i += 2) ((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    /**
     * Texts are joined with single spaces and trimmed. For example, fields holding 1, 20.30 and
     * 19.00 give "1 20.30 19.00", while an empty field in the middle leaves two spaces.
     */
    static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(((TextView) a.findViewById(id)).getText()).append(' ');
        return sb.toString().trim();
    }

    static void shows(String screen, String text) {
        // The whole screen text is the assertion message, so a failure prints what was actually
        // shown.
        assertTrue(screen, screen.contains(text));
    }

    /**
     * The position is the adapter index, not the seat code. The seat's holder may not be bound
     * yet, so the wait comes before the click. The dialog's message must equal the code, and
     * confirming it returns to the form, which the callers pick up with next.
     */
    static void seat(Activity map, int position, String code) {
        RecyclerView rv = map.findViewById(R.id.lst_items);
        waitFor("seat map", () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(code, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Today's report, as the download dialog hands it to the browser. */
    static String download(Activity a) throws Exception {
        // The fab opens the date dialog, and both ends are set to TODAY, so the range is that
        // single day.
        a.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etDari)).setText(TODAY);
        ((TextView) dialog.findViewById(R.id.etSampai)).setText(TODAY);
        dialog.findViewById(R.id.btnDownload).performClick();
        waitForToast("Download...");
        // The download ends by starting an ACTION_VIEW intent. Its URL is fetched and decoded as
        // UTF-8, so the report's CSV text is what gets returned.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String outbox(String nohp) throws Exception {
        // Joins every message sent to the phone in id order with " | ", so two messages read
        // "first | second".
        return value("SELECT GROUP_CONCAT(isi ORDER BY id SEPARATOR ' | ') FROM outbox WHERE nohp = ?", nohp);
    }

    static void fill(Activity form, String nama, String telepon) {
        // Sets name, phone and a fixed address, and ticks both checkboxes. Passing "" as the name
        // produces the empty-name error.
        type(form, R.id.etNama, nama, R.id.etTelepon, telepon, R.id.etAlamat, "Jl. Gama");
        ((CheckBox) form.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cb2)).setChecked(true);
    }

    @Test
    public void registerAMemberOnASeatOrOnTheWaitingListWhenFull() throws Exception {
        // One hundred seats with none booked, so the registration takes seat 1.
        String id = event("Ibadah Admin Jemaat", 100, 0);
        // One seat, already booked: the service is full, so tapping it later leads to the waiting
        // list.
        String full = event("Ibadah Admin Penuh", 1, 1);
        AdminEventsJemaatActivity jemaat = open(R.id.btnEventsJemaat, AdminEventsJemaatActivity.class);
        AdminEventsJemaatDetailActivity form = tap(jemaat, "Ibadah Admin Jemaat", AdminEventsJemaatDetailActivity.class);
        // The first send has an empty name, and Kirim answers with a field error instead of a
        // request.
        fill(form, "", "081300000201");
        click(form, R.id.btnKirim, null);
        assertEquals("Nama Kosong", ((EditText) form.findViewById(R.id.etNama)).getError().toString());
        type(form, R.id.etNama, "Yosua Jemaat");
        click(form, R.id.btnKirim, null);
        waitForToast("Berhasil , Daftar Ibadah !");
        shows(screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Yosua Jemaat\nNo. Kursi\n1");
        // The booked count went from 0 to 1, and pesan_kursi went from "" to "0".
        assertEquals("1 0", value("SELECT CONCAT_WS(' ', kursi_dipesan, pesan_kursi) FROM events WHERE id_events = ?", id));

        // The full service shows a toast and starts the waiting-list form instead of the detail
        // form, and next picks that form up from the list screen.
        tap(jemaat, "Ibadah Admin Penuh", null);
        waitForToast("Kursi sudah tidak tersedia ! ");
        AdminEventsJemaatDetailTungguActivity tunggu = next(jemaat, AdminEventsJemaatDetailTungguActivity.class);
        fill(tunggu, "Zakaria Antri", "081300000202");
        click(tunggu, R.id.btnKirim, null);
        waitForToast("Berhasil , Antrian Ibadah !");
        // The waiting entry is stored under the full service's id.
        assertEquals("Zakaria Antri", value("SELECT nama FROM pesan_events_waiting WHERE id_events = ?", full));
    }

    @Test
    public void registerAReserveSeatOnTheSeatMapThenPrintViewAndDownload() throws Exception {
        String id = event("Ibadah Admin Cadangan", 100, 0);
        AdminEventsCadanganActivity list = open(R.id.btnEventsCadangan, AdminEventsCadanganActivity.class);
        Activity detail = tap(list, "Ibadah Admin Cadangan", AdminEventsCadanganDetailActivity.class);
        AdminEventsCadanganDaftarActivity form = click(detail, R.id.btnDaftarkanKursi, AdminEventsCadanganDaftarActivity.class);
        // B100 is seeded as taken, so B101 is the first free reserve seat. The wait also covers
        // pesan_kursi_cadangan, which arrives with the same server reply.
        waitFor("free seat", () -> text(form, R.id.tvKursi).equals("B101") && form.pesan_kursi_cadangan != null);
        type(form, R.id.etNama, "Rina Cadangan", R.id.etAlamat, "Jl. Cadangan", R.id.etTelepon, "081300000203");
        Activity map = click(form, R.id.llKursi, AdminEventsCadanganDaftarKursiActivity.class);
        // The map starts at B100 in position 0, so position 3 is B103.
        seat(map, 3, "B103");
        // The map returns the chosen seat in a new intent to the form. The rebuilt form must show
        // B103 and still hold the name typed before the map opened.
        AdminEventsCadanganDaftarActivity back = next(map, AdminEventsCadanganDaftarActivity.class);
        assertEquals("B103 Rina Cadangan", text(back, R.id.tvKursi, R.id.etNama));
        // The counts are reloaded by the rebuilt form and must be in place before saving.
        waitFor("counts", () -> back.kursi_cadangan_dipesan != null);
        PrintActivity print = click(back, R.id.btnSimpan, PrintActivity.class);
        waitForToast("Berhasil , Booking Events Ibadah Cadangan!");
        shows(screenText(print), "Ibadah Admin Cadangan\nMinggu\nNama\nRina Cadangan\nNo. Kursi\nB103");
        // The reserve count went from 1 to 2, and the list went from '0' to '0 3', one entry added
        // for B103.
        assertEquals("2 0 3", value("SELECT CONCAT_WS(' ', kursi_cadangan_dipesan, pesan_kursi_cadangan) FROM events "
                + "WHERE id_events = ?", id));

        // OK on the ticket returns to the detail screen, whose list button opens the
        // registrations.
        Activity lihat = click(click(print, R.id.btnOK, AdminEventsCadanganDetailActivity.class), R.id.btnLihatDaftarKursi,
                AdminEventsCadanganDaftarLihatActivity.class);
        shows(screenText(list(lihat)), "Rina Cadangan\n081300000203\nNo. Kursi : B103");
        // The CSV row quotes each field: title, day, seat, name.
        shows(download(lihat), "\"Ibadah Admin Cadangan\",\"Minggu\",\"B103\",\"Rina Cadangan\"");
        shows(screenText(tap(lihat, "Rina Cadangan", PrintActivity.class)), "Rina Cadangan\nNo. Kursi\nB103");
    }

    @Test
    public void registerATeamSeatReplaceTheUsherThenViewAndDownload() throws Exception {
        event("Ibadah Admin Team", 100, 0);
        AdminEventsUsherActivity list = open(R.id.btnEventsUsher, AdminEventsUsherActivity.class);
        Activity detail = tap(list, "Ibadah Admin Team", AdminEventsUsherDetailActivity.class);
        AdminEventsUsherDaftarActivity form = click(detail, R.id.btnDaftarkanKursi, AdminEventsUsherDaftarActivity.class);
        // A1 is the first free team seat on the freshly seeded service.
        waitFor("free seat", () -> text(form, R.id.tvKursi).equals("A1") && form.pesan_kursi_usher != null);
        Activity map = click(form, R.id.llKursi, AdminEventsUsherDaftarKursiActivity.class);
        // Position 8 is A9, whose code carries the seat's role.
        seat(map, 8, "A9 Service Team");
        AdminEventsUsherDaftarActivity back = next(map, AdminEventsUsherDaftarActivity.class);
        waitFor("counts", () -> back.kursi_usher_dipesan != null);
        type(back, R.id.etNama, "Samuel Team", R.id.etTelepon, "081300000204");
        // Saving returns to the detail screen and queues a message to the person's phone.
        click(back, R.id.btnSimpan, AdminEventsUsherDetailActivity.class);
        waitForToast("Berhasil , Booking Events Ibadah Team Gereja!");
        assertEquals("Anda bertugas melayani di GBI Gama dengan posisi sebagai Service Team pada hari Minggu. No kursi anda A9.",
                outbox("081300000204"));

        // Saving again from the same form, for the same seat with another person, replaces the
        // first booking. The toast says the earlier one was cancelled.
        type(back, R.id.etNama, "Timotius Ganti", R.id.etTelepon, "081300000205");
        detail = click(back, R.id.btnSimpan, AdminEventsUsherDetailActivity.class);
        waitForToast("Berhasil , Booking Events Ibadah Team Gereja dan Membatalkan Booking Events Ibadah Team Gereja Sebelumnya!");
        shows(outbox("081300000205"), "No kursi anda A9.");
        // The replaced person's outbox holds the assignment message and then the notice of
        // replacement, in that order.
        shows(outbox("081300000204"), "A9. | Tugas anda di GBI Gama pada hari Minggu digantikan.");

        Activity lihat = click(detail, R.id.btnLihatDaftarKursi, AdminEventsUsherDaftarLihatActivity.class);
        String rows = screenText(list(lihat));
        // Only the replacement is listed for A9.
        assertTrue(rows, rows.contains("Timotius Ganti\n081300000205\nNo. Kursi : A9") && !rows.contains("Samuel"));
        shows(download(lihat), "\"Ibadah Admin Team\",\"Minggu\",\"A9\",\"Service Team\",\"Timotius Ganti\"");
    }

    @Test
    public void editTheEventSettings() throws Exception {
        AdminEventsSettingActivity setting = open(R.id.btnEventsSetting, AdminEventsSettingActivity.class);
        // The seeded settings are days ahead "1", closing hour "20.30" and admin hour "19.00". The
        // wait holds until the form has loaded them.
        waitFor("settings", () -> text(setting, R.id.etJudul, R.id.etJam, R.id.etJamAdmin).equals("1 20.30 19.00"));
        try {
            // A leading space makes the field fail the number check.
            type(setting, R.id.etJudul, " 3");
            click(setting, R.id.btnSimpan, null);
            assertEquals("Pendaftaran dimulai (H-) harus angka", ((EditText) setting.findViewById(R.id.etJudul)).getError().toString());
            // Seven is above the allowed maximum of six days ahead.
            type(setting, R.id.etJudul, "7");
            click(setting, R.id.btnSimpan, null);
            assertEquals("Makimal H -6", ((EditText) setting.findViewById(R.id.etJudul)).getError().toString());
            type(setting, R.id.etJudul, "2", R.id.etJam, "19.30", R.id.etJamAdmin, "18.30", R.id.etKontakwa, "6281200000009");
            click(setting, R.id.btnSimpan, AdminActivity.class);
            waitForToast("Berhasil, Simpan !");
            // The untouched kontak_komsel column keeps its seeded value, so only the four typed
            // fields changed.
            assertEquals("2 19.30 18.30 6281200000009 6281200000003", value("SELECT CONCAT_WS(' ', hari, jam, jam_admin, "
                    + "kontak_wa, kontak_komsel) FROM pesan_setting"));
        } finally {
            // Restores the four edited columns whether or not an assertion failed, because the
            // settings row is shared with the other tests.
            update("UPDATE pesan_setting SET hari = '1', jam = '20.30', jam_admin = '19.00', kontak_wa = '6281200000002'");
        }
    }

    @Test
    public void viewTheSeatLayouts() {
        AdminKursiMingguActivity utama = open(R.id.btnKursiMinggu, AdminKursiMingguActivity.class);
        // The main Sunday layout lists rows of 20 seats.
        shows(screenText(list(utama)), "Baris A : kursi 1 - 20\nBaris B : kursi 21 - 40");
        // The reserve layout is a row of six coded seats, B100 to B105.
        shows(screenText(list(click(utama, R.id.btnCadangan, AdminKursiMinggu2Activity.class))), "Baris 1 : kursi B100 - B105\n");
        shows(screenText(list(click(utama, R.id.btnUsher, AdminKursiMinggu3Activity.class))), "A1 - Team Gembala\n");
        // The Monday layout has its own dashboard entry, and open builds a fresh dashboard for it.
        shows(screenText(list(open(R.id.btnKursiSenin, AdminKursiSeninActivity.class))), "Baris C : kursi 41 - 60");
    }

    @Test
    public void listEventsAddOneAndEditIt() throws Exception {
        // Built directly, without the dashboard or a PIN.
        AdminEventsActivity events = Robolectric.buildActivity(AdminEventsActivity.class).setup().get();
        AdminEventsTambahActivity tambah = click(events, R.id.fab, AdminEventsTambahActivity.class);
        // An empty form is refused for the missing photo before any other field is checked.
        click(tambah, R.id.btnSimpan, null);
        waitForToast("Please upload Foto");
        click(tambah, R.id.ivFoto, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        // The camera button starts an activity for a result. Feeding back RESULT_OK with an 8×8
        // bitmap under "data" hands the form a thumbnail the way a camera result does.
        shadowOf(tambah).receiveResult(shadowOf(tambah).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        type(tambah, R.id.etJudul, "Ibadah Raya Baru", R.id.etTgl, "2030-06-02", R.id.etJam, "18:00", R.id.etKursiStok, "120",
                R.id.etKursiCadanganStok, "10");
        AdminEventsActivity list = click(tambah, R.id.btnSimpan, AdminEventsActivity.class);
        waitForToast("Berhasil, Tambah !");

        AdminEventsDetailActivity detail = tap(list, "Ibadah Raya Baru", AdminEventsDetailActivity.class);
        // The detail form shows the stored date, time and stock.
        assertEquals("2030-06-02 18:00 120", text(detail, R.id.etTgl, R.id.etJam, R.id.etKursiStok));
        type(detail, R.id.etKursiStok, "150");
        click(detail, R.id.btnSimpan, AdminEventsActivity.class);
        waitForToast("Berhasil, Update !");
        // The stored tanggal is the day name plus dd-MM-yyyy: 2030-06-02 is a Sunday, so it
        // becomes "Minggu, 02-06-2030". The stock reads 150 after the edit, and the usher stock is
        // 50 without being typed. foto is checked only by its first 26 characters, the uploaded
        // file's location prefix.
        assertEquals("Minggu, 02-06-2030 18:00 150 50 https://app.example/files/", value("SELECT CONCAT_WS(' ', tanggal, "
                + "kursi_stok, kursi_usher_stok, LEFT(foto, 26)) FROM events WHERE judul = 'Ibadah Raya Baru'"));
    }

    @Test
    public void viewAndDownloadTheEventsReport() throws Exception {
        // The booking is inserted straight into the table for today, so no registration screen is
        // involved.
        update("INSERT INTO pesan_events (id_events, tgl, nama, alamat, telepon, no_kursi) VALUES (?, ?, 'Wawan Laporan', "
                + "'Jl. Laporan', '081300000208', '7')", event("Ibadah Admin Laporan", 100, 0), TODAY);
        // The report screen takes its search date from the cari_tgl extra. The end of today covers
        // the booking made above.
        Intent now = new Intent().putExtra("cari_tgl", TODAY + " 23:59");
        AdminLaporanEventsActivity laporan = Robolectric.buildActivity(AdminLaporanEventsActivity.class, now).setup().get();
        shows(screenText(list(laporan)), "Ibadah Admin Laporan\nMinggu\nNo. Kursi : 7\nWawan Laporan\nTgl Pesan, " + TODAY);
        shows(download(laporan), "\"Ibadah Admin Laporan\",\"Minggu\",\"7\",\"Wawan Laporan\",\"081300000208\"");
        shows(screenText(tap(laporan, "Wawan Laporan", AdminLaporanEventsDetailActivity.class)), "Wawan Laporan");

        // An old date reloads the report with no rows matching the seeded booking.
        type(laporan, R.id.etGantiTgl, "2001-01-01");
        assertFalse(screenText(list(click(laporan, R.id.btnOk, AdminLaporanEventsActivity.class))).contains("Wawan"));
    }

    /** Seats the server turns down, and a failed request that leaves Kirim usable. */
    @Test
    public void registrationsThatCannotGoThrough() throws Exception {
        // Two seats with one booked leaves a single free seat.
        String id = event("Ibadah Admin Sisa Satu", 2, 1);
        // These are the session keys the detail screen reads for its service when built directly.
        session().edit().putString("events_id_events", id).putString("events_tgl", TODAY + " 18:00:00").commit();
        AdminEventsJemaatDetailActivity two = Robolectric.buildActivity(AdminEventsJemaatDetailActivity.class).setup().get();
        fill(two, "Abel Dua", "081300000209");
        type(two, R.id.etNama2, "Bela Dua", R.id.etAlamat2, "Jl. Dua");
        ((Spinner) two.findViewById(R.id.spinnerKursi)).setSelection(1);
        waitFor("two seats", () -> two.findViewById(R.id.llNama2).getVisibility() == View.VISIBLE);
        // Asking for two seats when one is left is refused, and the screen returns to the list.
        click(two, R.id.btnKirim, AdminEventsJemaatActivity.class);
        waitForToast("Kursi sudah tidak tersedia !");

        // Two bookings already carry this phone, so registering it again is refused.
        update("INSERT INTO pesan_events (id_events, tgl, telepon, no_kursi) VALUES (?, ?, '081300000210', '8'), "
                + "(?, ?, '081300000210', '9')", id, TODAY, id, TODAY);
        AdminEventsJemaatDetailActivity third = Robolectric.buildActivity(AdminEventsJemaatDetailActivity.class).setup().get();
        fill(third, "Candra Tiga", "081300000210");
        click(third, R.id.btnKirim, AdminEventsJemaatActivity.class);
        waitForToast("Nomor HP sudah dipakai untuk mendaftar !");

        // An id that is not a number makes the request fail.
        session().edit().putString("events_id_events", "hilang").commit();
        AdminEventsJemaatDetailActivity broken = Robolectric.buildActivity(AdminEventsJemaatDetailActivity.class).setup().get();
        fill(broken, "Dewi Gagal", "081300000211");
        click(broken, R.id.btnKirim, null);
        // Kirim is disabled as soon as it is pressed, and enabled again once the failed reply
        // arrives.
        assertFalse(broken.findViewById(R.id.btnKirim).isEnabled());
        waitFor("Kirim usable after the failed request", () -> broken.findViewById(R.id.btnKirim).isEnabled());
    }

    /** No reserve seats on Monday; seat maps opened before the booked seats came. */
    @Test
    public void screensThatOpenNothing() throws Exception {
        event("Ibadah Senin Admin", 100, 0);
        // Moving the service to Monday makes the reserve entry refuse it.
        update("UPDATE events SET tanggal = 'Senin' WHERE judul = 'Ibadah Senin Admin'");
        AdminEventsCadanganActivity cadangan = open(R.id.btnEventsCadangan, AdminEventsCadanganActivity.class);
        tap(cadangan, "Ibadah Senin Admin", null);
        waitForToast("Tidak tersedia");
        // Only a toast appears: no screen was started.
        assertNull(shadowOf(cadangan).getNextStartedActivity());

        // The "book" extra is present but null.
        Intent noList = new Intent().putExtra("book", (String) null);
        Activity map = Robolectric.buildActivity(AdminEventsUsherDaftarKursiActivity.class, noList).setup().get();
        waitForToast("Gagal, di halaman lihat kursi");
        // Without booked seats the team map shows a failure toast and goes back to its form; the
        // reserve map below goes back the same way.
        waitForStart(map, AdminEventsUsherDaftarActivity.class);
        map = Robolectric.buildActivity(AdminEventsCadanganDaftarKursiActivity.class, noList).setup().get();
        waitForStart(map, AdminEventsCadanganDaftarActivity.class);
    }
}
