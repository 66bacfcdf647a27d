/*
 * Checks who the scanner screen lets into the admin dashboard and which menus the dashboard shows.
 * Each test inserts a user with a status, logs in through the session alone, builds the scanner
 * screen and taps its admin icon. A status "1" user gets every menu. A status "0" user listed in
 * divisi_hakakses gets only the schedule menus. A plain member is sent home with the session's
 * email cleared, and a dashboard built directly also finishes for them.
 */
package com.brivonix.gbigama.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ScanQrcodePresensiActivity;
import com.brivonix.gbigama.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Who reaches the admin dashboard from the scanner screen, and what it shows them. */
public class AdminGuardTest extends AppTest {

    /**
     * The status goes only into the users row, not the session, so the status_user found in the
     * session afterwards must come from the scanner screen's profile request.
     */
    private ScanQrcodePresensiActivity scanner(String phone, String status) throws Exception {
        StubServer.update("INSERT INTO users (telepon, nama, status_user) VALUES (?, 'Uji', ?)", phone, status);
        session().edit().clear().putString("email", phone).putString("nama", "Uji").commit();
        return Robolectric.buildActivity(ScanQrcodePresensiActivity.class).setup().get();
    }

    @Test
    public void superAdminReachesFullDashboard() throws Exception {
        ScanQrcodePresensiActivity scan = scanner("081277700001", "1");
        View llAdmin = scan.findViewById(R.id.llAdmin);
        // The admin icon appears only after the profile reply, hence the wait.
        waitFor("admin icon", () -> llAdmin.getVisibility() == View.VISIBLE);
        scan.findViewById(R.id.ivAdmin).performClick();
        waitForStart(scan, AdminActivity.class);
        // The scanner screen stored the server's status in the session.
        assertEquals("1", session().getString("status_user", ""));

        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // All four super admin menus are visible.
        for (int id : new int[]{R.id.btnDivisi, R.id.btnUMKM, R.id.btnKelolaKTA, R.id.btnJadwalPresensi}) {
            assertEquals(View.VISIBLE, admin.findViewById(id).getVisibility());
        }
    }

    @Test
    public void divisionAdminReachesJadwalOnly() throws Exception {
        // Grants the phone access to division 1, which makes a status "0" user a division admin.
        StubServer.update("INSERT INTO divisi_hakakses (id_divisi, nama, telepon) VALUES (1, 'Uji', '081277700002')");
        ScanQrcodePresensiActivity scan = scanner("081277700002", "0");
        View llAdmin = scan.findViewById(R.id.llAdmin);
        waitFor("admin icon", () -> llAdmin.getVisibility() == View.VISIBLE);
        scan.findViewById(R.id.ivAdmin).performClick();
        waitForStart(scan, AdminActivity.class);
        assertEquals("0", session().getString("status_user", ""));

        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // The division menu is shown only after the dashboard's own request returns, hence the
        // wait before checking the rest.
        waitFor("division menu", () -> admin.findViewById(R.id.btnJadwalPresensi).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.btnLaporanJadwalPresensi).getVisibility());
        for (int id : new int[]{R.id.btnDivisi, R.id.btnUMKM, R.id.btnKelolaKTA, R.id.btnEventsSetting}) {
            assertEquals(View.GONE, admin.findViewById(id).getVisibility());
        }
        // The dashboard stays open for a division admin.
        assertFalse(admin.isFinishing());
    }

    @Test
    public void memberIsTurnedAway() throws Exception {
        ScanQrcodePresensiActivity scan = scanner("081277700003", "0");
        // Waits until every dialog shown has closed, which means the profile request has come
        // back.
        waitFor("profile reply", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        scan.findViewById(R.id.ivAdmin).performClick();
        waitForStart(scan, HomeActivity.class);
        // Being turned away also clears the login's email from the session.
        assertEquals("", session().getString("email", ""));
        assertNotEquals(View.VISIBLE, scan.findViewById(R.id.llAdmin).getVisibility());

        // the dashboard itself asks the server again and closes for a member
        session().edit().putString("email", "081277700003").putString("status_user", "0").commit();
        // Built directly with member credentials, bypassing the scanner's check.
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        waitForStart(admin, HomeActivity.class);
        assertTrue(admin.isFinishing());
    }
}
