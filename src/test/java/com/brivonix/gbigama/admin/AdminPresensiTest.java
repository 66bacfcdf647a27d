/*
 * Drives the attendance side of the admin app under Robolectric against the stub server. It covers
 * map-placed service categories, schedules with time slots and a QR code, schedules without
 * scanning, members allowed to scan, scanning members in, and attendance reports. Tests seed rows
 * with update, then move screen to screen by clicking and building each activity from the intent
 * the last one started. Some build a screen directly after writing the session keys it reads. The
 * session is shared state: as() resets it to a login, scanner screens and report dialogs write
 * keys into it, and toast() clears recorded toasts so later waits see only new ones.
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
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.PresensiLoginActivity;
import com.brivonix.gbigama.ProfilActivity;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ui.home.HomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;


/** The admin's attendance side: categories, schedules and slots, scanning members, the reports. */
public class AdminPresensiTest extends AppTest {
    /**
     * Same yyyy-MM-dd form as LocalDate's; it is matched against the dates the server writes into
     * reports and CSV rows.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** The super admin's dashboard (reached from the member's scanner screen, see AdminGuardTest). */
    private static AdminActivity dashboard() {
        as("081200000001", "1");
        return Robolectric.buildActivity(AdminActivity.class).setup().get();
    }

    /** Logged in as the phone, with the status_user that the login keeps. */
    private static void as(String phone, String statusUser) {
        // Clearing first drops keys a screen or earlier test wrote, such as hari_presensi.
        session().edit().clear().putString("email", phone).putString("status_user", statusUser).commit();
    }

    /** Clicks the view and builds the screen that it starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        return next(from, next);
    }

    private static <T extends Activity> T next(Activity from, Class<T> next) {
        return Robolectric.buildActivity(next, waitForStart(from, next)).setup().get();
    }

    /** Types into the fields: id, text, id, text, ... */
    private static void type(Activity a, Object... idText) {
        // Casts to EditText, so only editable fields can be passed.
        for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    /** Waits for a row showing the text in the list and taps it. */
    private static void tapRow(ListView lv, String text) {
        // Polls until a row contains the text. Without a break the last matching row is tapped.
        int[] pos = {-1};
        waitFor("row " + text, () -> {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                if (screenText(lv.getAdapter().getView(i, null, lv)).contains(text)) pos[0] = i;
            }
            return pos[0] >= 0;
        });
        lv.performItemClick(lv.getAdapter().getView(pos[0], null, lv), pos[0], pos[0]);
    }

    private static void tapRow(Activity a, String text) {
        tapRow((ListView) a.findViewById(R.id.listView), text);
    }

