/*
 * Tests the admin screens for membership cards (KTA), name and address change requests, and the
 * church's contact data. It uses AdminKelolaTest helpers such as open, rows, tapRow, dialogWith,
 * type, next and db, with rows seeded through the stub server. Card tests pick a birth date in a
 * date picker and search; the search restarts the KTA screen, stores the date under the session
 * key "kta_cari", and lets an admin edit a card number in a dialog. Request tests approve or
 * reject changes and check the users table. The contact test edits the phone and email and then
 * reloads the screen.
 */
package com.brivonix.gbigama.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.brivonix.gbigama.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Members' cards (KTA), their name and address change requests, and the church's contact data. */
public class AdminAnggotaTest extends AdminKelolaTest {

    /** Picks the date in the KTA screen's search field and searches. */
    static AdminKTAActivity searchBorn(AdminKTAActivity kta, int year, int month, int day) {
        kta.findViewById(R.id.et_search).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 (March) is passed as 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows the date without zero padding, for example 1971-3-5.
        String date = year + "-" + month + "-" + day;
        waitFor("date", () -> ((EditText) kta.findViewById(R.id.et_search)).getText().toString().equals(date));
        kta.findViewById(R.id.bt_search).performClick();
        // Searching starts a fresh KTA activity, which next returns for the caller to inspect.
        return next(kta, AdminKTAActivity.class);
    }

    @Test
    public void listSearchAndUpdateMembershipCards() throws Exception {
        // Two members share a birthday, stored once zero-padded and once not; a third, born a year
        // later, must not match.
        StubServer.update("INSERT INTO users (telepon, nama, tgl_lahir, kta) VALUES ('081277722001', 'Daud Kartu', '1971-03-05', 'KTA-0001'), "
                + "('081277722002', 'Ester Kartu', '1971-3-5', NULL), ('081277722003', 'Hana Kartu', '1972-3-5', NULL)");
        AdminKTAActivity kta = open(R.id.btnKelolaKTA, AdminKTAActivity.class);
        assertTrue(rows(kta).contains("KTA-0001\nDaud Kartu\n081277722001\n1971-03-05\n"));

        AdminKTAActivity found = searchBorn(kta, 1971, 3, 5);
        // The search date is kept in the session in the same unpadded form the field shows.
        assertEquals("1971-3-5", session().getString("kta_cari", ""));
        String shown = rows(found);
        // The unpadded search finds both the padded and the unpadded stored date and skips the
        // other year.
        assertTrue(shown, shown.contains("Daud Kartu") && shown.contains("Ester Kartu") && !shown.contains("Hana Kartu"));
        assertTrue(screenText(found).contains("1971-3-5"));

        tapRow(found, "Ester Kartu");
        Dialog edit = dialogWith(R.id.etKTA);
        // The edit dialog lists the member's name, phone and stored birth date before the card
        // field.
        assertTrue(dialogText(edit).contains("Nama : Ester Kartu\nTelepon : 081277722002\nTgl Lahir : 1971-3-5\n"));
        type(edit, R.id.etKTA, "KTA-0002");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Berhasil, Update !");
        next(found, AdminKTAActivity.class);
        assertEquals("KTA-0002", db("SELECT kta FROM users WHERE telepon = '081277722002'"));
    }

