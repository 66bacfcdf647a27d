/*
 * Exercises the cell-group screens against a StubServer database. Helpers seed rows with SQL
 * (category, region, group, membership, a schedule with one time slot), then each test builds an
 * activity, taps views and waits for the next started activity, dialog or toast. The session key
 * "email" holds the logged-in phone number, so switching it changes whose card and attendance are
 * checked. day() maps a weekday onto the app's hari array, so a schedule can be placed on today or
 * tomorrow. Attendance writes are verified by counting pesan_presensi rows after each tap.
 */
package com.brivonix.gbigama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivonix.gbigama.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stub.StubServer;

/** Cell groups: browse, search and join, contact, my card and its attendance. */
public class KomselTest extends AppTest {
    /**
     * Base64 image text handed to StubServer.saveImage; the value that call returns becomes the
     * group's foto in the card test.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** A category, a region and a group in it (Senin 19:00); the group's id. */
    static String group(String name, String foto) throws Exception {
        // The region and group inserts below find their parent by MAX id, so they rely on the row
        // just inserted having the highest id in its table.
        StubServer.update("INSERT INTO divisi_kategori (nama_divisi_kategori) VALUES (?)", "Kat " + name);
        StubServer.update("INSERT INTO wilayah (id_divisi_kategori, nama_wilayah) VALUES ((SELECT MAX(id_divisi_kategori) "
                + "FROM divisi_kategori), ?)", "Wil " + name);
        StubServer.update("INSERT INTO divisi (id_wilayah, judul_divisi, nama_gembala, telepon_gembala, alamat, foto_divisi, "
                + "hari, jam) VALUES ((SELECT MAX(id_wilayah) FROM wilayah), ?, ?, '0812', ?, ?, 'Senin', '19:00')",
                name, "Gembala " + name, "Jl. " + name, foto);
        // The highest id_divisi is the group inserted just above; it is returned as a string so
        // tests can pass it back into SQL and compare it with query results.
        return StubServer.value("SELECT MAX(id_divisi) FROM divisi");
    }

    /** The member is logged in and in the group, which has a schedule on the given day with one slot. */
    static void member(String phone, String id, String hari, String from, String to) throws Exception {
        // commit() writes synchronously, so the activity built next already reads this phone
        // number.
        session().edit().putString("email", phone).putString("nama", "Nama " + phone).commit();
        StubServer.update("INSERT INTO users (telepon, nama) VALUES (?, ?)", phone, "Nama " + phone);
        StubServer.update("INSERT INTO komsel_relasi (telepon, id_divisi) VALUES (?, ?)", phone, id);
        // The schedule and its single slot are tied by idupload "up" + id; for id "5" that is
        // "up5", and the slot title "Ibadah Komsel 5" is what the attendance messages quote.
        StubServer.update("INSERT INTO presensi (judul, hari, id_divisi, idupload) VALUES (?, ?, ?, ?)", "Komsel " + id, hari, id, "up" + id);
        StubServer.update("INSERT INTO presensi_detail (idupload, judul_presensi_detail, jam_mulai, jam_selesai) VALUES (?, ?, ?, ?)",
                "up" + id, "Ibadah Komsel " + id, from, to);
    }