    /**
     * Reads whatever the adapter holds right now, so callers wrap it in waitFor. Rows are appended
     * with no separator, so the expected strings end each row with its own trailing newline.
     */
    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            sb.append(screenText(lv.getAdapter().getView(i, null, lv)));
        }
        return sb.toString();
    }

    private static String rows(Activity a) {
        return rows((ListView) a.findViewById(R.id.listView));
    }

    /**
     * Only the latest dialog, while showing, is searched, so text from a dialog that already
     * closed does not count.
     */
    private static Dialog waitForDialog(String text) {
        waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static void toast(String text) {
        waitForToast(text);
        // Clearing the recorded toasts means a later wait for the same text must see a new toast.
        ShadowToast.reset();
    }

    private static void yes(String text) {
        ((AlertDialog) waitForDialog(text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The hari array is indexed by ISO day of week minus one, so it must start with Monday: Monday
     * is 0 and Sunday 6. For example, day(1) run on a Sunday wraps to Monday, index 0.
     */
    private static String day(int plus) {
        String[] hari = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hari);
        return hari[LocalDate.now().plusDays(plus).getDayOfWeek().getValue() - 1];
    }

    /** A category, a region and a kegiatan in it; the kegiatan's id. */
    private static String kegiatan(String name) throws Exception {
        // Each name gives a category "Kat name" and a region "Wil name", the row texts pilih taps
        // at its first two steps.
        update("INSERT INTO divisi_kategori (nama_divisi_kategori) VALUES (?)", "Kat " + name);
        update("INSERT INTO wilayah (id_divisi_kategori, nama_wilayah) VALUES ((SELECT MAX(id_divisi_kategori) "
                + "FROM divisi_kategori), ?)", "Wil " + name);
        // The division takes the newest region's id, the one just inserted.
        update("INSERT INTO divisi (id_wilayah, judul_divisi, nama_gembala) VALUES ((SELECT MAX(id_wilayah) FROM wilayah), ?, ?)",
                name, "Gembala " + name);
        return value("SELECT MAX(id_divisi) FROM divisi");
    }

    /** A schedule of the kegiatan on the day with one slot; the slot's id. */
    private static String jadwal(String id, String judul, String hari, String from, String to) throws Exception {
        // idupload "up-" plus the kegiatan id ties the schedule to its slot. Two calls for one
        // kegiatan give both schedules the same idupload.
        update("INSERT INTO presensi (judul, hari, id_divisi, idupload) VALUES (?, ?, ?, ?)", judul, hari, id, "up-" + id);
        update("INSERT INTO presensi_detail (idupload, judul_presensi_detail, jam_mulai, jam_selesai) VALUES (?, ?, ?, ?)",
                "up-" + id, "Sesi " + judul, from, to);
        // Returns the slot's id, the value pesan_presensi rows refer to.
        return value("SELECT MAX(id_presensi_detail) FROM presensi_detail");
    }

    /** The entry → category → region → kegiatan: the screens in turn, the last one built. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T pilih(Activity from, int entry, String name, Class<?>... screens) {
        // The entry click opens the first screen. Each further screen is reached by tapping a row:
        // "Kat name" at step 1, "Wil name" at step 2, and the bare name from step 3. For
        // jadwalList this runs categories, regions, kegiatan, then the schedule list. T must match
        // the last class passed, since the cast is unchecked.
        Activity a = open(from, entry, (Class<Activity>) screens[0]);
        for (int i = 1; i < screens.length; i++) {
            tapRow(a, (i == 1 ? "Kat " : i == 2 ? "Wil " : "") + name);
            a = next(a, (Class<Activity>) screens[i]);
        }
        return (T) a;
    }

    private static AdminJadwalPresensiActivity jadwalList(Activity from, int entry, String name) {
        return pilih(from, entry, name, AdminJadwalPresensiPilihDivisiKategoriActivity.class,
                AdminJadwalPresensiPilihDivisiWilayahActivity.class, AdminJadwalPresensiDivisiActivity.class, AdminJadwalPresensiActivity.class);
    }

    private static AdminLaporanJadwalPresensiActivity laporanList(String name) {
        return pilih(dashboard(), R.id.btnLaporanJadwalPresensi, name, AdminLaporanJadwalPresensiPilihDivisiKategoriActivity.class,
                AdminLaporanJadwalPresensiPilihDivisiWilayahActivity.class, AdminLaporanJadwalPresensiDivisiActivity.class,
                AdminLaporanJadwalPresensiActivity.class);
    }

    /** Profil's scanner entry → category → region → kegiatan → the schedule → its slot: the scanner for it. */
    private static AdminScanQrcodePresensiActivity scanner(String name, String judul) {
        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        // Profil reveals the scanner entry only after its request confirms the user may scan.
        waitFor("scanner entry", () -> profil.findViewById(R.id.btnAdminScan).getVisibility() == View.VISIBLE);
        AdminJadwalPresensiActivity jadwal = jadwalList(profil, R.id.btnAdminScan, name);
        tapRow(jadwal, judul);
        AdminJadwalPresensiDetailActivity detail = next(jadwal, AdminJadwalPresensiDetailActivity.class);
        // The slot row reads "Sesi " plus the schedule title, as jadwal names it.
        tapRow(detail, "Sesi " + judul);
        return next(detail, AdminScanQrcodePresensiActivity.class);
    }

    private static void member(String phone, String nama) throws Exception {
        update("INSERT INTO users (telepon, nama) VALUES (?, ?)", phone, nama);
    }

    @Test
    public void kategoriAddWithItsMapPointEditDelete() throws Exception {
        AdminKategoriPresensiActivity list = open(dashboard(), R.id.btnKategoriPresensi, AdminKategoriPresensiActivity.class);
        AdminKategoriPresensiTambahActivity tambah = open(list, R.id.fab, AdminKategoriPresensiTambahActivity.class);
        // Radius, message and time window all go into the saved row checked below.
        type(tambah, R.id.etNama, "Ibadah Uji I", R.id.etRadius, "100", R.id.etPesan, "Selamat beribadah", R.id.etWaktuMulai, "07:00");
        type(tambah, R.id.etWaktuSelesai, "09:00");
        // the map screen places the marker at its default point; saved without a drag
        AdminKategoriPresensiTambahPetaActivity peta = open(tambah, R.id.peta, AdminKategoriPresensiTambahPetaActivity.class);
        // Saving on the map without dragging stores the marker's default point together with the
        // typed fields.
        peta.findViewById(R.id.btnSimpan).performClick();
        toast("Berhasil !");
        // Latitude, longitude, radius, message and window concatenated, with a dash joining the
        // two times.
        assertEquals("-6.977845486410104,110.42127124965191,100,Selamat beribadah,07:00-09:00", value("SELECT CONCAT(latitude, ',', "
                + "longitude, ',', radius, ',', pesan, ',', waktu_mulai, '-', waktu_selesai) FROM kategori_absensi WHERE judul = 'Ibadah Uji I'"));

        // The map's save returns to the category list.
        list = next(peta, AdminKategoriPresensiActivity.class);
        tapRow(list, "Ibadah Uji I");
        AdminKategoriPresensiDetailActivity detail = next(list, AdminKategoriPresensiDetailActivity.class);
        type(detail, R.id.etNama, "Ibadah Uji I Pagi");
        detail.findViewById(R.id.btnSimpan).performClick();
        toast("Berhasil !");
        // Looked up by radius and message, since the title just changed.
        assertEquals("Ibadah Uji I Pagi", value("SELECT judul FROM kategori_absensi WHERE radius = '100' AND pesan = 'Selamat beribadah'"));

        detail.findViewById(R.id.btnHapus).performClick();
        yes("Apakah Anda yakin telah menghapus data ini?");
        waitForToast("Berhasil , Hapus !");
        // LIKE matches both the first and the edited title, so neither may remain.
        assertEquals("0", value("SELECT COUNT(*) FROM kategori_absensi WHERE judul LIKE 'Ibadah Uji I%'"));
    }

    @Test
    public void addScheduleWithSlotsSeeDetailAndQrCode() throws Exception {
        String id = kegiatan("Komsel Uji I1");
        AdminJadwalPresensiActivity jadwal = jadwalList(dashboard(), R.id.btnJadwalPresensi, "Komsel Uji I1");
        AdminJadwalPresensiTambahActivity tambah = open(jadwal, R.id.fab, AdminJadwalPresensiTambahActivity.class);
        type(tambah, R.id.etJudul, "Doa Pagi Uji I");
        ((Spinner) tambah.findViewById(R.id.spinnerHari)).setSelection(2);
        // Runs pending main-thread work so the spinner's selection is delivered before the button
        // is pressed.
        shadowOf(tambah.getMainLooper()).idle();
        tambah.findViewById(R.id.btnDetail).performClick();   // "YA": slots by hand
        AdminJadwalPresensiTambahDetailActivity slot = next(tambah, AdminJadwalPresensiTambahDetailActivity.class);
        assertTrue(screenText(slot).contains("Doa Pagi Uji I\nRabu"));
        type(slot, R.id.etJudul, "Sesi Satu", R.id.etJamMulai, "6:0:00", R.id.etJamSelesai, "7:30:00");
        // Opens a fresh slot form for the next slot, and next builds it.
        slot.findViewById(R.id.btnTambahLagi).performClick();
        slot = next(slot, AdminJadwalPresensiTambahDetailActivity.class);
        type(slot, R.id.etJudul, "Sesi Dua", R.id.etJamMulai, "8:0:00", R.id.etJamSelesai, "9:0:00");
        // Saving on the second form ends with both slots stored and the schedule list started.
        slot.findViewById(R.id.btnSimpan).performClick();

        jadwal = next(slot, AdminJadwalPresensiActivity.class);
        tapRow(jadwal, "Doa Pagi Uji I");
        AdminJadwalPresensiDetailActivity detail = next(jadwal, AdminJadwalPresensiDetailActivity.class);
        // Both slots are listed in order, each with its start and end time.
        waitFor("slots", () -> rows(detail).equals("Sesi Satu\n6:0:00 s/d 7:30:00\nSesi Dua\n8:0:00 s/d 9:0:00\n"));
        assertTrue(screenText(detail).contains("Judul : Doa Pagi Uji I,  Hari Rabu"));

        String idupload = value("SELECT idupload FROM presensi WHERE id_divisi = ? AND judul = 'Doa Pagi Uji I'", id);
        // The QR image is read back from the detail screen's ImageView as a bitmap.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the raw pixels. PURE_BARCODE tells it the image holds only the code, and
        // the decoded text must be the schedule's idupload.
        assertEquals(idupload, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
    }

    @Test
    public void addNoScanSchedule() throws Exception {
        AdminJadwalPresensiTanpaScanActivity list = open(dashboard(), R.id.btnJadwalPresensiTanpaScan, AdminJadwalPresensiTanpaScanActivity.class);
        AdminJadwalPresensiTanpaScanTambahActivity tambah = open(list, R.id.fab, AdminJadwalPresensiTanpaScanTambahActivity.class);
        // Uses the gallery helper shared with the division tests.
        AdminKelolaTest.pickPhoto(tambah);
        type(tambah, R.id.etJudul, "Rumah Doa Uji I", R.id.etJamMulai, "18:00:00", R.id.etJamSelesai, "20:00:00");
        tambah.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil, Tambah !");
        list = next(tambah, AdminJadwalPresensiTanpaScanActivity.class);
        AdminJadwalPresensiTanpaScanActivity shown = list;
        // The saved schedule shows Senin as its day although no day was picked.
        waitFor("the new schedule", () -> rows(shown).contains("Rumah Doa Uji I\nSenin, 18:00:00 s/d 20:00:00"));
        // The photo was uploaded and its stored location is on the file server.
        assertTrue(value("SELECT foto FROM presensi_rumahdoa_setting WHERE judul = 'Rumah Doa Uji I'").startsWith("https://app.example/files/"));
    }

    @Test
    public void manageAdminsWhoMayScan() throws Exception {
        member("081299900001", "Penatua Uji I");
        AdminKelolaAdminScanPresensiActivity list = open(dashboard(), R.id.btnKelolaAdminScanPresensi, AdminKelolaAdminScanPresensiActivity.class);
        AdminKelolaAdminScanPresensiTambahActivity tambah = open(list, R.id.fab, AdminKelolaAdminScanPresensiTambahActivity.class);
        type(tambah, R.id.et_search, "penatua uji");
        // Searching rebuilds the same screen, whose tvCari shows the query.
        tambah = open(tambah, R.id.bt_search, AdminKelolaAdminScanPresensiTambahActivity.class);
        assertEquals("penatua uji", ((TextView) tambah.findViewById(R.id.tvCari)).getText().toString());
        // Rows show name and phone, each on its own line.
        tapRow(tambah, "Penatua Uji I\n081299900001");
        yes("Apakah Anda yakin untuk tambah Penatua Uji I sebagai admin scan presensi");
        toast("Berhasil !");
        // The right is stored by user id, so the phone is matched through users.
        assertEquals("1", value("SELECT COUNT(*) FROM admin_scan_presensi a JOIN users u ON u.id_user = a.id_user WHERE u.telepon = '081299900001'"));
        // with the right, the member scans from Profil for a slot they choose
        String slot = jadwal(kegiatan("Komsel Uji I9"), "Ibadah Uji I9", day(0), "0:0:00", "23:59:59");
        member("081299900009", "Jemaat Uji I9");
        // The new scan admin logs in with status "0", so the scanner path must admit them through
        // the scan right alone.
        as("081299900001", "0");
        // handleResult gets the decoded text directly, as the camera decoder would hand it; the
        // text is the member's phone.
        scanner("Komsel Uji I9", "Ibadah Uji I9").handleResult(new Result("081299900009", null, null, BarcodeFormat.QR_CODE));
        waitForDialog("Jemaat Uji I9, selamat datang dan beribadah di Sesi Ibadah Uji I9");
        assertEquals("1", value("SELECT COUNT(*) FROM pesan_presensi WHERE telepon = '081299900009' AND id_presensi_detail = ?", slot));
        // Back to the super admin for the removal.
        as("081200000001", "1");

        // the list is searched by the day the right was given (the picker's "yyyy-M-d")
        list = next(tambah, AdminKelolaAdminScanPresensiActivity.class);
        LocalDate d = LocalDate.now();
        // Month and day carry no leading zeros: month 3, day 5 give year-3-5.
        type(list, R.id.et_search, d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth());
        list = open(list, R.id.bt_search, AdminKelolaAdminScanPresensiActivity.class);
        tapRow(list, "Penatua Uji I");
        yes("Apakah Anda yakin untuk menghapus Penatua Uji I sebagai admin scan presensi");
        toast("Berhasil !");
        assertEquals("0", value("SELECT COUNT(*) FROM admin_scan_presensi a JOIN users u ON u.id_user = a.id_user WHERE u.telepon = '081299900001'"));
    }

    @Test
    public void scanMembersQrForASlotOnce() throws Exception {
        String id = kegiatan("Komsel Uji I2");
        String slot = jadwal(id, "Ibadah Uji I2", day(0), "0:0:00", "23:59:59");
        member("081299900002", "Jemaat Uji I2");
        // right after logging in, without the dashboard
        session().edit().clear().commit();
        PresensiLoginActivity login = Robolectric.buildActivity(PresensiLoginActivity.class).setup().get();
        type(login, R.id.etNomerTelepon, "081200000001", R.id.etPassword, "Admin123");
        login.findViewById(R.id.btnLogin).performClick();
        // The login lands on home without passing the dashboard.
        waitForStart(login, HomeActivity.class);
        AdminScanQrcodePresensiActivity scan = scanner("Komsel Uji I2", "Ibadah Uji I2");

        scan.handleResult(new Result("081299900002", null, null, BarcodeFormat.QR_CODE));
        // The welcome names the slot, today's day name and the slot's whole-day window.
        waitForDialog("Jemaat Uji I2, selamat datang dan beribadah di Sesi Ibadah Uji I2 pada " + day(0) + " di jam 0:0:00 s/d 23:59:59");
        assertEquals("1", value("SELECT COUNT(*) FROM pesan_presensi WHERE telepon = '081299900002' AND id_presensi_detail = ?", slot));

        // Scanning the same member again gives the already-attended dialog and stores no second
        // row.
        scan.handleResult(new Result("081299900002", null, null, BarcodeFormat.QR_CODE));
        waitForDialog("Jemaat Uji I2, Anda sudah berhasil presensi Sesi Ibadah Uji I2");
        // A code matching no member fails with a toast.
        scan.handleResult(new Result("bukan-jemaat", null, null, BarcodeFormat.QR_CODE));
        waitForToast("Gagal, coba sesaat lagi ");
        // Across the three scans only the first wrote a row.
        assertEquals("1", value("SELECT COUNT(*) FROM pesan_presensi WHERE id_presensi_detail = ?", slot));
    }

    @Test
    public void viewSearchAndDownloadScheduleReports() throws Exception {
        String slot = jadwal(kegiatan("Komsel Uji I3"), "Ibadah Uji I3", day(0), "0:0:00", "23:59:59");
        member("081299900031", "Andreas Uji I3");
        member("081299900032", "Benedikta Uji I3");
        // Two members attend the slot.
        for (String phone : new String[]{"081299900031", "081299900032"}) {
            update("INSERT INTO pesan_presensi (telepon, id_presensi_detail) VALUES (?, ?)", phone, slot);
        }
        // A no-scan schedule on Friday, with the first member as its only attendee.
        update("INSERT INTO presensi_rumahdoa_setting (judul, hari, jam_mulai, jam_selesai) VALUES ('Doa Uji I3', 'Jumat', '19:00:00', '21:00:00')");
        update("INSERT INTO pesan_presensi_rumahdoa (id_pesan_presensi_rumahdoa_setting, telepon) VALUES "
                + "((SELECT MAX(id_pesan_presensi_rumahdoa_setting) FROM presensi_rumahdoa_setting), '081299900031')");

        AdminLaporanJadwalPresensiTanpaScanActivity tanpaScan = open(dashboard(), R.id.btnLaporanJadwalPresensiTanpaScan,
                AdminLaporanJadwalPresensiTanpaScanActivity.class);
        // Tapping a no-scan schedule opens the date dialog directly.
        tapRow(tanpaScan, "Doa Uji I3");
        dates(tanpaScan, TODAY, TODAY);
        Activity hadir = next(tanpaScan, AdminLaporanJadwalPresensiTanpaScanDetailActivity.class);
        waitFor("attendee", () -> rows(hadir).startsWith("Andreas Uji I3\n081299900031\n" + TODAY));

        AdminLaporanJadwalPresensiActivity laporan = laporanList("Komsel Uji I3");
        // A scan schedule first opens a dialog listing its slots, and picking a slot then opens
        // the date dialog.
        tapRow(laporan, "Ibadah Uji I3");
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog), "Sesi Ibadah Uji I3");
        dates(laporan, TODAY, TODAY);
        AdminLaporanJadwalPresensiDetailActivity detail = next(laporan, AdminLaporanJadwalPresensiDetailActivity.class);
        // The detail header repeats the slot title and the chosen range.
        assertTrue(screenText(detail).contains("Judul Detail : Sesi Ibadah Uji I3\nTanggal : " + TODAY + " s.d " + TODAY));
        waitFor("both attendees", () -> rows(detail).contains("Andreas Uji I3") && rows(detail).contains("Benedikta Uji I3"));

        type(detail, R.id.et_search, "bened");
        // Searching reopens the detail screen filtered by a name fragment.
        AdminLaporanJadwalPresensiDetailActivity found = open(detail, R.id.bt_search, AdminLaporanJadwalPresensiDetailActivity.class);
        waitFor("one attendee", () -> rows(found).startsWith("Benedikta Uji I3") && !rows(found).contains("Andreas"));

        // fab_add is pressed first, then fab_down starts the download.
        found.findViewById(R.id.fab_add).performClick();
        found.findViewById(R.id.fab_down).performClick();
        waitForToast("Download...");
        Intent view = shadowOf(found).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String csv;
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The CSV starts with a header ending in CRLF and quotes every field. It holds both
        // attendees, the first one first, even though the list on screen was filtered.
        assertTrue(csv, csv.startsWith("Nama,Telepon,Waktu\r\n\"Andreas Uji I3\",\"081299900031\",\"" + TODAY));
        assertTrue(csv, csv.contains("\"Benedikta Uji I3\",\"081299900032\""));
    }

    /** Fills the date dialog (dialog_jam) and confirms. */
    private static void dates(Activity a, String dari, String sampai) {
        // Waits for the date dialog by the "Download" text it shows. Empty strings are allowed so
        // the tests can trigger the missing-date checks.
        Dialog d = waitForDialog("Download");
        ((EditText) d.findViewById(R.id.etDari)).setText(dari);
        ((EditText) d.findViewById(R.id.etSampai)).setText(sampai);
        d.findViewById(R.id.btnDownload).performClick();
    }

    @Test
    public void serviceAndMemberAttendanceReportsWithDetailsAndLoadMore() throws Exception {
        update("INSERT INTO kategori_absensi (judul, waktu_mulai, waktu_selesai) VALUES ('Subuh Uji I4', '05:00', '06:00')");
        String kat = value("SELECT MAX(id_kategori_absensi) FROM kategori_absensi");
        // Sixteen members with one attendance each. %02d makes phones ending 01 to 16, for example
        // 081299900401 for member 1.
        for (int i = 1; i <= 16; i++) {
            String phone = String.format("0812999004%02d", i);
            member(phone, String.format("Jemaat Uji I4 %02d", i));
            update("INSERT INTO absensi (username, id_kategori_absensi) VALUES (?, ?)", phone, kat);
        }

        AdminLaporanPresensiIbadahActivity ibadah = open(dashboard(), R.id.btnLaporanPresensi, AdminLaporanPresensiIbadahActivity.class);
        // The category row shows the total of 16.
        tapRow(ibadah, "Subuh Uji I4\nJumlah Presensi : 16");
        Activity hadir = next(ibadah, AdminLaporanPresensiIbadahDetailActivity.class);
        waitFor("who attended", () -> rows(hadir).startsWith("Jemaat Uji I4 01\n" + TODAY));

        AdminLaporanPresensiJemaatActivity jemaat = open(dashboard(), R.id.btnLaporanPresensiJemaat, AdminLaporanPresensiJemaatActivity.class);
        ListView lv = jemaat.findViewById(R.id.listView);
        waitFor("first page", () -> rows(lv).contains("Jemaat Uji I4 16"));
        // The first page holds 15 members plus the Load More footer row.
        assertEquals(15, lv.getAdapter().getCount() - 1);   // and the footer
        // Member 01 is not on the first page, so that page runs from 16 down to 02.
        assertFalse(rows(lv).contains("Jemaat Uji I4 01"));
        // Position 15 is the footer. Clicking it loads the rest.
        lv.getAdapter().getView(15, null, lv).performClick();   // "Load More"
        waitFor("more", () -> rows(lv).contains("Jemaat Uji I4 01\nTelepon : 081299900401"));

        tapRow(lv, "Jemaat Uji I4 01");
        Activity detail = next(jemaat, AdminLaporanPresensiJemaatDetailActivity.class);
        // The member's detail lists each category with that member's count.
        tapRow(detail, "Subuh Uji I4\nJumlah Presensi : 1");
        Activity detail2 = next(detail, AdminLaporanPresensiJemaatDetail2Activity.class);
        waitFor("the entries", () -> rows(detail2).startsWith("Jemaat Uji I4 01\n" + TODAY));
    }

    // ---- rules and branches

    @Test
    public void reportSlotDialogKeepsTheScheduleListAndAsksBothDates() throws Exception {
        String id = kegiatan("Komsel Uji I5");
        // The first schedule gets a slot through jadwal. The second is inserted by hand with its
        // own idupload and no slot.
        jadwal(id, "Pagi Uji I5", "Senin", "7:0:00", "9:0:00");
        update("INSERT INTO presensi (judul, hari, id_divisi, idupload) VALUES ('Sore Uji I5', 'Selasa', ?, 'up-sore-i5')", id);
        AdminLaporanJadwalPresensiActivity laporan = laporanList("Komsel Uji I5");
        tapRow(laporan, "Pagi Uji I5");
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog), "Sesi Pagi Uji I5");
        // With both dates empty, the from-date is reported first.
        dates(laporan, "", "");
        toast("Tanggal dari, masih kosong !");
        dates(laporan, TODAY, "");
        // The to-date is checked next, and neither refusal started a screen.
        toast("Tanggal sampai, masih kosong !");
        assertNull(shadowOf(laporan).getNextStartedActivity());

        // After the slot dialog the schedule list still taps through, and the tap writes the
        // schedule's idupload and day into the session.
        tapRow(laporan, "Sore Uji I5");   // the schedule list still holds the schedules
        assertEquals("up-sore-i5", session().getString("idupload_presensi", ""));
        assertEquals("Selasa", session().getString("hari_presensi", ""));
    }

    @Test
    public void divisionAdminSeesOnlyTheKegiatanGivenToThem() throws Exception {
        kegiatan("Komsel Uji I6");
        // A second division in the same region that the division admin is not granted.
        update("INSERT INTO divisi (id_wilayah, judul_divisi, nama_gembala) VALUES ((SELECT MAX(id_wilayah) FROM wilayah), "
                + "'Komsel Lain Uji I6', 'Gembala')");
        update("INSERT INTO divisi_hakakses (id_divisi, telepon) VALUES ((SELECT id_divisi FROM divisi WHERE judul_divisi = "
                + "'Komsel Uji I6'), '081299900006')");
        // The region id the division screen reads from the session, which the region list would
        // otherwise have written.
        session().edit().clear().putString("email", "081299900006").putString("status_user", "0")
                .putString("id_wilayah", value("SELECT MAX(id_wilayah) FROM wilayah")).commit();
        AdminJadwalPresensiDivisiActivity divisi = Robolectric.buildActivity(AdminJadwalPresensiDivisiActivity.class).setup().get();
        tapRow(divisi, "Komsel Uji I6");
        // Only the granted division is listed.
        assertEquals("Komsel Uji I6\nGembala Kegiatan : Gembala Komsel Uji I6\n", rows(divisi));
    }

    @Test
    public void scanRefusedOnAnotherDayOrAfterTheSlot() throws Exception {
        member("081299900007", "Jemaat Uji I7");
        // Two refused cases: tomorrow with a whole-day window, and today with a window that ends
        // at 0:0:00.
        for (String[] slot : new String[][]{{day(1), "0:0:00", "23:59:59"}, {day(0), "0:0:00", "0:0:00"}}) {
            // Day and end time go into the kegiatan name, so each case gets its own rows.
            String id = jadwal(kegiatan("Komsel Uji I7 " + slot[0] + slot[2]), "Uji I7", slot[0], slot[1], slot[2]);
            // The scanner reads its slot from these session keys, set here directly instead of
            // navigating.
            session().edit().putString("hari_presensi", slot[0]).putString("idupload_presensi", value("SELECT idupload FROM "
                    + "presensi_detail WHERE id_presensi_detail = ?", id)).putString("id_presensi_detail", id)
                    .putString("judul_presensi_detail", "Sesi Uji I7").putString("jam_mulai_presensi_detail", slot[1])
                    .putString("jam_selesai_presensi_detail", slot[2]).commit();
            AdminScanQrcodePresensiActivity scan = Robolectric.buildActivity(AdminScanQrcodePresensiActivity.class).setup().get();
            scan.handleResult(new Result("081299900007", null, null, BarcodeFormat.QR_CODE));
            // The refusal repeats the slot's day and window.
            toast("Gagal, Anda hanya bisa melakukan presensi Sesi Uji I7 pada " + slot[0] + " di jam " + slot[1] + " s/d " + slot[2]);
        }
        // Neither refused scan stored a row.
        assertEquals("0", value("SELECT COUNT(*) FROM pesan_presensi WHERE telepon = '081299900007'"));
    }

    @Test
    public void slotsOfAnExistingScheduleCheckedListedDeleted() throws Exception {
        jadwal(kegiatan("Komsel Uji I8"), "Uji I8", "Senin", "7:0:00", "8:0:00");
        // kirimIdupload is the session key the slot screen reads to find its schedule.
        session().edit().putString("kirimIdupload", value("SELECT MAX(idupload) FROM presensi_detail WHERE judul_presensi_detail = 'Sesi Uji I8'"))
                .commit();
        AdminJadwalPresensiDetailDetailActivity a = Robolectric.buildActivity(AdminJadwalPresensiDetailDetailActivity.class).setup().get();
        // A title of spaces counts as empty.
        type(a, R.id.etJudul, "  ");
        a.findViewById(R.id.btnSimpan).performClick();
        assertEquals("Judul Detail Kosong", ((EditText) a.findViewById(R.id.etJudul)).getError().toString());
        type(a, R.id.etJudul, "Sesi Kedua Uji I8");
        a.findViewById(R.id.btnSimpan).performClick();
        // The start time is checked next; nothing is saved and no screen is started.
        assertEquals("Jam Mulai Kosong", ((EditText) a.findViewById(R.id.etJamMulai)).getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        // btnSimpanLihat opens a dialog listing the schedule's slots.
        a.findViewById(R.id.btnSimpanLihat).performClick();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog);
        // Tapping a slot in that dialog asks for confirmation before deleting it.
        tapRow(lv, "Sesi Uji I8\n7:0:00 s/d 8:0:00");
        yes("Apakah Anda yakin untuk menghapus data ini ?");
        toast("Berhasil, Hapus !");
        assertEquals("0", value("SELECT COUNT(*) FROM presensi_detail WHERE judul_presensi_detail = 'Sesi Uji I8'"));
    }

    @Test
    public void searchClearKeepsTheFilterAndTheMapSavesTheDefaultPoint() throws Exception {
        // A stored search that matches no member, so the list opens empty.
        session().edit().clear().putString("tambah_admin_scan_cari", "tidak ada nama seperti ini").commit();
        AdminKelolaAdminScanPresensiTambahActivity a = Robolectric.buildActivity(AdminKelolaAdminScanPresensiTambahActivity.class).setup().get();
        waitFor("none found", () -> a.findViewById(R.id.llTidakAda).getVisibility() == View.VISIBLE);
        type(a, R.id.et_search, "baru");
        // Clear empties the field only. The stored search stays and no screen starts.
        a.findViewById(R.id.bt_clear).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        assertEquals("tidak ada nama seperti ini", session().getString("tambah_admin_scan_cari", ""));
        assertNull(shadowOf(a).getNextStartedActivity());

        // a category saved without coordinates: its map opens on the default point, which is saved
        update("INSERT INTO kategori_absensi (judul, latitude, longitude) VALUES ('Tanpa Titik Uji I9', '', '')");
        // Empty coordinate extras, as for a category saved without a point.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdminKategoriPresensiDetailPetaActivity.class)
                .putExtra("Latitude", "").putExtra("Longitude", "").putExtra("Nama", "Tanpa Titik Uji I9")
                .putExtra("Id", value("SELECT MAX(id_kategori_absensi) FROM kategori_absensi"));
        AdminKategoriPresensiDetailPetaActivity peta = Robolectric.buildActivity(AdminKategoriPresensiDetailPetaActivity.class, i).setup().get();
        peta.findViewById(R.id.btnSimpan).performClick();
        toast("Berhasil !");
        // The map saved the same default point the add-category test stores.
        assertEquals("-6.977845486410104 110.42127124965191", value("SELECT CONCAT(latitude, ' ', longitude) FROM kategori_absensi "
                + "WHERE judul = 'Tanpa Titik Uji I9'"));
    }
}
