/*
 * End-to-end attendance tests against StubServer's database. Each test inserts rows with SQL and
 * opens screens from HomeActivity under Robolectric, the way a member taps through. It then waits
 * for the toast, dialog, or list it expects and checks the rows the app wrote. The helpers do the
 * routine steps: kategori adds a category with a 100 m radius, buka opens one by title, dariHome
 * starts a screen from its home button, and posisi feeds a GPS fix.
 */
package com.brivonix.gbigama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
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

/** Member attendance: QR code check, location check-in to a category, my total and history. */
public class AbsensiTest extends AppTest {
    // the category's point; about 1.1 km north of it is outside a 100 m radius
    static final double LAT = -6.9778, LON = 110.4212;

    /**
     * Status '0' marks an unused code. The camera permission is granted first so the home button
     * goes straight to the scanner, and the scan result is handed to handleResult directly.
     */
    @Test
    public void checkQrCodeStatus() throws Exception {
        StubServer.update("INSERT INTO qrcode (kode, status) VALUES ('K-TEST-VALID', '0')");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQrcodeActivity a = dariHome(R.id.btnScanQrcode, ScanQrcodeActivity.class);
        a.handleResult(new Result("K-TEST-VALID", null, null, BarcodeFormat.QR_CODE));
        waitForToast("Qrcode ini valid");
        assertEquals("K-TEST-VALID", ((TextView) a.findViewById(R.id.textViewEncode)).getText().toString());
    }

    @Test
    public void qrCodeUsedOrUnknownIsRefused() throws Exception {
        // Status '1' marks a used code; the second scan uses a code with no row, which gets the
        // unknown-code message.
        StubServer.update("INSERT INTO qrcode (kode, status) VALUES ('K-TEST-USED', '1')");
        ScanQrcodeActivity a = Robolectric.buildActivity(ScanQrcodeActivity.class).setup().get();
        a.handleResult(new Result("K-TEST-USED", null, null, BarcodeFormat.QR_CODE));
        waitForToast("Qrcode ini sudah pernah dipakai untuk daftar");
        a.handleResult(new Result("K-TEST-NONE", null, null, BarcodeFormat.QR_CODE));
        waitForToast("Qrcode ini tidak dikenal");
    }

