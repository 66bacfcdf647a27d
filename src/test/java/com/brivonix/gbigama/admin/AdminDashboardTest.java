/*
 * Logs in as super admin (status_user "1") and builds the admin dashboard before each test. One
 * test clicks every visible entry that has a click listener among the dashboard's entries. It maps
 * each id to the activity class it starts, or to null when a PIN dialog shows instead, then
 * compares the result with an expected map. It also checks that the attendance report entry passes
 * today's date as "cari_tgl". The other test goes through the Events PIN dialog's refusals and its
 * accepted path, which stores the PIN in the session.
 */
package com.brivonix.gbigama.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** The super admin's dashboard: every visible entry opens its screen, the Events entries ask the PIN. */
public class AdminDashboardTest extends AppTest {
    /**
     * Rebuilt before each test by superAdmin.
     */
    private AdminActivity admin;

    @Before
    public void superAdmin() {
        session().edit().clear().putString("email", "081200000001").putString("status_user", "1").commit();
        admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
    }

    @Test
    public void eachVisibleEntryOpensItsScreen() {
        Map<Integer, Class<? extends Activity>> expected = new LinkedHashMap<>();
        expected.put(R.id.btnHome, HomeActivity.class);
        expected.put(R.id.btnKategoriPresensi, AdminKategoriPresensiActivity.class);
        expected.put(R.id.btnLaporanPresensi, AdminLaporanPresensiIbadahActivity.class);
        expected.put(R.id.btnLaporanPresensiJemaat, AdminLaporanPresensiJemaatActivity.class);
        expected.put(R.id.btnContactUs, AdminContactUsActivity.class);
        expected.put(R.id.btnEventsSetting, AdminEventsSettingActivity.class);
        // A null value marks entries that must show the PIN dialog instead of starting a screen.
        expected.put(R.id.btnEventsJemaat, null);
        expected.put(R.id.btnEventsUsher, null);
        expected.put(R.id.btnEventsCadangan, null);
        expected.put(R.id.btnKursiSenin, AdminKursiSeninActivity.class);
        expected.put(R.id.btnKursiMinggu, AdminKursiMingguActivity.class);
        expected.put(R.id.btnUMKM, AdminUmkmActivity.class);
        expected.put(R.id.btnDivisi, AdminDivisiMenuActivity.class);
        expected.put(R.id.btnDivisiAdmin, AdminDivisiAdminPilihDivisiKategoriActivity.class);
        expected.put(R.id.btnJadwalPresensi, AdminJadwalPresensiPilihDivisiKategoriActivity.class);
        expected.put(R.id.btnLaporanJadwalPresensi, AdminLaporanJadwalPresensiPilihDivisiKategoriActivity.class);
        expected.put(R.id.btnKelolaKTA, AdminKTAActivity.class);
        expected.put(R.id.btnJadwalPresensiTanpaScan, AdminJadwalPresensiTanpaScanActivity.class);
        expected.put(R.id.btnLaporanJadwalPresensiTanpaScan, AdminLaporanJadwalPresensiTanpaScanActivity.class);
        expected.put(R.id.btnKelolaAdminScanPresensi, AdminKelolaAdminScanPresensiActivity.class);

        Map<Integer, Class<? extends Activity>> opened = new LinkedHashMap<>();
        String cariTgl = null;
        // The entries are the children of btnHome's parent.
        ViewGroup entries = (ViewGroup) admin.findViewById(R.id.btnHome).getParent();
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            // Warta Gereja, Materi Kotbah and Visi Misi have no screen anywhere: shown, with no listener
            if (entry.getVisibility() != View.VISIBLE || !entry.hasOnClickListeners()) continue;
            entry.performClick();
            // Reading the next started intent consumes it, so each loop pass sees only the start
            // caused by its own click.
            Intent started = shadowOf(admin).getNextStartedActivity();
            // The latest dialog can be one left over from an earlier entry, hence the isShowing
            // check.
            Dialog pin = ShadowDialog.getLatestDialog();
            if (started == null) {
                assertTrue("no screen and no PIN dialog: " + entry, pin != null && pin.isShowing());
                assertNotNull(pin.findViewById(R.id.etPin));
                // The dialog is dismissed so a later entry that opens nothing can't pass on this
                // dialog still showing.
                pin.dismiss();
                opened.put(entry.getId(), null);
            } else {
                opened.put(entry.getId(), classOf(started));
                if (entry.getId() == R.id.btnLaporanPresensi) cariTgl = started.getStringExtra("cari_tgl");
            }
        }
        assertEquals(expected, opened);
        // Today's date in yyyy-MM-dd form, the value the report entry must pass.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), cariTgl);
    }

    @Test
    public void eventsPinIsChecked() {
        admin.findViewById(R.id.btnEventsJemaat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOK).performClick();
        waitForToast("PIN masih kosong");
        ((EditText) dialog.findViewById(R.id.etPin)).setText("111111");
        dialog.findViewById(R.id.btnOK).performClick();
        // A wrong PIN is refused with a toast and starts no screen.
        waitForToast("PIN tidak sesuai");
        assertNull(shadowOf(admin).getNextStartedActivity());

        admin.findViewById(R.id.btnEventsUsher).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPin)).setText("246810");
        dialog.findViewById(R.id.btnOK).performClick();
        // PIN 246810 is accepted: the Usher screen starts and the PIN is saved in the session.
        waitForStart(admin, AdminEventsUsherActivity.class);
        assertEquals("246810", session().getString("pin", ""));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the class named by the intent's component; a name that can't be loaded fails
            // the test as an assertion.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