    @Test
    public void membershipCardSearchAndEditRules() throws Exception {
        StubServer.update("INSERT INTO users (telepon, nama, tgl_lahir) VALUES ('081277722011', 'Rahab Kartu', '1973-12-9')");
        AdminKTAActivity kta = Robolectric.buildActivity(AdminKTAActivity.class).setup().get();
        // The search banner llCari starts hidden on this screen.
        assertEquals(View.GONE, kta.findViewById(R.id.llCari).getVisibility());

        // the clear button empties the field and searches nothing
        kta.findViewById(R.id.et_search).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the picker at its default date shows the clear button.
        waitFor("date", () -> kta.findViewById(R.id.bt_clear).getVisibility() == View.VISIBLE);
        kta.findViewById(R.id.bt_clear).performClick();
        assertEquals("", ((EditText) kta.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.GONE, kta.findViewById(R.id.bt_clear).getVisibility());
        // Clearing searches nothing, so no activity is started.
        assertNull(shadowOf(kta).getNextStartedActivity());

        // a card number must be typed: not empty, not the "null" of a member without one
        AdminKTAActivity found = searchBorn(kta, 1973, 12, 9);
        tapRow(found, "Rahab Kartu");
        Dialog edit = dialogWith(R.id.etKTA);
        edit.findViewById(R.id.btnUpdate).performClick();
        waitForToast("KTA masih null");
        type(edit, R.id.etKTA, "");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitForToast("KTA masih kosong");

        // the banner's delete drops the search; a day nobody was born on shows the empty notice
        found.findViewById(R.id.ivCariDelete).performClick();
        // The banner's delete restarts the screen with the search banner hidden.
        assertEquals(View.GONE, next(found, AdminKTAActivity.class).findViewById(R.id.llCari).getVisibility());
        // A search on 1900-1-1 matches nobody, so the empty notice llTidakAda shows.
        AdminKTAActivity none = searchBorn(kta, 1900, 1, 1);
        waitFor("empty notice", () -> none.findViewById(R.id.llTidakAda).getVisibility() == View.VISIBLE);
    }

    @Test
    public void approveNameAndAddressChangeRequests() throws Exception {
        AdminRequestNamaActivity nama = Robolectric.buildActivity(AdminRequestNamaActivity.class).setup().get();
        // Row text is phone, old name and new name, taken from the seeded request.
        tapRow(nama, "081200000001\nAdmin Gama\nAdmin Gama Siregar");
        Dialog d = dialogWith(R.id.btnSetujui);
        assertTrue(dialogText(d).contains("Telepon : 081200000001\nNama Lama : Admin Gama\nNama Baru : Admin Gama Siregar\n"));
        d.findViewById(R.id.btnSetujui).performClick();
        waitForToast("Berhasil, Update !");
        // After the reload the approved request no longer appears in the list.
        assertFalse(rows(next(nama, AdminRequestNamaActivity.class)).contains("Admin Gama Siregar"));

        AdminRequestAlamatActivity alamat = Robolectric.buildActivity(AdminRequestAlamatActivity.class).setup().get();
        tapRow(alamat, "081200000001\nJl. Gereja 1\nJl. Gereja 10");
        d = dialogWith(R.id.btnSetujui);
        assertTrue(dialogText(d).contains("Alamat Lama : Jl. Gereja 1\nAlamat Baru : Jl. Gereja 10\n"));
        d.findViewById(R.id.btnSetujui).performClick();
        next(alamat, AdminRequestAlamatActivity.class);
        // Both approvals land on the same user row: the new name and the new address.
        assertEquals("Admin Gama Siregar / Jl. Gereja 10", db("SELECT nama || ' / ' || alamat FROM users WHERE telepon = '081200000001'"));
    }

    @Test
    public void rejectedRequestChangesNothingAndIsDecidedOnce() throws Exception {
        StubServer.update("INSERT INTO users (telepon, nama) VALUES ('081277733002', 'Tabita Lama')");
        StubServer.update("INSERT INTO request_nama (telepon_request, nama_lama, nama_baru) VALUES ('081277733002', 'Tabita Lama', 'Dorkas Baru')");
        AdminRequestNamaActivity nama = Robolectric.buildActivity(AdminRequestNamaActivity.class).setup().get();
        tapRow(nama, "Dorkas Baru");
        Dialog d = dialogWith(R.id.btnTolak);
        d.findViewById(R.id.btnTolak).performClick();
        waitForToast("Berhasil, Update !");
        // Deciding the same request again from the still-open dialog ends in the generic
        // connection-error toast.
        d.findViewById(R.id.btnSetujui).performClick();
        waitForToast("Periksa koneksi internet Anda dan coba lagi !");
        // After the rejection the user keeps the old name and the request's status_request reads
        // 2.
        assertEquals("Tabita Lama 2", db("SELECT u.nama || ' ' || r.status_request FROM users u JOIN request_nama r "
                + "ON r.telepon_request = u.telepon WHERE u.telepon = '081277733002'"));
    }

    @Test
    public void viewAndEditContactData() throws Exception {
        AdminContactUsActivity contact = open(R.id.btnContactUs, AdminContactUsActivity.class);
        // The seeded contact row is shown as phone, message and email.
        waitFor("contact data", () -> screenText(contact).contains("081200000009\nShalom, saya ingin bertanya\ninfo@gbigama.example\n"));
        contact.findViewById(R.id.fab).performClick();
        Dialog edit = dialogWith(R.id.etEmail);
        assertEquals("081200000009", ((EditText) edit.findViewById(R.id.etTelepon)).getText().toString());
        type(edit, R.id.etTelepon, "081200000010");
        type(edit, R.id.etEmail, "sekretariat@gbigama.example");
        edit.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil, Edit !");
        // Saving restarts the contact screen, which must then show the edited phone and email.
        AdminContactUsActivity again = next(contact, AdminContactUsActivity.class);
        waitFor("new contact data", () -> screenText(again).contains("081200000010\nShalom, saya ingin bertanya\nsekretariat@gbigama.example\n"));
        assertEquals("081200000010 sekretariat@gbigama.example", db("SELECT telepon || ' ' || email FROM contact_us"));
    }
}
