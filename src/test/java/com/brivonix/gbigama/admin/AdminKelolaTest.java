/*
 * Base for the tests of the division, member and marketplace admin screens. Before each test it
 * logs in as the super admin and grants camera and storage permissions. Its helpers move between
 * screens by waiting for the intent an activity started and building the target from it, tap rows
 * and confirm dialogs. They also seed a category, region and division with SQL, and feed a picked
 * gallery photo back to a screen. Lists and dialogs load from the stub server, so the helpers wait
 * on them before reading or tapping.
 */
package com.brivonix.gbigama.admin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.StubServer;

/**
 * What the tests of the admin screens for divisions, members and the marketplace share: the super
 * admin's session, moving between screens, lists, dialogs, a picked photo.
 */
public abstract class AdminKelolaTest extends AppTest {

    /**
     * Runs before every test of each subclass. Unlike the events test's open, it adds the super
     * admin keys without clearing the rest of the session.
     */
    @Before
    public void superAdmin() {
        session().edit().putString("email", "081200000001").putString("status_user", "1").commit();
        // Granting these up front lets the camera and gallery paths run their permission checks as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen that the activity starts next, started. */
    static <T extends Activity> T next(Activity from, Class<T> to) {
        // waitForStart yields the intent `from` started for the target, whose extras the new
        // activity then receives.
        return Robolectric.buildActivity(to, waitForStart(from, to)).setup().get();
    }

    /** Taps an entry of the super admin's dashboard. */
    static <T extends Activity> T open(int entry, Class<T> to) {
        // A fresh dashboard for every call. No PIN dialog is handled here.
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(entry).performClick();
        return next(admin, to);
    }

    /**
     * Polls the adapter until a row contains the text. The loop does not stop at the first hit, so
     * when several rows match, the last one is tapped.
     */
    static void tapRow(Activity a, String text) {
        ListView lv = a.findViewById(R.id.listView);
        // A one-element array, because the lambda can only write into an effectively final
        // variable.
        int[] pos = {-1};
        waitFor("row " + text, () -> {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                if (screenText(lv.getAdapter().getView(i, null, lv)).contains(text)) pos[0] = i;
            }
            return pos[0] >= 0;
        });
        lv.performItemClick(lv.getAdapter().getView(pos[0], null, lv), pos[0], pos[0]);
    }

    /**
     * The target is an Activity or, otherwise, a Dialog; any other object fails the cast.
     */
    static void type(Object in, int id, String text) {
        ((EditText) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id))).setText(text);
    }

    /** The dialog that shows the given view, once open. */
    static Dialog dialogWith(int id) {
        // The dialog must be the latest one, still showing, and hold the view, so an older dialog
        // with the same view does not count.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Answers "Ya" to the confirmation. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String db(String sql, Object... args) throws Exception {
        return StubServer.value(sql, args);
    }

    /** A category "Kat name", its region "Wil name" and, if judul is given, a division in it; the region's id. */
    static String region(String name, String judul) throws Exception {
        StubServer.update("INSERT INTO divisi_kategori (nama_divisi_kategori) VALUES (?)", "Kat " + name);
        // Selecting MAX(id_divisi_kategori) links the region to the category inserted just before.
        StubServer.update("INSERT INTO wilayah (id_divisi_kategori, nama_wilayah) SELECT MAX(id_divisi_kategori), ? FROM divisi_kategori",
                "Wil " + name);
        String wilayah = db("SELECT MAX(id_wilayah) FROM wilayah");
        if (judul != null) {
            // The division gets a fixed pastor, phone, address, coordinates and a Monday 19:0:00
            // meeting, so its tests only vary the title.
            StubServer.update("INSERT INTO divisi (id_wilayah, judul_divisi, nama_gembala, telepon_gembala, alamat, koordinat_lat, "
                    + "koordinat_long, hari, jam) VALUES (?, ?, 'Pdt. Natan', '0812', 'Jl. Melati 2', '-6.2', '106.8', 'Senin', '19:0:00')",
                    wilayah, judul);
        }
        return wilayah;
    }

    /** Dashboard → Kegiatan → Kelola Kegiatan → category → region: the region's divisions. */
    static AdminDivisiActivity divisions(String kategoriName, String wilayahName) {
        // The menu's Kelola button leads to the categories, then a region, then the region's
        // divisions, each reached by tapping the row with the given name.
        AdminDivisiMenuActivity menu = open(R.id.btnDivisi, AdminDivisiMenuActivity.class);
        menu.findViewById(R.id.btnKelolaDivisi).performClick();
        AdminWilayahDivisiKategoriActivity kategori = next(menu, AdminWilayahDivisiKategoriActivity.class);
        tapRow(kategori, kategoriName);
        AdminWilayahDivisiActivity wilayah = next(kategori, AdminWilayahDivisiActivity.class);
        tapRow(wilayah, wilayahName);
        return next(wilayah, AdminDivisiActivity.class);
    }

    /** Picks a picture from the gallery, as the platform hands it in. */
    static void pickPhoto(Activity a) {
        a.findViewById(R.id.ivFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGaleri).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // A content URI under the external images table with an arbitrary row id.
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "11");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registering a real 4×4 JPEG for that URI lets the screen open and decode it through the
        // content resolver.
        shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the gallery request as the picker would, with the picture's URI as the result
        // data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The texts of all rows of the screen's list, once loaded ("" for the empty notice). */
    static String rows(Activity a) {
        ListView lv = a.findViewById(R.id.listView);
        // Unlike the events test's list helper, this one expects the screen to have an llTidakAda
        // notice.
        waitFor("list", () -> lv.getAdapter() != null || a.findViewById(R.id.llTidakAda).getVisibility() == View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        // Row texts are appended with no separator between rows; with no adapter the result is "".
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) sb.append(screenText(lv.getAdapter().getView(i, null, lv)));
        return sb.toString();
    }

    static String dialogText(Dialog d) {
        return screenText(d.getWindow().getDecorView());
    }
}
