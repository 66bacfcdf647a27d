/*
 * Drives the member attendance flow under Robolectric against a stub server's database. Helpers
 * seed service schedules and house-prayer settings, log a member in through the shared-preference
 * session, and open the QR scanner from Home through the attendance menu. Tests hand scan results
 * straight to the scanner's handleResult, then read the dialogs and toasts and count the stored
 * rows, checking that an attendance is kept once and refused outside its day or time window. Other
 * tests cover the attendance list dialog, logout, back-key navigation and the camera permission
 * request. scanner needs its steps in order: user row, session, camera grant, then the menu click.
 */
package com.brivonix.gbigama;

import static com.brivonix.gbigama.AbsensiTest.dariHome;
import static com.brivonix.gbigama.KomselTest.day;
import static com.brivonix.gbigama.KomselTest.text;
import static com.brivonix.gbigama.KomselTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivonix.gbigama.ui.home.HomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;

import stub.StubServer;

/** Member attendance: a service's QR code, the no-scan (house prayer) card, my attendances, logging out. */
public class PresensiTest extends AppTest {

    /** The time of day minutes from now, kept inside today. */
    static String jam(int minutes) {
        // Clamps the second of day to 0..86399 so a window edge never wraps past midnight. For
        // example, at 23:30:00 (84600 s), jam(60) gives 84600 + 3600 = 88200, which is clamped to
        // 86399.
        int s = Math.max(0, Math.min(86399, LocalTime.now().toSecondOfDay() + minutes * 60));
        // Zero-padded HH:mm:ss, the form the app quotes back in its messages; 86399 gives 23, 59
        // and 59, so "23:59:59".
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** A service schedule on the day, shown as the QR code kode, with one slot. */
    static void jadwal(String kode, String hari, String mulai, String selesai) throws Exception {
        // The scanned code is stored as idupload, which links this schedule row to its detail row.
        // The "Ibadah <kode>" title is what the other-day refusal quotes.
        StubServer.update("INSERT INTO presensi (judul, hari, idupload) VALUES (?, ?, ?)", "Ibadah " + kode, hari, kode);
        // The detail row holds the session title "Sesi <kode>" and the time window, which the
        // success message and the time refusals quote.
        StubServer.update("INSERT INTO presensi_detail (idupload, judul_presensi_detail, jam_mulai, jam_selesai) VALUES (?, ?, ?, ?)",
                kode, "Sesi " + kode, mulai, selesai);
    }

    /** The member opens the scanner from Home through the attendance menu. */
    static ScanQrcodePresensiActivity scanner(String phone) throws Exception {
        // MERGE keyed on telepon lets scanner run more than once for the same phone, as the
        // house-prayer tests do, without inserting a second user.
        StubServer.update("MERGE INTO users (telepon, nama) KEY (telepon) VALUES (?, ?)", phone, "Jemaat " + phone);
        // Clears the session first so keys from earlier steps don't carry over. The phone is
        // stored as "email", the key the attendance code reads as the member's identity.
        session().edit().clear().putString("email", phone).putString("nama", "Jemaat " + phone).commit();
        // Grants the camera in advance so the scan button starts the scanner instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PresensiActivity menu = dariHome(R.id.btnPresensi, PresensiActivity.class);
        menu.findViewById(R.id.btnScan).performClick();
        // The scanner is built from the exact intent the menu fired, so any extras it carries
        // reach the activity; setup runs the full create-to-resume lifecycle.
        return Robolectric.buildActivity(ScanQrcodePresensiActivity.class, waitForStart(menu, ScanQrcodePresensiActivity.class))
                .setup().get();
    }

    static void scan(ScanQrcodePresensiActivity a, String kode) {
        // Skips the camera: a decoded QR result carrying only the text is handed to the scanner's
        // result handler.
        a.handleResult(new Result(kode, null, null, BarcodeFormat.QR_CODE));
    }

    static String count(String table, String phone) throws Exception {
        // The table name is concatenated and only test constants are passed. The count comes back
        // as text, so callers compare it with "1" or "0".
        return StubServer.value("SELECT COUNT(*) FROM " + table + " WHERE telepon = ?", phone);
    }

    @Test
    public void scanServiceQrIsRecordedOnce() throws Exception {
        String phone = "081312120001";
        // The window runs from an hour ago to an hour ahead, so a scan now falls inside it.
        String mulai = jam(-60), selesai = jam(60);
        jadwal("QR-K2-RAYA", day(0), mulai, selesai);
        ScanQrcodePresensiActivity a = scanner(phone);
        scan(a, "QR-K2-RAYA");
        AlertDialog d = waitForDialog("Presensi Berhasil");
        assertTrue(text(d).contains("Jemaat " + phone + ", selamat datang dan beribadah di Sesi QR-K2-RAYA pada " + day(0)
                + " di jam " + mulai + " s/d " + selesai));
        // Confirming the success dialog leads back to Home.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(a, HomeActivity.class);

        // Scanning the same code again on the same activity must be refused, and exactly one
        // attendance row must remain.
        scan(a, "QR-K2-RAYA");
        assertTrue(text(waitForDialog("Presensi Gagal")).contains("Anda sudah berhasil presensi Sesi QR-K2-RAYA"));
        assertEquals("1", count("pesan_presensi", phone));
    }

    @Test
    public void scanRefusedBeforeAfterOnAnotherDayOrUnknown() throws Exception {
        String phone = "081312120002";
        String nanti = jam(60), tadi = jam(-60);
        // Three refusals: a window that starts in an hour, one that ended an hour ago, and a
        // full-day window on tomorrow.
        jadwal("QR-K2-PAGI", day(0), nanti, "23:59:59");
        jadwal("QR-K2-SORE", day(0), "00:00:00", tadi);
        jadwal("QR-K2-BESOK", day(1), "00:00:00", "23:59:59");
        ScanQrcodePresensiActivity a = scanner(phone);
        scan(a, "QR-K2-PAGI");
        waitForToast("Gagal, Anda hanya bisa melakukan presensi Sesi QR-K2-PAGI pada " + day(0) + " di jam " + nanti + " s/d 23:59:59");
        scan(a, "QR-K2-SORE");
        waitForToast("Gagal, Anda hanya bisa melakukan presensi Sesi QR-K2-SORE pada " + day(0) + " di jam 00:00:00 s/d " + tadi);
        scan(a, "QR-K2-BESOK");
        // Unlike the time refusals, which quote the session title and window, the other-day
        // refusal quotes the schedule title with no times.
        waitForToast("Gagal, Anda hanya bisa melakukan presensi Ibadah QR-K2-BESOK pada " + day(1));
        scan(a, "QR-K2-TIDAK-ADA");
        // A code with no schedule gets its own message, and none of the four scans stores a row.
        waitForToast("Jadwal presensi tidak ditemukan");
        assertEquals("0", count("pesan_presensi", phone));
    }

    /** Today's house-prayer schedule (the only one today), as the admin keeps it. */
    static void rumahDoa(String mulai, String selesai) throws Exception {
        // Deleting today's setting first keeps exactly one house-prayer schedule today, so a test
        // can call rumahDoa again to move the window.
        StubServer.update("DELETE FROM presensi_rumahdoa_setting WHERE hari = ?", day(0));
        StubServer.update("INSERT INTO presensi_rumahdoa_setting (judul, hari, jam_mulai, jam_selesai) VALUES "
                + "('Rumah Doa K2', ?, ?, ?)", day(0), mulai, selesai);
    }

    static ScanQrcodePresensiActivity tapRumahDoa(String phone) throws Exception {
        ScanQrcodePresensiActivity a = scanner(phone);
        // The no-scan card only becomes visible once today's setting has loaded, so the test waits
        // for it before reading its title.
        waitFor("house prayer card", () -> a.findViewById(R.id.llTanpaScan).getVisibility() == View.VISIBLE);
        assertEquals("Rumah Doa K2", ((TextView) a.findViewById(R.id.tvTanpaScan)).getText().toString());
        a.findViewById(R.id.ivRumahDoa).performClick();
        return a;
    }

    @Test
    public void noScanAttendanceIsRecordedOnce() throws Exception {
        String phone = "081312120003";
        rumahDoa(jam(-60), jam(60));
        ScanQrcodePresensiActivity a = tapRumahDoa(phone);
        AlertDialog d = waitForDialog("Presensi Berhasil");
        assertTrue(text(d).contains("Jemaat " + phone + ", Anda berhasil presensi Rumah Doa K2"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(a, HomeActivity.class);

        a.findViewById(R.id.ivRumahDoa).performClick();
        assertTrue(text(waitForDialog("Presensi Gagal")).contains("Anda sudah berhasil presensi Rumah Doa K2"));
        assertEquals("1", count("pesan_presensi_rumahdoa", phone));
    }

    @Test
    public void noScanRefusedOutsideItsWindowAndHiddenOnOtherDays() throws Exception {
        String phone = "081312120004";
        String nanti = jam(60), tadi = jam(-60);
        rumahDoa(nanti, "23:59:59");
        tapRumahDoa(phone);
        waitForToast("Presensi Rumah Doa K2 mulai " + nanti);
        rumahDoa("00:00:00", tadi);
        tapRumahDoa(phone);
        waitForToast("Presensi Rumah Doa K2 selesai " + tadi);
        assertEquals("0", count("pesan_presensi_rumahdoa", phone));

        // Moving the setting to tomorrow leaves today with none.
        StubServer.update("UPDATE presensi_rumahdoa_setting SET hari = ? WHERE hari = ?", day(1), day(0));
        ScanQrcodePresensiActivity a = scanner(phone);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The test waits for the loading dialog to close rather than for the card, because a card
        // that stays hidden gives no signal that loading has finished.
        waitFor("today's schedule", () -> !loading.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.llTanpaScan).getVisibility());
    }

    @Test
    public void myAttendancesInTheDialog() throws Exception {
        String phone = "081312120005";
        jadwal("QR-K2-MINGGU", "Minggu", "07:00", "09:00");
        // Writes one attendance directly by joining the schedule to its detail on idupload, with a
        // fixed time so the expected list text is exact.
        StubServer.update("INSERT INTO pesan_presensi (telepon, kirim, id_presensi, id_presensi_detail, idupload, waktu_buat) "
                + "SELECT ?, 'Android', p.id_presensi, d.id_presensi_detail, p.idupload, '2024-03-10 07:15:00' FROM presensi p "
                + "JOIN presensi_detail d ON d.idupload = p.idupload WHERE p.idupload = 'QR-K2-MINGGU'", phone);
        session().edit().putString("email", phone).commit();
        PresensiActivity a = dariHome(R.id.btnPresensi, PresensiActivity.class);
        a.findViewById(R.id.btnPresensiSaya).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.listViewDialog);
        waitFor("my attendances", () -> list.getAdapter() != null);
        // Makes the ListView build its item views so screenText can read them.
        shadowOf(list).populateItems();
        // Each item shows the title, then the day, date and window in parentheses, then the
        // attendance time after "Hadir".
        assertEquals("Ibadah QR-K2-MINGGU\nMinggu, 2024-03-10 ( 07:00 s/d 09:00 )\nHadir : 2024-03-10 07:15:00\n", screenText(list));
        d.findViewById(R.id.bt_close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void logOutClearsTheWholeSession() {
        session().edit().putString("email", "081312120006").putString("nama", "Jemaat").putString("password", "rahasia")
                .putString("status_user", "1").commit();
        PresensiActivity a = dariHome(R.id.btnPresensi, PresensiActivity.class);
        a.findViewById(R.id.btnKeluar).performClick();
        waitForStart(a, PresensiLoginActivity.class);
        // Every key, including password and status_user, must be gone, not only the login name.
        assertTrue(session().getAll().isEmpty());
    }

    @Test
    public void onlyBackKeyLeadsHomeAndScanNeedsTheCamera() {
        PresensiActivity a = Robolectric.buildActivity(PresensiActivity.class).setup().get();
        // A key other than back must start nothing.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForStart(a, HomeActivity.class);

        a.findViewById(R.id.btnScan).performClick();
        // This test grants no camera permission, so tapping scan must request it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1. A denial shows the toast and a later grant starts the scanner.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("Please grant camera permission to use the QR Scanner");
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForStart(a, ScanQrcodePresensiActivity.class);
    }
}