    @Test
    public void checkInByLocation() throws Exception {
        // Each test uses its own phone number, so its absensi count covers only its own check-ins.
        String phone = "081299120001";
        session().edit().putString("email", phone).commit();
        kategori("Ibadah Raya K", "00:00", "23:59:59");
        AbsensiActivity a = buka("Ibadah Raya K");
        a.findViewById(R.id.btnAbsen).performClick();
        // the member allows the location
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After granting, the test calls the result callback itself, with request code 1 as the
        // activity asked.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        posisi(a, LAT + 0.0005, LON);  // about 55 m away
        // The dialog text must include the category's pesan, which kategori sets to "Selamat
        // beribadah, " plus the title.
        AlertDialog d = waitForDialog("Absensi Berhasil");
        assertTrue(screenText(d.getWindow().getDecorView()).contains("Selamat beribadah, Ibadah Raya K"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStart(a, MenuAbsensiActivity.class);
        // Exactly one absensi row must be written for this member.
        assertEquals("1", StubServer.value("SELECT COUNT(*) FROM absensi WHERE username = ?", phone));
    }

    @Test
    public void checkInRefusedOutsideRadiusOrWindowOrTwice() throws Exception {
        String phone = "081299120002";
        session().edit().putString("email", phone).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        kategori("Doa Pagi K", "00:00", "23:59:59");
        AbsensiActivity a = buka("Doa Pagi K");
        a.findViewById(R.id.btnAbsen).performClick();
        // 0.01 degrees of latitude is about 1.1 km, which matches the 1106 meters the toast must
        // report against the 100 m limit.
        posisi(a, LAT + 0.01, LON);
        waitForToast("Gagal, Anda berada 1106 meter dari lokasi Doa Pagi K, maksimal 100 meter");

        // a window two hours ahead (or, late in the day, two hours behind)
        LocalTime now = LocalTime.now();
        // Before 21:00 the window starts two hours ahead, so 10:30 gives 12:00–12:59, which has
        // not opened yet. From 21:00 on, two hours ahead would pass midnight, so the window is
        // placed three hours back instead: 22:15 gives 19:00–19:59, which has already closed.
        boolean ahead = now.getHour() < 21;
        LocalTime from = ahead ? now.plusHours(2) : now.minusHours(3);
        String mulai = String.format("%02d:00", from.getHour()), selesai = String.format("%02d:59", from.getHour());
        kategori("Doa Malam K", mulai, selesai);
        a = buka("Doa Malam K");
        a.findViewById(R.id.btnAbsen).performClick();
        posisi(a, LAT, LON);
        waitForToast(ahead ? "Absensi Doa Malam K mulai " + mulai : "Absensi Doa Malam K selesai " + selesai);

        a = buka("Doa Pagi K");
        // The first tap within range succeeds and the second is refused as a repeat; each dialog
        // is dismissed so the next wait sees a new one.
        for (String title : new String[]{"Absensi Berhasil", "Absensi Gagal"}) {
            a.findViewById(R.id.btnAbsen).performClick();
            posisi(a, LAT, LON);
            waitForDialog(title).dismiss();
        }
        // Three presses, one out of range and two in range, leave only one stored check-in.
        assertEquals("1", StubServer.value("SELECT COUNT(*) FROM absensi WHERE username = ?", phone));
    }

    @Test
    public void myAttendanceTotalAndHistory() throws Exception {
        String phone = "081299120003";
        session().edit().putString("email", phone).commit();
        String id = kategori("Ibadah Sore K", "00:00", "23:59:59");
        // Two check-ins in one category are stored out of order, so the history check below also
        // proves newest-first sorting.
        StubServer.update("INSERT INTO absensi (username, id_kategori_absensi, waktu) VALUES (?, ?, '2024-03-03 17:05:00'), "
                + "(?, ?, '2024-03-10 17:01:00')", phone, id, phone, id);
        MenuAbsensiActivity a = dariHome(R.id.btnMenuAbsensi, MenuAbsensiActivity.class);
        TextView total = a.findViewById(R.id.tvAbsensi);
        waitFor("total", () -> total.getText().length() > 0);
        assertEquals("2", total.getText().toString());
        ListView list = a.findViewById(R.id.listView);
        waitFor("history", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // The rows join into newline-ended lines, with 10 March before 3 March.
        assertEquals("2024-03-10 17:01:00\n2024-03-03 17:05:00\n", screenText(list));
    }

    /** A category 100 m around (LAT, LON); its id. */
    static String kategori(String judul, String mulai, String selesai) throws Exception {
        // Coordinates are passed as strings, and the radius is fixed at '100'; the pesan text is
        // what checkInByLocation looks for in the dialog.
        StubServer.update("INSERT INTO kategori_absensi (judul, waktu_mulai, waktu_selesai, latitude, longitude, radius, pesan) "
                + "VALUES (?, ?, ?, ?, ?, '100', ?)", judul, mulai, selesai, "" + LAT, "" + LON, "Selamat beribadah, " + judul);
        // MAX picks the newest id if the same title was inserted more than once.
        return StubServer.value("SELECT MAX(id_kategori_absensi) FROM kategori_absensi WHERE judul = ?", judul);
    }

    /** Opens the category from the list, as the member taps it. */
    static AbsensiActivity buka(String judul) {
        KategoriAbsensiActivity k = dariHome(R.id.btnKategoriAbsensi, KategoriAbsensiActivity.class);
        ListView list = k.findViewById(R.id.listView);
        waitFor("categories", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        int row = 0;
        while (!((Absensi) list.getAdapter().getItem(row)).judul.equals(judul)) row++;
        list.performItemClick(list.getChildAt(row), row, row);
        Intent next = waitForStart(k, AbsensiActivity.class);
        // Built from the captured intent so the chosen category's extras reach AbsensiActivity.
        return Robolectric.buildActivity(AbsensiActivity.class, next).setup().get();
    }

    /** Opens a screen from its entry on the home screen. */
    static <T extends Activity> T dariHome(int button, Class<T> cls) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The screen is built from the intent the home button started, so it receives what a real
        // tap would pass.
        return Robolectric.buildActivity(cls, waitForStart(home, cls)).setup().get();
    }

    static void posisi(Activity a, double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The fix goes through the activity's own LocationManager shadow, so the activity's
        // location handling receives it.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    static AlertDialog waitForDialog(String title) {
        // Passes only when the newest dialog is an AlertDialog that is showing and whose text
        // begins with the title, so an older dialog cannot satisfy the wait.
        waitFor("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith(title));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