    /**
     * getValue() runs from 1 for Monday to 7 for Sunday, so subtracting 1 indexes the array from
     * Monday; on a Sunday, plus 1 gives Monday, value 1, index 0.
     */
    static String day(int plus) {
        String[] hari = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hari);
        return hari[LocalDate.now().plusDays(plus).getDayOfWeek().getValue() - 1];
    }

    /** Waits for a list row showing the text and taps it. */
    static void tapRow(Activity a, int listId, String text) {
        ListView lv = a.findViewById(listId);
        // A one-element array lets the lambda record the position, since it cannot assign a local
        // variable.
        int[] pos = {-1};
        waitFor("row " + text, () -> {
            // Each poll rebuilds every row with getView and no recycled view; the loop does not
            // stop early, so the last matching row wins.
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                if (screenText(lv.getAdapter().getView(i, null, lv)).contains(text)) pos[0] = i;
            }
            return pos[0] >= 0;
        });
        // The click goes to a freshly built view at the found position, using the position as the
        // row id as well.
        lv.performItemClick(lv.getAdapter().getView(pos[0], null, lv), pos[0], pos[0]);
    }

    static AlertDialog waitForDialog(String title) {
        // All three checks must hold, so an earlier dialog that was dismissed or has another title
        // does not end the wait.
        waitFor("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d) {
        return screenText(d.getWindow().getDecorView());
    }

    static KomselPilihDivisiKategoriActivity myCard() {
        KomselPilihDivisiKategoriActivity a = Robolectric.buildActivity(KomselPilihDivisiKategoriActivity.class).setup().get();
        // The wait ends once id_divisi is non-empty; the first test relies on this also happening
        // for a phone with no group.
        waitFor("komsel check", () -> a.id_divisi != null && !a.id_divisi.isEmpty());
        return a;
    }

    @Test
    public void myCardShowsMyGroupAndHidesWithoutOne() throws Exception {
        String id = group("Komsel Kasih", StubServer.saveImage(PNG));
        // A slot from 0:0:00 to 23:59:59 today keeps the card's time check from depending on when
        // the test runs.
        member("081300000001", id, day(0), "0:0:00", "23:59:59");
        KomselPilihDivisiKategoriActivity a = myCard();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llKomsel).getVisibility());
        assertEquals("Komsel Kasih", ((TextView) a.findViewById(R.id.tvKomsel)).getText().toString());

        // This phone has no komsel_relasi row, so a fresh card screen must hide llKomsel.
        session().edit().putString("email", "081300000002").commit();
        assertEquals(View.GONE, myCard().findViewById(R.id.llKomsel).getVisibility());
    }

    @Test
    public void browseCategoriesRegionsGroupsDetail() throws Exception {
        // group() makes its own category and region; the group is then moved into the existing
        // 'Wilayah Timur' so that browsing the seeded rows reaches it.
        StubServer.update("UPDATE divisi SET id_wilayah = (SELECT id_wilayah FROM wilayah WHERE nama_wilayah = 'Wilayah Timur') "
                + "WHERE id_divisi = ?", group("Komsel Iman", null)); // a seeded category and region
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnKomsel).performClick();
        // Each screen is built from the Intent the previous one started, so the extras carrying
        // the chosen category, region and group reach it.
        Activity a = Robolectric.buildActivity(KomselPilihDivisiKategoriActivity.class,
                waitForStart(home, KomselPilihDivisiKategoriActivity.class)).setup().get();
        tapRow(a, R.id.listView, "Komsel Pemuda");
        a = Robolectric.buildActivity(KomselActivity.class, waitForStart(a, KomselActivity.class)).setup().get();
        assertTrue(screenText(a).contains("Kategori Komsel : Komsel Pemuda"));
        tapRow(a, R.id.listView, "Wilayah Timur");
        a = Robolectric.buildActivity(KomselKegiatanActivity.class, waitForStart(a, KomselKegiatanActivity.class)).setup().get();
        tapRow(a, R.id.listView, "Gembala : Gembala Komsel Iman");
        a = Robolectric.buildActivity(KomselKegiatanDetailActivity.class, waitForStart(a, KomselKegiatanDetailActivity.class)).setup().get();
        String shown = screenText(a);
        // The strings are the title, region, pastor name, address and the day and time that
        // group() stored.
        for (String s : new String[]{"Komsel Iman", "Wilayah Komsel : Wilayah Timur", "Gembala Komsel Iman", "Jl. Komsel Iman", "Senin, 19:00"}) {
            assertTrue(s, shown.contains(s));
        }
    }

    @Test
    public void contactOpensWhatsAppWithTheKomselNumber() throws Exception {
        // Built without extras, so the contact button is shown to work without any chosen group.
        Activity a = Robolectric.buildActivity(KomselKegiatanDetailActivity.class).setup().get();
        a.findViewById(R.id.btnDaftar).performClick();
        String number = StubServer.value("SELECT kontak_komsel FROM pesan_setting");
        Intent[] started = new Intent[1];
        waitFor("WhatsApp", () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // The number comes from pesan_setting, not from any group row.
        assertEquals("https://api.whatsapp.com/send?phone=" + number, started[0].getDataString());
    }

    @Test
    public void searchAndJoinAGroupAfterCancellingOnce() throws Exception {
        String id = group("Komsel Sukacita", null);
        // A second group gives the search something it must filter out.
        group("Komsel Damai", null);
        session().edit().putString("email", "081300000003").commit();
        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        profil.findViewById(R.id.btnKomselGabung).performClick();
        KomselGabungActivity a = Robolectric.buildActivity(KomselGabungActivity.class,
                waitForStart(profil, KomselGabungActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.et_search)).setText("sukacita");
        a.findViewById(R.id.bt_search).performClick();
        // Searching restarts the same screen, which shows the term in tvCari.
        a = Robolectric.buildActivity(KomselGabungActivity.class, waitForStart(a, KomselGabungActivity.class)).setup().get();
        assertEquals("sukacita", ((TextView) a.findViewById(R.id.tvCari)).getText().toString());
        tapRow(a, R.id.listViewDialog, "Kat Komsel Sukacita - Wil Komsel Sukacita");
        assertEquals(1, ((ListView) a.findViewById(R.id.listViewDialog)).getAdapter().getCount());

        AlertDialog d = waitForDialog("Konfirmasi");
        assertTrue(text(d).contains("Apakah Anda yakin untuk bergabung dengan komsel Komsel Sukacita"));
        // Cancelling must close the dialog; the row is then tapped again so that a new
        // confirmation appears and is accepted.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("dialog closed", () -> !d.isShowing());
        tapRow(a, R.id.listViewDialog, "Komsel Sukacita");
        waitForDialog("Konfirmasi").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Berhasil, Gabung Komsel !");
        waitForStart(a, ProfilActivity.class);
        // The join wrote a membership row for this phone pointing at the first group, not at
        // Komsel Damai.
        assertEquals(id, StubServer.value("SELECT id_divisi FROM komsel_relasi WHERE telepon = ?", "081300000003"));
    }

    @Test
    public void attendanceByTappingMyCardOnceOnly() throws Exception {
        String id = group("Komsel Terang", null);
        member("081300000004", id, day(0), "0:0:00", "23:59:59");
        KomselPilihDivisiKategoriActivity a = myCard();
        a.findViewById(R.id.ivKomsel).performClick();
        AlertDialog d = waitForDialog("Presensi Berhasil");
        assertTrue(text(d).contains("Nama 081300000004, selamat datang dan beribadah di Ibadah Komsel " + id + ", Hari " + day(0)));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(a, HomeActivity.class);
        assertEquals("1", StubServer.value("SELECT COUNT(*) FROM pesan_presensi WHERE telepon = ?", "081300000004"));

        // A second tap on the same day is refused, and the count stays at 1.
        a.findViewById(R.id.ivKomsel).performClick();
        assertTrue(text(waitForDialog("Presensi Gagal")).contains("Anda sudah berhasil presensi Ibadah Komsel " + id));
        assertEquals("1", StubServer.value("SELECT COUNT(*) FROM pesan_presensi WHERE telepon = ?", "081300000004"));
    }

    @Test
    public void attendanceRefusedOnAnotherDayAfterTheSlotOrWithoutSchedule() throws Exception {
        String id = group("Komsel Setia", null);
        // The schedule is set for tomorrow with an empty slot, so by editing rows the test reaches
        // three refusals in order: wrong day, right day but outside the slot, and no schedule.
        member("081300000005", id, day(1), "0:0:00", "0:0:00");
        KomselPilihDivisiKategoriActivity a = myCard();
        a.findViewById(R.id.ivKomsel).performClick();
        waitForToast("Gagal, Anda hanya bisa melakukan presensi Komsel " + id + " pada " + day(1));

        StubServer.update("UPDATE presensi SET hari = ? WHERE id_divisi = ?", day(0), id);
        a.findViewById(R.id.ivKomsel).performClick();
        // The refusal quotes the slot times exactly as they were stored.
        waitForToast("Gagal, Anda hanya bisa melakukan presensi Komsel " + id + " pada " + day(0) + " di jam 0:0:00 s/d 0:0:00");

        StubServer.update("DELETE FROM presensi WHERE id_divisi = ?", id);
        a.findViewById(R.id.ivKomsel).performClick();
        waitForToast("Jadwal presensi tidak ditemukan");
        // None of the three refusals wrote an attendance row.
        assertEquals("0", StubServer.value("SELECT COUNT(*) FROM pesan_presensi WHERE telepon = ?", "081300000005"));
    }

    @Test
    public void searchWithoutMatchShowsNoneAndTheBannerClearsTheTerm() {
        // The screen reads its search term from the session key komsel_cari when it starts.
        session().edit().putString("komsel_cari", "tidak ada komsel seperti ini").commit();
        KomselGabungActivity a = Robolectric.buildActivity(KomselGabungActivity.class).setup().get();
        waitFor("none found", () -> a.findViewById(R.id.llTidakAda).getVisibility() == View.VISIBLE);
        // The delete icon clears the stored term and restarts the screen, which then hides the
        // llCari banner.
        a.findViewById(R.id.ivCariDelete).performClick();
        Activity b = Robolectric.buildActivity(KomselGabungActivity.class, waitForStart(a, KomselGabungActivity.class)).setup().get();
        assertEquals(View.GONE, b.findViewById(R.id.llCari).getVisibility());
        assertEquals("", session().getString("komsel_cari", null));
    }
}
